// Plain stand-in for AndEngine's MusicFactory, written from this project's calls (nothing is decoded or played).
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	/** Opens the asset (path relative to the assets root) to check it exists; IOException if missing. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Music();
	}
}
