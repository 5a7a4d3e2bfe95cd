/*
 * An EditText that offers completions for the word before the cursor, taken from a command list
 * copied at construction. handleFiltering finds that word, records where it starts and ends, and
 * sends the matching entries to the SuggestionBar. A chosen entry passed to setSuggestionText
 * replaces that recorded span. The two indexes are the state shared between these steps, and equal
 * indexes mean no word is pending, so a suggestion is then inserted at the cursor.
 */
package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;

import java.util.ArrayList;

public class FormularEditText2 extends EditText
{	
	/**
	 * Each entry is a String array whose element 1 is the text that filtering matches.
	 */
	private ArrayList<String[]> _originalValues;
	private ArrayList<String[]> _results;
	
	private int _lastWordStartIndex;
	private int _lastCursorPosition;
	
	private SuggestionBar _suggestionBar;
	
	private int _threshold;
	
	private final boolean INTERNAL_LOGSWITCH = false;
	
	public FormularEditText2(Context context)
	{
		super(context);
		initializeComponents();
	}
  
	public FormularEditText2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeComponents();
	}
	
	/**
	 * Registers this view with the bar and shows the full list; setCompleteSuggestions relies on
	 * this call having been made.
	 */
	public void setSuggestionBar(SuggestionBar suggestionBar)
	{
		_suggestionBar = suggestionBar;
		_suggestionBar.setCallback(this);
		_suggestionBar.updateSuggestions(_originalValues);
	}
	
	/**
	 * Returns the internal list itself, so changes made through it alter what filtering searches.
	 */
	public ArrayList<String[]> getAllValues()
	{
		return _originalValues;
	}
	
	public void setSuggestionText(CharSequence suggestion, int spaceBefore)
	{
		if(_lastWordStartIndex == _lastCursorPosition)
    	{
    		_lastWordStartIndex = getSelectionStart();
    		_lastCursorPosition = _lastWordStartIndex;
    	}
    	
    	// Example: text sin(co with the word at 4 to 6, suggestion cos() and spaceBefore 1 gives
    	// sin(cos(), newpos 9 and the cursor at 8 between the parentheses.
    	int newpos = _lastWordStartIndex + suggestion.length();
    	
    	try
    	{
    		Editable newE = getText().replace(_lastWordStartIndex, _lastCursorPosition, suggestion);
    		setText(newE);
			
			this.setSelection(newpos-spaceBefore);
			// Both indexes end up equal, so a second suggestion without new filtering is inserted
			// at the cursor instead of replacing text.
			_lastCursorPosition = newpos;
			_lastWordStartIndex = newpos;
	    }
    	catch(Exception e)
    	{
    		// Failures are logged and swallowed, and the indexes then do not move to the new
    		// position.
    		Logger.Log(Enumerator.LogLevel.Error, "FormularEditText2 - setSuggestionText", e, false);
    	}
    	
	}
	
	public void setCompleteSuggestions()
	{
		_suggestionBar.updateSuggestions(_originalValues);
	}
	
	/**
	 * Runs only when the text has at least _threshold characters (1). Results are sent to the bar
	 * only when a bar has been set. Shorter text holds no word, and no suggestion completes a word
	 * without matches, so both indexes are then made equal.
	 */
	public void handleFiltering()
	{
		if(enoughToFilter())
		{
			// Besides returning the word, this call sets both indexes that setSuggestionText later
			// replaces.
			_results = performFiltering(getLastWordFormInput().toString());
			if(_results.size() == 0)
				_lastWordStartIndex = _lastCursorPosition;
			
			if(_suggestionBar != null && _results != null)
				_suggestionBar.updateSuggestions(_results);
		}
		else
			_lastCursorPosition = _lastWordStartIndex;
	}
	
	private void initializeComponents()
	{
		_threshold = 1;
		_originalValues = new ArrayList<String[]>();
		
		for(int i = 0; i < ScientificPlotterApplication.SUGGESTION_BAR_COMMANDS_LIST.size(); i++)
			_originalValues.add(ScientificPlotterApplication.SUGGESTION_BAR_COMMANDS_LIST.get(i));
	}
	
	private CharSequence getLastWordFormInput()
	{
		_lastCursorPosition = getSelectionEnd();
		_lastWordStartIndex = 0;
		// Scans left from the cursor to the nearest separator, and with none the word starts at 0;
		// for sin(co with the cursor at 6, the ( at 3 gives start 4 and the word co.
		for (int i = _lastCursorPosition-1; i >= 0; i--)
		{
		    char c = getText().charAt(i);
		    if (c == ' ' || c == '(' || c == ')' || c == '{' || c == '}' || c == '[' || c == ']'
		    		|| c == '+' || c == '-' || c == '*' || c == '/' || c == '^' || c == ',' || c == ';' || c == '=' || c == '@'
		    		|| c == '\u2212' || c == '\u00D7' || c == '\u00F7')
		    {
		        _lastWordStartIndex = i + 1;
		        break;
		    }
		}
		CharSequence lastWord = getText().subSequence(_lastWordStartIndex, _lastCursorPosition);
		
		return lastWord;
	}
	
	private ArrayList<String[]> performFiltering(String _lastFilterText)
	{
		ArrayList<String[]> result;
		
		if(_lastFilterText != null)
		{
			String prefixString = _lastFilterText.toString().toLowerCase();
		    final int count = _originalValues.size();
		    
		    ArrayList<String[]> newValues = new ArrayList<String[]>(count);

		    // An empty word, as right after a separator, matches everything and returns the full
		    // list itself rather than a copy.
		    if (_lastFilterText == null || _lastFilterText.length() == 0)
		    {
		        newValues = _originalValues;
		    }
		    else
		    {
		        final ArrayList<String[]> values = _originalValues;
		        final int count2 = values.size();

		        for (int i = 0; i < count2; i++)
		        {
		            final String[] value = values.get(i);
		            final String valueText = value[1].toString().toLowerCase();

		            // First match against the whole, non-splitted value
		            if (valueText.startsWith(prefixString))
		            {
		                newValues.add(value);
		            }
		            else
		            {
		                // Otherwise an entry matches if any space-separated word of its text
		                // starts with the lower-cased prefix; the break adds each entry at most
		                // once.
		                final String[] words = valueText.split(" ");
		                final int wordCount = words.length;

		                // Start at index 0, in case valueText starts with space(s)
		                for (int k = 0; k < wordCount; k++)
		                {
		                    if (words[k].startsWith(prefixString))
		                    {
		                        newValues.add(value);
		                        break;
		                    }
		                }
		            }
		        }
		    }

		    result = newValues;
		}
		else
			result = new ArrayList<String[]>();
		
		return result;
	}
	
	private boolean enoughToFilter() {
        return getText().length() >= _threshold;
    }
}
