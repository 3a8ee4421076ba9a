/*
 * create() builds the shared rendering objects, loads every atlas listed in Config before going
 * on, enters the lobby and opens the connection, logging in once it succeeds. Each render() ticks
 * the connector, updates the current State and draws it inside the letterboxed viewport.
 * changeState swaps screens and caches each one, so its objects survive leaving it. A message can
 * be shown now on the current screen with reportError, or on the next screen entered with
 * addChangeStateMessage.
 */
package com.zalnerex.hd.casino.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Logger;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.thesecretpie.shader.ShaderManager;
import com.zalnerex.hd.casino.states.ChoiceRoomState;
import com.zalnerex.hd.casino.states.LobbyState;
import com.zalnerex.hd.casino.states.games.TaixiuGameState;
import com.zalnerex.hd.casino.states.games.XocdiaGameState;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.connect.SFSConnector;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.impl.PlatformResolver;
import com.zalnerex.hd.impl.State;
import com.zalnerex.hd.input.keyboard.VirtualKeyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * The game: owns the shared batches, the y-down 800x480 camera, the atlases and the connection, and
 * switches between the screens by name. The platform hands it its connector and resolver before
 * create().
 */
public class Casino extends Game {

	/**
	 * The letterboxed GL viewport: the largest 800x480-shaped rectangle centred in the window.
	 */
	public static Rectangle viewport = new Rectangle();

	private SFSConnector connector;
	private PlatformResolver platformResolver;
	private VirtualKeyboard virtualKeyboard;
	private SpriteBatch spriteBatch;
	private SpriteBatch shaderBatch;
	private OrthographicCamera camera;
	private AssetManager assetManager;
	private ShapeRenderer shapeRenderer;
	private ShaderManager shaderManager;
	private Logger logger;

	/**
	 * Screens built so far, keyed by the names changeState accepts; each is built once and reused
	 * on later entries.
	 */
	private final Map<String, State> states = new HashMap<String, State>();
	private State state;
	/**
	 * Held until the next changeState, which shows it on the entered screen and clears it.
	 */
	private String changeStateMessage;

	public void setConnector(SFSConnector connector) {
		this.connector = connector;
	}

	public SFSConnector getConnector() {
		return connector;
	}

	@Override
	public void create() {
		Config.setup();
		// The server comes from a setting, so a run can point the client at any host.
		Config.HOST = System.getProperty("casino.host", Config.HOST);
		// Integer.getInteger gives the default when the property is missing or not a number.
		Config.SOCKET_PORT_TCP = Integer.getInteger("casino.port", Config.SOCKET_PORT_TCP);

		logger = new Logger(Config.TITLE, Config.DEBUG ? Logger.DEBUG : Logger.ERROR);
		camera = new OrthographicCamera();
		// true makes y grow downward from the top edge, the space every screen draws in.
		camera.setToOrtho(true, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		spriteBatch = new SpriteBatch();
		shaderBatch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		virtualKeyboard = new VirtualKeyboard();
		shaderManager = new ShaderManager();
		// The back key reaches the app instead of closing the activity; GameState turns it into
		// onBackPressed.
		Gdx.input.setCatchBackKey(true);

		assetManager = new AssetManager();
		for (String path : Config.resources) {
			assetManager.load(path, TextureAtlas.class);
		}
		// Blocks until every atlas is loaded, so screens can fetch them from assetManager right
		// away.
		assetManager.finishLoading();
		FontFactory.load();

		// The lobby is entered before connect, so a connection error passed to reportError finds a
		// current state to show it.
		changeState("LobbyState");
		connector.connect(Config.HOST, Config.SOCKET_PORT_TCP, new SFSConnector.OnResponseListener() {
			@Override
			public void success() {
				login();
			}

			@Override
			public void error() {
				reportError("Không kết nối được máy chủ " + Config.HOST + ":" + Config.SOCKET_PORT_TCP);
			}
		});
	}

	/**
	 * Quick login under the name the setting gives, else the device's. The server may hand back
	 * another name, which AndroidClient keeps in Info.USER_NAME; a refusal reaches the screen as
	 * login_error.
	 */
	private void login() {
		String name = System.getProperty("casino.user", platformResolver.getDeviceName());
		connector.login(name, "", new SFSObject(), Config.ZONE_GAME, new SFSConnector.OnResponseListener() {
			@Override
			public void success() {
			}

			@Override
			public void error() {
			}
		});
	}

	@Override
	public void resize(int width, int height) {
		// Fits both axes. A 1280x720 window gives min(1.6, 1.5) = 1.5, so the viewport is 1200x720
		// at x 40, y 0.
		float scale = Math.min((float) width / VIRTUAL_WIDTH, (float) height / VIRTUAL_HEIGHT);
		float w = VIRTUAL_WIDTH * scale;
		float h = VIRTUAL_HEIGHT * scale;
		viewport.set((int) ((width - w) / 2), (int) ((height - h) / 2), (int) w, (int) h);
		// changeState also passes the viewport to every screen it enters, so only the current one
		// needs it here.
		if (state != null) state.resize(viewport.x, viewport.y, viewport.width, viewport.height);
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		connector.updateUDPController(delta);
		State current = state;
		current.update(delta);
		// If update switched screens, this frame is not drawn, since the new screen has had no
		// update yet.
		if (current != state) return;

		Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		// Both batches take the game camera every frame; the stages use their own cameras, made in
		// GameState.
		spriteBatch.setProjectionMatrix(camera.combined);
		shaderBatch.setProjectionMatrix(camera.combined);
		state.render();
	}

	/**
	 * The app going to the background leaves the screen as it is: replies wait in its queue until
	 * frames run again.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The current screen is paused first, so it leaves as it would on a screen change before
		// the connection is closed.
		if (state != null) state.pause();
		connector.logout();
		connector.disconnect();
		assetManager.dispose();
		spriteBatch.dispose();
		shaderBatch.dispose();
		shapeRenderer.dispose();
		FontFactory.dispose();
	}

	/**
	 * Leaves the current screen and enters the named one, built on first use. False, and no
	 * change, for a name that is not a screen.
	 */
	@Override
	public boolean changeState(String newState) {
		State next = states.get(newState);
		if (next == null) {
			// Only these four names build a screen; any other returns false before the current
			// screen is touched.
			if (newState.equals("LobbyState")) next = new LobbyState(this);
			else if (newState.equals("TaixiuGameState")) next = new TaixiuGameState(this);
			else if (newState.equals("XocdiaGameState")) next = new XocdiaGameState(this);
			else if (newState.equals("ChoiceRoomState")) next = new ChoiceRoomState(this);
			else return false;
			states.put(newState, next);
		}
		// The order is pause, resize, resume, so the new screen has its viewport before resume
		// builds its stages. Changing to the current screen's own name pauses it and then rebuilds
		// it.
		if (state != null) state.pause();
		state = next;
		state.resize(viewport.x, viewport.y, viewport.width, viewport.height);
		state.resume();
		// Shown after resume, once the new screen has built its stages.
		if (changeStateMessage != null) {
			state.onErrorDispatched(changeStateMessage);
			changeStateMessage = null;
		}
		return true;
	}

	/**
	 * A message the next screen shows when it is entered.
	 */
	public void addChangeStateMessage(String message) {
		changeStateMessage = message;
	}

	/**
	 * Safe from any thread: the current screen shows the message on the game thread.
	 */
	public void reportError(final String message) {
		// postRunnable runs the Runnable on the render thread at the start of a later frame. state
		// is read then, so the message goes to whichever screen is current at that time.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				state.onErrorDispatched(message);
			}
		});
	}

	public ShaderManager getShaderManager() {
		return shaderManager;
	}

	@Override
	public void setPlatformResolver(PlatformResolver pr) {
		platformResolver = pr;
	}

	@Override
	public PlatformResolver getPlatformResolver() {
		return platformResolver;
	}

	@Override
	public VirtualKeyboard getVirtualKeyboard() {
		return virtualKeyboard;
	}

	@Override
	public SpriteBatch getSpriteBatch() {
		return spriteBatch;
	}

	@Override
	public SpriteBatch getShaderBatch() {
		return shaderBatch;
	}

	@Override
	public Camera getCamera() {
		return camera;
	}

	@Override
	public AssetManager getAssetManager() {
		return assetManager;
	}

	@Override
	public Rectangle getViewPort() {
		return viewport;
	}

	@Override
	public ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}
}
