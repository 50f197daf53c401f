/*
 * Boots the game. On creation it starts a looping loader animation. A worker thread then creates
 * the local database, records device, user and screen details in static fields of GameApp, and
 * either shows a country picker (when no country code is saved) or calls startLongOperation.
 * startLongOperation, on a second worker thread, fetches characters, levels, categories, riddles
 * and packs through Storage, then opens Store, Home or Story. The static flags haveAnError and
 * mustKillApp link these steps: showMsgErrorDialog sets haveAnError, which stops both navigation
 * paths, and onStop ends the process unless a navigation path cleared mustKillApp.
 */
package com.minevia.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevia.app.dialog.DownloadedErrorSplashscreenDialog;
import com.minevia.app.dialog.SelectedCountryDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.CapptainConstants;
import com.minevia.engine.database.CategoryDB;
import com.minevia.engine.database.CharacterDB;
import com.minevia.engine.database.DatabaseHelper;
import com.minevia.engine.database.LevelDB;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.Country;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.openfeint.OpenfeintInitializer;
import com.minevia.engine.utils.KoaLog;
import com.minevia.engine.webservices.Downloader;
import com.minevia.engine.webservices.JsonParser;
import com.minevia.engine.webservices.Storage;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

public class SplashScreen extends MineviaActivity {

	/**
	 * This constant represents the minimum number of categories available to
	 * let the player go to the Home screen
	 */
	private static final int NB_CATEGORY_AVAILABLE_TO_GO_TO_HOME = 1;
	
	/**
	 * All logs tag relative to this class must use this variable
	 */
	private static final String TAG = "SplashScreen";

	private TextView statusTextView;
	private ImageView customLoaderImageView;
	/** When true, the app is killed in onStop */
	private static boolean mustKillApp = true;
	
	/**
	 * Static, so it outlives this instance: once showMsgErrorDialog sets it, nothing in this class
	 * resets it, and it keeps blocking navigation for any later SplashScreen in the same process.
	 */
	private static boolean haveAnError = false;
	/**
	 * Frame animation taken from customLoaderImageView's drawable in initUI; AnimationStarter
	 * starts it.
	 */
	private AnimationDrawable loaderAnimation;
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the worker thread starts, because that thread and startLongOperation
		// read statusTextView and customLoaderImageView.
		initUI();

		// Makes sure the GameApp singleton exists
		GameApp.getInstance();
		
		// Initialize the OpenFeint Singleton without logging in.
		OpenfeintInitializer.initializeWithoutLoggingIn(getApplicationContext());

        // The database copy, country list request and device queries below run off the UI thread;
        // views are only touched through runOnUiThread from here.
        Thread t = new Thread() {
            public void run() {
        		// Runs first so the later reads and downloads have tables to use; on failure it
        		// only posts the error dialog, and this thread carries on.
        		createDatabase();
        		
        		// Only clears the flag on the first run; nothing in this file reads
        		// first_launch_v2 afterwards.
        		if (GameApp.prefs.getBoolean("first_launch_v2", true)) {
        			GameApp.editor.putBoolean("first_launch_v2", false);
        			GameApp.editor.commit();
        		}
        		getInfosUser();
        		
        		DisplayMetrics dm=SplashScreen.this.getResources().getDisplayMetrics();
        	    GameApp.SCREEN_DENSITY = dm.density;
        		Display display = getWindowManager().getDefaultDisplay();
                GameApp.SCREEN_WIDTH = display.getWidth();
                // Screen height minus the status bar
                GameApp.SCREEN_HEIGHT =  display.getHeight()-(int)(25.0F*GameApp.SCREEN_DENSITY);
                // Continuing that example on a 720 px wide display, 1230 / 720 gives a ratio of
                // about 1.708.
                GameApp.SCREEN_RATIO = (float)GameApp.SCREEN_HEIGHT/(float)GameApp.SCREEN_WIDTH;
                KoaLog.logD(TAG,"SCREEN_RATIO:"+GameApp.SCREEN_RATIO+" SCREEN_STANDARD_RATIO:"+GameApp.SCREEN_STANDARD_RATIO);
                KoaLog.logD(TAG,"SCREEN_HEIGHT:"+GameApp.SCREEN_HEIGHT+" SCREEN_WIDTH:"+GameApp.SCREEN_WIDTH);
                // An empty country code means no country has been picked yet; on that path
                // startLongOperation is not called here and the country dialog is shown instead.
                if (GameApp.prefs.getString("country_code", "").equals(""))
    			{
    				// Hides the loader while the user chooses a country.
    				SplashScreen.this.runOnUiThread(new Runnable() {
						public void run() {
							customLoaderImageView.setVisibility(View.GONE);
						}
					});
    				try {
						// Network fetch on the worker thread; if it throws IOException or
						// JSONException, only the error dialog appears and no country dialog is
						// shown.
						final Country[] countryList = JsonParser.getCountryList();
						/**
						 * Displays a custom Dialog to let users select their country.
						 */
						SplashScreen.this.runOnUiThread(new Runnable() {
		    				public void run() {
		    					// countryList is final so this Runnable can capture it across
		    					// threads.
		    					SelectedCountryDialog selectedCountryDialog = new SelectedCountryDialog(SplashScreen.this, countryList);
								selectedCountryDialog.show();
		    				}
		    			});
					} 
    				catch (IOException e) {
    					// Passes true because this runs on the worker thread and the dialog must
    					// be posted to the UI thread.
    					showMsgErrorDialog(true);
						e.printStackTrace();
    				} 
    				catch (JSONException e) {
    					showMsgErrorDialog(true);
						e.printStackTrace();
					}

    			}
    			else
    				startLongOperation();
            }
        };
        t.start();
	}

	/**
	 * Called from the worker thread, hence the posted error dialog when createDatabase reports
	 * failure.
	 */
	private void createDatabase() {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
	    if (!dbHelper.createDatabase()) {
	    	showMsgErrorDialog(true);
	    }
	}

	/**
	 * Binds the status text and loader views, sets the font and prepares the animation; both
	 * worker threads depend on these fields being set.
	 */
	private void initUI() {
		this.setContentView(R.layout.splashscreen);
		
		statusTextView = (TextView) findViewById(R.id.statusTextView);
		customLoaderImageView = (ImageView) findViewById(R.id.customLoaderImageView);
		
		statusTextView.setTypeface(Font.masalaLight);
		
		customLoaderImageView.setImageResource(R.drawable.custom_loader);
		loaderAnimation = (AnimationDrawable) customLoaderImageView.getDrawable();
		customLoaderImageView.setBackgroundDrawable(loaderAnimation);
		// Posting defers start() to the view's message queue instead of calling it inside
		// onCreate.
		customLoaderImageView.post(new AnimationStarter());
	}

	/**
	 * Posted Runnable that starts loaderAnimation once the view's queue runs it.
	 */
	class AnimationStarter implements Runnable{
        public void run() {
            loaderAnimation.start(); //start the animation
        }
	}
	
	/**
	 * Downloads characters, levels, riddles and packs in a background thread,
	 * then goes to the next screen.
	 */
    public void startLongOperation() {
		customLoaderImageView.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            public void run() {
            	try {
	            	
					// Characters are best effort: failures below are logged and reported, no
					// dialog is shown, and the levels step still runs.
					if (checkConnection()) {
						// INSERT CHARACTERS
						// ---------------------------------
						// Characters are only updated for French users
						if (GameApp.prefs.getString("country_code", "").equalsIgnoreCase("fr")) {
							changeStatusTextView(getString(R.string.downloading_characters));
							Storage.downloadAndStoreCharacters(SplashScreen.this);
						}
					}
					
				}
				catch (SQLiteConstraintException sce){
					sce.printStackTrace();
					getCapptainAgent().sendSessionError("Error SQLiteConstraintException SplashScreen", null);
					// A constraint violation wipes every stored character through
					// deleteAllCharacter, leaving an empty table rather than a partial set.
					CharacterDB characterDB = new CharacterDB(SplashScreen.this);
					characterDB.deleteAllCharacter();
					characterDB.close();
				} catch (IOException e) {
					e.printStackTrace();
					getCapptainAgent().sendSessionError("Error IOException SplashScreen insert characters", null);
				}
				
				try {
					Level[] levels;
					// INSERT LEVELS
					// -----------------
					if (!GameApp.prefs.getBoolean("settingLevelIsDonwloaded", false)) {
						levels = Storage.downloadAndStoreLevels(SplashScreen.this);
						
					} else {
						LevelDB levelDB = new LevelDB(SplashScreen.this);
						levels = levelDB.getLevels();
						levelDB.close();
					}
					
					GameApp.levels = levels;
					
					// If the flag says levels were stored but the database gave null, one more
					// download is tried.
					if (GameApp.prefs.getBoolean("settingLevelIsDonwloaded", false) && GameApp.levels==null) {
						GameApp.levels = Storage.downloadAndStoreLevels(SplashScreen.this);
					}
					// Still null after both tries: the error dialog is shown, but this thread
					// continues into the riddle steps.
					if (GameApp.levels==null) {
						showMsgErrorDialog(true);
					}
					

				} catch (IOException e) {
					showMsgErrorDialog(true);
					e.printStackTrace();
				} catch (JSONException e) {
					showMsgErrorDialog(true);
					e.printStackTrace();
				}
				
				// INSERT RIDDLES
				// ----------------------
				changeStatusTextView(getString(R.string.downloading_riddles));
				// Runs even when the levels step failed, since no branch above returns.
				Storage.downloadAndStoreCategories(SplashScreen.this);	
				
				CategoryDB categoryDB;
				Category[] freeCategoriesWithNoTimestampIds;
				Category[] categoriesWithTimestampIds;
				categoryDB = new CategoryDB(SplashScreen.this);
				// Free categories without a timestamp get all their riddles downloaded; categories
				// with a timestamp are only updated below.
				freeCategoriesWithNoTimestampIds = categoryDB.getIdsOfFreeCategoriesWithNoTimestamp();
				categoriesWithTimestampIds = categoryDB.getIdsOfCategoriesWithTimestamp();
				categoryDB.close();
				if (freeCategoriesWithNoTimestampIds != null) {
					final int nbFreeCategories = freeCategoriesWithNoTimestampIds.length;
					Category freeCategory;
					for (int i = 0; i < nbFreeCategories; i++) {
						freeCategory = freeCategoriesWithNoTimestampIds[i];
						// Insert all riddles for these categories
						Storage.downloadAndStoreRiddles(SplashScreen.this, freeCategory);
					}
				}
				
				// Check for new riddles for these categories
				if (categoriesWithTimestampIds != null) {
					final int nbCategoriesWithTimestamp = categoriesWithTimestampIds.length;
					Category categoryWithTimestamp;
					for (int i = 0; i < nbCategoriesWithTimestamp; i++) {
						categoryWithTimestamp = categoriesWithTimestampIds[i];
						// Update the riddles of this category
						Storage.downloadAndUpdateRiddles(SplashScreen.this, categoryWithTimestamp);
					}
				}
				
				// PRELOADS JOKERS PACKS AND VM PACK
				changeStatusTextView(getString(R.string.preparing_game));
				Storage.downloadAndStoreJokersPacks(SplashScreen.this);
				Storage.downloadAndStoreVMPack(SplashScreen.this);
				Downloader.requestUserInfo(SplashScreen.this);
				// Re-reads the categories after all downloads; at least
				// NB_CATEGORY_AVAILABLE_TO_GO_TO_HOME of them must be returned, so null or an
				// empty array leads to the error dialog.
				categoryDB = new CategoryDB(SplashScreen.this);
				categoriesWithTimestampIds = categoryDB.getIdsOfCategoriesWithTimestampSup1();
				categoryDB.close();
				
				// Checks that enough categories are available to go on
				if (categoriesWithTimestampIds != null && categoriesWithTimestampIds.length >= NB_CATEGORY_AVAILABLE_TO_GO_TO_HOME) {
					
					// mustKillApp est true par defaut et passe a false si une des constantes de redirections
					// a une valeur superieure à 0; after an error, goToHomeActivity does nothing
					if (GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY>0 && !haveAnError) {
						
						Bundle bExtras;
						bExtras = new Bundle();
						// Cleared before any activity starts, so onStop does not exit the process
						// when this screen is covered.
						mustKillApp = false;
						// The four Store cases pass the tab to open under "selectedTab"; the three
						// Home cases pass an empty bundle. Any other positive value matches no
						// case, so no activity starts here.
						switch(GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY) {
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_TOP:
								   bExtras.putInt("selectedTab", Store.TAB_TOP);
				                   Store.startActivity(SplashScreen.this, null, bExtras);
								   break;
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_CATEGORIES:
								   bExtras.putInt("selectedTab", Store.TAB_RIDDLES);
									Store.startActivity(SplashScreen.this, null, bExtras);
									break;
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_JOKERS:
								   bExtras.putInt("selectedTab", Store.TAB_JOKERS);
									Store.startActivity(SplashScreen.this, null, bExtras);
									break;
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_LEAVES:
								   bExtras.putInt("selectedTab", Store.TAB_LEAVES);
									Store.startActivity(SplashScreen.this, null, bExtras);
									break;
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_LEVEL_SELECTION:
									Home.startActivity(SplashScreen.this, null, bExtras);
								   break;
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_PLAYER_SELECTION:
								   Home.startActivity(SplashScreen.this, null, bExtras);
								   break;
							   case CapptainConstants.CAPPTAIN_NOTIFICATION_HOME:
								   Home.startActivity(SplashScreen.this, null, bExtras);
								   break;
						}
						
					} else {
						
						// goToHomeActivity checks haveAnError again, so an error raised earlier in
						// this thread still stops navigation.
						goToHomeActivity();
						
					}
				}else{
					showMsgErrorDialog(true);
					
				}
            }
        };
        thread.start();
    }
        
    /**
     * Display alert dialog with custom message and button
     * @param isRunOnUiThread Boolean to display the dialog through runOnUiThread or not
     */
    private void showMsgErrorDialog(boolean isRunOnUiThread) {
    	// Set before the dialog is shown so the navigation checks in startLongOperation and
    	// goToHomeActivity skip afterwards.
    	haveAnError = true;
    	// On revient dans le thread UI
    	if (isRunOnUiThread == false) {
    		// This branch touches views directly, so it needs the UI thread; every call in this
    		// file passes true and takes the posted branch instead.
    		customLoaderImageView.setVisibility(View.GONE);
    		DownloadedErrorSplashscreenDialog downloadedErrorDialog = new DownloadedErrorSplashscreenDialog(SplashScreen.this);
			downloadedErrorDialog.show();
			return;
    	}
    	else{
    		SplashScreen.this.runOnUiThread(new Runnable() {
				public void run() {
					customLoaderImageView.setVisibility(View.GONE);
					DownloadedErrorSplashscreenDialog downloadedErrorDialog = new DownloadedErrorSplashscreenDialog(SplashScreen.this);
					downloadedErrorDialog.show();
				}
			});	
    	}
    }
        
    /**
     * Callers are worker threads, so the text update is posted to the UI thread; status is final
     * so the Runnable can capture it.
     */
    private void changeStatusTextView(final String status) {
    	SplashScreen.this.runOnUiThread(new Runnable() {
			public void run() {
				statusTextView.setText(status);
			}
		});	
    }
	
    /**
     * Does nothing once haveAnError is set. The first run (first_launch, separate from
     * first_launch_v2) goes to Story with "from" set, and Story then continues to Home because its
     * extras are not null; later runs go straight to Home.
     */
    private void goToHomeActivity() {
    	if (haveAnError==false) {
    		mustKillApp = false;

    		if (GameApp.prefs.getBoolean("first_launch", true)) {
    			GameApp.editor.putBoolean("first_launch", false);
    			GameApp.editor.commit();
    			Bundle bExtras = new Bundle();
        		bExtras.putString("from", "SplashScreen");
    			Story.startActivity(this, null, bExtras);
    		} else {
				Home.startActivity(this, null, null);
    		}
    	}
    }
    
    private void getInfosUser(){

		// GameApp.CAPPTAIN_ID is only assigned inside this callback.
		CapptainAgent.getInstance(this).getDeviceId(new CapptainAgent.Callback<String>() {
			@Override
			public void onResult(String capptainId) {
				GameApp.CAPPTAIN_ID = capptainId;
			}
		});

		// The first account whose name contains "@" becomes USER_EMAIL; with no such account
		// USER_EMAIL keeps whatever value it had.
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account : accounts) {
			if(account.name.contains("@")){
				GameApp.USER_EMAIL = account.name;
				break;
			}
		}

		GameApp.UUID = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	    GameApp.DEVICE_MODEL = Build.MODEL;
	    GameApp.SYSTEM_VERSION = Build.VERSION.SDK;
	    // Use a package manager to read the AndroidManifest.xml and query a specific attribute in this case android:versionName (for example).
	    PackageManager manager = this.getPackageManager();
	    PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			GameApp.APP_VERSION = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			GameApp.APP_VERSION = "";
			e.printStackTrace();
		}
	    GameApp.PACKAGE_NAME = this.getApplicationContext().getPackageName();
	    GameApp.DEFAULT_LOCALE = Locale.getDefault().toString();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	// Back sets the flag again so that leaving with back ends the process in onStop, even
        	// after navigation cleared it.
        	mustKillApp = true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
	    super.onResume(); // Always call the superclass method first
	    
	}
	
	@Override
	public void onStart() {
		// Passes TAG to the base class's onStart(String) overload.
		super.onStart(TAG);
	}
       
	@Override
	public void onStop() {
		super.onStop();
		if (mustKillApp) {
			KoaLog.logD(TAG, "KILL APP!!!!");
			// System.exit ends the whole process, not just this activity.
			System.exit(0);
		}
		// Otherwise the splash finishes so it is not left behind the next screen.
		finish();
	}
	
}
