// Plain stand-in for AndEngine's IEntityFactory, written from this project's calls.
package org.andengine.entity;

public interface IEntityFactory<T extends IEntity> {
	T create(float pX, float pY);
}
