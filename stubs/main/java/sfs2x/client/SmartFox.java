/*
 * Replacement for the SmartFox-style client API, which no registry serves: the client connection.
 * connect opens a TCP socket on the caller's thread; a thread of its own then reads the server's
 * frames (see WireCodec) and hands each event to the listeners registered for its type. The events
 * made here are "connection" (success true or false) and "connectionLost" (the other end closed,
 * not after disconnect()); the rest come from the server with their arguments.
 */
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.WireCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

public class SmartFox {

	private final boolean debug;
	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private int reconnectionSeconds;
	private boolean useBlueBox;
	private Socket socket;
	private DataOutputStream out;
	private volatile User mySelf;

	/**
	 * With debug true, prints each frame sent and received.
	 */
	public SmartFox(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Stored only: nothing in this stub reads it, so a lost connection is reported as
	 * connectionLost and never retried. The SmartFox client instead tries to reconnect for up to
	 * this many seconds.
	 */
	public void setReconnectionSeconds(int seconds) {
		reconnectionSeconds = seconds;
	}

	/**
	 * Stored only: this stub always connects over a plain TCP socket. The SmartFox client can
	 * instead fall back to BlueBox HTTP tunnelling when the socket connection fails.
	 */
	public void setUseBlueBox(boolean use) {
		useBlueBox = use;
	}

	public void addEventListener(String type, IEventListener listener) {
		synchronized (listeners) {
			if (!listeners.containsKey(type)) {
				listeners.put(type, new ArrayList<IEventListener>());
			}
			listeners.get(type).add(listener);
		}
	}

	public void connect(String host, int port) {
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port));
			synchronized (this) {
				socket = s;
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			}
		} catch (IOException e) {
			log("connection to " + host + ":" + port + " failed: " + e);
			dispatch("connection", Collections.<String, Object>singletonMap("success", false));
			return;
		}
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read(s);
			}
		}, "SmartFox");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	public void disconnect() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
			out = null;
		}
		close(s);
	}

	public User getMySelf() {
		return mySelf;
	}

	public void setMySelf(User user) {
		mySelf = user;
	}

	public void send(IRequest request) {
		DataOutputStream o;
		synchronized (this) {
			o = out;
		}
		if (o == null) {
			log("not connected, dropped " + request.getName());
			return;
		}
		log(">> " + request.getName() + " " + request.getBody());
		synchronized (o) {
			try {
				WireCodec.write(o, request.getName(), request.getBody());
			} catch (IOException e) {
				// The reader sees the broken socket and reports the lost connection.
				log("send failed: " + e);
			}
		}
	}

	private void read(Socket s) {
		dispatch("connection", Collections.<String, Object>singletonMap("success", true));
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				WireCodec.Message message = WireCodec.read(in);
				log("<< " + message.name + " " + message.body);
				receive(message.name, message.body);
			}
		} catch (IOException e) {
			// The stream ended: either disconnect() closed it or the other end did.
		}
		boolean lost;
		synchronized (this) {
			lost = socket == s;
			if (lost) {
				socket = null;
				out = null;
			}
		}
		close(s);
		if (lost) {
			log("connection lost");
			dispatch("connectionLost", new HashMap<String, Object>());
		}
	}

	private void receive(String type, ISFSObject body) {
		Map<String, Object> arguments = WireCodec.toMap(body);
		if (type.equals("login")) {
			ISFSObject user = body.getSFSObject("user");
			mySelf = new User(user.getInt("id"), user.getUtfString("name"));
			arguments.put("user", mySelf);
		} else if (type.equals("logout")) {
			mySelf = null;
		} else if (type.equals("roomJoin")) {
			ISFSObject room = body.getSFSObject("room");
			arguments.put("room", new Room(room.getInt("id"), room.getUtfString("name")));
		}
		dispatch(type, arguments);
	}

	private void dispatch(String type, Map<String, Object> arguments) {
		List<IEventListener> targets;
		synchronized (listeners) {
			targets = listeners.containsKey(type) ? new ArrayList<IEventListener>(listeners.get(type))
					: Collections.<IEventListener>emptyList();
		}
		BaseEvent event = new BaseEvent(type, arguments);
		for (IEventListener listener : targets) {
			try {
				listener.dispatch(event);
			} catch (Exception e) {
				// A failing listener must not stop the reader thread.
				e.printStackTrace();
			}
		}
	}

	private void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void log(String line) {
		if (debug) {
			System.out.println("SFS " + line);
		}
	}
}
