// Plain stand-in for AndEngine's IEntity, written from this project's calls.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * Declares only a subset of the real AndEngine IEntity, which also has members such as tag getters
 * and setters and culling switches, so calls to those do not compile against this stub.
 */
public interface IEntity extends IUpdateHandler {
	IEntity getParent();

	void setParent(IEntity pParent);

	void onAttached();

	void onDetached();

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	void sortChildren();

	int getZIndex();

	void setZIndex(int pZIndex);

	boolean isVisible();

	void setVisible(boolean pVisible);

	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	float getRotation();

	void setRotation(float pRotation);

	void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	float getScaleX();

	float getScaleY();

	void setScaleX(float pScaleX);

	void setScaleY(float pScaleY);

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	float getAlpha();

	void setAlpha(float pAlpha);

	void setColor(Color pColor);

	void setColor(float pRed, float pGreen, float pBlue);

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void clearUpdateHandlers();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	float[] convertLocalToSceneCoordinates(float pX, float pY, float[] pReuse);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
