package jp.co.imobile.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the i-mobile SDK's ad view given to AdWhirl: an empty view that shows no ad.
 */
public class AdView extends View {

	private AdView(Context context) {
		super(context);
	}

	/**
	 * @return the ad view of the given media and spot, for AdWhirl's rotation
	 */
	public static AdView createForAdWhirl(Context context, int mediaId, int spotId) {
		AdView adView = new AdView(context);
		adView.setContentDescription("i-mobile " + mediaId + "/" + spotId);
		return adView;
	}
}
