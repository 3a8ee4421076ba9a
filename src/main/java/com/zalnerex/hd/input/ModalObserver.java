/*
 * A modal overlay: begin and end bracket its activity, and the one with the highest z-order
 * receives touch and back input.
 */
package com.zalnerex.hd.input;

public interface ModalObserver 
{
	void begin();
	void end();

	void backHandle();
	void touchHandle(InputEvent e);
	
	 int getZOrder();
}
