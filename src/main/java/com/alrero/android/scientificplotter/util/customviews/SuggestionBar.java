package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotter;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.util.Enumerator;

import java.util.ArrayList;

/**
 * This class implements a customized view which is used to display labels on top if a text- or edittextview.
 * The labels behave as buttons, when being clicked on it will interact with its view to set the formular.
 * This object itself only acts as the container holding these labels.
 */
public class SuggestionBar extends LinearLayout {

	/**
	 * The inflater creates one autocomplete_item layout per suggestion or submenu entry.
	 */
	private LayoutInflater _infalter;
	private Context _context;
	private FormularEditText2 _callBack;
	private ScientificPlotter _parent;
	
	private final boolean INTERNAL_LOGSWITCH = false;
	
	
	private final int CHILD_WIDTH_MIN = 60;
	private final int CHILD_HEIGHT_MIN = 40;
	
	
	
	
	
	/**
	 * This holds only the most recently added separator. Earlier separators are reached only as
	 * children of this bar.
	 */
	private ImageView _seperatorView;
	
	
	public SuggestionBar(Context context){
		super(context);
		initializeComponents(context);
	}
	
	public SuggestionBar(Context context, AttributeSet attr){
		super(context,attr);
		initializeComponents(context);
	}
	
	private void initializeComponents(Context context){
		_context = context;
		_infalter = LayoutInflater.from(context);
		
	}
	
	/**
	 * This function registers a callback to handle the click on the childs, when they are clicked.
	 */
	public void setCallback(FormularEditText2 called){
		_callBack = called;
	}
	
	
	/**
	 * This method destroys all child views and replaces it with the new content; A child view is created for each item given in the given ArrayList.
	 */
	public void updateSuggestions(ArrayList<String[]> list_items){
		
		if (this.getChildCount() > 0){
			this.removeAllViews();
		}
		// An empty list is replaced by all values from the callback, so setCallback must be called
		// first. A null list throws.
		if (list_items.size() == 0){
			//without suggestions, all values of the callback are shown
			list_items = _callBack.getAllValues();
		}
		for (int i=0; i < list_items.size(); i++){
			View v = _infalter.inflate(R.layout.autocomplete_item, null);
			// Each item must be a String array of display text, inserted text and cursor move
			// count. Index 2 must parse as an integer or NumberFormatException is thrown.
			ArrayList<View> c = v.getTouchables();
			
			int arrayIndex = 0;
			// Only the first touchable of the inflated layout is used. Items whose first touchable
			// is not a Button are skipped silently.
			if (c.get(arrayIndex) instanceof Button){
				
				Button button = (Button)c.get(arrayIndex);
				String publicText = list_items.get(i)[0];
				final String privateText = list_items.get(i)[1];
				final int privateMoveCount = Integer.parseInt(list_items.get(i)[2]);
				
				button.setText(publicText);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//when clicked, the text have to be placed
						_callBack.setSuggestionText(privateText, privateMoveCount);
					}
				});
				
				
				
				// The minimum sizes are in dp and are scaled to pixels. For example, 60 dp at a
				// scale of 1.5 gives 90 px.
				button.setMinimumWidth((int) (this.CHILD_WIDTH_MIN*ScientificPlotterApplication.DENSITY_SCALE));
				button.setMinimumHeight((int) (this.CHILD_HEIGHT_MIN*ScientificPlotterApplication.DENSITY_SCALE));
				button.setGravity(Gravity.CENTER);
				
				
				
				
				// The button is added without its inflated parent, and a 2 px separator follows
				// each button, so the bar also ends with a separator.
				addView(button);

				
				_seperatorView = new ImageView(_context);
				_seperatorView.setImageResource(R.drawable.border);
				_seperatorView.setAdjustViewBounds(true);
				_seperatorView.setMaxWidth(2);
				_seperatorView.setMinimumWidth(2);
				addView(_seperatorView);
			}
		}
		this.invalidate();
	}
	
	
	/**
	 * This methods create the submenu buttons for the most common commands in a subhorizontal menu.
	 * The enclose, undo, redo and delete buttons trigger their command, all other buttons insert a template into the formula.
	 */
	public void initializeSubMenu(ScientificPlotter sp){
		
		_parent = sp;
		ArrayList<String[]> list_items = ScientificPlotterApplication.SUBMENU_BAR_COMMANDS_LIST;
		for (int i=0; i < list_items.size(); i++){
			View v = _infalter.inflate(R.layout.autocomplete_item, null);
			ArrayList<View> c = v.getTouchables();
			
			
			int arrayIndex = 0;
			if (c.get(arrayIndex) instanceof Button){
				
				
				
				final String publicText = list_items.get(i)[0];
				final String privateText = list_items.get(i)[1];
				
				final int privateMoveCount = Integer.parseInt(list_items.get(i)[2]);
										
				Button button = (Button)c.get(arrayIndex);
				button.setText(publicText);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//when clicked, the text have to be placed
						if (publicText.equals(Enumerator.FUNCTION.BRACKET_ENCLOSE.display)){
							_parent.encloseFormular();
						}
						else if (publicText.equals(Enumerator.FUNCTION.UNDO.display)){
							_parent.undoFormula();
						}
						else if (publicText.equals(Enumerator.FUNCTION.REDO.display)){
							_parent.redoFormula();
						}
						else if (publicText.equals(Enumerator.FUNCTION.DEL.display)){
							_parent.deleteCharSequenceNextToCursor();
						}
						else{
							_parent.addTemplateToFormular(privateText);
							// After the template is inserted, the cursor moves back by the given
							// count. For example, a count of 1 places the cursor before a closing
							// bracket.
							_parent.textFieldMoveCursorMany(privateMoveCount*-1);
						}
					}
				});
				
				
				// The undo and redo buttons are given to the activity, which can then update their
				// state.
				if (publicText.equals(Enumerator.FUNCTION.UNDO.display))
					_parent.setUndoButton(button);
				else if(publicText.equals(Enumerator.FUNCTION.REDO.display))
					_parent.setRedoButton(button);
				
				// The submenu size comes from dimension resources, which are already in pixels, so
				// no density scaling is applied here.
				button.setMinimumWidth((int) _parent.getResources().getDimension(R.dimen.submenu_bar_width));
				button.setMinimumHeight((int) _parent.getResources().getDimension(R.dimen.submenu_bar_height));
				button.setGravity(Gravity.CENTER);
				
				
				
				
				
				addView(button);

				
				_seperatorView = new ImageView(_context);
				_seperatorView.setImageResource(R.drawable.border);
				_seperatorView.setAdjustViewBounds(true);
				_seperatorView.setMaxWidth(2);
				_seperatorView.setMinimumWidth(2);
				addView(_seperatorView);
			}
		}
		this.invalidate();
	}

}
