/*
 * Abstract View that adds floating toggles and relative moves by a delta along either axis.
 */
package com.zalnerex.hd.ui.impl;

public abstract class BoardView implements View {

	public abstract void startFloating();
	public abstract void stopFloating();
	public abstract void enableFloating();
	public abstract void disableFloating();
	
	public abstract void setDeltaX(float deltaX);
	public abstract void setDeltaY(float deltaY);
}
