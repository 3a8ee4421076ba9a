/*
 * Static relay for analytics: events and screen names go to the shared tracker, and are silently
 * dropped while no tracker is assigned.
 */
package com.zalnerex.hd.connect;

public class GameService {
	
	public static long timePerScreen = 0;
	public static String currenScreenCheck;
	public static GameTracker tracker = null;
	
	public static void sendEvent(String category, String action, String label, Long value){
		if (tracker != null){
			tracker.sendEvent(category, action, label, value);
		}
	}
	public static void sendScreenName(String name){
		if (tracker != null){
			tracker.sendScreenName(name);
		}
	}
}
