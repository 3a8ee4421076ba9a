/*
 * Plain enum naming two states, EDIT and DONE, with no fields or methods.
 */
package com.zalnerex.hd.input.keyboard;

public enum Action {
	EDIT, DONE;
}
