/*
 * Part of the stand-in game server (it stands in for the game's server, which cannot be had): a
 * handler for one extension command, registered with GameServer.addHandler.
 */
package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;

interface Handler {

	/**
	 * Runs holding the server's lock. reply is the command without its "prefix." part, the name a
	 * reply carries unless the handler answers under another; room is null for a zone-level request
	 * or a user in no room.
	 */
	void handle(String reply, ServerUser user, ServerRoom room, ISFSObject params);
}
