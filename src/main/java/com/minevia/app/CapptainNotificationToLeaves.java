/*
 * Forwards a leaves notification: the leaves code goes into GameApp's static next-activity field,
 * then SplashScreen starts and this activity finishes so Back skips it.
 */
package com.minevia.app;

import android.content.Intent;
import android.os.Bundle;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.CapptainConstants;

public class CapptainNotificationToLeaves extends MineviaActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		final Intent splashScreenActivity = new Intent(this, SplashScreen.class);
		GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY=CapptainConstants.CAPPTAIN_NOTIFICATION_LEAVES;
    	startActivity(splashScreenActivity);
    	finish();
	}

}
