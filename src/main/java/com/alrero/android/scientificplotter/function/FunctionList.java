package com.alrero.android.scientificplotter.function;

import android.widget.Toast;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ParseHandler;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;
import com.alrero.android.scientificplotter.util.Enumerator.GraphType;
import com.alrero.android.scientificplotter.util.Enumerator.VARIABLES;
import com.alrero.android.scientificplotter.util.PairOfValues;

import java.util.ArrayList;
import java.util.Stack;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

/**
 * The list of entries from the latest parse, owning the arity Symbols compiler whose single pushed
 * frame holds user definitions.
 */
public class FunctionList extends ArrayList<FunctionListEntry> {
	
	private static final long serialVersionUID = -3770347167881476758L;
	
	private ParseHandler _handlerCallback;
	private ScientificPlotterApplication _application;
	private Symbols _symbolCompiler;
	
	private double _manipulateStart;
	private double _manipulateStop;
	private double _manipulateStep;
	
	public FunctionList(ScientificPlotterApplication application, ParseHandler handler) {
		this._application = application;
		_handlerCallback = handler;
		
		_symbolCompiler = new Symbols();
		// A frame is pushed so clearDefinitions can pop it and push a fresh one, dropping all
		// definitions without touching the compiler's built-ins.
		_symbolCompiler.pushFrame();
		
		// Default manipulate range gives k = 1, 2, 3.
		_manipulateStart = 1; 
		_manipulateStop = 3;
		_manipulateStep = 1;
	}
	
	public void set_manipulateStart(double manipulateStart) {
		this._manipulateStart = manipulateStart;
	}
	public void set_manipulateStop(double manipulateStop) {
		this._manipulateStop = manipulateStop;
	}
	public void set_manipulateStep(double manipulateStep) {
		this._manipulateStep = manipulateStep;
	}
				
	public int sizeVisible() {
		int k = 0;
		
		for (int i = 0; i < this.size(); i++) {
			if (get(i).getOrder(FunctionListEntry.BASE_FUNCTION_ORDER).is_visible()){
				k++;
			}
		}
		
		return k;
	}
	
	public void clearDefinitions() {
		_symbolCompiler.popFrame();
		_symbolCompiler.pushFrame();
	}
	
	public Symbols getCurrentCompiler() {
		return _symbolCompiler;
	}	
	
	public void registerFunction(String func)  {
		try {
			_symbolCompiler.define(_symbolCompiler.compileWithName(func));
		} catch (SyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Order matters: brackets win over polar variables, and polar over Cartesian; input with none
	 * of them is a plain number.
	 */
	private GraphType getGraphTypeForInput(String input) {
		GraphType type;
		if (input.contains(ParseHandler.PARAMETRIC_FUNCTION_BRACKET_OPEN) == true && 
			input.contains(ParseHandler.PARAMETRIC_FUNCTION_BRACKET_CLOSE) == true)
		{
			type = GraphType.Parametric;
		} else if (input.contains(VARIABLES.NonCartesianU.text) || 
					input.contains(VARIABLES.NonCartesianV.text) ||
					input.contains(VARIABLES.NonCartesianW.text))  {
			type = GraphType.Polar;
		} else if (input.contains(VARIABLES.CartesianX.text) || 
					input.contains(VARIABLES.CartesianY.text) ||
					input.contains(VARIABLES.CartesianZ.text)) {
			type = GraphType.Cartesian;
		} else {
			type = GraphType.Numeric;
		}
		return type;
	}
		
	/**************************************************************************
	 *	Generate FunctionsList
	 *************************************************************************/
	
	public void createFunctionsList(String input) throws SyntaxException {
		ArrayList<PairOfValues <GraphType, PairOfValues <String, String>>> _functionNames = 
			new ArrayList<PairOfValues <GraphType, PairOfValues<String, String>>>();
		
		String[] splitString = input.split(ParseHandler.FUNCTION_SEPERATOR);
		
		for(String string : splitString) {
			
			// Empty pieces from ";;" or a trailing ";" are skipped.
			if (string.length() > 0) {
				String prefix = "";
				String editedString = string;
				
				// Text before the first "=" becomes the name prefix; later "=" signs stay in the
				// body.
				if (string.contains("=")) {
					prefix = string.substring(0, string.indexOf("="));
					editedString = string.substring(string.indexOf("=") + 1);
				} 
				
				// Each pass expands one "@" reference; a definition whose body refers back to
				// itself would loop forever.
				while (editedString.contains("@")) {
					editedString = definitionize(editedString);
				}
				
				// Each value of k is put in brackets, so that a factor or a power takes it whole.
				if (editedString.contains(Enumerator.VARIABLES.ParameterK.text)) {
					GraphType type = getGraphTypeForInput(editedString);
					
					//Manipulate mode; a zero step cannot advance, so it gives k = start only
					if (_manipulateStart != _manipulateStop && _manipulateStep != 0) {
						double step = Math.abs(_manipulateStep);
						int maxIteration = 0;
						
						// The step is given the direction of the range, so start 3, stop 1, step 1
						// runs 3, 2, 1.
						step *= Math.signum(_manipulateStop - _manipulateStart);
						// Truncates toward zero: start 1, stop 2, step 0.3 gives 3, so k takes 1,
						// 1.3, 1.6, 1.9 and the stop value is left out. A stop that the steps reach
						// is kept, though 0.3 / 0.1 gives 2.9999999999999996.
						maxIteration = (int)((_manipulateStop - _manipulateStart) / step + 1e-9);
						
						for(double i = 0; i <= maxIteration; i++) {
							_functionNames.add(new PairOfValues<GraphType, PairOfValues<String, String>>(
									type, 
									new PairOfValues<String, String>(
											prefix, 
											editedString.replaceAll(Enumerator.VARIABLES.ParameterK.text,
																	"("+(_manipulateStart + (i * step))+")"))));
						}		
					} else {
						_functionNames.add(new PairOfValues<GraphType, PairOfValues<String, String>>(
								type,
								new PairOfValues<String, String>(
										prefix, 
										editedString.replaceAll(Enumerator.VARIABLES.ParameterK.text, 
																"("+_manipulateStart+")"))));			
					}
				} else {
					_functionNames.add(new PairOfValues<GraphType, PairOfValues<String, String>>(
							getGraphTypeForInput(editedString),
							new PairOfValues<String, String>(prefix, editedString)));	
				}
			}
		}
		
		compileFunctionList(_functionNames);
	}
	
	private void compileFunctionList(ArrayList <PairOfValues <GraphType, PairOfValues <String, String>>> list) throws SyntaxException {
		// Clears the previous parse; on a SyntaxException the list keeps whatever entries compiled
		// before the failing one.
		this.clear();
		for (int i = 0; i < list.size(); i++) {
			FunctionListEntry historyFLE;
			GraphType type = list.get(i).firstValue;
			String prefix = list.get(i).secondValue.firstValue;
			String input = list.get(i).secondValue.secondValue;
			// An unnamed entry already in history, looked up by its text, is reused rather than
			// compiled again; a named one is always compiled, so that its definition is made.
			historyFLE = prefix.length() == 0 ? _handlerCallback.getHistoryItem(input) : null;
			
			try {	
				if (historyFLE == null) {	
					if (input.length() > 0) {
						if (prefix.length() == 0) {
							// Unnamed functions get the next history id as their name.
							prefix = _handlerCallback.getNextHistoryId();
						}
						historyFLE = new FunctionListEntry(_symbolCompiler, 
														   prefix, 
														   input, 
														   type, 
														   ParseHandler.FUNCTION_COLORS[i % ParseHandler.FUNCTION_COLORS.length]);
						
						DrawMode dMode = 
								_handlerCallback.get_drawMode().optainDrawMode(
																		 historyFLE.arity(), 
																		 type, 
																		 historyFLE.isPolar());
								
						if (dMode.getValue() > _handlerCallback.get_drawMode().getValue()) {
							_handlerCallback.set_drawMode(dMode); 
						}
						
						this.add(historyFLE);
						_handlerCallback.addItemToHistory(historyFLE, false);							
						
						String[][] temp = historyFLE.getBaseOrder().get_Definitions();
						
						for (int k = 0; k < temp.length; k++) {
							_handlerCallback.addDefinition(temp[k][0], temp[k][1]);
						}						
					}
				} else {
					this.add(historyFLE);
					if (Options.HistorieUnUnique) {
						_handlerCallback.addItemToHistory(historyFLE, true);
					}
					DrawMode dMode = _handlerCallback.get_drawMode().optainDrawMode(
																				 historyFLE.arity(), 
																				 type, 
																				 historyFLE.isPolar());
					
					if (dMode.getValue() > _handlerCallback.get_drawMode().getValue()) {
						_handlerCallback.set_drawMode(dMode);
					}
				}
			} catch (SyntaxException e) {
				String toastText = 
					_application.getString(R.string.toast_function_string_parse_fail) + ": " + input;
				Toast.makeText(_application.getBaseContext(), toastText, Toast.LENGTH_LONG).show();
				// The toast informs the user; rethrowing lets parseInput's callers stop.
				throw e; 
			}
		}
	}
	
	/**************************************************************************
	 *	definitionize - resolve function calls
	 *************************************************************************/
	
	private String definitionize(String input) {
		// Resolves the first "@name" reference, where the name is made only of 'a', 'b' and
		// digits, optionally followed by "(arg)".
		int startIndex = input.indexOf("@");
		boolean hasNewArg = false;
		String newArg = "";
		
		if (startIndex < 0) {
			return input;
		}
		
		int i = startIndex + 1;
		int j = i;
		
		// The loop runs until the first character that ends the name; every path after that
		// reaches the break, so only one reference is replaced per call. Past the end of input a
		// space is read, so a "@" at the very end has an empty name.
		do {
			char c = i < input.length() ? input.charAt(i) : ' ';
			i++;
			boolean nameChar = 'a' == c || 'b' == c || (('0' <= c) && (c <= '9'));
			
			if(nameChar && i < input.length()) {
				continue;
			}
			
			int endIndex = 0;
			if (i == input.length() && nameChar) {
				endIndex = input.length() - 1;
			} else {
				endIndex = i - 2;
			}
			
			// keyValue includes the "@"; at end of input the last character is taken as part of
			// the name when it is a name character.
			String keyValue = input.substring(startIndex, i == input.length() && nameChar ? input.length() :i - 1);
			
			if (c == '(') {
				hasNewArg = true;
				// i is already past '(', and findIndexOfClosingBracket counts that bracket as
				// open.
				j = findIndexOfClosingBracket(input, i);
				if(j > i) {
					// i points just past the opening bracket, j to the closing one
					newArg = input.substring(i, j);
					i = j + 1;
					endIndex = i - 1;
				}
			}

			String nameValue = _handlerCallback.getDefinedElement(keyValue);
						
			while (newArg.contains("@")) {
				newArg = definitionize(newArg);
			}
			
			// The argument takes the place of u when the definition uses u, otherwise of x; it is
			// put in brackets, so that it is taken whole.
			if (hasNewArg && newArg.length() > 0) {
				if (nameValue.contains(Enumerator.VARIABLES.NonCartesianU.text)) {
					nameValue = nameValue.replace(Enumerator.VARIABLES.NonCartesianU.text, 
													"(" + newArg + ")");
				} else {
					nameValue = nameValue.replace(VARIABLES.CartesianX.text, 
							 									"(" + newArg + ")");
				}
			}
			
			String replaceInput = input.substring(startIndex, endIndex + 1);
			
			// Only the reference at startIndex is replaced, so "@1" leaves "@12" whole. The value
			// is put in brackets, so that it is taken whole as its result was; a parametric value
			// keeps its square brackets alone.
			input = input.substring(0, startIndex) + (nameValue.contains(ParseHandler.PARAMETRIC_FUNCTION_BRACKET_OPEN)
					? nameValue : "(" + nameValue + ")") + input.substring(startIndex + replaceInput.length());
			
		    break;
		 } while (true);
		
		return input;
	}

	/**
	 * Returns the index of the ')' matching a '(' just before startIndex, or -1 when the brackets
	 * never balance.
	 */
	private int findIndexOfClosingBracket(String input, int startIndex) {
		Stack<Character> poper = new Stack<Character>();
		int i = startIndex, j = startIndex;
		
		poper.push('(');
		
		while(j < input.length()) {
			
			if(input.charAt(j) == '(') {
				poper.push('(');
			}
			else if(input.charAt(j) == ')') {					
				if (poper.peek() == '(') {
					i = j;
					poper.pop();
				} else {
					System.out.print("Fehler 1!\n");
					return -1;
				}
				
				if (poper.isEmpty()) {
					return i;
				}
			}
			j++;
		}
		
		if(!poper.isEmpty()) {
			System.out.print("findIndexOfClosingBracket - Stack not Empty");
			i = -1;
		}
		return i;
	}

	/**************************************************************************
	 *	set and get-methods
	 *************************************************************************/
	
	public ArrayList<FunctionListEntry> getDB() {
		return this;
	}
	
	public DrawMode getGraphType(){
		return _application.getDrawMode();
	}
}
