/*
 * Receives an input event; returning true marks it as handled.
 */
package com.zalnerex.hd.input;

public interface InputObserver
{
	boolean dispatch(InputEvent e);
}
