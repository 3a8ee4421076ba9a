/*
 * Replacement for the SmartFox-style client API, which no registry serves: a room the client has
 * joined, as the roomJoin event gives it. Room-level requests name it by id.
 */
package sfs2x.client.entities;

public class Room {

	private final int id;
	private final String name;

	public Room(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
