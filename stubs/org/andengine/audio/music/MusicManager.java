// Plain stand-in for AndEngine's MusicManager, written from this project's calls (nothing is played).
package org.andengine.audio.music;

/** The engine's music manager, handed to MusicFactory; it has nothing to manage here. */
public class MusicManager {
}
