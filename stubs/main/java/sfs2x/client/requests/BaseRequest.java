/*
 * Part of the replacement for the SmartFox-style client API (no registry serves it): the name and
 * fields each request class fills in its constructor.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

abstract class BaseRequest implements IRequest {

	private final String name;
	protected final SFSObject body = new SFSObject();

	BaseRequest(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ISFSObject getBody() {
		return body;
	}
}
