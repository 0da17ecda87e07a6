/*
 * Declares an Android activity that adds no behavior to Activity.
 */
package com.valledor.market.skins.night;

import android.app.Activity;

public class MainActivity extends Activity {
	
	/**
	 * Android creates activities through a public no-argument constructor.
	 */
	public MainActivity() {
		
	}
}
