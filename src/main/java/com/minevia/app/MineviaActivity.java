package com.minevia.app;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.flurry.android.FlurryAgent;
import com.minevia.app.ads.AdWhirlConfigurator;
import com.minevia.engine.GameApp;
import com.minevia.engine.utils.KoaLog;
import com.ubikod.capptain.android.sdk.activity.CapptainActivity;

import jp.co.imobile.android.AdView;

/**
 * Superclass of all subclasses of Activity. This class manages Flurry base
 * calls (onStart and onStop)
 */
public class MineviaActivity extends CapptainActivity {

	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
	private AdWhirlLayout adWhirlLayout;

	/**
	 * Lower subroutine for MineviaActivity subclasses. This method is used to
	 * initialize the FlurryAgent.
	 * 
	 * @param actName
	 *            Name of the called subclass.
	 */
	public void onStart(String actName) {
		// Subclasses call this overload from onStart so every screen opens an analytics session.
		// onStop closes it.
		super.onStart();

		FlurryAgent.onStartSession(this, FLURRY_API_KEY);

		FlurryAgent.onPageView();

		FlurryAgent.onEvent("Affichage de la vue " + actName);
	}

	/**
	 * Lower subroutine for MineviaActivity subclasses. This method is used to
	 * close the FlurryAgent.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Checks that the screen size is known, i.e. the app was started normally.
	 * 
	 * @return false if the screen height or width is 0
	 */
	public boolean checkCorrectResume() {
		KoaLog.logD("test", "Height:"+GameApp.SCREEN_HEIGHT+" Width:"+GameApp.SCREEN_WIDTH);
		// A zero dimension means the app was not started through its normal path.
		if (GameApp.SCREEN_HEIGHT == 0 || GameApp.SCREEN_WIDTH == 0) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onResume() {

		long memory = Debug.getNativeHeapAllocatedSize();
		KoaLog.logD("nativeHeapSize", memory);
		super.onResume();
	}
	
	/**
	 * Initializes the shared adWhirlLayout if ads are enabled and it doesn't
	 * exist yet.
	 * 
	 * @param leftRule
	 *            - left rule of the position (example : LEFT, RIGHT, CENTER,
	 *            ABOVE, BELOW, etc)
	 * @param topRule
	 *            - top rule of the position
	 */
	public void initAdWhirlLayout(int leftRule, int topRule) {
		// The ad layout is built once and shared through GameApp; ads default to enabled.
		if (GameApp.prefs.getBoolean("ads_enabled", true) && GameApp.adWhirlLayout == null) {
			AdWhirlConfigurator adConfigurator = new AdWhirlConfigurator(this,getResources().getString(R.string.adwhirl_key));
			adConfigurator.addImobileAdView(AdView.createForAdWhirl(this, 11797, 18048));
			adWhirlLayout = adConfigurator.getAdWhirlLayout(this, leftRule,
					topRule);
			if (adWhirlLayout != null) {
				adWhirlLayout.setMaxHeight(50);
				adWhirlLayout.setMaxWidth(320);
				adConfigurator.configurate(Color.WHITE, null, null, null, false);
			}
			GameApp.adWhirlLayout = adWhirlLayout;
			
		}
	}
	
	/**
	 * Detachs AdWhirl from layout
	 * 
	 * @param layout
	 *            - layout that contains AdWhirl
	 */
	public void detachAdWhirlLayout(RelativeLayout layout) {
		// Collapses the container height to 0 so no empty ad space remains.
		if (layout != null && GameApp.adWhirlLayout != null) {
			layout.removeView(GameApp.adWhirlLayout);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			lp.height = 0;
			layout.setLayoutParams(lp);
		}
	}
	
	/**
	 * Destroys the adWhirlLayout when activity is destroyed for example on
	 * configuration change.
	 */
	public void destroyAdWhirlLayout() {
		// Clears only this activity's reference; GameApp.adWhirlLayout is kept.
		adWhirlLayout = null;
	}

	/**
	 * Check internet connection
	 * 
	 * @return boolean true : if internet connexion is available; false if not
	 */
	public boolean checkConnection() {
		// True only when an active network exists and is connected and available.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null)
			return false;
		if (!networkInfo.isConnected())
			return false;
		if (!networkInfo.isAvailable())
			return false;
		if (!networkInfo.isConnectedOrConnecting())
			return false;
		return true;
	}

}
