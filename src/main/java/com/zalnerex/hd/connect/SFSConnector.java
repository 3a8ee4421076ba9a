package com.zalnerex.hd.connect;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * Bridge to a SmartFoxServer client. Server replies reach the game as pooled SFSResponse objects.
 */
public interface SFSConnector {

	public interface OnResponseListener {
		void success();

		void error();
	}

	public interface OnResponseDispatchListener {
		/**
		 * Receives each response. It should be handed back through free once it has been handled.
		 */
		void dispatch(SFSResponse res);
	}

	public interface OnChatListener {
		void response(String userName, String mess);
	}

	void connect(String host, int port, OnResponseListener listener);

	void disconnect();

	void killConnection();

	void login(String zoneName, String userName, ISFSObject params,
			String pass, OnResponseListener listener);

	void logout();

	void joinRoom(Object room, String password, Integer roomPass,
			boolean isSpectator, OnResponseListener listener);

	void leaveRoom(OnResponseListener listener);

	void send(String id, ISFSObject params, boolean drop);

	void sendUDP(String id, ISFSObject params, boolean drop);
	
	void resetUDPController();
	
	void updateUDPController(float deltaT);

	/**
	 * Returns a response to its pool. SFSResponseController.remove calls this for every response
	 * it drops.
	 */
	void free(SFSResponse res);

	void registerResponseDispatchListener(OnResponseDispatchListener listener);

	void registerChatListener(OnChatListener listener);

	void sendChatMessage(String id, String msg);
	
	int getPingTime();
	
	int getNetworkProtocol();
}
