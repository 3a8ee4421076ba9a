/*
 * Replacement for the SmartFox-style client API, which no registry serves: a request that
 * SmartFox.send writes as one frame (see WireCodec): its name, then its fields.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public interface IRequest {

	String getName();

	ISFSObject getBody();
}
