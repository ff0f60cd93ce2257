package net.fenlatro.bitrebel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The launcher: makes sure the saved progress exists, then opens the world.
 */
public class Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
		// A fresh install starts at level 1; a saved level is kept.
		if (!sharedPref.contains("level_num"))
			sharedPref.edit().putInt("level_num", 1).commit();
		startActivity(new Intent(this, World.class));
		finish();
	}

}
