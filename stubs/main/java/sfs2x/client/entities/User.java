/*
 * Replacement for the SmartFox-style client API, which no registry serves: the logged-in user,
 * with the id and the name the server gave at login.
 */
package sfs2x.client.entities;

public class User {

	private final int id;
	private final String name;

	public User(int id, String name) {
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
