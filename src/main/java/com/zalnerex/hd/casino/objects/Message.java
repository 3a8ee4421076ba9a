/*
 * Plain holder pairing a sender and message text with an x, y position.
 */
package com.zalnerex.hd.casino.objects;

public class Message {
	public String sender;
	public String content;
	public float x, y;

	public Message(String sender, String content, float x, float y) {
		this.sender = sender;
		this.content = content;
		this.x = x;
		this.y = y;
	}
}
