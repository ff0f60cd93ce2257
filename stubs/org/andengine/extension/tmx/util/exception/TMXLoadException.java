// Plain stand-in for AndEngine's TMXLoadException, written from this project's calls.
package org.andengine.extension.tmx.util.exception;

/** A TMX map could not be read or parsed. */
public class TMXLoadException extends Exception {
	public TMXLoadException(String pMessage) {
		super(pMessage);
	}

	public TMXLoadException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
