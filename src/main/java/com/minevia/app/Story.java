/*
 * Shows a three-page swipeable intro held in a ViewFlipper: two pages are inflated from
 * tutorial_elt and filled with an image and text, and the last comes from tutorial_elt_2. A touch
 * listener turns each horizontal drag of more than 30 px into at most one page change, keeping
 * currentPage, the title image and the page-indicator image in step. terminerOnClick closes the
 * screen and first opens Home when the activity was started with extras, as SplashScreen does on
 * first launch. startActivity builds the launch intent from ACTION plus optional flags and extras.
 */
package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minevia.app.animation.Animations;
import com.minevia.engine.constants.GameConstants;

public class Story extends MineviaActivity {
	
	/**
	 * All logs tag relative to this class must use this variable
	 */
	private static final String TAG = "Story";
	private ImageView titleImageView;
	private LayoutInflater mInflater;
	/**
	 * 1-based index of the visible page, kept between 1 and GameConstants.NUMBER_OF_TUTORIAL_PAGES
	 * by the touch listener.
	 */
	private int currentPage;
	/**
	 * X position at ACTION_DOWN, the origin every move of the gesture is measured from.
	 */
	private float startX;
	private ImageView pageControlImageView;
	/**
	 * Latch that allows one page change per gesture; ACTION_DOWN clears it and a page flip or
	 * ACTION_UP sets it.
	 */
	private boolean slideAnimationInProgress;
	/**
	 * mainImageView and descriptionTextView point at the views of the page preparePage built most
	 * recently, so each populate call must directly follow its own preparePage.
	 */
	private ImageView mainImageView;
	private TextView descriptionTextView;
	public static final String ACTION = "com.minevia.app.STORY";
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// When the base class check fails, the activity finishes without building any view.
		if (checkCorrectResume()) {
			setContentView(R.layout.story);
			mInflater = LayoutInflater.from(this);
			currentPage = 1;
			
			RelativeLayout page;
			final ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
			titleImageView = (ImageView) findViewById(R.id.titleStory);
			pageControlImageView = (ImageView) findViewById(R.id.pageControlImageView);
			
			// Create the views
			page = preparePage();
			// Page 1 is filled before page 2 is prepared; swapping these calls would write page
			// 1's content into the wrong views.
			populateGamePrinciplePage1();
			viewFlipper.addView(page);
			page = preparePage();
			populateGamePrinciplePage2();
			viewFlipper.addView(page);
			page = preparePage2();
			viewFlipper.addView(page);
			
			viewFlipper.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
						boolean isHandled = false;
		                // A new touch resets the latch and records the swipe origin.
		                if (event.getAction() == MotionEvent.ACTION_DOWN) {
		                	slideAnimationInProgress = false;
		                    startX = event.getX();
		                    isHandled = true;
		                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		                    // Example: down at x=100, move to x=131 is more than 30 px to the
		                    // right, so the previous page shows; the latch then blocks more flips
		                    // until the next ACTION_DOWN, however far the finger moves.
		                    if (event.getX() > startX+30 && !slideAnimationInProgress) {
		                    	if (currentPage > 1) {
		                    		viewFlipper.setInAnimation(Animations.getInFromLeftAnimation(GameConstants.TUTORIAL_SLIDE_DURATION));
		                    		viewFlipper.setOutAnimation(Animations.getOutToRightAnimation(GameConstants.TUTORIAL_SLIDE_DURATION));
		                    		viewFlipper.showPrevious();
		                    		currentPage--;
		                    	}
		                    	
		                    	// Any page before the last keeps or restores the story title
		                    	// image.
		                    	if (currentPage < GameConstants.NUMBER_OF_TUTORIAL_PAGES) {
		                    		titleImageView.setImageResource(R.drawable.story);
		                    	}
		                    	
		                    	slideAnimationInProgress = true;
		                    } else if (event.getX() < startX-30 && !slideAnimationInProgress) {
		                    	if (currentPage < GameConstants.NUMBER_OF_TUTORIAL_PAGES) {
		                    		viewFlipper.setInAnimation(Animations.getInFromRightAnimation(GameConstants.TUTORIAL_SLIDE_DURATION));
		                    		viewFlipper.setOutAnimation(Animations.getOutToLeftAnimation(GameConstants.TUTORIAL_SLIDE_DURATION));
		                    		viewFlipper.showNext();
		                    		currentPage++;
		                    	}
		                    	
		                    	// Only the last page switches the title to the rules image.
		                    	if (currentPage == GameConstants.NUMBER_OF_TUTORIAL_PAGES) {
		                    		titleImageView.setImageResource(R.drawable.rules);
		                    	}
		                    	
		                    	slideAnimationInProgress = true;
		                    }
		                    
		                    // Runs on every move event, even when no page changed, so the
		                    // indicator always matches currentPage.
		                    updatePageControlView(currentPage);
		                    isHandled = true;
		                } else if (event.getAction() == MotionEvent.ACTION_UP) {
		                	slideAnimationInProgress = true;
		                	isHandled = true;
		                }
		                // Returning true for ACTION_DOWN is what makes Android deliver the later
		                // MOVE and UP events to this listener.
		                return isHandled;
				}
				});
		}
		else {
			finish();
		}
	}

	@Override
    public void onStart() {
		super.onStart(TAG);
    }

	private RelativeLayout preparePage() {
		RelativeLayout page;
		page = (RelativeLayout) mInflater.inflate(R.layout.tutorial_elt, null);
		mainImageView = (ImageView) page.findViewById(R.id.mainImageView);
		descriptionTextView = (TextView) page.findViewById(R.id.descriptionTextView);
		descriptionTextView.setGravity(Gravity.CENTER);
		return page;
	}
	
	/**
	 * The last page is only inflated; nothing in this class fills it in.
	 */
	private RelativeLayout preparePage2() {
		return (RelativeLayout) mInflater.inflate(R.layout.tutorial_elt_2, null);
	}

	private void populateGamePrinciplePage1() {
		mainImageView.setImageResource(R.drawable.story_1);
		descriptionTextView.setText(getString(R.string.text_intro1));
	}
	
	private void populateGamePrinciplePage2() {
		
		mainImageView.setImageResource(R.drawable.story_2);
		descriptionTextView.setText(getString(R.string.text_intro2));
	}
	
	/**
	 * Only pages 1 to 3 have indicator images; any other value leaves the current image unchanged.
	 */
	private void updatePageControlView(int currentPage) {
		if (currentPage == 1) {
    		pageControlImageView.setImageResource(R.drawable.pagecontrol_1);
        } else if (currentPage == 2) {
        	pageControlImageView.setImageResource(R.drawable.pagecontrol_2);
        } else if (currentPage == 3) {
        	pageControlImageView.setImageResource(R.drawable.pagecontrol_3);
        }
	}
	

	/**
	 * Both branches finish this activity; only an intent carrying extras also opens Home first.
	 */
	public void terminerOnClick(View v) {
		Bundle bExtras = this.getIntent().getExtras();
		
		// Without extras just close; otherwise go on to the Home activity.
		if (bExtras == null) {
			finish();
		}
		else {
			Home.startActivity(Story.this, null, null);
			finish();
		}
	}
	
	/**
	 * Starts the activity matched by the ACTION string; null flags or extras are skipped, and each
	 * flag is added to the intent in turn.
	 */
	public static void startActivity(Context context, int[] flags, Bundle bExtras) {
		Intent intent = new Intent(ACTION);
		if (flags != null) {
			for (final int flag : flags) {
				intent.addFlags(flag);
			}
		}
		if (bExtras != null) {
			intent.putExtras(bExtras);
		}
		context.startActivity(intent);
	}
	
	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
	    super.onResume(); // Always call the superclass method first
	    
	    
	}
	
	@Override
	public void onDestroy()
    {
    	super.onDestroy();
    	
    }
}
