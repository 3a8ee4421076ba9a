/*
 * Replacement for the SmartFox-style client API, which no registry serves: what
 * SmartFox.addEventListener registers.
 */
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

public interface IEventListener {

	void dispatch(BaseEvent event) throws SFSException;
}
