package com.minevia.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.minevia.app.dialog.OpenfeintDialog;
import com.minevia.app.dialog.QuitAppDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.CapptainConstants;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.datatypes.Game;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;

import java.util.Calendar;

/**
 * The Class Home.
 */
public class Home extends MineviaActivity {

	/** The Constant ACTION. */
	public final static String ACTION = "com.minevia.app.HOME";

	private final static String TAG = "Home";

	private static final String URL_FACEBOOK_APP = "http://www.facebook.com/example-studio";

	private static final String URL_TWITTER_APP = "http://www.twitter.com/example-studio";

	/* (non-Javadoc)
	 * @see com.minevia.app.MineviaActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// call upon initialization of activity
		super.onCreate(savedInstanceState);
		// A zero screen size means the process started without the splash screen, so the static
		// state is not ready.
		if (checkCorrectResume()) {

			Game game = GameApp.game;

			// The solo player is loaded from the database only once; later visits reuse the one
			// held by the game.
			if (game.getDefaultPlayer() == null) {
				PlayerDB playerDB = new PlayerDB(this);
				Player defaultPlayer = playerDB.getPlayerSolo();
				playerDB.close();
				game.setDefaultPlayer(defaultPlayer);
			}
			// The flag is committed right after showing, so the dialog appears once per install.
			if (!GameApp.prefs.getBoolean("openfeint_dialog_already_shown", false)) {
				OpenfeintDialog ofDialog = new OpenfeintDialog(this);
				ofDialog.show();
				GameApp.editor.putBoolean("openfeint_dialog_already_shown", true);
				GameApp.editor.commit();
			}

			KoaLog.logD(TAG, "NOTIF:" +GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY);
			// A pending notification target opens its screen over the menu. 5 and 6 are consumed
			// by the screen they open; any other (7) lands here and is consumed at once, so
			// onResume sets the menu up.
			if (GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY>0) {
				if (GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY==CapptainConstants.CAPPTAIN_NOTIFICATION_LEVEL_SELECTION) {
					GameApp.game.setGameMode(GameConstants.MODE_SOLO);
					LevelSelection.startActivity(this, null, null);
				} else if (GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY==CapptainConstants.CAPPTAIN_NOTIFICATION_PLAYER_SELECTION) {
					GameApp.game.setGameMode(GameConstants.MODE_MULTI);
					PlayerSelection.startActivity(this, null, null);
				} else {
					GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
				}
			}
			initUI();

		} else {
			// restart activities
			finish();
			// Relaunches through the splash screen so the screen size and shared state are set
			// again.
			Intent splashScreenActivity = new Intent(this, SplashScreen.class);
			startActivity(splashScreenActivity);
		}
	}
	
	/**
	 * Inits the ui.
	 */
	private void initUI(){
		setContentView(R.layout.home);
		
		final Button playBtn = (Button) findViewById(R.id.playBtn);
		final Button multiBtn = (Button) findViewById(R.id.multiBtn);
		final Button storeBtn = (Button) findViewById(R.id.storeBtn);
		
		playBtn.setTypeface(Font.masalaBlack);
		multiBtn.setTypeface(Font.masalaBlack);
		storeBtn.setTypeface(Font.masalaBlack);
		
	}

	/**
	 * Gives a daily reward while bonus_begin is set. It pays 10 leaves, or 50 leaves and resets
	 * the count on the first paying visit that finds day_consecutive at 9.
	 */
	private void showToastRetention() {
		if (GameApp.prefs.getBoolean("bonus_begin", false)) {
			Calendar rightNow = Calendar.getInstance();
			// day/month/year, month is 0-based
			String date = rightNow.get(Calendar.DAY_OF_MONTH) + "/" + (rightNow.get(Calendar.MONTH)) + "/"+ rightNow.get(Calendar.YEAR);
			KoaLog.logD(TAG, "current date : " + date);
			KoaLog.logD(TAG, "last date : " + GameApp.prefs.getString("last_date_retention", ""));
			// Pays only when a previous date exists and differs from today. The first run only
			// records the date, and repeat visits on the same day pay nothing.
			if (!GameApp.prefs.getString("last_date_retention", "").equals(date) && !"".equals(GameApp.prefs.getString("last_date_retention", ""))) {
				if (GameApp.prefs.getInt("day_consecutive", 0) == 9) {
					Toast.makeText(this, getString(R.string.win50leaves),Toast.LENGTH_LONG).show();
					GameApp.game.getDefaultPlayer().setTotalVirtualMoney(GameApp.game.getDefaultPlayer().getTotalVirtualMoney() + 50);
					GameApp.game.getDefaultPlayer().save(this);
					GameApp.editor.putInt("day_consecutive", 0);
					GameApp.editor.commit();

				} else {
					Toast.makeText(this, getString(R.string.win10leaves),Toast.LENGTH_LONG).show();
					GameApp.game.getDefaultPlayer().setTotalVirtualMoney(GameApp.game.getDefaultPlayer().getTotalVirtualMoney() + 10);
					GameApp.game.getDefaultPlayer().save(this);
					// on incremente le compteur
					String[] tabLastDate = GameApp.prefs.getString("last_date_retention", date).split("/");
					int lastDay = Integer.valueOf(tabLastDate[0]);
					int lastMonth = Integer.valueOf(tabLastDate[1]);
					int lastYear = Integer.valueOf(tabLastDate[2]);

					String[] tabCurrentDate = date.split("/");
					int currentDay = Integer.valueOf(tabCurrentDate[0]);
					int currentMonth = Integer.valueOf(tabCurrentDate[1]);
					int currentYear = Integer.valueOf(tabCurrentDate[2]);
					// Counts only a next-calendar-day visit. Day 31 of month 11 followed by day 1
					// of month 0 of the next year counts; a gap leaves the counter unchanged.
					if ( (currentDay == lastDay + 1 &&   lastMonth == currentMonth && lastYear == currentYear )  //meme annee même mois jour+1 
						|| 	(currentDay == 1 && (lastDay == 30 || lastDay == 31)   && currentMonth != 2  && (lastMonth + 1) == currentMonth && lastYear == currentYear )  // fin d'un mois de 30 ou 31 jours, mois suivant, même année
						|| 	(currentDay == 1 && (lastDay == 28 || lastDay == 29)  && currentMonth == 2 &&  (lastMonth + 1) == currentMonth&& lastYear == currentYear )		// fin février, 1er mars, même année
						|| 	(currentDay == 1 && lastDay == 31  && currentMonth == 0 &&    lastMonth == 11 				   &&  (lastYear +1) == currentYear)   //changement d'année dec a janv
					
					) {
						GameApp.editor.putInt("day_consecutive",  GameApp.prefs.getInt("day_consecutive", 0) + 1);
						GameApp.editor.commit();
					} 
				}

			}
			// Always overwritten with today, including on days that paid nothing.
			GameApp.editor.putString("last_date_retention", date);
			GameApp.editor.commit();
			
		}
	}
	
	private void initAds() {
		initAdWhirlLayout(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL);
		// The ad view is shared through GameApp and only attached when a connection is present.
		if (GameApp.adWhirlLayout != null && checkConnection()) {
			try {
				RelativeLayout adsRelativeLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adsRelativeLayout.getLayoutParams();
				// 50 dp converted to pixels, e.g. density 1.5 gives 75 px.
				lp.height = (int) (50 * GameApp.SCREEN_DENSITY);

				lp.addRule(RelativeLayout.CENTER_HORIZONTAL );
				
				// addView throws IllegalStateException if the shared view still has a parent; it
				// is caught below, so the screen shows no ad.
				adsRelativeLayout.addView(GameApp.adWhirlLayout);
				adsRelativeLayout.setLayoutParams(lp);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				KoaLog.logD(TAG, "Error pub");
				
			}
		}
	}

	/**
	 * Play btn on click. Listener on clic on the button playBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void playBtnOnClick(View v) {
		GameApp.game.setGameMode(GameConstants.MODE_SOLO);
		LevelSelection.startActivity(this, null, null);
	}

	/**
	 * Multi btn on click. Listener on clic on the button multiBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void multiBtnOnClick(View v) {
		GameApp.game.setGameMode(GameConstants.MODE_MULTI);
		PlayerSelection.startActivity(this, null, null);
	}

	/**
	 * Store btn on click. Listener on clic on the button storeBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void storeBtnOnClick(View v) {
		Store.startActivity(this, null,
				null);
	}
	
	/**
	 * Rankings btn on click. Listener on clic on the button rankingsBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void rankingsBtnOnClick(View v) {
		Rankings.startActivity(this, null, null);
	}
	
	/**
	 * Settings btn on click. Listener on clic on the button settingsBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void settingsBtnOnClick(View v) {
		Settings.startActivity(this, null,
				null);
	}
	
	/**
	 * Share btn on click. Listener on clic on the button shareBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void shareBtnOnClick(View v) {
		// Preparation of the sharing with Android sharing assistant
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent
				.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_all));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.subject_share_all));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.title_share_all)));
	}

	public void fbBtnOnClick(View v) {

		launchBrowser(URL_FACEBOOK_APP);
		
	}
	public void twitterBtnOnClick(View v) {
		launchBrowser(URL_TWITTER_APP);
	}
	
	private void launchBrowser(String url) {
		Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
		intentBrowser.setData(Uri.parse(url));
		try {
			// Without an app that handles the URL, the exception is caught and the click does
			// nothing.
			startActivity(intentBrowser);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The quit dialog is shown and takes the key: the dialog's choice quits or stays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QuitAppDialog dialog = new QuitAppDialog(this);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		// Calls the named overload so the analytics session starts with this screen's name.
		super.onStart(TAG);
		// call upon initialization of screen to be shown
	}

	@Override
	protected void onPause() {
		// Detaches the shared ad view so the next screen can attach it.
		detachAdWhirlLayout((RelativeLayout) findViewById(R.id.adsRelativeLayout));
		super.onPause();
	}

	@Override
	public void onResume() {
		// The same guards as onCreate. With a notification target pending, no ads or reward are
		// handled.
		if (GameApp.SCREEN_HEIGHT != 0 && GameApp.SCREEN_WIDTH != 0 && GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY == 0) {
			initAds();
			showToastRetention();
		}
		super.onResume();
	}
	
	public void onStop() {
		// call upon destruction of screen to be shown
		super.onStop();
	}
	
	/**
	 * Start activity.
	 * 
	 * @param context
	 *            the context
	 * @param flags
	 *            the flags
	 * @param extras
	 *            the extras
	 */
	public static void startActivity(Context context, int flags[], Bundle extras) {
		// An implicit intent resolved by the action string; flags are OR'ed together. Null flags
		// or extras are skipped.
		Intent intent = new Intent(ACTION);
		if (flags != null) {
			for (int flag : flags) {
				intent.addFlags(flag);
			}
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
