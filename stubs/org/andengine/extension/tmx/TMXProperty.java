// Plain stand-in for AndEngine's TMXProperty, written from this project's calls.
package org.andengine.extension.tmx;

/** One name/value property of a map or tile; the value is null when the file gives none. */
public class TMXProperty {
	private final String mName, mValue;

	public TMXProperty(String pName, String pValue) {
		mName = pName;
		mValue = pValue;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
