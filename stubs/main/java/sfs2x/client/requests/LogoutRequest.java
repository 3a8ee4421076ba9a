/*
 * Replacement for the SmartFox-style client API, which no registry serves: logs out, leaving any
 * room. The server answers with a logout event.
 */
package sfs2x.client.requests;

public class LogoutRequest extends BaseRequest {

	public LogoutRequest() {
		super("logout");
	}
}
