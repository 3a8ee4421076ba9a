/*
 * Part of the stand-in game server (it stands in for the game's server, which cannot be had): one
 * connection and the user logged in on it. The fields are the server's state, guarded by its lock.
 */
package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.WireCodec;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

class ServerUser {

	final Socket socket;
	private final DataOutputStream out;
	int id;
	/**
	 * Null until login and after logout.
	 */
	String name;
	long money;
	boolean vip;
	ServerRoom room;

	ServerUser(Socket socket) throws IOException {
		this.socket = socket;
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	void send(String type, ISFSObject body) {
		synchronized (out) {
			try {
				WireCodec.write(out, type, body);
			} catch (IOException e) {
				// The connection's own thread sees the closed socket and drops the user.
				close();
			}
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
