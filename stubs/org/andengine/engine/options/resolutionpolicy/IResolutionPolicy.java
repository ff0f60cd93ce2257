// Plain stand-in for AndEngine's IResolutionPolicy, written from this project's calls (no OpenGL, nothing drawn).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
