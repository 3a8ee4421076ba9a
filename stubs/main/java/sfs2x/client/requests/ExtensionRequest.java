/*
 * Replacement for the SmartFox-style client API, which no registry serves: a command for the
 * server's extension, at zone level (room null) or for a room. Replies come back as
 * extensionResponse events. This replacement has no UDP channel, so a request made with useUDP
 * travels over TCP like the rest.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest extends BaseRequest {

	public ExtensionRequest(String cmd, ISFSObject params, Room room) {
		super("extension");
		body.putUtfString("cmd", cmd);
		body.putSFSObject("params", params);
		if (room != null) {
			body.putInt("room", room.getId());
		}
	}

	public ExtensionRequest(String cmd, ISFSObject params, Room room, boolean useUDP) {
		this(cmd, params, room);
	}
}
