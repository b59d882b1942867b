/*
 * Stand-in for the mobiads ad SDK, which no registry serves: Setting starts it, and it shows no ad.
 */
package com.mobiads.me;

import android.app.Activity;

public class Start {

	public static void run(Activity activity, String appId) {
	}
}
