/*
 * Builds a vertical stack of collapsible option panels, one per plotted function, and binds every
 * control in a panel directly to a FunctionWrapper. Each panel edits the base-order wrapper: its
 * color, its visibility, its second Y axis flag, its roots and extrema display, and a
 * comma-separated list of derivative orders. For each listed order, a nested panel is built that
 * edits that order's own wrapper. The roots and extrema buttons format the wrapper's computed
 * values into a text table and show it in an AlertDialog. Both public entry points clear all
 * children and rebuild from the data, so one instance can be reused.
 */
package com.alrero.android.scientificplotter.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.util.Mathematics;
import com.alrero.android.scientificplotter.util.PairOfValues;
import com.alrero.android.scientificplotter.util.customviews.ColorPickerDialog;
import com.alrero.android.scientificplotter.util.customviews.HidderButton;

import java.util.ArrayList;

/**
 * A LinearLayout whose children are rebuilt from function data on each getLayout call; UI state
 * such as which panels are expanded lives in the wrappers, not here, so it survives a rebuild.
 */
public class FunctionOptionsLayout extends LinearLayout{

	private Context _context;
	/**
	 * Shared inflater used for every panel and popup this instance creates.
	 */
	private LayoutInflater _infalter;

	public FunctionOptionsLayout(Context context) {
		super(context);
		_context = context;
		_infalter = LayoutInflater.from(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Rebuilds one panel per list entry, in list order, and returns this view so the caller can
	 * attach it. An empty list leaves the layout empty.
	 */
	public LinearLayout getLayoutForFunctionList(FunctionList list){
		removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			createFunctionOptionsItem(list.get(i));			
		}		
		return this;
	}

	/**
	 * Same as the list variant, but shows only the single given entry.
	 */
	public LinearLayout getLayoutForFunctionListEntry(FunctionListEntry fle){
		removeAllViews();
		createFunctionOptionsItem(fle);	
		return this;
	}

	/**
	 * Builds one entry's panel tree: top-level hidder buttons restored from and written back to
	 * the base wrapper, then one nested panel per derivative order, and finally the panel is added
	 * to this layout.
	 */
	private void createFunctionOptionsItem(FunctionListEntry func){

		// The base wrapper carries the derivative order list that decides which nested panels
		// exist.
		final FunctionWrapper wrapper = func.getOrder(FunctionListEntry.BASE_FUNCTION_ORDER);

		ViewGroup v = (ViewGroup) _infalter.inflate(R.layout.dialog_function_entry, null);
		final LinearLayout ll = (LinearLayout) v.findViewById(R.id.functions_entry_expander);
		final HidderButton hbutton = (HidderButton) v.findViewById(R.id.functions_entry_hidder);	
		hbutton.setCaption(wrapper.getDisplayName());
		hbutton.setExpanded(wrapper.is_hidderExpanded());
		// The custom listener replaces the button's own click handling, so it forwards to
		// hbutton.onClick first to toggle, then stores the new state; reading isExpanded before
		// the toggle would store the stale value.
		hbutton.setHidderOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hbutton.onClick(v);
				wrapper.set_hidderExpanded(hbutton.isExpanded());
			}
		});		
		final HidderButton hbuttonRoots = (HidderButton) v.findViewById(R.id.functions_entry_hidder_roots);
		hbuttonRoots.setExpanded(wrapper.is_hidderRootsExpanded());
		hbuttonRoots.setHidderOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hbuttonRoots.onClick(v);
				wrapper.set_hidderRootsExpanded(hbuttonRoots.isExpanded());
			}
		});	

		final HidderButton hbuttonExtrema = (HidderButton) v.findViewById(R.id.functions_entry_hidder_extrema);
		hbuttonExtrema.setExpanded(wrapper.is_hidderExtremaExpanded());
		hbuttonExtrema.setHidderOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hbuttonExtrema.onClick(v);
				wrapper.set_hidderExtremaExpanded(hbuttonExtrema.isExpanded());
			}
		});	

		// Wires the base panel's color, checkbox, derivative and popup controls to the base
		// wrapper.
		setUpFunctionHidder(wrapper,v);
		// Splitting an empty string yields one empty entry, and a leading or doubled comma yields
		// empty entries too; those are skipped, as the plot skips them, so parseInt never receives
		// "". Each other comma-separated entry must be an integer order that getOrder accepts.
		String[] splitted = (wrapper.get_differentiationOrders()).split(",");
		if(wrapper.get_differentiationOrders().length()>0)	{
			for (int j = 0; j < splitted.length; j++) {
				if (splitted[j].length() == 0) {
					continue;
				}
				// Entries contain only digits, because of DigitsKeyListener, but they must still
				// fit in an int for parseInt.
				final FunctionWrapper funcWrapper= func.getOrder(Integer.parseInt(splitted[j]));

				// Each derivative panel inflates the same layout and uses its root directly as the
				// HidderButton.
				final HidderButton hbutton2 = (HidderButton) _infalter.inflate(R.layout.dialog_function_entry, null);	
				// E.g. display name "f" with entry "2" gives "f 2. " followed by the localized
				// derivative label.
				hbutton2.setCaption(wrapper.getDisplayName()+" "+splitted[j]+". "+_context.getString(R.string.functions_popup_derivation_anzeige));
				// The left padding indents the nested panel by the touch-friendly minimum size.
				hbutton2.setPadding((int) getResources().getDimension(R.dimen.touchfriendly_min_size), 0, 0, 0);	
				hbutton2.setExpanded(funcWrapper.is_hidderExpanded());
				hbutton2.setHidderOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hbutton2.onClick(v);
						funcWrapper.set_hidderExpanded(hbutton2.isExpanded());
					}
				});	

				final HidderButton hbuttonRoots2 = (HidderButton) hbutton2.findViewById(R.id.functions_entry_hidder_roots);
				hbuttonRoots2.setExpanded(funcWrapper.is_hidderRootsExpanded());
				hbuttonRoots2.setHidderOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hbuttonRoots2.onClick(v);
						funcWrapper.set_hidderRootsExpanded(hbuttonRoots2.isExpanded());
					}
				});	

				final HidderButton hbuttonExtrema2 = (HidderButton) hbutton2.findViewById(R.id.functions_entry_hidder_extrema);
				hbuttonExtrema2.setExpanded(funcWrapper.is_hidderExtremaExpanded());
				hbuttonExtrema2.setHidderOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hbuttonExtrema2.onClick(v);
						funcWrapper.set_hidderExtremaExpanded(hbuttonExtrema2.isExpanded());
					}
				});	

				setUpFunctionHidder(funcWrapper,hbutton2);
				// Nesting inside the base panel's expander means derivative panels show and hide
				// together with the base panel.
				ll.addView(hbutton2);
			}
		}
		// Added only after all derivative panels are attached, so the entry appears complete.
		addView(hbutton);
	}

	/**
	 * Wires the option controls inside v to one wrapper. It is used for both the base panel and
	 * every derivative panel, so a control behaves the same at each order.
	 */
	private void setUpFunctionHidder(final FunctionWrapper wrapper,final ViewGroup v){
		final Button button = (Button) v.findViewById(R.id.functions_entry_color);
		button.setBackgroundColor(wrapper.get_drawingColor());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the current color; the callback stores the choice first,
				// then repaints the button from the wrapper so both agree.
				new ColorPickerDialog(_context, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						wrapper.set_drawingColor(color);
						button.setBackgroundColor(wrapper.get_drawingColor());
					}
				},wrapper.get_drawingColor()).show();
			}
		});

		final EditText derivatives = (EditText) v.findViewById(R.id.functions_entry_derivatives);
		derivatives.setText(wrapper.get_differentiationOrders());

		// Every edit stores the raw text and sets the differentiate flag only when the text is
		// non-empty. The nested derivative panels are not rebuilt here; new orders appear only on
		// the next getLayout call.
		derivatives.addTextChangedListener(new TextWatcher() {
			@Override	public void onTextChanged(CharSequence s, int start,int before, int count) {}
			@Override	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override	public void afterTextChanged(Editable s) {
				wrapper.set_differentiationOrders(s.toString());
				wrapper.set_differentiate(s.toString().length()>0);
			}
		});
		// Restricts typed keys to digits and commas.
		derivatives.setKeyListener(new DigitsKeyListener());
		// Only the base panel may edit the order list; derivative panels hide the field.
		if(wrapper.get_order()!=FunctionListEntry.BASE_FUNCTION_ORDER){
			derivatives.setVisibility(View.GONE);
		}

		final CheckBox axisY = (CheckBox) v.findViewById(R.id.functions_entry_y2);
		axisY.setChecked(wrapper.is_axisY());
		// Enabled according to the second Y axis visibility at build time; later changes to that
		// axis are not reflected until a rebuild.
		axisY.setEnabled(PlotComponents.getInstance().get_AxisY2().is_visible());
		axisY.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The box starts in sync with the wrapper, so after a click isChecked already
				// equals the negated flag. That makes setChecked a no-op with no second callback,
				// and the next line flips the stored flag to match.
				axisY.setChecked(!wrapper.is_axisY());
				wrapper.set_axisY(!wrapper.is_axisY());
			}
		});

		final CheckBox visible = (CheckBox) v.findViewById(R.id.functions_entry_visible);
		visible.setChecked(wrapper.is_visible());
		visible.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same toggle pattern as the axis checkbox: the view and the wrapper flag flip
				// together.
				visible.setChecked(!wrapper.is_visible());
				wrapper.set_visible(!wrapper.is_visible());
			}
		});

		final Button roots_colorbutton = (Button) v.findViewById(R.id.functions_entry_roots_color);
		roots_colorbutton.setBackgroundColor(wrapper.get_rootsColor());
		roots_colorbutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new ColorPickerDialog(_context, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						wrapper.set_rootsColor(color);
						roots_colorbutton.setBackgroundColor(wrapper.get_rootsColor());
					}
				},wrapper.get_rootsColor()).show();
			}
		});

		final Button roots_showbutton = (Button) v.findViewById(R.id.functions_entry_roots_show);
		roots_showbutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// true selects the roots table in prepareValuesPopUp.
				prepareValuesPopUp(wrapper, true);
			}
		});

		final CheckBox roots_visible = (CheckBox) v.findViewById(R.id.functions_entry_roots_visible);
		roots_visible.setChecked(wrapper.is_RootsVsible());
		// The show button is usable only while roots are displayed; the listener below keeps this
		// in step on every toggle.
		roots_showbutton.setEnabled(roots_visible.isChecked());
		roots_visible.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				roots_visible.setChecked(!wrapper.is_RootsVsible());
				wrapper.set_RootsVsible(!wrapper.is_RootsVsible());
				roots_showbutton.setEnabled(roots_visible.isChecked());
			}
		});		

		final Button extrema_colorbutton = (Button) v.findViewById(R.id.functions_entry_extrema_color);
		extrema_colorbutton.setBackgroundColor(wrapper.get_extremaColor());
		extrema_colorbutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new ColorPickerDialog(_context, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						wrapper.set_extremaColor(color);
						extrema_colorbutton.setBackgroundColor(wrapper.get_extremaColor());
					}
				},wrapper.get_extremaColor()).show();
			}
		});

		final Button extrema_showbutton = (Button) v.findViewById(R.id.functions_entry_extrema_show);
		extrema_showbutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// false selects the extrema table.
				prepareValuesPopUp(wrapper, false);
			}
		});

		final CheckBox extrema_visible = (CheckBox) v.findViewById(R.id.functions_entry_extrema_visible);
		extrema_visible.setChecked(wrapper.is_ExtremaVisible());
		extrema_showbutton.setEnabled(extrema_visible.isChecked());
		extrema_visible.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				extrema_visible.setChecked(!wrapper.is_ExtremaVisible());
				wrapper.set_ExtremaVisible(!wrapper.is_ExtremaVisible());
				extrema_showbutton.setEnabled(extrema_visible.isChecked());
			}
		});


	}

	/**
	 * Formats either the roots (type true) or the extrema (type false) as a header, a dashed rule
	 * and one line per value. Each value is rounded by Mathematics.round to the precision given by
	 * Mathematics.getDimension for that value. With no values, the popup shows only the header.
	 */
	private void prepareValuesPopUp(final FunctionWrapper wrapper, boolean type) {
		String s = "";
		if(type){
			double[] roots = wrapper.getNullstellen();
			s+="  x  \n";
			s+="-----\n";
			for (int i = 0; i < roots.length; i++) {
				s+=Mathematics.round(roots[i],Mathematics.getDimension(roots[i]))+"\n";
			}
			s+="\n";
			showValuesPopUp(R.string.functions_popup_roots_show,s);
		}
		else{
			ArrayList<PairOfValues<Double, Double>> extrema = wrapper.getExtrema();
			// The two columns, x and y, are tab-separated so that paired values line up.
			s+="  x  \t  y  \n";
			s+="-----\t-----\n";
			for (int i = 0; i < extrema.size(); i++) {
				s+= 	Mathematics.round(extrema.get(i).firstValue, Mathematics.getDimension(extrema.get(i).firstValue))+"\t"+
						Mathematics.round(extrema.get(i).secondValue	,Mathematics.getDimension(extrema.get(i).secondValue))+"\n";
			}
			s+="\n";
			showValuesPopUp(R.string.functions_popup_extrema_show,s);
		}
	}

	/**
	 * Reuses the changelog dialog layout as a plain text holder, centers the table and offers a
	 * single OK button that cancels the dialog.
	 */
	private void showValuesPopUp(int title, String content) {
		View newInf = _infalter.inflate(R.layout.dialog_changelog, null);
		TextView text = ((TextView)newInf.findViewById(R.id.changelog_text));
		text.setText(content);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		new AlertDialog.Builder(_context)
		.setTitle(_context.getString(title)).setIcon(android.R.drawable.ic_menu_info_details)
		.setView(newInf).setNegativeButton(_context.getString(R.string.dialog_ok),
				new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {dialog.cancel();}})
				.show();
	}

	/**
	 * Key listener that accepts only the characters in CHARACTERS and reports a numeric input
	 * class, so soft keyboards offer a number pad.
	 */
	public class DigitsKeyListener extends NumberKeyListener {
		@Override
		protected char[] getAcceptedChars() {return CHARACTERS; }
		public int getInputType() { return InputType.TYPE_CLASS_NUMBER; }		
	}
	/**
	 * Digits plus the comma that separates derivative orders.
	 */
	private final static char[] CHARACTERS = new char[]{ '0','1','2','3','4','5','6','7','8','9',',' };	
}
