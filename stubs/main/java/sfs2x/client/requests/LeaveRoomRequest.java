/*
 * Replacement for the SmartFox-style client API, which no registry serves: leaves the room the
 * user is in.
 */
package sfs2x.client.requests;

public class LeaveRoomRequest extends BaseRequest {

	public LeaveRoomRequest() {
		super("leaveRoom");
	}
}
