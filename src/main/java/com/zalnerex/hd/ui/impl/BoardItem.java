/*
 * Abstract Item that adds bubbling toggles and relative moves by a delta along either axis.
 */
package com.zalnerex.hd.ui.impl;

public abstract class BoardItem implements Item {

	public abstract void startBubbling();
	public abstract void stopBubbling();
	public abstract void enableBubbling();
	public abstract void disableBubbling();
	
	public abstract void setDeltaX(float deltaX);
	public abstract void setDeltaY(float deltaY);
}
