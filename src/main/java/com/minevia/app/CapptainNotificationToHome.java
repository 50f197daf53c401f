/*
 * Sends a home notification through SplashScreen: it stores the home target code in GameApp's
 * static field, starts SplashScreen and finishes, leaving no screen of its own.
 */
package com.minevia.app;

import android.content.Intent;
import android.os.Bundle;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.CapptainConstants;

public class CapptainNotificationToHome extends MineviaActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		final Intent splashScreenActivity = new Intent(this, SplashScreen.class);
		GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY=CapptainConstants.CAPPTAIN_NOTIFICATION_HOME;
    	startActivity(splashScreenActivity);
    	finish();
	}
}
