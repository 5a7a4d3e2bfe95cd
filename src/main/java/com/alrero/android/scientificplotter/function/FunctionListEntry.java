/*
 * Holds one function and the other orders built from it, keyed by order number. Order 0 is
 * compiled from the input text in the constructor. Any other order is built lazily from order 0
 * the first time eval, eval2, getOrder, addNullstelle or addExtrema asks for it. Arity, polarity,
 * display name and type are all read from order 0.
 */
package com.alrero.android.scientificplotter.function;

import com.alrero.android.scientificplotter.util.Enumerator.GraphType;
import com.alrero.android.scientificplotter.util.Enumerator.LogLevel;
import com.alrero.android.scientificplotter.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class FunctionListEntry extends HashMap<Integer,FunctionWrapper> {
	
	/**
	 * FunctionList.sizeVisible reads each entry's visibility from this order.
	 */
	public final static int BASE_FUNCTION_ORDER = 0;
	private static final boolean INTERNAL_LOGSWITCH = false;
	private static final long serialVersionUID = 2840162338867557566L;
	
	public FunctionListEntry (Symbols symbolCompiler, String prefix, String input, GraphType type,  int color) throws SyntaxException {
		put(BASE_FUNCTION_ORDER, new FunctionWrapper(symbolCompiler, prefix, input, type, color));
	}
	
	public int arity(){
		return getBaseOrder().arity();
	}
	
	public boolean isPolar(){
		return getBaseOrder().isPolar();
	}
	
	public double eval(int order, double x) {
		if (containsKey(order)) 
		{
			return get(order).eval(x);
		} else {
			createFunctionForOrder(order);	
			return get(order).eval(x);
		}
	}
	
	public double eval2(int order, double x) {
		if (containsKey(order))
		{
			return get(order).eval2(x);
		} else {
			createFunctionForOrder(order);
			return get(order).eval2(x);
		}
	}
	
	public FunctionWrapper getBaseOrder() {
		if (containsKey(BASE_FUNCTION_ORDER))
		{
			return get(BASE_FUNCTION_ORDER);
		} else {
			createFunctionForOrder(BASE_FUNCTION_ORDER);
			return get(BASE_FUNCTION_ORDER);
		}
	}
	
	public FunctionWrapper getOrder(int order) {
		if (containsKey(order))
		{
			return get(order);
		} else {
			createFunctionForOrder(order);
			return get(order);
		}
	}
	
	/**
	 * Records the root on the requested order, creating that order first when it is absent.
	 */
	public void addNullstelle(int order, double root) {
		if (containsKey(order)) 
		{
			get(order).addRootPosition(root);
		} else {
			createFunctionForOrder(order);	
			get(order).addRootPosition( root);
		}
	}
	
	public void addExtrema(int order, double x, double y, boolean maxima) {
		if (containsKey(order)) 
		{
			get(order).addExtrema(x,y, maxima);
		} else {
			createFunctionForOrder(order);	
			get(order).addExtrema(x,y, maxima);
		}
	}
	
	/**
	 * The new order is derived from order 0. If that throws SyntaxException, the error is logged
	 * and nothing is stored for the order, so the caller's following get returns null.
	 */
	private void createFunctionForOrder(int order) {
		try {
			put(order, new FunctionWrapper(get(BASE_FUNCTION_ORDER), order));
		} catch (SyntaxException e) {
			Logger.Log(LogLevel.Error, "FunctionListEntry - parseInput", e, false);
		}
	}
	
	public String getDisplayName() {
		return get(BASE_FUNCTION_ORDER).getDisplayName();
	}
	
	public GraphType getType() {
		return get(BASE_FUNCTION_ORDER).get_Type();
	}

	/**
	 * Only the orders already stored receive the new compiler.
	 */
	public void setCompiler(Symbols currentCompiler) {
		Iterator<Integer> iter = keySet().iterator();
		int key;
		while(iter.hasNext()) {
			key = iter.next();
			get(key).setCompiler(currentCompiler);
		}
	}
}
