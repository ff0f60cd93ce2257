// Plain stand-in for AndEngine's TMXTileProperty, written from this project's calls.
package org.andengine.extension.tmx;

/** A property of a tileset tile. */
public class TMXTileProperty extends TMXProperty {
	public TMXTileProperty(String pName, String pValue) {
		super(pName, pValue);
	}
}
