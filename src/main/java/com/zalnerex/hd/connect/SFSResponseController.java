/*
 * First-in-first-out queue of server responses: add appends, obtain peeks at the oldest, remove
 * returns it to the connector through free. Check hasNext first, since obtain and remove index
 * element zero.
 */
package com.zalnerex.hd.connect;

import java.util.Vector;

public class SFSResponseController {

	private SFSConnector connector;
	private Vector<SFSResponse> responses;

	public SFSResponseController(SFSConnector connector) {
		this.connector = connector;
		responses = new Vector<SFSResponse>();
	}

	public boolean hasNext() {
		return responses.size() > 0;
	}

	public SFSResponse obtain() {
		return responses.get(0);
	}

	public void remove() {
		connector.free(responses.remove(0));
	}

	public void add(SFSResponse res) {
		responses.add(res);
	}
}
