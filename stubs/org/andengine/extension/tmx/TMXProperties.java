// Plain stand-in for AndEngine's TMXProperties, written from this project's calls.
package org.andengine.extension.tmx;

import java.util.ArrayList;

/** The properties of a map or tile, in file order. */
public class TMXProperties<T extends TMXProperty> extends ArrayList<T> {
}
