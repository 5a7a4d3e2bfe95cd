package com.alrero.android.scientificplotter;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.alrero.android.scientificplotter.util.PairOfValues;
import com.alrero.android.scientificplotter.util.SpecialAdapter;
import com.alrero.android.scientificplotter.util.customviews.CalculatorTable;
import com.alrero.android.scientificplotter.util.customviews.FormularEditText2;
import com.alrero.android.scientificplotter.util.customviews.PanelSwitcher;
import com.alrero.android.scientificplotter.util.customviews.SuggestionBar;

import org.javia.arity.SyntaxException;

/**
 * The main screen: the formula field, the Go button, the suggestion and submenu bars, and the
 * history list with the keypads behind it.
 */
public class ScientificPlotter extends ListActivity {
	
	private ParseHandler _parseHandler;
	private FormularEditText2 _formularInput;
	private SpecialAdapter _adapter;
	private Button _undoButton;
	private Button _redoButton;
	// set while undo or redo writes the field, so that writing saves no undo state
	private boolean _restoringFormula;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		_parseHandler = ((ScientificPlotterApplication) getApplication()).getParseHandler();
		
		_formularInput = (FormularEditText2) findViewById(R.id.formularInput);
		_formularInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!_restoringFormula) {
					_parseHandler.saveUndoState(s.toString(), _formularInput.getSelectionStart());
					updateUndoRedoButtons();
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		calculatorSwitcher.setCurrentIndex(Options.MainCalculator_Advaced_Mode ? 1 : 0);
		((CalculatorTable) findViewById(R.id.calculator_standard)).setParent(this);
		((CalculatorTable) findViewById(R.id.calculator_advanced)).setParent(this);
		((PanelSwitcher) findViewById(R.id.main_switcher)).setParent(this);
		
		updateHistoryList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		_parseHandler.saveDataBase();
	}
	
	/**
	 * Parses the field; the field then shows the last entry. A syntax error leaves the field as
	 * it was, FunctionList has shown its toast.
	 */
	public void parseFormular() {
		String input = _formularInput.getText().toString();
		if (input.length() == 0)
			return;
		try {
			_parseHandler.parseInput(input);
		} catch (SyntaxException e) {
			return;
		}
		updateHistoryList();
		_formularInput.setText(_parseHandler.getLastEntry());
		textFieldMoveCursorToEnd();
	}
	
	public void updateHistoryList() {
		_adapter = new SpecialAdapter(this, _parseHandler.getHistoryList(), R.layout.listviewrow,
				new String[] {History.KEY_ID, History.KEY_FORMULAR, History.KEY_RESULT},
				new int[] {R.id.formularHistoryID, R.id.formularHistoryInput, R.id.formularHistoryResult});
		setListAdapter(_adapter);
	}
	
	/**
	 * The horizontal switcher's fling: switches main_switcher between the history (child 0) and
	 * the keypads (child 1) and shows the caption of the one now shown.
	 */
	public void flippHistory(float speed) {
		PanelSwitcher switcher = (PanelSwitcher) findViewById(R.id.main_switcher);
		switcher.switchChildren();
		int caption = switcher.getCurrentIndex(true) == 0 ? R.string.caption_text_history
				: Options.MainCalculator_Advaced_Mode ? R.string.caption_text_calculator_advanced
				: R.string.caption_text_calculator_simple;
		switcher.showCaptionWithAnimation(getString(caption), true);
	}
	
/**************************************************************************
 *	Formula field
 *************************************************************************/
	
	/**
	 * Inserts the text at the cursor, replacing a selection.
	 */
	public void addTemplateToFormular(String text) {
		int start = Math.min(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		int end = Math.max(_formularInput.getSelectionStart(), _formularInput.getSelectionEnd());
		_formularInput.getText().replace(Math.max(start, 0), Math.max(end, 0), text);
	}
	
	public void textFieldMoveCursorOnce(int count) {
		textFieldMoveCursorMany(count);
	}
	
	/**
	 * Moves the cursor by count characters, kept inside the text.
	 */
	public void textFieldMoveCursorMany(int count) {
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
		text.insert(end, ")");
		text.insert(start, "(");
	}
	
	public void undoFormula() {
		String text = _formularInput.getText().toString();
		PairOfValues<String, Integer> state = _parseHandler.undoFormula(text);
		if (state != null) {
			_parseHandler.saveRedoState(text, _formularInput.getSelectionStart());
			restoreFormula(state);
		}
	}
	
	public void redoFormula() {
		String text = _formularInput.getText().toString();
		PairOfValues<String, Integer> state = _parseHandler.redoFormula(text);
		if (state != null) {
			_parseHandler.saveUndoState(text, _formularInput.getSelectionStart());
			restoreFormula(state);
		}
	}
	
	private void restoreFormula(PairOfValues<String, Integer> state) {
		_restoringFormula = true;
		_formularInput.setText(state.firstValue);
		_restoringFormula = false;
		_formularInput.setSelection(Math.max(0, Math.min(state.secondValue, _formularInput.length())));
		updateUndoRedoButtons();
	}
	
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
