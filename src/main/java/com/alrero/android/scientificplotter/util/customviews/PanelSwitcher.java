package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.ScientificPlotter;

/**
 * This class is a layout class, used for manual layout to perform the change action between elements.
 * To change between elemnts, you have 2 different ways.
 * The first way is to fling from right to left.
 * The second way is to starting a swipe motion on the top or bottom of the application.
 * 
 * This class provide also the tutorial
 */
public class PanelSwitcher extends FrameLayout{

	
	
	/**
	 * Defines the kind of this object; This is a switcher.
	 * The task of this kind is to switch between different elements (in this case, between the math formula pad and the history)
	 */
	private final static int KIND_FLIPPER = 0;
		
	
	/**
	 * Defines the kind of this object; This is a tutorial.
	 */
	private final static int KIND_TOUR = 1;
	
	/**
	 * Used to determine a horizontal view. The children views are added from left to right.
	 */
	private final static int ORIENTATION_HORIZONTAL = 0;
	
	/**
	 * Used to determine a vertical view. The children views are added from top to bottom.
	 */
	private final static int ORIENTATION_VERTICAL = 1;
	
	/**
	 * Direction constant for the left side.
	 */
	private final static int LEFT = 1;
	
	/**
	 * Direction constant for the right side.
	 */
	private final static int RIGHT = 2;
	
	
	/**
	 * Used to determine the orientation of this Panel.
	 */
	private int mSwitcherOrientation;
	
	/**
	 * Used to determine the kind of this Panel.
	 */
	private int mKind;
	
	
	/*
	 * Indicates the previous move to this panel. It is used to avoid bouncing of the switcher
	 */
	private int mPreviousMove;
			
	/**
	 * Indicates the current view facing the user.
	 */
	private int mCurrentView;
	/**
	 * Index of the tutorial slide shown, from 0 to IMAGE_IDS.length - 1. It indexes IMAGE_IDS and
	 * DESCRIPTION_IDS together, so both arrays must keep the same length and order.
	 */
	private int mCurrentTourView;
	
	
	/**
	 * This TextView is used as caption, displaying the change between calculator elements
	 */
	private TextView mCaption;
	
	/**
	 * The width of the switcher.
	 */
	private int mWidth;
	
	
	/**
	 * Indicates the minimal move        
	 */
	private final int MAJOR_MOVE = 60;
	
	
	/*
	 * The context of the application. This is used to load the caption animations and to start the video
	 */
	private Context mContext;
	
	
	/**
	 * This variable hold the View Elements. The element here are the element which are expected to be switched between in this Panel.
	 */
	private View [] mChildren =  new View[0];

	
	/*
	 * Slide animations, created whenever the size of the switcher changes.
	 */
	private TranslateAnimation inLeft;
	/**
	 * Slide animations are built here but never started in this class. They are rebuilt on each
	 * size change, so they always travel one full switcher width.
	 */
	private TranslateAnimation outLeft;
	private TranslateAnimation inRight;
	private TranslateAnimation outRight;
	private final int ANIM_DURATION = 700;
	
	/**
	 * This object detect the gesture on the screen. it is used to switch between the elements of this panel
	 */
	private GestureDetector mGestureDetector;
	
	
	/*
	 * The parent element is used to get access to the calculator.
	 */
	private ScientificPlotter mScientificPlotter;
	
	
	
	/*
	 * All these variables and constants are used for the tutorial
	 */
	public final int [] IMAGE_IDS = {	R.drawable.tutorial_0_intro,
										R.drawable.tutorial_1_calculator_standard,
										R.drawable.tutorial_2_calculator_advanced_menu_modus_switch,
										R.drawable.tutorial_3_calculator_advanced,
										R.drawable.tutorial_4_calculator_advanced_menu_calc_switch,
										R.drawable.tutorial_5_history_submenu,
										R.drawable.tutorial_6_history_submenu_suggestion_filtered,
										R.drawable.tutorial_7_history_submenu_whole,
										R.drawable.tutorial_8_history_submenu_menu_hide,
										R.drawable.tutorial_9_history_without_submenu,
										R.drawable.tutorial_10_history_optionsmenu_function,
										R.drawable.tutorial_11_history_optionsmenu_function_paramteric,
										R.drawable.tutorial_12_history_optionsmenu_number,
										R.drawable.tutorial_13_plotview_overview,
										R.drawable.tutorial_14_plotview_move,
										R.drawable.tutorial_15_plotview_zoom_out,
										R.drawable.tutorial_16_plotview_zoom_in,
										R.drawable.tutorial_17_plotview_pinch_zoom,
										R.drawable.tutorial_18_plotview_legend_hide,
										R.drawable.tutorial_19_plotview_legend_show,
										R.drawable.tutorial_20_plotview_menu_functions,
										R.drawable.tutorial_21_plotview_functions_popup,
										R.drawable.tutorial_22_plotview_functions_popup_expanded,
										R.drawable.tutorial_23_plotview_functions_popup_expanded_derivative,
										R.drawable.tutorial_24_plotview_functions_popup_expanded_derivative_expanded,
										R.drawable.tutorial_25_plotview_menu,
										R.drawable.tutorial_26_preferences,
										R.drawable.tutorial_27_video_1,
										R.drawable.tutorial_28_outro		};
	
	/**
	 * Must have exactly one entry per image in IMAGE_IDS, in the same order. updateCurrentTour
	 * reads both arrays with the same index.
	 */
	public final int [] DESCRIPTION_IDS = {	R.string.tutorial_0_intro,
											R.string.tutorial_1_calculator_standard,
											R.string.tutorial_2_calculator_advanced_menu_modus_switch,
											R.string.tutorial_3_calculator_advanced,
											R.string.tutorial_4_calculator_advanced_menu_calc_switch,
											R.string.tutorial_5_history_submenu,
											R.string.tutorial_6_history_submenu_suggestion_filtered,
											R.string.tutorial_7_history_submenu_whole,
											R.string.tutorial_8_history_submenu_menu_hide,
											R.string.tutorial_9_history_without_submenu,
											R.string.tutorial_10_history_optionsmenu_function,
											R.string.tutorial_11_history_optionsmenu_function_paramteric,
											R.string.tutorial_12_history_optionsmenu_number,
											R.string.tutorial_13_plotview_overview,
											R.string.tutorial_14_plotview_move,
											R.string.tutorial_15_plotview_zoom_out,
											R.string.tutorial_16_plotview_zoom_in,
											R.string.tutorial_17_plotview_pinch_zoom,
											R.string.tutorial_18_plotview_legend_hide,
											R.string.tutorial_19_plotview_legend_show,
											R.string.tutorial_20_plotview_menu_functions,
											R.string.tutorial_21_plotview_functions_popup,
											R.string.tutorial_22_plotview_functions_popup_expanded,
											R.string.tutorial_23_plotview_functions_popup_expanded_derivative,
											R.string.tutorial_24_plotview_functions_popup_expanded_derivative_expanded,
											R.string.tutorial_25_plotview_menu,
											R.string.tutorial_26_preferences,
											R.string.tutorial_27_video_1,
											R.string.tutorial_28_outro		};
	
	
	
	/**
	 * This is the buttons of the tutorial, allowing to switch between the slides
	 */
	private Button previousButton;
	/**
	 * These tutorial views stay null until setViews is called. Any tour navigation before that
	 * throws a NullPointerException.
	 */
	private Button nextButton;
	private ImageView image;
	private TextView text;
	
	/*
	 * This is the progressbar, indicating the progression in the tutorial
	 */
	private ProgressBar progressBar;
	
	

	
	/**
	 * Creates a <code>PanelSwitcher</code> object.
	 * @param context The parameter context- context of this activity.
	 * @param attrs The parameter attrs - attributes containing the attributes of this activity.
	 */
	public PanelSwitcher(final Context context, AttributeSet attrs){
		super(context, attrs);
		
		mContext = context;
		
		// Attribute 0 is read as the orientation and attribute 1 as the kind, both defaulting to 0
		// (horizontal flipper).
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.Switcher);
        mSwitcherOrientation = attr.getInteger(R.styleable.Switcher_orientation, ORIENTATION_HORIZONTAL);
        mKind = attr.getInteger(R.styleable.Switcher_kind, KIND_FLIPPER);
        attr.recycle();
        
        mCurrentView = 0;
        mCurrentTourView = 0;
        
        
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
        	@Override
        	public boolean onFling(MotionEvent e1, MotionEvent e2, float speedX, float speedY){
        		int diff;
        		boolean result = false;
        		
        		
        		if (mKind == KIND_FLIPPER){
        			if (mSwitcherOrientation == ORIENTATION_HORIZONTAL){//moving horizontal
        				
        				// A fling counts only when it travels more than MAJOR_MOVE pixels and is
        				// faster horizontally than vertically. This keeps vertical scrolling from
        				// flipping the panel.
        				diff = (int) (e2.getX()-e1.getX());
        				if (Math.abs(diff) > MAJOR_MOVE && (Math.abs(speedX) > Math.abs(speedY))){
        					// The horizontal flipper hands the fling to the activity and passes on
        					// the signed speed. setParent must have been called before the first
        					// fling.
        					mScientificPlotter.flippHistory(speedX);
        					result = true;
        				}
        				
        			}
        			else if (mSwitcherOrientation == ORIENTATION_VERTICAL){//moving vertical
        				diff = (int) (e2.getY() - e1.getY());
        				if (Math.abs(diff) > MAJOR_MOVE && (Math.abs(speedY) > Math.abs(speedX))){
        					// A downward fling, with positive speedY, leaves advanced mode, and an
        					// upward fling enters it. The mode check keeps the caption from
        					// showing when no switch can happen.
        					if (speedY > 0 && Options.MainCalculator_Advaced_Mode == true){
        						showCaptionWithAnimation(context.getString(R.string.caption_text_calculator_simple), true);
        						moveDown();
        					}
        					else if (speedY < 0 && Options.MainCalculator_Advaced_Mode == false){
        						showCaptionWithAnimation(context.getString(R.string.caption_text_calculator_advanced), true);
        						moveUp();
        					}
        					// Any large vertical fling is consumed even if no panel change
        					// happened, so it is not passed on to the children.
        					result = true;
        				}
        			}
        		}
        		
        		else if (mKind == KIND_TOUR){
        			diff = (int) (e2.getX()-e1.getX());
    				if (Math.abs(diff) > MAJOR_MOVE && (Math.abs(speedX) > Math.abs(speedY))){
    					// A rightward swipe, with positive speedX, goes back one slide and a
    					// leftward swipe goes forward, as when turning a page.
    					if (speedX > 0){
    						previousTourElement();
    					}
    					else {
    						nextTourElement();
    					}
    					result = true;
    				}
        		}
        		
        		
        		return result;
        	}
        });
		
		
	}

	/**
	 * The index is not checked. A value outside 0 to child count - 1 hides every child.
	 */
	public void setCurrentIndex(int current){
		mCurrentView = current;
		// A view set from outside, such as by the menu, is no fling, so the next fling may go either way.
		mPreviousMove = 0;
		//no need for a doublecheck, just set the screen
		updateCurrentView();
	}
	
	
	private void updateCurrentView(){
		// Shows only the child at mCurrentView and removes the rest from layout with GONE. With no
		// children this does nothing.
		for (int i=mChildren.length-1; i >= 0; i--) {
			mChildren[i].setVisibility(i == mCurrentView ? View.VISIBLE: View.GONE);
		}
	}
	
	private void updateCurrentTour(){
			image.setImageResource(IMAGE_IDS[mCurrentTourView]);
			text.setText(DESCRIPTION_IDS[mCurrentTourView]);
	}
	
	
	
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		mWidth = w;
		// inLeft enters from the right edge and outLeft leaves to the left. inRight and outRight
		// mirror these. For example, with w = 480, inLeft moves from x = 480 to x = 0.
		inLeft = new TranslateAnimation(	mWidth,
                0.0f,
                0.0f,
                0.0f);
		
		outLeft = new TranslateAnimation(	0.0f,
                -1*mWidth,
                0.0f,
                0.0f);
		
		inRight = new TranslateAnimation(	-1*mWidth,
                0.0f,
                0.0f,
                0.0f);
		
		outRight = new TranslateAnimation(	0.0f,
                mWidth,
                0.0f,
                0.0f);
		
		
		inLeft.setDuration(ANIM_DURATION);
		outLeft.setDuration(ANIM_DURATION);
		inRight.setDuration(ANIM_DURATION);
		outRight.setDuration(ANIM_DURATION);
	}
	
	@Override
	protected void onFinishInflate(){
		// The children are captured once, after inflation. Views added later are not switched.
		int count = getChildCount();
		mChildren = new View[count];
		for (int i=0; i < count; i++) {
			mChildren[i] = getChildAt(i);
		}
		updateCurrentView();
	}


	public boolean onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		
		// Always returns true so this view keeps getting the rest of the gesture. Without that,
		// onFling would never fire on empty areas.
		return true;
	}
	
	
		
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Steals the touch stream from the children only once the detector reports a consumed
		// fling. Taps still reach the buttons.
		boolean result = mGestureDetector.onTouchEvent(ev);
		return result;
	}
	
	
	
	
	/**
	 * This function is used to perform an animation on the caption, which is then displayed in a nice animation
	 */
	public void showCaptionWithAnimation(String text, boolean displayTime)
	{
		
		mCaption.setVisibility(View.VISIBLE);
		mCaption.setText(text);
		
	    // If a caption animation is still running, only a fade-out is applied so captions do not
	    // stack. Otherwise the full fade-in-out plays.
	    Animation t = mCaption.getAnimation();
	    if (t != null && !t.hasEnded())
	    {
	    	mCaption.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
	    }
	    else
	    {
	    	mCaption.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in_out));
	    }
	   
	    // The caption is left INVISIBLE, so it is seen only while the animation draws it.
	    mCaption.setVisibility(View.INVISIBLE);

	}
	
	
	/**
	 * This is a tutorial tour, displaying different slides with explanations on screen
	 */
	public void nextTourElement(){
		// Stops at the last slide. Reaching it relabels the next button as the final "go" action.
		if (mCurrentTourView < IMAGE_IDS.length-1){
			mCurrentTourView = mCurrentTourView + 1;
			// Progress uses the slide index while the maximum is IMAGE_IDS.length. The last slide
			// shows 28 of 29, so the bar never looks quite full.
			progressBar.setProgress(mCurrentTourView);
			if (mCurrentTourView == IMAGE_IDS.length-1){
				nextButton.setText(R.string.tutorial_button_go);
			}
			else {
				nextButton.setText(R.string.tutorial_button_next);
			}
			previousButton.setEnabled(true);
			updateCurrentTour();
		}
	}
	
	public void previousTourElement(){
		// Stops at the first slide and disables the previous button there, mirroring
		// nextTourElement. No earlier slide is the last, so next is labelled next again.
		if (mCurrentTourView > 0){
			mCurrentTourView = mCurrentTourView - 1;
			progressBar.setProgress(mCurrentTourView);
			nextButton.setText(R.string.tutorial_button_next);
			if (mCurrentTourView == 0){
				previousButton.setEnabled(false);
			}
			else{
				previousButton.setEnabled(true);
			}
			updateCurrentTour();
		}
	}
	
	
	/**
	 * Returns the current index of the switcher views, or of the tutorial slides.
	 */
	public int getCurrentIndex(boolean showFlipper) {
		return (showFlipper) ? mCurrentView : mCurrentTourView;
	}
	
	
	public void switchChildren() {
		
		// Toggles between children 0 and 1 only. Any other index becomes 1.
		if (mCurrentView == 1){
			mCurrentView = 0;
		}
		else{
			mCurrentView = 1;
		}
		updateCurrentView();
	}
	
	
	
	
	/*
	 * Sets the parent element of this panelswitcher
	 * It also initializes the variables which needed
	 */
	public void setParent(ScientificPlotter sp){
		mScientificPlotter = sp;
		// The caption view lives in the activity layout, not inside this panel. It starts hidden
		// until a vertical switch shows it.
		mCaption = (TextView) mScientificPlotter.findViewById(R.id.caption);
		mCaption.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Sets the views used by the tutorial tour.
	 */
	public void setViews(ProgressBar bar, ImageView image, TextView text, Button previousButton, Button nextButton){
		this.progressBar = bar;
		this.image = image;
		this.text = text;
		this.previousButton = previousButton;
		this.nextButton = nextButton;
		// The tour starts on slide 0, so going back is disabled at first.
		this.previousButton.setEnabled(false);
		this.progressBar.setMax(IMAGE_IDS.length);
		
		/*
		 * this function is used only for the video image
		 */
		this.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkStartVideoImage();
			}
		});
	}
	
	
	
	/**
	 * This function disables the simple mode in this application and switches completly to the advanced mode
	 */
	private void moveUp(){
		// mPreviousMove blocks two moves in the same direction in a row, so a repeated fling
		// cannot skip a panel. It also updates the global advanced-mode flag.
		if (mCurrentView < mChildren.length-1 && mPreviousMove != 1){
			
			mChildren[mCurrentView+1].setVisibility(View.VISIBLE);
			mChildren[mCurrentView].setVisibility(View.GONE);
			mCurrentView++;
			mPreviousMove = 1;
			Options.MainCalculator_Advaced_Mode = true;
		}
	}
	
	

	
	/**
	 * This function disables the advanced mode in this application and switches completly to the simple mode
	 */
	private void moveDown(){
		// This mirrors moveUp: it goes down only from above index 0, and never twice in a row.
		if (mCurrentView > 0 && mPreviousMove != 2){
				
			mChildren[mCurrentView-1].setVisibility(View.VISIBLE);
			mChildren[mCurrentView].setVisibility(View.GONE);
			mCurrentView--;
			mPreviousMove = 2;
			Options.MainCalculator_Advaced_Mode = false;
		}
	}

	
	
	
	/**
	 * This function checks whether the video slide of the tutorial is currently displayed, and if yes, it
	 * 	opens the video
	 */
	private void checkStartVideoImage(){
		// The video slide is the second-to-last slide. A tap on the image opens it only there.
		if (mCurrentTourView == IMAGE_IDS.length - 2){
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=eZTkmjjzIfs")));
		}
	}
	
	
	
}
