/*
 * Mutable command-plus-payload holder for a server response; reset clears both fields so a pool
 * can reuse the instance without keeping the previous payload.
 */
package com.zalnerex.hd.connect;

import com.badlogic.gdx.utils.Pool;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class SFSResponse implements Pool.Poolable {

	public String cmd;
	public ISFSObject params;

	public SFSResponse() {
		super();
	}

	public SFSResponse(String cmd, SFSObject params) {
		this.cmd = cmd;
		this.params = params;
	}

	@Override
	public void reset() {
		cmd = null;
		params = null;

	}

}
