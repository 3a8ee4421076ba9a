/*
 * Replacement for the SmartFox-style client API, which no registry serves: a chat line to everyone
 * in the room, who get it as a publicMessage event with the same message and data.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Room;

public class PublicMessageRequest extends BaseRequest {

	public PublicMessageRequest(String message, ISFSObject params, Room room) {
		super("publicMessage");
		// No empty-message check is made here, unlike SmartFox, which rejects an empty message.
		body.putUtfString("message", message);
		body.putSFSObject("data", params);
		if (room != null) {
			body.putInt("room", room.getId());
		}
	}
}
