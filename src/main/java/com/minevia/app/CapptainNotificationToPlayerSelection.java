/*
 * Stores the player-selection target in GameApp's shared field, starts SplashScreen and finishes.
 * Home has a branch for this code that sets multiplayer mode and opens PlayerSelection.
 */
package com.minevia.app;

import android.content.Intent;
import android.os.Bundle;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.CapptainConstants;

public class CapptainNotificationToPlayerSelection extends MineviaActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		final Intent splashScreenActivity = new Intent(this, SplashScreen.class);
		GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY=CapptainConstants.CAPPTAIN_NOTIFICATION_PLAYER_SELECTION;
    	startActivity(splashScreenActivity);
    	finish();
	}

}
