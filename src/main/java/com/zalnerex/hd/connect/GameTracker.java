/*
 * Receiver for analytics events and screen names relayed by GameService.
 */
package com.zalnerex.hd.connect;

public interface GameTracker { 

	void sendEvent(String category, String action, String label, Long value);
	void sendScreenName(String name);

}
