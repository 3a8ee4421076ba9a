/*
 * Plain holder whose string fields, counts included, are assigned after the empty constructor.
 */
package com.zalnerex.hd.casino.objects;

public class Room {
	public String bet;
	public String name;
	public String title;
	public String maxPlayer;
	public String playingPlayer;

	public Room() {
	}
}
