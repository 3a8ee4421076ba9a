/*
 * Replacement for the SmartFox-style client API, which no registry serves: joins a room named by
 * its Integer id or by its name. The server answers with roomJoin or roomJoinError.
 */
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {

	public JoinRoomRequest(Object id, String password, Integer roomIdToLeave, boolean asSpectator) {
		super("joinRoom");
		if (id instanceof Integer) {
			body.putInt("id", (Integer) id);
		} else {
			body.putUtfString("name", String.valueOf(id));
		}
		body.putUtfString("password", password);
		if (roomIdToLeave != null) {
			body.putInt("leave", roomIdToLeave);
		}
		body.putBool("spectator", asSpectator);
	}
}
