/*
 * Stand-in for the game's server, which cannot be had: it speaks the wire format of the replacement
 * client API (WireCodec) on 127.0.0.1, one thread per connection, and answers every request from
 * the request and its own small state, kept under this object's lock. It does login, the Xóc đĩa
 * rooms (list, join, leave), public chat in a room, and extension commands routed by their full
 * name to the handlers registered with addHandler. A loopback HTTP endpoint serves each user's
 * placeholder avatar. Run alone with: java -cp target/classes standin.GameServer <port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.entities.data.WireCodec;
import com.zalnerex.hd.casino.core.Command;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class GameServer {

	private static final long START_MONEY = 10000000L;

	private final int requestedPort;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final List<ServerRoom> rooms = new ArrayList<ServerRoom>();
	private final List<ServerUser> users = new ArrayList<ServerUser>();
	private final TaixiuTable taixiu;
	private final Map<Integer, XocdiaTable> xocdiaTables;
	private int lastUserId;
	private ServerSocket serverSocket;
	private HttpServer httpServer;
	private ScheduledExecutorService timer;
	/**
	 * The game tables draw from this, so a test can seed it.
	 */
	Random random = new Random();

	/**
	 * Port 0 takes any free port; getPort() tells which after start().
	 */
	public GameServer(int port) {
		requestedPort = port;
		rooms.add(new ServerRoom(1, "xocdia_1", "01", 11));
		rooms.add(new ServerRoom(2, "xocdia_2", "02", 11));
		rooms.add(new ServerRoom(3, "xocdia_3", "03", 6));
		rooms.add(new ServerRoom(4, "xocdia_4", "04", 2));
		addHandler(Command.LIST_ROOM, this::listRooms);
		addHandler(Command.USER_INFO, this::userInfo);
		// Each game's table handlers are a class beside this one, created here, that registers its
		// commands through addHandler.
		taixiu = new TaixiuTable(this);
		xocdiaTables = XocdiaTable.open(this, rooms);
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(Integer.parseInt(args[0]));
		server.start();
		System.out.println("Game server on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		serverSocket = new ServerSocket(requestedPort, 50, loopback);
		httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		httpServer.createContext("/avatar/", this::serveAvatar);
		httpServer.start();
		timer = Executors.newSingleThreadScheduledExecutor();
		Thread acceptor = new Thread(this::accept, "GameServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Closes every connection, so each client sees its connection lost.
	 */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		httpServer.stop(0);
		timer.shutdownNow();
		synchronized (this) {
			for (ServerUser user : users) {
				user.close();
			}
		}
	}

	public TaixiuTable taixiu() {
		return taixiu;
	}

	/**
	 * The Xóc đĩa table of a room, so a test can set its phase lengths.
	 */
	public synchronized XocdiaTable xocdia(int roomId) {
		return xocdiaTables.get(roomId);
	}

	public synchronized void setRandom(Random random) {
		this.random = random;
	}

	synchronized void addHandler(String command, Handler handler) {
		handlers.put(command, handler);
	}

	/**
	 * Runs task after delayMs on the server's timer thread, holding the server's lock; the game
	 * tables time their rounds with it and may cancel the returned future.
	 */
	ScheduledFuture<?> schedule(final Runnable task, long delayMs) {
		return timer.schedule(new Runnable() {
			public void run() {
				synchronized (GameServer.this) {
					task.run();
				}
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	/**
	 * An extensionResponse event to one user.
	 */
	void send(ServerUser user, String cmd, ISFSObject params) {
		SFSObject event = new SFSObject();
		event.putUtfString("cmd", cmd);
		event.putSFSObject("params", params);
		user.send("extensionResponse", event);
	}

	/**
	 * An extensionResponse event to everyone in the room.
	 */
	void sendToRoom(ServerRoom room, String cmd, ISFSObject params) {
		for (ServerUser user : room.users) {
			send(user, cmd, params);
		}
	}

	private void accept() {
		while (true) {
			final ServerUser user;
			try {
				Socket socket = serverSocket.accept();
				user = new ServerUser(socket);
			} catch (IOException e) {
				return;
			}
			synchronized (this) {
				users.add(user);
			}
			Thread thread = new Thread(new Runnable() {
				public void run() {
					serve(user);
				}
			}, "GameServer-user");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void serve(ServerUser user) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(user.socket.getInputStream()));
			while (true) {
				WireCodec.Message message = WireCodec.read(in);
				synchronized (this) {
					try {
						handle(user, message.name, message.body);
					} catch (RuntimeException e) {
						log("request " + message.name + " " + message.body + " failed: " + e);
					}
				}
			}
		} catch (IOException e) {
			// The client went away or stop() closed the socket.
		}
		synchronized (this) {
			leaveRoom(user);
			users.remove(user);
		}
		user.close();
	}

	private void handle(ServerUser user, String type, ISFSObject body) {
		if (type.equals("login")) {
			login(user, body.getUtfString("user"));
		} else if (user.name == null) {
			log("request before login: " + type);
		} else if (type.equals("logout")) {
			leaveRoom(user);
			user.name = null;
			user.send("logout", new SFSObject());
		} else if (type.equals("joinRoom")) {
			joinRoom(user, body.containsKey("id") ? roomById(body.getInt("id")) : roomByName(body.getUtfString("name")));
		} else if (type.equals("leaveRoom")) {
			leaveRoom(user);
		} else if (type.equals("publicMessage")) {
			publicMessage(user, body);
		} else if (type.equals("extension")) {
			extension(user, body);
		} else {
			log("unknown request: " + type);
		}
	}

	private void login(ServerUser user, String userName) {
		String name = userName == null ? "" : userName.trim();
		if (name.isEmpty()) {
			SFSObject error = new SFSObject();
			error.putUtfString("errorMessage", "Tên đăng nhập không được để trống");
			user.send("loginError", error);
			return;
		}
		if (user.id == 0) {
			user.id = ++lastUserId;
			user.money = START_MONEY;
		}
		user.name = name;
		SFSObject me = new SFSObject();
		me.putInt("id", user.id);
		me.putUtfString("name", name);
		SFSObject data = userData(user);
		data.putUtfString("$FS_NEW_LOGIN_NAME", name);
		SFSObject event = new SFSObject();
		event.putSFSObject("user", me);
		event.putSFSObject("data", data);
		user.send("login", event);
	}

	/**
	 * A user in at most one room: joining leaves the current one.
	 */
	private void joinRoom(ServerUser user, ServerRoom room) {
		String error = null;
		if (room == null) {
			error = "Phòng không tồn tại";
		} else if (room != user.room && room.users.size() >= room.capacity) {
			error = "Phòng đã đầy";
		}
		if (error != null) {
			SFSObject event = new SFSObject();
			event.putUtfString("errorMessage", error);
			user.send("roomJoinError", event);
			return;
		}
		leaveRoom(user);
		room.users.add(user);
		user.room = room;
		SFSObject joined = new SFSObject();
		joined.putInt("id", room.id);
		joined.putUtfString("name", room.name);
		SFSObject event = new SFSObject();
		event.putSFSObject("room", joined);
		user.send("roomJoin", event);
	}

	private void leaveRoom(ServerUser user) {
		if (user.room != null) {
			user.room.users.remove(user);
			xocdiaTables.get(user.room.id).leave(user);
			user.room = null;
		}
	}

	private void publicMessage(ServerUser user, ISFSObject body) {
		if (user.room == null) {
			log(user.name + " chats in no room");
			return;
		}
		SFSObject event = new SFSObject();
		event.putUtfString("message", body.getUtfString("message"));
		event.putSFSObject("data", body.getSFSObject("data"));
		for (ServerUser other : user.room.users) {
			other.send("publicMessage", event);
		}
	}

	/**
	 * A request naming a room acts on the room the user is in (null when in none), the only room a
	 * user can act in.
	 */
	private void extension(ServerUser user, ISFSObject body) {
		String cmd = body.getUtfString("cmd");
		Handler handler = handlers.get(cmd);
		if (handler == null) {
			log("unknown command: " + cmd);
			return;
		}
		ServerRoom room = body.containsKey("room") ? user.room : null;
		handler.handle(cmd.substring(cmd.indexOf('.') + 1), user, room, body.getSFSObject("params"));
	}

	private void listRooms(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
		SFSArray list = new SFSArray();
		for (ServerRoom r : rooms) {
			SFSObject item = new SFSObject();
			item.putInt("id", r.id);
			item.putUtfString("name", r.name);
			item.putUtfString("title", r.title);
			item.putInt("capacity", r.capacity);
			item.putInt("users", r.users.size());
			list.addSFSObject(item);
		}
		SFSObject answer = new SFSObject();
		answer.putSFSArray("rooms", list);
		send(user, reply, answer);
	}

	/**
	 * Asked with user_id, the id string that the screens pass to sendUserInfoRequest.
	 */
	private void userInfo(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
		ServerUser asked = userById(params.getUtfString("user_id"));
		if (asked == null) {
			log("user_info: no user " + params.getUtfString("user_id"));
			return;
		}
		send(user, reply, userData(asked));
	}

	SFSObject userData(ServerUser user) {
		SFSObject data = new SFSObject();
		data.putUtfString("nick_name", user.name);
		data.putUtfString("user_id", String.valueOf(user.id));
		data.putLong("money", user.money);
		data.putUtfString("avatar", "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/avatar/" + user.id + ".png");
		data.putInt("is_vip", user.vip ? 1 : 0);
		return data;
	}

	private ServerRoom roomById(int id) {
		for (ServerRoom room : rooms) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}

	private ServerRoom roomByName(String name) {
		for (ServerRoom room : rooms) {
			if (room.name.equals(name)) {
				return room;
			}
		}
		return null;
	}

	private synchronized ServerUser userById(String id) {
		for (ServerUser user : users) {
			if (user.name != null && String.valueOf(user.id).equals(id)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * /avatar/<id>.png: a plain square in a colour of the user's own, while the user is logged in.
	 */
	private void serveAvatar(HttpExchange exchange) throws IOException {
		String file = exchange.getRequestURI().getPath().substring("/avatar/".length());
		ServerUser user = file.endsWith(".png") ? userById(file.substring(0, file.length() - 4)) : null;
		if (user == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(user.id * 0.17f % 1, 0.6f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		exchange.getResponseBody().write(png.toByteArray());
		exchange.close();
	}

	private void log(String line) {
		System.out.println("GameServer: " + line);
	}
}
