/*
 * Declares one method that builds and returns an AndEngine Entity.
 */
package net.fenlatro.bitrebel.components;

import org.andengine.entity.Entity;

public interface SpriteObjectFactory {

	public Entity createSprite();

}
