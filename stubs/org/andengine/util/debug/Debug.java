// Plain stand-in for AndEngine's Debug, written from this project's calls: logs to android.util.Log.
package org.andengine.util.debug;

import android.util.Log;

public final class Debug {
	private static final String TAG = "AndEngine";

	private Debug() {
	}

	public static void i(final String pMessage) {
		Log.i(TAG, pMessage);
	}
}
