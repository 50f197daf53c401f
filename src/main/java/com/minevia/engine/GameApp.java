/*
 * Keeps the application's shared state in static fields: the single GameApp instance, preferences
 * and their editor, a font, a game, an OpenFeint delegate and screen measurements. The constructor
 * records each new instance as the singleton. onCreate then calls getInstance, which creates each
 * missing shared object once, using that instance as the Context. Preferences are created before
 * the editor that depends on them. Screen width, height, density and ratio start at zero and are
 * left for other code to set.
 */
package com.minevia.engine;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.adwhirl.AdWhirlLayout;
import com.minevia.engine.datatypes.Game;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.resource.CurrentUser;

public class GameApp extends Application {
	public static Level[] levels;
	
	// Constants
	public static final String SYSTEM_NAME = "android";
	public static String SYSTEM_VERSION = null;
	public static String APP_VERSION = null;
	public static String USER_EMAIL = null;
	public static String UUID = null;
	public static String DEFAULT_LOCALE;
	public static String DEVICE_MODEL;
	public static String CAPPTAIN_ID;
	public static String PACKAGE_NAME;

	// The instance
	private static GameApp m_Instance = null;

	//Preferences
	public static SharedPreferences prefs = null; //Preference to keep track on the application
	public static SharedPreferences.Editor editor = null;
	
	//Dimension
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH = 0;
	public static float SCREEN_DENSITY = 0;
	public static float SCREEN_RATIO = 0;
	
	public static float SCREEN_STANDARD_WIDTH = 480;
	public static float SCREEN_STANDARD_HEIGHT = 762;
	/**
	 * Fixed when the class loads, as 762 / 480 = 1.5875; later assignments to the two standard
	 * sizes do not update it.
	 */
	public static float SCREEN_STANDARD_RATIO = SCREEN_STANDARD_HEIGHT/SCREEN_STANDARD_WIDTH;
	
	//Fonts
	public static Font font = null;
	
	//Game
	public static Game game = null;
	
	//ADS Manager
	public static AdWhirlLayout adWhirlLayout;


	//Open Feint
	public static OpenFeintDelegate openfeintDelegate = null;
	
	//Capptain
	public static int CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
	
	//IMAGES MANAGER
	private boolean stopThreadDownloadImg;
	
	
	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		KoaLog.logD("CHAR", "onCreate GameApp");
		// By now the framework has built this instance, so getInstance reuses it rather than
		// constructing another.
		getInstance();
	}

	public GameApp() {
		// Don't forget to set the instance
		m_Instance = this;
	}

	/**
	 * @return the unique instance of this class
	 */
	public static GameApp getInstance() {
		if (m_Instance == null) {
			synchronized (GameApp.class) {
				if (m_Instance == null) {
					// The constructor stores the new object in m_Instance, so the result of new is
					// not kept here.
					new GameApp();
					
				}
			}
		}
		
		//Instanciation of the preferences
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(m_Instance);
		}
		// The editor comes from prefs, so this step must stay after the one above.
		if (editor == null) {
			editor = prefs.edit();
		}
		//Instanciation of the font
		if (font == null) {
			font = new Font(m_Instance);
		}
		
		//Instanciation of game
		if(game == null){
			game = new Game();			
		}
		
		//Instanciation of OpenFeint
		if(openfeintDelegate == null){
			openfeintDelegate = new OpenFeintDelegate() {
				public void userLoggedIn(CurrentUser currentUser) {
				}
			};
		}

		return m_Instance;
	} 

	public boolean isStopThreadDownloadImg() {
		return stopThreadDownloadImg;
	}

	public void setStopThreadDownloadImg(boolean stopThreadDownloadImg) {
		this.stopThreadDownloadImg = stopThreadDownloadImg;
	}
	
}
