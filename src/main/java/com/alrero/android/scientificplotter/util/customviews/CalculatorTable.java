/*
 * Builds the calculator keypad as a grid of CalculatorButton rows and sends its taps to a
 * ScientificPlotter formula editor. The constructor reads the mode attribute and picks a
 * rows-by-columns grid from the screen ratio. It fills CALCULATOR_BUTTON_TEXT_MEMBERS with one
 * seven-string template per key in row-major order, sizes each key from the display, then creates
 * the rows. Clicks go to onClick, which either toggles the shared shift state or inserts the key's
 * caption and moves the cursor back. Long clicks on the arrow and delete keys jump the cursor or
 * clear the input, and setParent must be called before any key other than SHIFT is pressed.
 */
package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotter;
import com.alrero.android.scientificplotter.util.Enumerator.FUNCTION;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click and long-click listener for every key, so all key behaviour lives in onClick
 * and onLongClick, chosen by comparing the button's big text.
 */
public class CalculatorTable extends TableLayout implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Key templates in row-major order. setUpView reads entry columns*i+j, so each layout method
	 * must add exactly rows*columns entries: 40 for advanced and 24 for standard. The initial
	 * capacity of 40 matches the largest grid.
	 */
	private final ArrayList<String[]> CALCULATOR_BUTTON_TEXT_MEMBERS = new ArrayList<String[]>(40);

	/**
	 * Values of the mode styleable attribute; MODE_STANDARD is used when the attribute is absent.
	 */
	private final int MODE_STANDARD = 0;
	private final int MODE_ADNVACED = 1;

	/**
	 * Kept for the SPF popup and its toasts, which are created on click long after construction.
	 */
	private Context _context;
	private ScientificPlotter _scientificPlotter;

	private int _calculatorMode;
	private int _rows;
	private int _columns;
	/**
	 * Per-key pixel size, computed once from the whole display rather than from this view's
	 * measured size.
	 */
	private int _heightChild;
	private int _widthChild;
	/**
	 * True after SHIFT is tapped; cleared by SHIFT again or by any other key press, so it applies
	 * to one key only.
	 */
	private boolean _shifted;
	/**
	 * Set by setUpView. Every layout includes a SHIFT key, so this is non-null once the
	 * constructor finishes, which onClick relies on.
	 */
	private CalculatorButton _shiftButton;

	public CalculatorTable(Context c, AttributeSet attrs) {
		super(c, attrs);

		_context = c;
		_scientificPlotter = null;
		_shifted = false;
		_shiftButton = null;
		_rows = 0;
		_columns = 0;

		// Reads the mode attribute and recycles the TypedArray straight away, as the platform
		// requires for these pooled objects.
		TypedArray attr = c.obtainStyledAttributes(attrs, R.styleable.Calculator);
		_calculatorMode = attr.getInteger(R.styleable.Calculator_mode, MODE_STANDARD);
		attr.recycle();

		// Order matters: setUpPartition sets _rows, _columns and the template list,
		// setUpChildMeasurement divides by those counts, and setUpView reads all of them.
		setUpPartition();
		setUpChildMeasurement();
		setUpView(_context);
	}

	/**
	 * Picks the grid shape from orientation and mode, then fills the template list to match. A
	 * height-to-width ratio of at least 1 counts as portrait. Advanced gets 8x5 in portrait and
	 * 5x8 in landscape; standard gets 6x4 and 4x6. A mode other than 0 or 1 leaves _rows and
	 * _columns at 0, which setUpChildMeasurement then divides by.
	 */
	private void setUpPartition() {
		// portrait?
		if (Options.ClientHeigth / Options.ClientWidth >= 1) {
			if (_calculatorMode == MODE_ADNVACED) {
				_rows = 8;
				_columns = 5;

				createTablePortrait_Advanced();
			} else if (_calculatorMode == MODE_STANDARD) {
				_rows = 6;
				_columns = 4;

				createTablePortrait_Simple();
			}
		} else {
			if (_calculatorMode == MODE_ADNVACED) {
				_rows = 5;
				_columns = 8;

				createTableLandscape_Advanced();
			} else if (_calculatorMode == MODE_STANDARD) {
				_rows = 4;
				_columns = 6;

				createTableLandScape_Simple();
			}
		}
	}

	/**
	 * Splits the display into equal key cells after taking 75 dp off the height. For example, a
	 * 1920 px display at density 3 leaves 1920 - 225 = 1695 px, so 8 rows give 211 px per key;
	 * 1080 px over 5 columns gives 216 px. Integer division drops the remainder.
	 */
	private void setUpChildMeasurement() {
		int thisHeight = (int) (getResources().getDisplayMetrics().heightPixels - 75
				* getResources().getDisplayMetrics().density);
		int thisWidth = getResources().getDisplayMetrics().widthPixels;

		_heightChild = thisHeight / _rows;
		_widthChild = thisWidth / _columns;
	}

	// Builds a button template: type, big text/caption/shift, small text/caption/shift
	private String[] concatenate(String number, String[] array1, String[] array2) {
		// setUpView reads indices 0 to 6 and parses 0, 3 and 6 as integers. Each getList must
		// therefore return exactly three entries, with a numeric shift last.
		ArrayList<String> al = new ArrayList<String>(7);
		al.add(number);
		al.addAll(Arrays.asList(array1));
		al.addAll(Arrays.asList(array2));

		return al.toArray(array1);
	}

	/**
	 * Eight rows of five, 40 templates. Blank-line groups in the source do not match grid rows:
	 * rows are cut every five entries, so row one is SHIFT, LEFT, RIGHT, X, DEL. The lone PI entry
	 * fills the last cell of row eight.
	 */
	private void createTablePortrait_Advanced() {
		CALCULATOR_BUTTON_TEXT_MEMBERS.clear();

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.SHIFT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.LEFT.getList(), FUNCTION.UNDO.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.RIGHT.getList(), FUNCTION.REDO.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.X.getList(), FUNCTION.U.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.DEL.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.LN.getList(), FUNCTION.E_POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.LOG10.getList(), FUNCTION.TWO_POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.LOG2.getList(), FUNCTION.THREE_POW.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SQRT.getList(), FUNCTION.POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.ABS.getList(), FUNCTION.FAC.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.SIN.getList(), FUNCTION.ASIN.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.COS.getList(), FUNCTION.ACOS.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.TAN.getList(), FUNCTION.ATAN.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SPF.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.INVERS.getList(), FUNCTION.POW_Invers.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.SINH.getList(), FUNCTION.ASINH.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.COSH.getList(), FUNCTION.ACOSH.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.TANH.getList(), FUNCTION.ATANH.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_LEFT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_LEFT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_RIGHT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_RIGHT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SEVEN.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.EIGHT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.NINE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PLUS.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.K.getList(), FUNCTION.L.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FOUR.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FIVE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SIX.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MINUS.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PERM.getList(), FUNCTION.COMB.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ONE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.TWO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.THREE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MULTIPLY.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SEMICOLON.getList(), FUNCTION.COMMA.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ZERO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DOT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.ANS.getList(), FUNCTION.RND.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DIVIDE.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PI.getList(), FUNCTION.IMAGINARY.getList()));
	}

	/**
	 * Five rows of eight, 40 templates. Here each blank-line group is one grid row, so the first
	 * row runs LN, LOG10, LOG2, SHIFT, LEFT, RIGHT, X, DEL.
	 */
	private void createTableLandscape_Advanced() {
		CALCULATOR_BUTTON_TEXT_MEMBERS.clear();

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.LN.getList(), FUNCTION.E_POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.LOG10.getList(), FUNCTION.TWO_POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.LOG2.getList(), FUNCTION.THREE_POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.SHIFT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.LEFT.getList(), FUNCTION.UNDO.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.RIGHT.getList(), FUNCTION.REDO.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.X.getList(), FUNCTION.U.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.DEL.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.SIN.getList(), FUNCTION.ASIN.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.COS.getList(), FUNCTION.ACOS.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.TAN.getList(), FUNCTION.ATAN.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SQRT.getList(), FUNCTION.POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SEVEN.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.EIGHT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.NINE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PLUS.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.SINH.getList(), FUNCTION.ASINH.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.COSH.getList(), FUNCTION.ACOSH.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("3", FUNCTION.TANH.getList(), FUNCTION.ATANH.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.ABS.getList(), FUNCTION.FAC.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FOUR.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FIVE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SIX.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MINUS.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PERM.getList(), FUNCTION.COMB.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.INVERS.getList(), FUNCTION.POW_Invers.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.K.getList(), FUNCTION.L.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_LEFT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_LEFT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ONE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.TWO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.THREE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MULTIPLY.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SPF.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PI.getList(), FUNCTION.IMAGINARY.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SEMICOLON.getList(), FUNCTION.COMMA.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_RIGHT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_RIGHT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ZERO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DOT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.ANS.getList(), FUNCTION.RND.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DIVIDE.getList(), FUNCTION.NULL.getList()));
	}

	/**
	 * Six rows of four, 24 templates. Rows are cut every four entries whatever the blank lines
	 * suggest, so row one is SHIFT, LEFT, RIGHT, DEL and row two is SQRT, PI, BRACKET_LEFT,
	 * BRACKET_RIGHT.
	 */
	private void createTablePortrait_Simple() {
		CALCULATOR_BUTTON_TEXT_MEMBERS.clear();

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.SHIFT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.LEFT.getList(), FUNCTION.UNDO.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.RIGHT.getList(), FUNCTION.REDO.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.DEL.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SQRT.getList(), FUNCTION.POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PI.getList(), FUNCTION.IMAGINARY.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_LEFT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_LEFT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_RIGHT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_RIGHT.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SEVEN.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.EIGHT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.NINE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PLUS.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FOUR.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FIVE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SIX.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MINUS.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ONE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.TWO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.THREE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MULTIPLY.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ZERO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DOT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.ANS.getList(), FUNCTION.RND.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DIVIDE.getList(), FUNCTION.NULL.getList()));
	}

	/**
	 * Four rows of six, 24 templates, with each block of six forming one row. DEL, LEFT, RIGHT and
	 * SHIFT end up in the last column, one per row.
	 */
	private void createTableLandScape_Simple() {
		CALCULATOR_BUTTON_TEXT_MEMBERS.clear();

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.SQRT.getList(), FUNCTION.POW.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SEVEN.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.EIGHT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.NINE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PLUS.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.DEL.getList(), FUNCTION.NULL.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.PI.getList(), FUNCTION.IMAGINARY.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FOUR.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.FIVE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.SIX.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MINUS.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.LEFT.getList(), FUNCTION.UNDO.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_LEFT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_LEFT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ONE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.TWO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.THREE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.MULTIPLY.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.RIGHT.getList(), FUNCTION.REDO.getList()));

		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.BRACKET_RIGHT.getList(),
				FUNCTION.BRACKET_PARAMETRIC_RIGHT.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("2", FUNCTION.ZERO.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DOT.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.ANS.getList(), FUNCTION.RND.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("1", FUNCTION.DIVIDE.getList(), FUNCTION.NULL.getList()));
		CALCULATOR_BUTTON_TEXT_MEMBERS.add(concatenate("0", FUNCTION.SHIFT.getList(), FUNCTION.NULL.getList()));
	}

	/**
	 * Creates one TableRow per grid row and one CalculatorButton per cell, copying the template
	 * fields into each button. The cell at zero-based row i, column j takes entry _columns*i+j;
	 * for example, in the 8x5 layout row 2, column 3 reads entry 13.
	 */
	private void setUpView(Context c) {
		for (int i = 0; i < _rows; i++) {
			TableRow tableRow = new TableRow(c);

			for (int j = 0; j < _columns; j++) {
				CalculatorButton element = new CalculatorButton(c, _widthChild, _heightChild);
				String[] elementTemplate = CALCULATOR_BUTTON_TEXT_MEMBERS.get((_columns * i + j));

				// Indices 0, 3 and 6 go through Integer.parseInt, so a non-numeric value there
				// throws NumberFormatException while the view is being built.
				element.setType(Integer.parseInt(elementTemplate[0]));
				element.setBigText(elementTemplate[1]);
				element.setBigCaption(elementTemplate[2]);
				element.setBigShift(Integer.parseInt(elementTemplate[3]));
				element.setSmallText(elementTemplate[4]);
				element.setSmallCaption(elementTemplate[5]);
				element.setSmallShift(Integer.parseInt(elementTemplate[6]));
				element.setOnClickListener(this);

				// Per-key styling is chosen by a case-insensitive comparison of the big text with
				// each FUNCTION display string; only the first matching branch applies.
				if (element.getBigText().equalsIgnoreCase(FUNCTION.SHIFT.display)) {
					element.setBigTextColor(getResources().getColor(R.color.button_sub_textcolor));
					element.setBigTextSize(getResources().getDimension(R.dimen.colorbutton_big_textsize) - 2);
					// Keeps the SHIFT key so onClick can bold or unbold it as the shift state
					// changes.
					_shiftButton = element;
				} else if (element.getBigText().equalsIgnoreCase(FUNCTION.LOG10.display)) {
					// Replaces the plain label with a subscripted HTML rendering of the same text
					// for display.
					element.setBigText(Html.fromHtml("log<sub><small>10</small></sub>"));
				} else if ("0123456789.".contains(element.getBigText())) {
					element.setBigTextSize(getResources().getDimension(R.dimen.colorbutton_bigger_textsize));

				} else if (element.getBigText().equalsIgnoreCase(FUNCTION.MINUS.display)
						|| element.getBigText().equalsIgnoreCase(FUNCTION.DIVIDE.display)
						|| element.getBigText().equalsIgnoreCase(FUNCTION.MULTIPLY.display)
						|| element.getBigText().equalsIgnoreCase(FUNCTION.PLUS.display)) {

					element.setBigTextSize(getResources().getDimension(R.dimen.colorbutton_bigger_textsize));

				} else if (element.getBigText().equalsIgnoreCase(FUNCTION.DEL.display)) {
					element.setBigTextSize(getResources().getDimension(R.dimen.colorbutton_bigger_textsize));
					// Delete, left and right are the only keys given a long-click listener, and
					// onLongClick handles exactly these three.
					element.setLongClickable(true);
					element.setOnLongClickListener(this);

				} else if (element.getBigText().equalsIgnoreCase(FUNCTION.RIGHT.display)
						|| element.getBigText().equalsIgnoreCase(FUNCTION.LEFT.display)) {
					element.setBigTextSize(getResources().getDimension(R.dimen.colorbutton_bigger_textsize));
					element.setLongClickable(true);
					element.setOnLongClickListener(this);
				}

				tableRow.addView(element);
			}

			addView(tableRow);
		}
	}

	@Override
	public void onClick(View v) {
		// The view passed in is the inner ColorButton; its parent is the CalculatorButton that
		// holds the texts, captions and shifts.
		final CalculatorButton element = (CalculatorButton) ((ColorButton) v).getParent();

		// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even if haptic feedback is turned
		// off on the view.
		element.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

		// SHIFT only toggles the state and the bold look of the shift key. It inserts nothing and
		// skips the reset at the end of the else branch.
		if (element.getBigText().equalsIgnoreCase(FUNCTION.SHIFT.display)) {
			_shifted = !_shifted;
			_shiftButton.setBigBoldness(_shifted);
		} else {
			// With shift on, the key's small side is used: UNDO and REDO map to history calls, and
			// any other key inserts its small caption.
			if (_shifted) {
				if (element.getSmallText().equalsIgnoreCase(FUNCTION.UNDO.display))
					_scientificPlotter.undoFormula();
				else if (element.getSmallText().equalsIgnoreCase(FUNCTION.REDO.display))
					_scientificPlotter.redoFormula();
				else {
					_scientificPlotter.addTemplateToFormular(element.getSmallCaption());
					// The shift value is how far the cursor steps back after insertion; for
					// example, a small shift of 2 calls textFieldMoveCursorOnce(-2).
					_scientificPlotter.textFieldMoveCursorOnce(element.getSmallShift() * (-1));
				}
			} else {
				// Without shift, the cursor keys and delete call the editor directly, SPF opens a
				// menu, and every other key inserts its big caption.
				if (element.getBigText().equalsIgnoreCase(FUNCTION.LEFT.display))
					_scientificPlotter.textFieldMoveCursorOnce(-1);
				else if (element.getBigText().equalsIgnoreCase(FUNCTION.RIGHT.display))
					_scientificPlotter.textFieldMoveCursorOnce(1);
				else if (element.getBigText().equalsIgnoreCase(FUNCTION.DEL.display))
					_scientificPlotter.deleteCharSequenceNextToCursor();
				else if (element.getBigText().equalsIgnoreCase(FUNCTION.SPF.display)) {
					// The popup is anchored to the key's bounds, taken from getLeft, getTop,
					// getRight and getBottom, which are relative to the key's row.
					final QuickActionWindow qaw = new QuickActionWindow(_context, element, new Rect(element.getLeft(), element.getTop(),
							element.getRight(), element.getBottom()));

					// Each of the four items shows a toast, inserts its template, moves the cursor
					// back by the template's shift parsed from a string, and closes the popup.
					// They run on a later tap, after the shift state has already been cleared
					// below.
					qaw.addItem(FUNCTION.SUM_ADD.display, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(_context, _context.getString(R.string.toast_spf_sum), Toast.LENGTH_SHORT).show();
							_scientificPlotter.addTemplateToFormular(FUNCTION.SUM_ADD.add);
							_scientificPlotter.textFieldMoveCursorMany(Integer.parseInt(FUNCTION.SUM_ADD.shift) * (-1));
							qaw.dismiss();
						}
					});

					qaw.addItem(FUNCTION.MUL_ADD.display, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(_context, _context.getString(R.string.toast_spf_mul), Toast.LENGTH_SHORT).show();
							_scientificPlotter.addTemplateToFormular(FUNCTION.MUL_ADD.add);
							_scientificPlotter.textFieldMoveCursorMany(Integer.parseInt(FUNCTION.MUL_ADD.shift) * (-1));
							qaw.dismiss();
						}
					});

					qaw.addItem(FUNCTION.DERIVE_ADD.display, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(_context, _context.getString(R.string.toast_spf_derive), Toast.LENGTH_SHORT).show();
							_scientificPlotter.addTemplateToFormular(FUNCTION.DERIVE_ADD.add);
							_scientificPlotter.textFieldMoveCursorMany(Integer.parseInt(FUNCTION.DERIVE_ADD.shift) * (-1));
							qaw.dismiss();
						}
					});

					qaw.addItem(FUNCTION.TAYLOR_ADD.display, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(_context, _context.getString(R.string.toast_spf_taylor), Toast.LENGTH_SHORT).show();
							_scientificPlotter.addTemplateToFormular(FUNCTION.TAYLOR_ADD.add);
							_scientificPlotter.textFieldMoveCursorMany(Integer.parseInt(FUNCTION.TAYLOR_ADD.shift) * (-1));
							qaw.dismiss();
						}
					});

					qaw.show();

				} else {
					_scientificPlotter.addTemplateToFormular(element.getBigCaption());
					_scientificPlotter.textFieldMoveCursorOnce(element.getBigShift() * (-1));
				}
			}

			// Any non-SHIFT key, including one that only opened the SPF popup, ends the shift
			// state so that it covers a single key.
			_shifted = false;
			_shiftButton.setBigBoldness(false);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Same view-to-parent lookup as onClick. Only delete, left and right reach here, because
		// setUpView registers this listener on those keys alone.
		final CalculatorButton element = (CalculatorButton) ((ColorButton) v).getParent();
		element.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

		// A long press on left jumps to the start, right jumps to the end, and delete clears the
		// whole input.
		if (element.getBigText().equalsIgnoreCase(FUNCTION.LEFT.display))
			_scientificPlotter.textFieldMoveCursorToBeginning();
		else if (element.getBigText().equalsIgnoreCase(FUNCTION.RIGHT.display))
			_scientificPlotter.textFieldMoveCursorToEnd();
		else if (element.getBigText().equalsIgnoreCase(FUNCTION.DEL.display))
			_scientificPlotter.clearFormularInput();

		// Returning true consumes the long press, so the ordinary click does not also fire for the
		// same touch.
		return true;
	}

	/**
	 * Must be called before the first non-SHIFT key press. _scientificPlotter is null from the
	 * constructor until then, and every action except SHIFT goes through it.
	 */
	public void setParent(ScientificPlotter sc) {
		_scientificPlotter = sc;
	}
}
