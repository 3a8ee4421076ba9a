/*
 * Contract for the SmartFoxServer client: connect, log in to a zone, join and leave rooms, send
 * commands over TCP or UDP, and chat. Connection, login and room calls answer through
 * OnResponseListener, while server command responses are pushed to a registered dispatch listener
 * as poolable SFSResponse objects, which go back through free once handled.
 */
package com.zalnerex.hd.connect;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public interface SFSConnector {

	public interface OnResponseListener {
		void success();

		void error();
	}

	public interface OnResponseDispatchListener {
		void dispatch(SFSResponse res);
	}

	public interface OnChatListener {
		void response(String message, String sender);
	}

	void connect(String host, int port, OnResponseListener listener);

	void disconnect();

	void killConnection();

	void login(String userName, String password, ISFSObject params,
			String zone, OnResponseListener listener);

	void logout();

	void joinRoom(Object room, String password, Integer roomToLeave,
			boolean isSpectator, OnResponseListener listener);

	void leaveRoom(OnResponseListener listener);

	void send(String cmd, ISFSObject params, boolean toZone);

	void sendUDP(String cmd, ISFSObject params, boolean toZone);
	
	void resetUDPController();
	
	void updateUDPController(float deltaT);

	void free(SFSResponse res);

	void registerResponseDispatchListener(OnResponseDispatchListener listener);

	void registerChatListener(OnChatListener listener);

	void sendChatMessage(String message, String name);
	
	int getPingTime();
	
	int getNetworkProtocol();
}
