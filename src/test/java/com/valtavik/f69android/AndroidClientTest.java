/*
 * Starts the program through RunningGame with a user name, takes its connector as an AndroidClient
 * and records every dispatched response as cmd:nick_name. It fires udpInit through the SmartFox
 * client's private dispatch by reflection, then sends ten acknowledged UDP requests. It then feeds
 * ack and udp_ responses straight to client.dispatch and waits for the recorded count to grow
 * after each step. The @After method stops the running game after the test.
 */
package com.valtavik.f69android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.SFSObject;
import com.zalnerex.hd.casino.core.Command;
import com.zalnerex.hd.connect.SFSConnector;
import com.zalnerex.hd.connect.SFSResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;

/**
 * UDP requests with acknowledgement and resend, through the running program's AndroidClient. The
 * test plays the SmartFox client's part for what travels over UDP: the handshake's udpInit (fired
 * through the client's own listeners), the server's ack and its udp_ responses.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidClientTest {

	private RunningGame game;

	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void udpRequestsAreResentFromTheAckAndUdpRepliesReachTheGame() throws Exception {
		game = RunningGame.start("Lan");
		assertTrue(game.shows("\"Lan\""));
		final AndroidClient client = (AndroidClient) game.casino().getConnector();
		final List<String> replies = new CopyOnWriteArrayList<String>();
		client.registerResponseDispatchListener(new SFSConnector.OnResponseDispatchListener() {
			@Override
			public void dispatch(SFSResponse res) {
				// Only the command and nick_name are kept, enough to tell which response arrived.
				replies.add(res.cmd + ":" + res.params.getUtfString("nick_name"));
			}
		});
		// The SmartFox client hands udpInit to the listeners registered with it once UDP is up.
		Field sfs = AndroidClient.class.getDeclaredField("_sfsClient");
		sfs.setAccessible(true);
		Method fire = SmartFox.class.getDeclaredMethod("dispatch", String.class, Map.class);
		fire.setAccessible(true);
		// udpInit with success true reaches the client's listeners as if the UDP handshake had
		// finished.
		fire.invoke(sfs.get(client), "udpInit", Collections.singletonMap("success", true));
		for (int i = 0; i < 10; i++) {
			SFSObject params = new SFSObject();
			params.putUtfString("user_id", "1");
			// true asks for acknowledgement, so each request is kept in a slot for a later resend.
			client.sendUDP(Command.USER_INFO, params, true);
			// The id stamped into the caller's params.
			assertEquals(Integer.valueOf(i), params.getInt("client_request_id"));
		}
		// Each of the ten requests yields one dispatched response before any ack is sent.
		assertTrue(game.waitUntil(() -> replies.size() == 10));

		// Slots 0-2 and 4-9 acknowledged from start slot 0: request 3 is sent again.
		SFSObject ack = new SFSObject();
		// 1015 is binary 1111110111, so every low bit from 0 to 9 is set except bit 3.
		ack.putLong("ack", 1015L);
		client.dispatch(event("extensionResponse", "cmd", "ack", "params", ack));
		// The eleventh response comes from the resend of request 3.
		assertTrue(game.waitUntil(() -> replies.size() == 11));
		// A start slot past the buffer drops the ack.
		ack.putLong("ack", 27L << 27);
		client.dispatch(event("extensionResponse", "cmd", "ack", "params", ack));

		// A udp_ response reaches the game under its plain name, on the next frame.
		SFSObject udp = new SFSObject();
		udp.putInt("server_request_id", 0);
		udp.putUtfString("nick_name", "Lan");
		// server_request_id and nick_name are the fields this udp_ response carries.
		client.dispatch(event("extensionResponse", "cmd", "udp_user_info", "params", udp));
		assertTrue(game.waitUntil(() -> replies.size() == 12));
		assertEquals("user_info:Lan", replies.get(11));
	}

	private static BaseEvent event(String type, Object... arguments) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Arguments come in key, value pairs, as in event(type, "cmd", "ack", "params", ack).
		for (int i = 0; i < arguments.length; i += 2) map.put((String) arguments[i], arguments[i + 1]);
		return new BaseEvent(type, map);
	}
}
