/*
 * Plain holder for a pop-up's message text and a link string.
 */
package com.zalnerex.hd.casino.objects;

public class PopupMessage {
	public String message;
	public String link;

	public PopupMessage(String message, String link) {
		this.message = message;
		this.link = link;
	}
}
