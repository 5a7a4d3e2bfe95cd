/*
 * Binds a list of string maps to rows with alternating tinted backgrounds and one checkbox each,
 * remembering checked rows by position in checkedList. getView rebuilds each row's checkbox from
 * that list and reports every user toggle to a CheckBoxSelectionListener, which must be set before
 * rows are toggled or unSelectAll runs.
 */
package com.alrero.android.scientificplotter.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;

import com.alrero.android.scientificplotter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialAdapter extends SimpleAdapter{
	/**
	 * Picked by position % 2: even rows take the first tint, odd rows the second, so row 3 gets
	 * 0x30FFFFFF.
	 */
	private int[] colors = new int[] { 0x30808080, 0x30FFFFFF };
	private ArrayList<Integer> checkedList = new ArrayList<Integer>();
	private CheckBoxSelectionListener listener;
	private boolean skipCheck = false;
	private List<Map<String, String>> items;
	
	public SpecialAdapter(Context context,
			List<Map<String, String>> items, int resource, String[] from,
			int[] to) {
		super(context, items, resource, from, to);
		this.items = items;
	}
	
	/**
	 * Returns the live list, not a copy, so changes by the caller alter the adapter's selection.
	 */
	public ArrayList<Integer> getCheckedItems(){
		return this.checkedList;
	}
	
	/**
	 * Unlike unSelectAll, this does not notify the listener.
	 */
	public void selectAll(){
		this.checkedList.clear();
		for(int i = 0; i < items.size(); i++){
			this.checkedList.add(i);
		}
	}
	
	public void unSelectAll(){
		this.checkedList.clear();
		this.listener.checkBoxSelectionCleared();
	}
	
	public void selectedCount(){
		checkedList.size();
	}
	
	public void setCheckBoxSelectionListener(CheckBoxSelectionListener l){
		this.listener = l;
	}

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    View view = super.getView(position, convertView, parent);
	    

	    int colorPos = position % colors.length;
	    view.setBackgroundColor(colors[colorPos]);
	    
	    CheckBox marked = (CheckBox)view.findViewById(R.id.formularHistoryCheckBox);
	    // A recycled row still carries the previous row's listener, so the reset is muted to keep
	    // it from toggling another position.
	    skipCheck = true;
	    marked.setChecked(false);
	    skipCheck = false;
	    marked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if(!skipCheck){
					if(!checkedList.contains(position)){
						checkedList.add(position);
					} else {
						// Removes by the index found with indexOf; passing position directly would
						// call remove(int) and drop whatever sits at that index.
						checkedList.remove(checkedList.indexOf(position));
					}
					listener.checkBoxSelectionChanged(checkedList.size());
				}
				
			}
		});
	    
	    if(checkedList.contains(position)){
	    	skipCheck = true;
	    	marked.setChecked(true);
	    	skipCheck = false;
	    }
	    
	    return view;
	  }
	
	  
	/**
	 *	Interface to define the behavior if the data in the checkbox changes
	 */
	public interface CheckBoxSelectionListener{
		/**
		 * Method to define the behavior if the count changed.
		 * @param count
		 */
		public void checkBoxSelectionChanged(int count);
		public void checkBoxSelectionCleared();
	}
}
