/*
 * Part of the stand-in game server (it stands in for the game's server, which cannot be had): a
 * room and the users in it, guarded by the server's lock.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

class ServerRoom {

	final int id;
	final String name;
	final String title;
	final int capacity;
	final List<ServerUser> users = new ArrayList<ServerUser>();

	ServerRoom(int id, String name, String title, int capacity) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.capacity = capacity;
	}
}
