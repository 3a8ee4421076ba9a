/*
 * Replacement for the SmartFox-style client API, which no registry serves: logs in to a zone. The
 * server answers with a login or a loginError event.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest extends BaseRequest {

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		super("login");
		body.putUtfString("user", userName);
		body.putUtfString("password", password);
		body.putUtfString("zone", zoneName);
		body.putSFSObject("params", params);
	}
}
