/*
 * Connects the game to a SmartFox server on Android: requests go out as TCP extension calls or,
 * once the UDP channel is up, as numbered UDP requests kept in a 27-slot ring for resending.
 * Server events arrive through dispatch and are routed by type; connect, login and room-join
 * results go to one-shot listeners. TCP responses reach the dispatch listener at once, while UDP
 * responses are queued until updateUDPController drains them. Responses come from a shared pool
 * and go back through free. Server UDP ids are tracked in an ack bitmap whose top five bits hold
 * the window start.
 */
package com.valtavik.f69android;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.utils.Pool;
import com.zalnerex.hd.casino.core.Casino;
import com.zalnerex.hd.casino.core.Config;
import com.zalnerex.hd.casino.core.Info;
import com.zalnerex.hd.connect.SFSConnector;
import com.zalnerex.hd.connect.SFSResponse;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.BitSet;
import java.util.Vector;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class AndroidClient implements SFSConnector, IEventListener {
	
	/**
	 * Ring size for sent UDP requests; also the number of per-slot bits, 0..26, in an ack bitmap.
	 */
	private final int MAX_BUFFER = 27;
	/**
	 * Width of the acknowledged window of server ids, counted back from the newest one.
	 */
	private final int LENGTH_BUFFER = 16;
	/**
	 * Total ack bits: slots below MAX_BUFFER, with bits MAX_BUFFER..31 holding a five-bit window
	 * start.
	 */
	private final int MAX_ACK = 32;
	
	private float ACK_DURATION = 1;
	private float PING_DURATION = 15;
	/**
	 * Interval, in deltaT units, between reachability checks while testConnection is on.
	 */
	private float TEST_CONNECTION_DURATION = 30;
	
	/**
	 * Bound to the main looper so the reachability check starts on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private OnResponseListener _connectListener;
	private OnResponseListener _loginListener;
	private OnResponseListener _joinRoomListener;
	private OnResponseDispatchListener _queueListener;
	private OnChatListener _chatListener;
	
	private Casino _parent;
	private Room _room;
	private SmartFox _sfsClient;
	
	/**
	 * A Vector, whose add and remove are synchronized, so the event thread can add while
	 * updateUDPController removes.
	 */
	private Vector<SFSResponse> UDPResponseQueue;
	private int UDP_SERVER_ID;	
	private int UDP_CLIENT_ID;	
	/**
	 * Highest server_request_id applied to the ack bitmap so far.
	 */
	private int recentID;
	/**
	 * Stays -1 until the first UDP response arrives, then becomes 0.
	 */
	private float ackTime;
	private float pingTime;
	/**
	 * Slot id % MAX_BUFFER holds the latest UDP request with that remainder, kept for resending
	 * when an ack leaves its bit clear.
	 */
	private UDPRequest[] UDPRequestBuffer;
	/**
	 * Guarded by its own monitor while UDP responses update it.
	 */
	private BitSet ack;
	private boolean initUDP;
	private boolean testConnection;
	private float testTime;
	
	private Pool<UDPRequest> requestPool;
	private Pool<SFSResponse> responsePool;
	
	public AndroidClient(Casino parent) {
		_parent = parent;
		UDPResponseQueue = new Vector<SFSResponse>();
		
		UDP_SERVER_ID = 0;
		UDP_CLIENT_ID = 0;
		recentID = 0;
		
		ackTime = -1;
		pingTime = -1;
		
		UDPRequestBuffer = new UDPRequest[MAX_BUFFER];
		ack = new BitSet();
		
		initUDP = false;
		testConnection = false;
		
		requestPool = new Pool<UDPRequest>() {
			@Override
			protected UDPRequest newObject() {
				return new UDPRequest();
			}			
		};
		
		responsePool = new Pool<SFSResponse>() {
			@Override
			protected SFSResponse newObject() {
				return new SFSResponse();
			}			
		};
		
		// Registers this object for the server events it handles.
		_sfsClient = new SmartFox(Config.DEBUG);

		_sfsClient.setReconnectionSeconds(30);
		_sfsClient.setUseBlueBox(false);

		_sfsClient.addEventListener("connection", this);
		_sfsClient.addEventListener("connectionLost", this);
		_sfsClient.addEventListener("login", this);
		_sfsClient.addEventListener("loginError", this);
		_sfsClient.addEventListener("roomJoin", this);
		_sfsClient.addEventListener("roomJoinError", this);
		_sfsClient.addEventListener("extensionResponse", this);
		_sfsClient.addEventListener("publicMessage", this);
		_sfsClient.addEventListener("udpInit", this);
	}

	/**
	 * Routes each server event by type name, ignoring case; unmatched types are dropped.
	 */
	@Override
	public void dispatch(final BaseEvent event) throws SFSException {
		if (event.getType().equalsIgnoreCase("connection")) {
			onConnected(event);
		} else if (event.getType().equalsIgnoreCase("connectionLost")) {
			onLostConnection(event);
		} else if (event.getType().equalsIgnoreCase("login")) {
			onLogin(event);
		} else if (event.getType().equalsIgnoreCase("loginError")) {
			onErrorLogin(event);
		} else if (event.getType().equalsIgnoreCase("roomJoin")) {
			onRoomJoin(event);
		} else if (event.getType().equalsIgnoreCase("roomJoinError")) {
			onRoomJoinError(event);
		} else if (event.getType().equalsIgnoreCase("extensionResponse")) {
			onExtensionResponse(event);
		} else if (event.getType().equalsIgnoreCase("publicMessage")) {
			onChatMessageResponse(event);
		} else if (event.getType().equalsIgnoreCase("udpInit")) {
			onUDPSocketConnect(event);
		} else if (event.getType().equalsIgnoreCase("pingPong")) {
			onPingPongRespone(event);
		}
	}	

	private void onPingPongRespone(BaseEvent event) {
	}
	
	@Override
	public void connect(final String host, final int port, final OnResponseListener listener) {
		_connectListener = listener;		
		
		// Connecting runs on a new thread, so connect returns at once and the outcome comes later
		// through the connection event.
		new Thread(new Runnable() {
			public void run() {				
				_sfsClient.connect(host, port);
			}
		}).start();
	}

	@Override
	public void disconnect() {
		if (_sfsClient.isConnected()) {			
			_sfsClient.disconnect();
		}
	}

	@Override
	public void login(String userName, String password, ISFSObject params, String zone, OnResponseListener listener) {
		_loginListener = listener;
		// Clears any previous own-user record before logging in again.
		if (_sfsClient.getMySelf() != null) {
			_sfsClient.setMySelf(null);
		}
		// Success is signalled by either the login or the udpInit event, whichever comes first,
		// because each clears the listener after firing it.
		_sfsClient.send(new LoginRequest(userName, password, zone, params));
	}

	@Override
	public void joinRoom(Object id, String pass, Integer roomToLeave, boolean asSpectator, OnResponseListener listener) {
		_joinRoomListener = listener;
		_sfsClient.send(new JoinRoomRequest(id, pass, roomToLeave, asSpectator));
	}

	@Override
	public void send(String extCmd, ISFSObject params, boolean toZone) {
		if (Config.DEBUG) {
			System.out.println("Client request:: " + extCmd);
		}

		// Zone requests pass no room; otherwise the request targets the room recorded by the last
		// roomJoin, null until one arrives.
		if (toZone == true) {			
			_sfsClient.send(new ExtensionRequest(extCmd, params, null));
		} else {
			_sfsClient.send(new ExtensionRequest(extCmd, params, this._room));
		}
	}

	@Override
	public void sendChatMessage(String message, String name) {
		ISFSObject request = new SFSObject();
		// send_name travels with the message and is read back by onChatMessageResponse to name the
		// sender.
		request.putUtfString("send_name", name);
		request.putUtfString("send_from", "incomming-msg");
		_sfsClient.send(new PublicMessageRequest(message, request, _room));
	}

	public void registerResponseDispatchListener(OnResponseDispatchListener listener) {
		this._queueListener = listener;
	}

	public void registerChatListener(OnChatListener listener) {
		this._chatListener = listener;
	}

	private void onConnected(BaseEvent event) {
		final boolean success = (Boolean) event.getArguments().get("success");

		if (_connectListener != null) {
			// Only success clears the listener; after an error it stays set, so a later successful
			// connection still reaches it.
			if (success) {
				_connectListener.success();
				_connectListener = null;
			} else {
				_connectListener.error();
			}
		}
	}

	private void onUDPSocketConnect(BaseEvent event) {
		// Parsed from the argument's text form, so any value other than true counts as failure;
		// initUDP gates the UDP path of sendUDP.
		initUDP = Boolean.valueOf(event.getArguments().get("success").toString());

		if (Config.DEBUG) {
			System.out.println("init UDP:: " + initUDP);
		}
		
		// The pending login listener gets success whatever the UDP outcome.
		if (_loginListener != null) {
			_loginListener.success();
			_loginListener = null;
		}
	}

	private void onLostConnection(BaseEvent event) {
		// Reports a fixed user-facing message through the parent; no listener is told.
		_parent.reportError("Game b\u1ecb m\u1ea5t k\u1ebft n\u1ed1i, vui l\u00f2ng ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng!");
	}

	private void onLogin(BaseEvent event) {
		// Any exception while reading the data, such as a missing data object, is swallowed so the
		// login listener still fires.
		try {			
			ISFSObject data = (SFSObject) event.getArguments().get("data");
			// A server-assigned name replaces the stored user name; without it the quick-name flag
			// is raised.
			if (data.containsKey("$FS_NEW_LOGIN_NAME")) {
				Info.USER_NAME = data.getUtfString("$FS_NEW_LOGIN_NAME");
			} else {
				Info.CHANGE_QUICK_NAME_LOGIN = true;
			}
		} catch (Exception e) {
			
		}

		if (_loginListener != null) {
			_loginListener.success();
			_loginListener = null;
		}
	}

	private void onErrorLogin(BaseEvent event) {
		// Only a pending login produces the error response; the message is wrapped as params.data
		// under cmd login_error.
		if (_loginListener != null) {
			_loginListener.error();
			_loginListener = null;

			final String data = event.getArguments().get("errorMessage")
					.toString();
			final ISFSObject params = SFSObject.newInstance();
			params.putUtfString("data", data);
			
			SFSResponse response;
			// Pool access holds the pool's monitor, the same lock free takes.
			synchronized (responsePool) {
				response = responsePool.obtain();
				response.cmd = "login_error";
				response.params = params;
			}

			// _queueListener is not null-checked, so it has to be registered before responses
			// arrive.
			_queueListener.dispatch(response);
		}
	}

	private void onRoomJoin(BaseEvent event) {
		// Records the joined room used by later room-scoped sends.
		this._room = (Room) event.getArguments().get("room");
		if (_joinRoomListener != null) {
			_joinRoomListener.success();
			_joinRoomListener = null;
		}
	}

	private void onRoomJoinError(BaseEvent event) {
		if (_joinRoomListener != null) {
			_joinRoomListener.error();
			_joinRoomListener = null;
		}
	}

	private void onExtensionResponse(BaseEvent event) {
		final String cmd = event.getArguments().get("cmd").toString();
		SFSObject params = (SFSObject) event.getArguments().get(
				"params");

		// An ack reports which of the client's recent UDP requests the server received; bits 0..26
		// are ring slots.
		if (cmd.equals("ack")) {
			int startPos = 0;
			long ackValue= params.getLong("ack");
			BitSet startBit = new BitSet();
			BitSet ackBit= convert(ackValue);
			// bits 27..31 of the ack value carry the start position in the buffer
			startBit.set(0, ackBit.get(MAX_BUFFER));
			startBit.set(1, ackBit.get(MAX_BUFFER + 1));
			startBit.set(2, ackBit.get(MAX_BUFFER + 2));
			startBit.set(3, ackBit.get(MAX_BUFFER + 3));
			startBit.set(4, ackBit.get(MAX_BUFFER + 4));
			// For example, top bits 00011 give startPos 3.
			startPos = (int) convert(startBit);
			if (Config.DEBUG) {
				System.out.println("ack response:: " + ackBit + " - startPos:: " + startPos );
			}
			// Ignores acks whose start slot is out of range or has never held a request.
			if (startPos < 0 || startPos >= MAX_BUFFER || UDPRequestBuffer[startPos] == null) {
				return;
			}
			// The slot's stored client id marks where resending starts; each id from it up to the
			// last sent one is checked.
			startPos = UDPRequestBuffer[startPos].id;
			// With 30 requests sent and slot 3 holding id 3, ids 3..29 map to slots 3..26 then
			// 0..2, and each slot whose bit is clear is sent again.
			for (int i = startPos; i < UDP_CLIENT_ID ; i++) {
				int b = i % MAX_BUFFER;
				if (ackBit.get(b) == false) {
					if (Config.DEBUG) {
						System.out.println("lost packet:: " + b);
					}
					if (UDPRequestBuffer[b].request != null) {
						_sfsClient.send(UDPRequestBuffer[b].request);
					}
				}
			}
		} else if (cmd.startsWith("udp")) {
			// UDP responses carry the server's id, whose slot is marked received in the ack
			// bitmap.
			int serverID= params.getInt("server_request_id");
			if (Config.DEBUG) {
				System.out.println("Set ack:: " + (serverID % MAX_BUFFER));
			}
			synchronized (ack) {				
				ack.set(serverID % MAX_BUFFER);
				// Only an id at least as new as recentID moves the window; older ids just set
				// their bit.
				if (recentID <= serverID) {
					int startPos = 0;
					// Clears the slots of ids that fall out of the 16-id window as it advances;
					// negative remainders, from ids below 16, are skipped.
					for (int i = 0; i < (serverID - recentID); i++) {
						if (((serverID - LENGTH_BUFFER ) -i) % MAX_BUFFER >= 0) {
							ack.clear(((serverID - LENGTH_BUFFER ) -i) % MAX_BUFFER);
						}
					}
					// The window starts at serverID + 1 - 16, or at slot 0 when that is not
					// positive.
					if ((serverID + 1 - LENGTH_BUFFER) % MAX_BUFFER > 0) {
						startPos = (serverID + 1 - LENGTH_BUFFER)	% MAX_BUFFER;
					}
					// E.g. recentID 20, serverID 22: slots 6 and 5 are cleared, startPos is 7, so
					// bits 27..29 are set and 30..31 cleared, describing ids 7..22.
					BitSet startBit = convert(startPos);
					for (int i = MAX_BUFFER; i < MAX_ACK; i++) {
						if (startBit.get(i - MAX_BUFFER)) {
							ack.set(i);
						} else {
							ack.clear(i);
						}
					}
					recentID = serverID;					
				}			
				if (Config.DEBUG) {			
					System.out.println("ACK:: " + ack);
				}
			}
			// ackTime leaves -1 on the first UDP response.
			if (ackTime < 0) {
				ackTime = 0;
			}
		
			SFSResponse response;
			synchronized (responsePool) {
				response = responsePool.obtain();
				// The first udp_ prefix is removed, so listeners see the bare command name.
				response.cmd = cmd.replaceFirst("udp_", "");
				response.params = params;
			}
			// Queued rather than dispatched here; updateUDPController hands it on.
			UDPResponseQueue.add(response);
		} else {
			if (Config.DEBUG) {
				System.out.println("TCP Response:: " + cmd);
			}
			SFSResponse response;
			synchronized (responsePool) {
				response = responsePool.obtain();
				response.cmd = cmd;
				response.params = params;
			}
			
			// TCP responses are dispatched within this event call.
			_queueListener.dispatch(response);
		}
	}

	private void onChatMessageResponse(BaseEvent event) {
		String message = (String) event.getArguments().get("message");
		// The sender name comes from the send_name field added by sendChatMessage; messages
		// missing either part are dropped.
		String sender = ((ISFSObject) event.getArguments().get("data")).getUtfString("send_name");

		if (sender != null && message != null) {
			// _chatListener is not null-checked, so it has to be registered before chat arrives.
			this._chatListener.response(message, sender);
		}
	}

	@Override
	public void logout() {
		_sfsClient.send(new LogoutRequest());
	}

	@Override
	public void leaveRoom(OnResponseListener listener) {
		_sfsClient.send(new LeaveRoomRequest());
	}

	@Override
	public void killConnection() {
	}

	@Override
	public int getPingTime() {
		return 0;
	}

	@Override
	public void free(SFSResponse response) {
		// Takes the same lock as the obtain calls in the event handlers.
		synchronized (responsePool) {
			responsePool.free(response);
		}
	}

	/**
	 * Synchronized so the client id counter and its ring slot advance together for each send.
	 */
	@Override
	synchronized
	public void sendUDP(String cmd, ISFSObject params,
			boolean toZone) {
		if (initUDP == true) {
			if (Config.DEBUG) {
				System.out.println("SendUDP:: " + cmd + " - ClientID:: " + UDP_CLIENT_ID + " / ServerID:: " + UDP_SERVER_ID);
			}
			// params has to be an SFSObject; it is stamped with the current client_request_id.
			SFSObject p = (SFSObject)params;
			p.putInt("client_request_id", UDP_CLIENT_ID);
			// The UDP path always targets the joined room, whatever toZone says.
			IRequest request = new ExtensionRequest(cmd, p, _room, true);
			UDPRequest udpRequest = requestPool.obtain();
			udpRequest.id = UDP_CLIENT_ID;
			udpRequest.request = request;
			// The request previously in this slot, MAX_BUFFER sends ago, returns to the pool
			// before being replaced; e.g. id 30 evicts id 3.
			if (UDPRequestBuffer[UDP_CLIENT_ID % MAX_BUFFER] != null) {
				requestPool.free(UDPRequestBuffer[UDP_CLIENT_ID % MAX_BUFFER]);
			}
			UDPRequestBuffer[UDP_CLIENT_ID % MAX_BUFFER] = udpRequest;			
			UDP_CLIENT_ID ++;
			_sfsClient.send(request);
		} else {
			// Until udpInit succeeds, the command goes out as an ordinary TCP extension request.
			this.send(cmd, params, toZone);
		}
	}

	@Override
	public void updateUDPController(float deltaT) {
		// UDP responses wait in their queue until the game's frame hands them on, in arrival order.
		while (!UDPResponseQueue.isEmpty()) {
			_queueListener.dispatch(UDPResponseQueue.remove(0));
		}
		
		if (testConnection) {
			// Accumulates frame time; on reaching the interval the timer restarts at 0, discarding
			// any overshoot.
			testTime = testTime + deltaT;
			if(testTime >= TEST_CONNECTION_DURATION){
				testTime = 0;
				// The reachability task is created and started on the main thread through the
				// handler, and reports to the parent.
				handler.post(new Runnable() {
					@Override
					public void run() {
						URLExistAsyncTask task = new URLExistAsyncTask(_parent);
						String URL = "http://www.google.com";
						task.execute(new String[]{ URL });
					}
				});
			}
		}
	}
	
	@Override
	public void resetUDPController() {
		
	}
	
	@Override
	public int getNetworkProtocol() {
		return 0;
	}
	
	/**
	 * Ring entry pairing a sent UDP request with its client id; reset clears both for pool reuse.
	 */
	class UDPRequest implements Pool.Poolable   {
		public IRequest request;
		public int id;
		@Override
		public void reset() {
			request = null;
			id = 0;
		}
	}
	
	public void checkInternetConnection(boolean execute){
		// Turns the periodic reachability check on or off and restarts its timer.
		this.testConnection = execute;
		this.testTime = 0;
	}
	
	/**
	 * Sets bit i for each 1 bit of value, lowest first; the unsigned shift lets the loop end for
	 * negative values, and odd negatives still test nonzero.
	 */
	private BitSet convert(long value) {
		BitSet bits = new BitSet();
		int index = 0;
		while (value != 0) {
			if (value % 2 != 0) {
				bits.set(index);
			}
			++index;
			value = value >>> 1;
		}
		return bits;
	}

	/**
	 * Inverse of the long form: adds 2^i for each set bit below length(); e.g. bits {0,1,2} give
	 * 7.
	 */
	private long convert(BitSet bits) {
		long value = 0L;
		for (int i = 0; i < bits.length(); ++i) {
			value += bits.get(i) ? (1L << i) : 0L;
		}
		return value;
	}
}
