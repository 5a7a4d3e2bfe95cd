/*
 * Runs the plot screen. onCreate gets the application object and prepares the preferences intent.
 * onStart applies the full-screen option, builds a new PlotView and gives it the application's
 * function list and draw mode. Menu taps switch the locator and plot modes on the shared
 * PlotComponents singleton, and onPrepareOptionsMenu reads that state to label each item with the
 * mode a tap would switch to. Sharing and screenshots both draw the view into an ARGB bitmap and
 * write it as a PNG: to the temporary folder for sharing and to the main folder for screenshots.
 */
package com.alrero.android.scientificplotter.plot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.function.FunctionOptionsLayout;
import com.alrero.android.scientificplotter.preferences.PreferencesChooser;
import com.alrero.android.scientificplotter.util.Enumerator.LocatorMode;
import com.alrero.android.scientificplotter.util.Enumerator.LogLevel;
import com.alrero.android.scientificplotter.util.Enumerator.PlotMode;
import com.alrero.android.scientificplotter.util.Logger;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hauptklasse der Applikation. Ruft die Plotview auf.
 */
public class PlotActivity extends Activity {

	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes (4 MiB), given to the runtime as its minimum heap size on
	 * every onStart.
	 */
	private final long INITIAL_HEAP_SIZE = 4 * 1024 * 1024;
	/**
	 * Passed as the last argument of every Logger.Log call in this class.
	 */
	private final boolean INTERNAL_LOGSWITCH = false;
	/* ************************************************************************ *
	 *		MEMBERS																*
	 * ************************************************************************ */
	private PlotView _plotview;
	/* Application object pointer. */
	private ScientificPlotterApplication _application;
	
	/*Preferences*/
	private Intent _intentPreferenceActivity;
	
	/*Funktions popup*/
	private Dialog _manipulateDialog;
	
	/*Menuitem*/
	private boolean _menuLocatorTouch;
	/**
	 * Together with _menuLocatorTouch, starts true in onCreate and is rewritten in
	 * onOptionsItemSelected at the same moment as the matching PlotComponents mode.
	 */
	private boolean _menuGraphModeBox;
	
	/**Filename for screenshots*/
	private static final String SCREENSHOT_FILENAME = "ScientificPlotter_"; 
	/* ************************************************************************ *
	 *		METHODS																*
	 * ************************************************************************ */	
	/**
	 * Erzeugt alles was nicht vom Bildschirm abhängt.
	 * Die Povenienzwerte werden dann in onStart erzeugt.
	 * 
	 */
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);    
        Logger.Log(LogLevel.Misc, "PlotActivity - onCreate", INTERNAL_LOGSWITCH);
        
        // The cast needs the manifest to declare ScientificPlotterApplication as the application
        // class; otherwise it throws ClassCastException.
        _application = (ScientificPlotterApplication) this.getApplication(); 
        
        // Built once here and reused by every preferences menu tap.
        _intentPreferenceActivity = new Intent(this, PreferencesChooser.class); 
        _menuLocatorTouch = true;
        _menuGraphModeBox = true;
    }    
    /**
     * Setzt den Vollbildmodus und baut die Plotview auf.
     */
    @Override
    public void onStart(){
    	super.onStart();
    	Logger.Log(LogLevel.Misc, "PlotActivity - onStart", INTERNAL_LOGSWITCH);
    	
        // Each branch sets one window flag and clears the opposite one, so changing the option
        // between starts cleanly reverses the window state.
        if (Options.FullScreen){
        	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (!Options.FullScreen){
        	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);        	
        }    	
        // Runs after the window flags are set and before the PlotView is created.
        _application.updateDimensions();
        
    	// The dialog is built once for the activity's window, so a dialog still shown when the
    	// user returns is the one its close button dismisses; showFunctionDialog only refills its
    	// content.
    	if (_manipulateDialog == null)
    		_manipulateDialog = new Dialog(this, R.style.functions_dialog_popup);
    	    	
    	// VMRuntime is a Dalvik-internal class; this call repeats on every start with the same
    	// value.
    	VMRuntime.getRuntime().setMinimumHeapSize(INITIAL_HEAP_SIZE);   

    	/* Built and start view. */
    	_plotview = new PlotView(this);
    	// A new PlotView replaces the previous one on each onStart. Plot state held by the
    	// PlotComponents singleton is static and survives this.
    	setContentView(_plotview);
     	_plotview.setId(314);
    	_plotview.setFocusable(true);
    	_plotview.setFocusableInTouchMode(true);
    	// Function list and draw mode are set before the first draw; invalidateWithDirtyAxis then
    	// asks for a redraw that includes the axes.
    	_plotview.updateFunctionList(_application.getFunctionDB());  	
    	_plotview.setDrawMode(_application.getDrawMode());
    	_plotview.invalidateWithDirtyAxis();
    }
    /**
     * Inflates Menuelayout
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	getMenuInflater().inflate(R.menu.plot_activity , menu);
    	return true;
    }
    /**
     * Interface Aktualisierung der verschiedenen Modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	// Each item names the mode a tap would switch to: in Box mode the graph item offers Cross,
    	// and in any other mode it offers Box.
    	if (PlotComponents.getInstance().get_PlotMode() == PlotMode.Box){
    		menu.findItem(R.id.graphmodus).setTitle(R.string.menu_item_graphmodus_cross);
    		menu.findItem(R.id.graphmodus).setIcon(R.drawable.menu_item_graphmode_cross);
    	} else {
    		menu.findItem(R.id.graphmodus).setTitle(R.string.menu_item_graphmodus_box);
    		menu.findItem(R.id.graphmodus).setIcon(R.drawable.menu_item_graphmode_box);    		
    	}
    	// Likewise, Touch mode offers Graph, and any other locator mode offers Touch.
    	if (PlotComponents.getInstance().get_LocatorMode() == LocatorMode.Touch){
    		menu.findItem(R.id.locator).setTitle(R.string.menu_item_locator_graph);
    		menu.findItem(R.id.locator).setIcon(R.drawable.menu_item_locator_graph); 		
    	} else {
    		menu.findItem(R.id.locator).setTitle(R.string.menu_item_locator_touch);
    		menu.findItem(R.id.locator).setIcon(R.drawable.menu_item_locator_touch);
    	}   	
    	
    	return true;
    }
    
    /**
     * Behandelt alles was mit dem Menü zu tun hat.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
    	// The superclass result is ignored, and true is returned for every item, including ids not
    	// handled below.
    	super.onOptionsItemSelected(item);
    	
    	switch(item.getItemId()){    	
    		case R.id.preferences:{
    			try{
    				startActivity(_intentPreferenceActivity);
    			} catch (Exception e){
    				// A failed launch is only logged; the user gets no message.
    				Logger.Log(LogLevel.Error, "PlotActivity - onOptionsItemSelected - startActivity(_intentPreferenceActivity)", e, INTERNAL_LOGSWITCH);
    			}
    			break;
    		}
    		case R.id.locator:{
    			// Touch becomes Graph and any other mode becomes Touch; the invalidate redraws
    			// with the new locator.
    			LocatorMode oldLocator = PlotComponents.getInstance().get_LocatorMode();
    			if (LocatorMode.Touch == oldLocator){
    				_menuLocatorTouch = false;
        			PlotComponents.getInstance().set_locatormode(LocatorMode.Graph);  				    				
    			} else {
    				_menuLocatorTouch = true;
        			PlotComponents.getInstance().set_locatormode(LocatorMode.Touch);      				
    			}
    			_plotview.invalidate();
    			break;
    		}
    		case R.id.graphmodus:{
    			// Box becomes Cross and any other mode becomes Box. The new gap layout is applied
    			// in PlotComponents.draw on the next redraw.
    			PlotMode oldMode = PlotComponents.getInstance().get_PlotMode();
    			if (PlotMode.Box == oldMode){
    				_menuGraphModeBox = false;
        			PlotComponents.getInstance().set_plotMode(PlotMode.Cross);
    			} else {
    				_menuGraphModeBox = true;
        			PlotComponents.getInstance().set_plotMode(PlotMode.Box);   				
    			}
    			_plotview.invalidate();  			
    			break;
    		}
    		case R.id.center:{
    			_plotview.centerView();
    			break;
    		}
    		case R.id.functions:{
   				showFunctionDialog();
    			break;
    	    }			
    		case R.id.share:{
    			sharePlot();    			
    			break;
    		}
    		case R.id.screenshot:{
    			takeScreenshot();
    			break;
    		}
    	}
    	return true;
    }
    /**
     * Stellt die Funktionalitaet fuer das Teilen des Plots zur Verfügung.
     */
    private void sharePlot(){
        // The bitmap matches the view size; for example, a 480x800 view needs 480*800*4 =
        // 1,536,000 bytes of pixel data.
        Bitmap b = Bitmap.createBitmap(_plotview.getWidth(), _plotview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        _plotview.draw(c);
        // Named prefix + current milliseconds + ".png", so each share writes a new file in the
        // temporary folder.
        File png = new File(_application.getApplicationTmpFolder(), SCREENSHOT_FILENAME + System.currentTimeMillis() + ".png");
        FileOutputStream fos;
		try {
			fos = new FileOutputStream(png);
			if (fos != null){
				// Android ignores the quality value for PNG because PNG is lossless.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();    			
	        }   
			// The intent is built only after the PNG is written. Any exception from opening,
			// writing or launching skips the chooser and shows the failure toast.
			Intent emailIntent = new Intent( Intent.ACTION_SEND );

	        emailIntent.setType("image/png");
	        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile( png ) );
	        emailIntent.putExtra( Intent.EXTRA_SUBJECT, getString(R.string.share_subject_text) );
	        emailIntent.putExtra( Intent.EXTRA_TEXT, getString(R.string.share_body_text) );
	        startActivity( Intent.createChooser(emailIntent, "Send Screenshot"));				       
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.toast_share_fail), Toast.LENGTH_SHORT).show();
			Logger.Log(LogLevel.Error, "PlotActivity - onOptionsItemSelected - Sharing", e, INTERNAL_LOGSWITCH);
		}    
    }
    /**
     * Zeigt nochmal ein separates Popup, damit auch reingeschaut werden kann.
     */
    private void showFunctionDialog(){
    	// A fresh view tree is built on every call: a scroll view around the function options
    	// layout, with a spacer and a close button added at its end.
    	ScrollView scroller = new ScrollView(this);
        FunctionOptionsLayout mainLayout = new FunctionOptionsLayout(this);
        mainLayout.getLayoutForFunctionList(_application.getFunctionDB());

        scroller.addView(mainLayout);
        
        TextView spacer = new TextView(this);
        // The dimension resource is in pixels as a float; the cast cuts it to whole pixels.
        spacer.setHeight( (int) getResources().getDimension(R.dimen.touchfriendly_halfmin_size) );
        spacer.setText("");

 		Button button = new Button(this);
		button.setText( getString(R.string.functions_popup_close) );
		button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Closing with this button also redraws with dirty axes so dialog edits appear.
				// Cancelling with back, which setCancelable allows, closes without that redraw.
				_manipulateDialog.dismiss();
				_plotview.invalidateWithDirtyAxis();
			}
		});	

		mainLayout.addView(spacer);
		mainLayout.addView(button);	
		
		// Replaces any content left from an earlier call; the layout size is set after the
		// content.
		_manipulateDialog.setContentView(scroller);
		_manipulateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		_manipulateDialog.setTitle(getString(R.string.menu_item_functions));
		_manipulateDialog.setCancelable(true);
		// Touches outside the dialog do not close it; only back or the button does.
		_manipulateDialog.setCanceledOnTouchOutside(false);
		_manipulateDialog.show();	
    }
    /**
     * Macht einen Screenshot
     */
    private void takeScreenshot(){
        Bitmap b = Bitmap.createBitmap(_plotview.getWidth(), _plotview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        _plotview.draw(c);

        // Adds the pane label text, for example label "f1" gives
        // ScientificPlotter_f1-<millis>.png, and saves to the main folder rather than the
        // temporary one.
        File screenShotFile = new File(_application.getApplicationMainFolder(), SCREENSHOT_FILENAME + PlotComponents.getInstance().get_PaneLabelText()+ "-" + System.currentTimeMillis() + ".png"); 
        FileOutputStream fos;
		try {
			fos = new FileOutputStream(screenShotFile);
			if (fos != null){
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();    			
				// Shown only after compress and close finish without an exception.
				Toast.makeText(this, screenShotFile.getName() + " saved!", Toast.LENGTH_LONG).show();
	        }    		
		} catch (Exception e) {
			// The failure message has the intended file name appended.
			Toast.makeText(this, getString(R.string.toast_screenshot_save_fail) + screenShotFile.getName(), Toast.LENGTH_LONG).show();
			Logger.Log(LogLevel.Error, "PlotActivity - onOptionsItemSelected - Screenshot FileOutput", e, INTERNAL_LOGSWITCH);
		}  
    }
}
