// Host stand-in: the start of the program here. It starts the stand-in game server on 127.0.0.1,
// builds MainActivity under Robolectric (the Android host) with the server as its setting, and
// turns standard input into the touch screen (see GdxHost.console). Run by ./start.sh through
// JUnit's runner, since Robolectric builds its sandbox for a test method.
package host;

import com.valtavik.f69android.MainActivity;
import com.zalnerex.hd.casino.core.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		GameServer server = new GameServer(0);
		server.start();
		System.setProperty("casino.host", "127.0.0.1");
		System.setProperty("casino.port", String.valueOf(server.getPort()));
		if (System.getProperty("casino.user") == null) System.setProperty("casino.user", "player");
		Config.DEBUG = true;
		System.out.println("Stand-in server on 127.0.0.1:" + server.getPort()
				+ "; commands: tap X Y | back | type TEXT | look | wait MS | quit");
		GdxHost host = GdxHost.start(MainActivity.class);
		host.console(System.in, System.out);
		server.stop();
	}
}
