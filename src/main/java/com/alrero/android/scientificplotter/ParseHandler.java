/*
 * Sits between the app and the function machinery: it cleans up user input and hands it to
 * FunctionList. Clean-up means operators become their display glyphs, spaces are removed and "Ans"
 * becomes the latest history entry. FunctionList compiles the input and calls back here to read
 * and raise the shared draw mode. It also calls back to look up, add and name history entries and
 * to store definitions. Most other methods forward to History (undo/redo, history items,
 * definitions) or to FunctionList (manipulate range, symbol compiler). parseInput resets the draw
 * mode before every parse, so the mode always reflects the latest input only.
 */
package com.alrero.android.scientificplotter;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.function.FunctionListEntry;
import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;
import com.alrero.android.scientificplotter.util.Enumerator.FUNCTION;
import com.alrero.android.scientificplotter.util.Enumerator.GraphType;
import com.alrero.android.scientificplotter.util.Enumerator.SpecialFunction;
import com.alrero.android.scientificplotter.util.PairOfValues;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class ParseHandler {
	
	public static final String INFINITY_UNICODE = "\u221E";
	public static final String INFINITY = "Infinity";
	public static final String NAN = "NaN";
	public static final boolean INTERNAL_LOGSWITCH = false;
	/**
	 * FunctionList looks for these with contains to tell parametric input.
	 */
	public static final String PARAMETRIC_FUNCTION_BRACKET_OPEN = "[";
	public static final String PARAMETRIC_FUNCTION_BRACKET_CLOSE = "]";
	
	/**
	 * createFunctionsList splits the edited input on this, so each part becomes its own entry.
	 */
	public static final String FUNCTION_SEPERATOR = ";";
	/**
	 * splitParametricElement turns these into FUNCTION_SEPERATOR, so each component of a
	 * parametric entry is parsed as a separate function.
	 */
	public static final String INTER_FUNCTION_SEPERATOR = ",";
	
	public static final String SPECIAL_FUNCTION_BRACKET_OPEN = "{";
	public static final String SPECIAL_FUNCTION_BRACKET_CLOSE = "}";

	/**
	 * compileFunctionList picks the colour at index i modulo 7, so an eighth function in one input
	 * wraps back to red.
	 */
	public static final int[] FUNCTION_COLORS = {Color.RED,
												 Color.GREEN, 
												 Color.BLUE,
												 Color.MAGENTA,
												 Color.CYAN,
												 Color.BLACK,
												 Color.YELLOW};
	
	private ScientificPlotterApplication _application;
	
	private FunctionList _functionsList;
	private History _history;
	private DrawMode _drawMode;
	
	/**
	 * Parallel to REPLACEMENTS: the character at index i becomes the one at the same index, and
	 * '+' maps to itself.
	 */
	public final static char[] ORIGINALS = new char[]{'+', '-', '*', '/'};
	public final static char[] REPLACEMENTS = new char[]{'+', '\u2212', '\u00D7', '\u00F7'};
	
	/**
	 * Filled once in the static block with one display string for each of the five special
	 * functions.
	 */
	public static HashMap<SpecialFunction, String> SPECIAL_FUNCTION_SET = new HashMap<SpecialFunction, String>();
 	static {
		SPECIAL_FUNCTION_SET.put(SpecialFunction.SPECIAL_FUNCTION_TAYLOR, 		FUNCTION.TAYLOR.display);
		SPECIAL_FUNCTION_SET.put(SpecialFunction.SPECIAL_FUNCTION_INTEGRATE, 	FUNCTION.INTEGRATE.display);
		SPECIAL_FUNCTION_SET.put(SpecialFunction.SPECIAL_FUNCTION_DERIVE, 		FUNCTION.DERIVE.display);
		SPECIAL_FUNCTION_SET.put(SpecialFunction.SPECIAL_FUNCTION_SUMMATION, 	FUNCTION.SUM.display);
		SPECIAL_FUNCTION_SET.put(SpecialFunction.SPECIAL_FUNCTION_MULTIPLY, 	FUNCTION.MUL.display);
	}
	
	
	
	/**
	 * The Application must be a ScientificPlotterApplication, or the cast throws. FunctionList
	 * gets this handler before _history exists, but it only calls back during parsing, which comes
	 * after construction.
	 */
	public ParseHandler(Application applicationContext) {
		_application = (ScientificPlotterApplication)applicationContext;
		_functionsList = new FunctionList(_application, this);
		_history = new History(this);
		_drawMode = DrawMode.NotAGraph;
	}
	
	public DrawMode get_drawMode() {
		return _drawMode;
	}
	public void set_drawMode(DrawMode drawMode) {
		this._drawMode = drawMode;
	}
	
	/**
	 * These set the range used to replace the parameter k on the next parse; functions already in
	 * the list are not rebuilt.
	 */
	public void set_manipulateStart(double manipulateStart) {
		_functionsList.set_manipulateStart(manipulateStart);
	}
	public void set_manipulateStop(double manipulateStop) {
		_functionsList.set_manipulateStop(manipulateStop);
	}
	public void set_manipulateStep(double manipulateStep) {
		_functionsList.set_manipulateStep(manipulateStep);
	}	
		
	public List<Map<String, String>> getHistoryList() {
		return _history.getHistoryList();
	}
	
	public FunctionList getFunctionDB() {
		return _functionsList;
	}
	
	public String getLastEntry() {
		return _history.getLastEntry();
	}
	
	/**
	 * Drops the first and last character of the display name (the square brackets), then re-parses
	 * the rest. For example, "[cos(x),sin(x)]" becomes "cos(x);sin(x)", which gives two entries.
	 * Syntax errors are only printed.
	 */
	public void splitParametricElement(int position) {
		FunctionListEntry fle = _history.getElement(position);
		if (fle != null && fle.getType() == GraphType.Parametric) {
			String name = fle.getDisplayName();
			name = name.substring(1);
			name = name.substring(0, name.length() - 1);
			try {
				parseInput(name.replaceAll(INTER_FUNCTION_SEPERATOR, FUNCTION_SEPERATOR));
			} catch (SyntaxException e) {
				e.printStackTrace();
			}
		}
	}
	
	public GraphType getTypeOfHistoryItem(int position) {
		return _history.getTypeHistoryItem(position);
	}
	
	public int getIDOfHistoryItem(int position) {
		return _history.getIDOfHistoryItem(position);
	}
	
	public FunctionListEntry getFLEforHistoryItem(int position) {
		return _history.getFLEforHistoryItem(position);
	}
	
	public Symbols getCurrentCompiler() {
		return _functionsList.getCurrentCompiler();
	}
	
	/**
	 * Compiling adds the entries to history and definitions; clearing then leaves the current plot
	 * list empty. Unlike parseInput, this does not reset the draw mode.
	 */
	public void registerLoadedItems(String input) throws SyntaxException {
		_functionsList.createFunctionsList(input);
		_functionsList.clear();
	}
	
	public void registerFunction(String definition) {
		_functionsList.registerFunction(definition);
	}
	
	public Context getContext() {
		return _application.getApplicationContext();
	}
	
	/**
	 * Both file methods go through the application context, so the files live in the app's private
	 * storage.
	 */
	public OutputStream openFileOutput(String fileName, int mode) throws FileNotFoundException {
		return _application.getApplicationContext().openFileOutput(fileName, mode);
	}
	
	public InputStream openFileInput(String fileName) throws FileNotFoundException {
		return _application.getApplicationContext().openFileInput(fileName);
	}
	
	public void saveUndoState(String text, int selectionPos) {
		_history.saveUndoState(text, selectionPos);
	}
	public void saveRedoState(String text, int selectionPos) {
		_history.saveRedoState(text, selectionPos);
	}
	
	public int undoStackCount() {
		return _history.undoStackCount();
	}
	public int redoStackCount() {
		return _history.redoStackCount();
	}
	
	public PairOfValues<String,Integer> undoFormula(String text) {
		return _history.undoFormula(text);
	}
	public PairOfValues<String,Integer> redoFormula(String text) {
		return _history.redoFormula(text);
	}
	

	
	/**
	 * The reset is needed because compileFunctionList only raises the mode when an entry's mode
	 * has a higher value. Without it, a graph mode from an earlier input would remain after a
	 * plain numeric one.
	 */
	public void parseInput(String input) throws SyntaxException {		
		_drawMode = DrawMode.NotAGraph;
		
		// Only the space character is removed; for example, "2 * x" becomes "2×x". Because History
		// is searched by this edited text, "2*x" and "2×x" find the same entry.
		String inputEdited = replaceUnicode(input).replaceAll(" ", "");
		
		if (inputEdited.contains("Ans")) {
			String ansTopMostEntry = _history.getTopMostEntry();
			// Every "Ans" is replaced by the most recent history entry before splitting on ";", in
			// brackets so that it is taken whole; a parametric entry keeps its square brackets alone.
			inputEdited = inputEdited.replaceAll("Ans", ansTopMostEntry.contains(PARAMETRIC_FUNCTION_BRACKET_OPEN)
					? ansTopMostEntry : "(" + ansTopMostEntry + ")");
		}
		
		// On a syntax error FunctionList shows a toast before rethrowing.
		_functionsList.createFunctionsList(inputEdited);
	}	
	
/**************************************************************************
 *	History - functions
 *************************************************************************/

	public void saveDataBase() {
		_history.save();
	}
	
	public void loadHistory() {
		_history.load();
	}
	
	public void deleteItemFromHistory(int position) {
		_history.deleteItemFromHistory(position, true);
	}
	
	public void deleteItemFromHistory(ArrayList<Integer> checkedItems) {
		// map the checked list positions to history indices before deleting
		Collections.sort(checkedItems);
		// The caller's list is changed: it is sorted, then refilled with the transformed indices.
		// Unlike the single-item delete, each removal here passes false.
		ArrayList<Integer> tempArray = new ArrayList<Integer>(checkedItems);
		checkedItems.clear();
	
		for (int i = 0; i < tempArray.size(); i++) {
			checkedItems.add(_history.transformIndex(tempArray.get(i)));
		}
		
		for (int i = 0; i < checkedItems.size(); i++) {
			_history.deleteItemFromHistory(checkedItems.get(i), false);
		}
	}
	
	public void clearHistory() {
		_history.clearHistory();
		// The current function list is cleared as well, so it holds none of the removed entries.
		_functionsList.clear();
	}
	
	public FunctionListEntry getHistoryItem(String displayName) {
		// FunctionList uses this to reuse an unnamed entry whose edited text is already in history
		// instead of compiling it again.
		return _history.get(displayName);
	}
	
	public void addItemToHistory(FunctionListEntry historyFLE, boolean unique) {	
		_history.add(historyFLE, unique);
	}
	
	public String getNextHistoryId() {
		// Becomes the name of an entry typed without "name=".
		return _history.getNextHistoryId();
	}
	
/**************************************************************************
 *	Definitions - functions
 *************************************************************************/
	
	public void deleteItemFromDefinitions(String text) {
		_history.deleteItemFromDefinitions(text);
	}
	
	public void addDefinition(String prefix, String value) {
		_history.addDefinition(prefix, value);
	}
	public void deleteItemFromDefinitions(ArrayList<String> checkedItems) {	
		for (int i = 0; i < checkedItems.size(); i++) {
			_history.deleteItemFromDefinitions(checkedItems.get(i));
		}
	}
	
	/**
	 * Popping and pushing the frame drops every symbol defined since the constructor's pushFrame;
	 * History's stored definitions are then cleared too.
	 */
	public void clearDefinitions() {
		_functionsList.clearDefinitions();
		_history.clearDefinitions();
	}
	
	public List<Map<String, String>> getDefinitions() {
		return _history.getDefinitions();
	}
	
	/**
	 * The key is looked up with its leading "@", as definitionize passes it.
	 */
	public String getDefinedElement(String keyValue) {
		return _history.getDefinedElement(keyValue);
	}
	
/**************************************************************************
 *	private functions
 *************************************************************************/

	private String replaceUnicode(String input) {
    	// The order of steps does not matter, since no replacement character is itself an
    	// original; for example, "3*x-1" becomes "3×x−1".
    	for(int i = ORIGINALS.length - 1; i >= 0; i--) {
        	input = input.replace(ORIGINALS[i], REPLACEMENTS[i]);
        }
        return input;
    }
}
