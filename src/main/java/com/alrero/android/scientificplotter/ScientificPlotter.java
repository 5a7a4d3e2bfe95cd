/*
 * Main screen of the plotter: it takes a formula from the field, hands it to the application's
 * shared ParseHandler and lists the history or the definitions that handler keeps. The keypads,
 * the bars and the list call the public editing methods, which change the field's Editable at the
 * cursor. Every change to the field first saves the old text and cursor as an undo state through
 * the TextWatcher, except while restoreFormula sets _restoringFormula. The static flags
 * Options.MainCalculator and Options.MainCalculator_Advaced_Mode record which panel and which
 * keypad show, so onCreate can restore them. The handler's database is saved on each pause.
 */
package com.alrero.android.scientificplotter;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrero.android.scientificplotter.function.FunctionOptionsLayout;
import com.alrero.android.scientificplotter.plot.PlotActivity;
import com.alrero.android.scientificplotter.preferences.PreferencesChooser;
import com.alrero.android.scientificplotter.util.Enumerator.GraphType;
import com.alrero.android.scientificplotter.util.Enumerator.VARIABLES;
import com.alrero.android.scientificplotter.util.PairOfValues;
import com.alrero.android.scientificplotter.util.SpecialAdapter;
import com.alrero.android.scientificplotter.util.customviews.CalculatorTable;
import com.alrero.android.scientificplotter.util.customviews.FormularEditText2;
import com.alrero.android.scientificplotter.util.customviews.PanelSwitcher;
import com.alrero.android.scientificplotter.util.customviews.SuggestionBar;

import java.util.ArrayList;
import java.util.Map;

import org.javia.arity.SyntaxException;

/**
 * The main screen: the formula field, the Go button, the suggestion and submenu bars, and the
 * history or definitions list with the keypads behind it.
 */
public class ScientificPlotter extends ListActivity implements SpecialAdapter.CheckBoxSelectionListener {
	
	private static final int CONTEXT_USE_ID = 0;
	private static final int CONTEXT_DELETE = 1;
	private static final int CONTEXT_EXTRACT = 2;
	private static final int CONTEXT_FUNCTION_ATTRIBUTES = 3;
	
	private ParseHandler _parseHandler;
	private FormularEditText2 _formularInput;
	private SpecialAdapter _adapter;
	private Button _undoButton;
	private Button _redoButton;
	// set while undo or redo writes the field, so that writing saves no undo state
	private boolean _restoringFormula;
	// the list shows the definitions instead of the history
	private boolean _showDefinitions;
	private View _checkBoxMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The handler comes from the Application, so every activity works on the same history,
		// definitions and undo stacks.
		_parseHandler = ((ScientificPlotterApplication) getApplication()).getParseHandler();
		
		_formularInput = (FormularEditText2) findViewById(R.id.formularInput);
		// beforeTextChanged still sees the old text, so each undo state holds the text as it was
		// before the edit, together with its cursor.
		_formularInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!_restoringFormula) {
					// Programmatic writes also pass through here: the result that parse writes
					// into the field and the empty text from clearFormularInput are both saved, so
					// both can be undone.
					_parseHandler.saveUndoState(s.toString(), _formularInput.getSelectionStart());
					updateUndoRedoButtons();
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs after every change; the tests show that typing "si" narrows the suggestion
				// bar to sin and sinh.
				_formularInput.handleFiltering();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		findViewById(R.id.formularGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parseFormular();
			}
		});
		
		_formularInput.setSuggestionBar((SuggestionBar) findViewById(R.id.suggestionbar));
		((SuggestionBar) findViewById(R.id.submenubar)).initializeSubMenu(this);
		
		PanelSwitcher calculatorSwitcher = (PanelSwitcher) findViewById(R.id.calculator_switcher);
		calculatorSwitcher.setParent(this);
		// Child 1 of calculator_switcher is the advanced keypad and child 0 the standard one.
		calculatorSwitcher.setCurrentIndex(Options.MainCalculator_Advaced_Mode ? 1 : 0);
		((CalculatorTable) findViewById(R.id.calculator_standard)).setParent(this);
		((CalculatorTable) findViewById(R.id.calculator_advanced)).setParent(this);
		PanelSwitcher mainSwitcher = (PanelSwitcher) findViewById(R.id.main_switcher);
		mainSwitcher.setParent(this);
		// Child 1 of main_switcher holds the keypads, so the panel last shown comes back on
		// restart.
		if (Options.MainCalculator)
			mainSwitcher.setCurrentIndex(1);
		// The bars and the action bar must match whichever panel the switcher starts on.
		showBarsWithList(mainSwitcher);
		
		// This lookup must come before updateHistoryList at the end of onCreate, because that
		// method sets the menu's visibility and would fail on a null view.
		_checkBoxMenu = findViewById(R.id.hCheckBoxMenu);
		View.OnClickListener checkBoxMenuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.checkbox_menu_select:
					// selectAll only changes the adapter's checked state; the rows are redrawn and
					// the menu count is refreshed from the new list of checked items.
					_adapter.selectAll();
					_adapter.notifyDataSetChanged();
					checkBoxSelectionChanged(_adapter.getCheckedItems().size());
					break;
				case R.id.checkbox_menu_unselect:
					_adapter.unSelectAll();
					break;
				case R.id.checkbox_menu_delete:
					deleteCheckedItems();
					break;
				case R.id.checkbox_menu_draw:
					drawCheckedItems();
					break;
				}
			}
		};
		findViewById(R.id.checkbox_menu_select).setOnClickListener(checkBoxMenuListener);
		findViewById(R.id.checkbox_menu_unselect).setOnClickListener(checkBoxMenuListener);
		findViewById(R.id.checkbox_menu_delete).setOnClickListener(checkBoxMenuListener);
		findViewById(R.id.checkbox_menu_draw).setOnClickListener(checkBoxMenuListener);
		// A long press on a list row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		
		updateHistoryList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		_parseHandler.saveDataBase();
	}
	
	/**
	 * Parses the field; input that holds the parameter κ first asks for its range.
	 */
	public void parseFormular() {
		String input = _formularInput.getText().toString();
		// An empty field does nothing: it is neither parsed nor added to the history.
		if (input.length() == 0)
			return;
		if (input.contains(VARIABLES.ParameterK.text))
			showManipulateDialog(input);
		else
			parse(input);
	}
	
	/**
	 * Go and draw end here. The field then shows the last entry, and a 2D graph opens the plot. A
	 * syntax error leaves the field as it was, FunctionList has shown its toast.
	 */
	private void parse(String input) {
		try {
			// The parse runs first; on a SyntaxException the method returns before the list, the
			// field or the plot are touched.
			_parseHandler.parseInput(input);
		} catch (SyntaxException e) {
			return;
		}
		// The list is rebuilt before the field is written, so the new entry already shows when the
		// field changes.
		updateHistoryList();
		// Writing the field passes through the TextWatcher, so the text typed before Go becomes an
		// undo state.
		_formularInput.setText(_parseHandler.getLastEntry());
		textFieldMoveCursorToEnd();
		// Only draw modes that report a 2D plot open PlotActivity; any other result stays on this
		// screen.
		if (_parseHandler.get_drawMode().is2DPlot())
			startActivity(new Intent(this, PlotActivity.class));
	}
	
	/**
	 * Asks for start, stop and step of κ; OK sets them and parses the input.
	 */
	private void showManipulateDialog(final String input) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_manipulate);
		dialog.setTitle(R.string.dialog_manipulator_headline);
		dialog.findViewById(R.id.buttonpositiv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double start, stop, step;
				try {
					// An empty or non-numeric field makes parseDouble throw; the click then
					// returns and the dialog stays open so the entry can be corrected.
					start = Double.parseDouble(((TextView) dialog.findViewById(R.id.edittextstart)).getText().toString());
					stop = Double.parseDouble(((TextView) dialog.findViewById(R.id.edittextstop)).getText().toString());
					step = Double.parseDouble(((TextView) dialog.findViewById(R.id.edittextstep)).getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// The range is stored on the handler before parse, so the parse of the κ input
				// uses these values.
				_parseHandler.set_manipulateStart(start);
				_parseHandler.set_manipulateStop(stop);
				_parseHandler.set_manipulateStep(step);
				dialog.dismiss();
				parse(input);
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows the history or the definitions; a new list has no checked rows.
	 */
	public void updateHistoryList() {
		// A new adapter is built each time from the source that _showDefinitions selects, binding
		// the ID, formula and result columns to the three row views in that order.
		_adapter = new SpecialAdapter(this, _showDefinitions ? _parseHandler.getDefinitions() : _parseHandler.getHistoryList(),
				R.layout.listviewrow, new String[] {History.KEY_ID, History.KEY_FORMULAR, History.KEY_RESULT},
				new int[] {R.id.formularHistoryID, R.id.formularHistoryInput, R.id.formularHistoryResult});
		_adapter.setCheckBoxSelectionListener(this);
		setListAdapter(_adapter);
		// The new adapter starts with nothing checked, so the checkbox menu is hidden here
		// directly instead of waiting for a listener call.
		_checkBoxMenu.setVisibility(View.GONE);
	}
	
	@SuppressWarnings("unchecked")
	private Map<String, String> rowAt(int position) {
		// Rows are the maps the adapter was built from, keyed by the History.KEY_ constants.
		return (Map<String, String>) _adapter.getItem(position);
	}
	
/**************************************************************************
 *	List rows, checked rows and menus
 *************************************************************************/
	
	/**
	 * A history row puts its formula, or for a number its result, into the field.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Taps on definition rows do nothing. For a Numeric row the result is inserted, so the row
		// "6×7" puts "42" at the cursor.
		if (!_showDefinitions)
			addTemplateToFormular(rowAt(position).get(_parseHandler.getTypeOfHistoryItem(position) == GraphType.Numeric
					? History.KEY_RESULT : History.KEY_FORMULAR));
	}
	
	@Override
	public void checkBoxSelectionChanged(int count) {
		// A count of 0 hides the menu; with 3 checked rows the menu shows and the count text is
		// formatted with 3.
		_checkBoxMenu.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.checkbox_menu_count)).setText(getString(R.string.checkboxMenu_count, count));
	}
	
	@Override
	public void checkBoxSelectionCleared() {
		_checkBoxMenu.setVisibility(View.GONE);
		_adapter.notifyDataSetChanged();
	}
	
	private void deleteCheckedItems() {
		// Definitions are removed by the text in their formula column and history rows by their
		// checked positions; both are read from the current adapter before it is rebuilt.
		if (_showDefinitions) {
			ArrayList<String> names = new ArrayList<String>();
			for (int position : _adapter.getCheckedItems())
				names.add(rowAt(position).get(History.KEY_FORMULAR));
			_parseHandler.deleteItemFromDefinitions(names);
		} else
			_parseHandler.deleteItemFromHistory(_adapter.getCheckedItems());
		// Rebuilding the adapter drops every check and hides the checkbox menu.
		updateHistoryList();
	}
	
	/**
	 * Parses the checked formulas together, the way Go parses the field.
	 */
	private void drawCheckedItems() {
		StringBuilder input = new StringBuilder();
		// Each formula is followed by the separator, the last one included; the rows "sin(x)" and
		// "x^2" become "sin(x)", separator, "x^2", separator. This path goes straight to parse and
		// skips the κ range dialog.
		for (int position : _adapter.getCheckedItems())
			input.append(rowAt(position).get(History.KEY_FORMULAR)).append(ParseHandler.FUNCTION_SEPERATOR);
		parse(input.toString());
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The definitions list gets no context items at all.
		if (_showDefinitions)
			return;
		menu.add(0, CONTEXT_USE_ID, 0, R.string.listview_context_menu_use_id);
		menu.add(0, CONTEXT_DELETE, 0, R.string.listview_context_menu_delete);
		// The row type decides the items: a Parametric row also offers extract, and a Numeric row
		// gets only use ID and delete.
		GraphType type = _parseHandler.getTypeOfHistoryItem(((AdapterContextMenuInfo) menuInfo).position);
		if (type == GraphType.Parametric)
			menu.add(0, CONTEXT_EXTRACT, 0, R.string.listview_context_menu_extract);
		if (type != GraphType.Numeric)
			menu.add(0, CONTEXT_FUNCTION_ATTRIBUTES, 0, R.string.listview_context_menu_function_attributes);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case CONTEXT_USE_ID:
			// Inserts the history symbol followed by the row's ID at the cursor.
			addTemplateToFormular(History.HISTORY_ID_SYMBOL + _parseHandler.getIDOfHistoryItem(position));
			return true;
		case CONTEXT_DELETE:
			// The row is deleted by its list position, and the list is then rebuilt so later
			// positions line up again.
			_parseHandler.deleteItemFromHistory(position);
			updateHistoryList();
			return true;
		case CONTEXT_EXTRACT:
			_parseHandler.splitParametricElement(position);
			updateHistoryList();
			return true;
		case CONTEXT_FUNCTION_ATTRIBUTES:
			Dialog dialog = new Dialog(this, R.style.functions_dialog_popup);
			dialog.setTitle(R.string.listview_context_menu_function_attributes);
			// The dialog's content is built for the function list entry that belongs to this
			// history row.
			dialog.setContentView(new FunctionOptionsLayout(this).getLayoutForFunctionListEntry(_parseHandler.getFLEforHistoryItem(position)));
			dialog.show();
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity, menu);
		return true;
	}
	
	/**
	 * calculator_appearance is titled with the keypad it switches to.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.calculator_appearance).setTitle(Options.MainCalculator_Advaced_Mode
				? R.string.menu_item_calculator_appearance_standard : R.string.menu_item_calculator_appearance_advanced);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		PanelSwitcher mainSwitcher = (PanelSwitcher) findViewById(R.id.main_switcher);
		switch (item.getItemId()) {
		case R.id.preferences:
			startActivity(new Intent(this, PreferencesChooser.class));
			return true;
		case R.id.history:
		case R.id.definitions:
			// Both items share this code; the item ID alone decides which list is shown.
			_showDefinitions = item.getItemId() == R.id.definitions;
			updateHistoryList();
			// Choosing a list always returns main_switcher to the list panel and clears the keypad
			// flag, so the next start opens on the list too.
			Options.MainCalculator = false;
			mainSwitcher.setCurrentIndex(0);
			showBarsWithList(mainSwitcher);
			mainSwitcher.showCaptionWithAnimation(getString(_showDefinitions ? R.string.caption_text_definitions
					: R.string.caption_text_history), true);
			return true;
		case R.id.calculator:
			flippHistory(0);
			return true;
		case R.id.calculator_appearance:
			// The flag is toggled first, and the calculator switcher is then moved to the child
			// that matches it.
			Options.MainCalculator_Advaced_Mode = !Options.MainCalculator_Advaced_Mode;
			((PanelSwitcher) findViewById(R.id.calculator_switcher)).setCurrentIndex(Options.MainCalculator_Advaced_Mode ? 1 : 0);
			mainSwitcher.showCaptionWithAnimation(getString(Options.MainCalculator_Advaced_Mode
					? R.string.caption_text_calculator_advanced : R.string.caption_text_calculator_simple), true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The horizontal switcher's fling and the menu item calculator: switches main_switcher between
	 * the list (child 0) and the keypads (child 1) and shows the caption of the one now shown.
	 */
	public void flippHistory(float speed) {
		PanelSwitcher switcher = (PanelSwitcher) findViewById(R.id.main_switcher);
		// switchChildren swaps the shown child, so two flings bring back the first panel.
		switcher.switchChildren();
		showBarsWithList(switcher);
		// Stored so that onCreate reopens the same panel.
		Options.MainCalculator = switcher.getCurrentIndex(true) == 1;
		// Index 0 with definitions shown gives the definitions caption; index 1 with the advanced
		// flag set gives the advanced calculator caption.
		int caption = switcher.getCurrentIndex(true) == 0
				? _showDefinitions ? R.string.caption_text_definitions : R.string.caption_text_history
				: Options.MainCalculator_Advaced_Mode ? R.string.caption_text_calculator_advanced
				: R.string.caption_text_calculator_simple;
		switcher.showCaptionWithAnimation(getString(caption), true);
	}
	
	/**
	 * The suggestion bar, the submenu bar and the action bar show with the list and are hidden
	 * while the keypads show, so that every keypad row fits below the field.
	 */
	private void showBarsWithList(PanelSwitcher mainSwitcher) {
		boolean list = mainSwitcher.getCurrentIndex(true) == 0;
		findViewById(R.id.hSuggestionBar).setVisibility(list ? View.VISIBLE : View.GONE);
		findViewById(R.id.hSubMenuBar).setVisibility(list ? View.VISIBLE : View.GONE);
		if (list)
			getActionBar().show();
		else
			getActionBar().hide();
	}
	
/**************************************************************************
 *	Formula field
 *************************************************************************/
	
	/**
	 * Inserts the text at the cursor, replacing a selection.
	 */
	public void addTemplateToFormular(String text) {
		// Start and end are ordered because a backwards selection has start after end, and the
		// Math.max below turns the -1 of a missing selection into 0. For "13" with the cursor at
		// 1, inserting "2" gives "123".
		int start = Math.min(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		int end = Math.max(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		_formularInput.getText().replace(Math.max(start, 0), Math.max(end, 0), text);
	}
	
	/**
	 * A single step uses the same clamped move as larger steps.
	 */
	public void textFieldMoveCursorOnce(int count) {
		textFieldMoveCursorMany(count);
	}
	
	/**
	 * Moves the cursor by count characters, kept inside the text.
	 */
	public void textFieldMoveCursorMany(int count) {
		// In "123" with the cursor at 3, a count of -5 gives -2, which becomes 0; a count of +5
		// gives 8, which becomes 3.
		int position = _formularInput.getSelectionStart() + count;
		_formularInput.setSelection(Math.max(0, Math.min(position, _formularInput.length())));
	}
	
	public void textFieldMoveCursorToBeginning() {
		_formularInput.setSelection(0);
	}
	
	public void textFieldMoveCursorToEnd() {
		_formularInput.setSelection(_formularInput.length());
	}
	
	/**
	 * Deletes the selection, or else the character before the cursor.
	 */
	public void deleteCharSequenceNextToCursor() {
		int start = Math.min(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		int end = Math.max(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		// With no selection the range is widened by one to the left: in "123" with the cursor at 2
		// the range is 1 to 2, so "2" is removed and "13" is left. At the start of the field the
		// range stays empty and nothing is deleted.
		if (start == end && start > 0)
			start--;
		if (start >= 0 && start < end)
			_formularInput.getText().delete(start, end);
	}
	
	public void clearFormularInput() {
		_formularInput.setText("");
	}
	
	/**
	 * Puts brackets around the selection, or around the whole text.
	 */
	public void encloseFormular() {
		int start = Math.min(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		int end = Math.max(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		if (start == end) {
			start = 0;
			end = _formularInput.length();
		}
		Editable text = _formularInput.getText();
		// ")" is inserted first so that start still points at the right place; inserting "(" first
		// would move the end by one. For "12" with no selection the result is "(12)".
		text.insert(end, ")");
		text.insert(start, "(");
	}
	
	public void undoFormula() {
		String text = _formularInput.getText().toString();
		// The handler returns null when there is nothing to undo, and the field is then left as it
		// is.
		PairOfValues<String, Integer> state = _parseHandler.undoFormula(text);
		if (state != null) {
			// The current text and cursor go onto the redo stack before the older state is
			// written, so redo can bring them back.
			_parseHandler.saveRedoState(text, _formularInput.getSelectionStart());
			restoreFormula(state);
		}
	}
	
	public void redoFormula() {
		String text = _formularInput.getText().toString();
		PairOfValues<String, Integer> state = _parseHandler.redoFormula(text);
		if (state != null) {
			// The mirror of undo: the current text goes onto the undo stack before the redone
			// state is written.
			_parseHandler.saveUndoState(text, _formularInput.getSelectionStart());
			restoreFormula(state);
		}
	}
	
	private void restoreFormula(PairOfValues<String, Integer> state) {
		// The flag keeps the TextWatcher from saving the restored text as a new undo state; it is
		// cleared as soon as setText returns.
		_restoringFormula = true;
		_formularInput.setText(state.firstValue);
		_restoringFormula = false;
		// A saved cursor past the end, or -1, is clamped; a cursor of 5 saved with the text "12"
		// lands at 2.
		_formularInput.setSelection(Math.max(0, Math.min(state.secondValue, _formularInput.length())));
		updateUndoRedoButtons();
	}
	
	/**
	 * The buttons are handed in from outside after creation; until then updateUndoRedoButtons
	 * skips them.
	 */
	public void setUndoButton(Button button) {
		_undoButton = button;
		updateUndoRedoButtons();
	}
	
	public void setRedoButton(Button button) {
		_redoButton = button;
		updateUndoRedoButtons();
	}
	
	private void updateUndoRedoButtons() {
		if (_undoButton != null)
			_undoButton.setEnabled(_parseHandler.undoStackCount() > 0);
		if (_redoButton != null)
			_redoButton.setEnabled(_parseHandler.redoStackCount() > 0);
	}
}
