/*
 * Binds one screen to the shared connector. resume registers listeners that queue server replies
 * and pass chat to onChatHandle, rebuilds both stages through initialize, and puts a back-key
 * handler behind whatever input processor initialize set. update drains the queue one reply at a
 * time: user_info fills the info board, the rest go to onUpdateResponseQueue, and it stops when a
 * reply leaves the screen. The toast, the player-info board and the level badge are built from the
 * shared atlases on first use and reused across entries.
 */
package com.zalnerex.hd.casino.states;

import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.zalnerex.hd.casino.core.Casino;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.casino.core.Command;
import com.zalnerex.hd.casino.objects.LevelUp;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.casino.utils.StateLoader;
import com.zalnerex.hd.connect.SFSConnector;
import com.zalnerex.hd.connect.SFSResponse;
import com.zalnerex.hd.connect.SFSResponseController;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.impl.State;
import com.zalnerex.hd.utils.Utils;

/**
 * Base of the screens that talk to the server. Each entry gives a fresh world and empty stages,
 * runs onResume then initialize, and asks for the table info when getTableInfo is set. Each frame
 * the server's replies reach onUpdateResponseQueue on the game thread, then onUpdate runs and both
 * stages act. Both stages and the batch share the game's y-down 800x480 space.
 */
public abstract class GameState extends State {

	protected Stage frontStage;
	protected Stage backStage;
	/**
	 * Replaced on every resume, so nothing in it outlives a visit to the screen.
	 */
	protected World world;
	protected SFSConnector connector;
	/**
	 * When true, entering the screen sends game.get_table_info for it.
	 */
	protected boolean getTableInfo = true;

	private final SFSResponseController responses;
	/**
	 * True between resume and pause. update checks it after every reply, because a handler may
	 * call changeState, and that pauses this screen.
	 */
	private boolean active;
	private final StateLoader commonLoader;
	/**
	 * Created by the first toast and kept across entries.
	 */
	private Label toastLabel;
	private Group userInfoBoard;
	private Image userInfoAvatar;
	private Label userInfoName;
	private Label userInfoId;
	private Label userInfoMoney;
	private LevelUp levelUp;

	public GameState(Game parent) {
		super(parent);
		// The parent must be a Casino. The connector is taken once here, so it has to be set
		// before any screen is built.
		connector = ((Casino) parent).getConnector();
		responses = new SFSResponseController(connector);
		// Both stages draw with the game's sprite batch, so they cannot draw while that batch is
		// begun.
		frontStage = new Stage(createViewport(), parent.getSpriteBatch());
		backStage = new Stage(createViewport(), parent.getSpriteBatch());
		commonLoader = new StateLoader(parent, new String[] {
				"data/casino/ui.pack",
				"data/casino/user.pack",
				"data/casino/numbers.pack"
		});
	}

	/**
	 * Each stage gets its own y-down camera over the virtual space, stretched to the bounds resize
	 * gives. Stretching keeps the proportions, because those bounds already keep the aspect ratio.
	 */
	private static Viewport createViewport() {
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(true, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
		return new ScalingViewport(Scaling.stretch, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT, camera);
	}

	/**
	 * Builds the screen's actors; runs on every entry, after both stages are cleared.
	 */
	protected abstract void initialize();

	protected abstract void onBackPressed();

	protected abstract void onResume();

	protected abstract void onPause();

	protected abstract void onUpdate(float deltaT);

	/**
	 * Gets the game's batch begun, and must hand it back begun.
	 */
	protected abstract void onRender(SpriteBatch batch);

	/**
	 * Every reply except user_info, on the game thread, in arrival order.
	 */
	protected abstract void onUpdateResponseQueue(String cmd, ISFSObject params);

	/**
	 * Called on the network thread.
	 */
	protected abstract void onChatHandle(String sender, String content);

	public abstract void onChangeAvatar(String url);

	public abstract void onChangeMoney(long money);

	public abstract void onBonusMoney(int seat, long money);

	public abstract int getMySeat();

	@Override
	public void assignResources() {
	}

	/**
	 * Entering the screen.
	 */
	@Override
	public void resume() {
		active = true;
		world = new World();
		world.setManager(new GroupManager());
		// Replies are only queued here; they are handled later, in update.
		connector.registerResponseDispatchListener(new SFSConnector.OnResponseDispatchListener() {
			@Override
			public void dispatch(SFSResponse res) {
				responses.add(res);
			}
		});
		connector.registerChatListener(new SFSConnector.OnChatListener() {
			@Override
			public void response(String message, String sender) {
				// AndroidClient hands the message first and the sender second.
				onChatHandle(sender, message);
			}
		});
		onResume();
		// Cleared after onResume, so anything onResume puts on the stages is lost; actors belong
		// in initialize.
		frontStage.clear();
		backStage.clear();
		initialize();
		// Last in line, so an open keyboard or a stage keeps the key when it handles it.
		Gdx.input.setInputProcessor(new InputMultiplexer(Gdx.input.getInputProcessor(), new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode != Keys.BACK) return false;
				onBackPressed();
				return true;
			}
		}));
		// The clear above removed the reused toast label; it is put back above the actors
		// initialize added.
		if (toastLabel != null) frontStage.addActor(toastLabel);
		// Sent after initialize, so the reply, handled in a later update, finds the stages built.
		if (getTableInfo) connector.sendUDP("game.get_table_info", new SFSObject(), false);
	}

	/**
	 * Leaving the screen: replies not yet handled are dropped.
	 */
	@Override
	public void pause() {
		// active is cleared first, so a pause called from inside update stops the drain loop
		// there.
		active = false;
		while (responses.hasNext()) responses.remove();
		onPause();
	}

	@Override
	public void update(float deltaTime) {
		// Set every frame, so systems in this world that read the delta, such as interval systems,
		// get real time when the world is processed.
		world.setDelta(deltaTime);
		// A reply may change the screen; the rest are then dropped with this one.
		while (active && responses.hasNext()) {
			SFSResponse res = responses.obtain();
			if (res.cmd.equals("user_info")) {
				fillUserInfoBoard(res.params);
			} else {
				onUpdateResponseQueue(res.cmd, res.params);
			}
			// A reply is removed only after it is handled, and only while the screen is still
			// active; if the handler left the screen, pause has already emptied the queue.
			if (active) responses.remove();
		}
		// The screen was left during a reply, so onUpdate and the stages' act are skipped this
		// frame.
		if (!active) return;
		onUpdate(deltaTime);
		frontStage.act(deltaTime);
		backStage.act(deltaTime);
	}

	@Override
	public void render() {
		SpriteBatch batch = parent.getSpriteBatch();
		// SpriteBatch.end throws when the batch is not drawing, which is why onRender must hand
		// the batch back begun.
		batch.begin();
		onRender(batch);
		batch.end();
	}

	@Override
	public void resize(float x, float y, float width, float height) {
		// Both stages get the same whole-pixel bounds, so they lie exactly over the letterbox; the
		// camera is updated for the next draw.
		for (Stage stage : new Stage[] {frontStage, backStage}) {
			stage.getViewport().setScreenBounds((int) x, (int) y, (int) width, (int) height);
			stage.getViewport().getCamera().update();
		}
	}

	@Override
	public void onErrorDispatched(String msg) {
		toast(msg);
	}

	/**
	 * A message over the screen that fades after a few seconds. A new one replaces the last.
	 */
	protected void toast(String msg) {
		if (toastLabel == null) {
			LabelStyle style = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
			style.background = new NinePatchDrawable(commonLoader.assignPatch("toast"));
			toastLabel = new Label("", style);
			toastLabel.setAlignment(Align.center);
			// Not touchable, so taps go through the toast to the widgets under it.
			toastLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		}
		toastLabel.setText(msg);
		toastLabel.pack();
		// Centred after pack() sizes it to the text: a toast 300 wide sits at x 250, 200 down from
		// the top.
		toastLabel.setPosition((Game.VIRTUAL_WIDTH - toastLabel.getWidth()) / 2, 200);
		// A running fade is cancelled and full alpha restored, so a toast that arrives mid-fade
		// still gets its full 2.5 s plus a 0.5 s fade.
		toastLabel.clearActions();
		toastLabel.getColor().a = 1;
		toastLabel.setVisible(true);
		toastLabel.addAction(Actions.sequence(Actions.delay(2.5f), Actions.fadeOut(0.5f), Actions.visible(false)));
		// Re-adding moves it to the top of frontStage, above actors added since.
		frontStage.addActor(toastLabel);
	}

	/**
	 * Builds the player-info board once; each call puts it back on top of frontStage, hidden.
	 */
	protected void initUserInfoBoard() {
		if (userInfoBoard == null) {
			userInfoBoard = new Group();
			Image background = new Image(commonLoader.assignRegion("info_board"));
			userInfoBoard.setSize(background.getWidth(), background.getHeight());
			userInfoBoard.addActor(background);
			userInfoAvatar = new Image();
			userInfoAvatar.setBounds(30, 60, 100, 100);
			userInfoBoard.addActor(userInfoAvatar);
			LabelStyle style = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
			userInfoName = new Label("", style);
			userInfoName.setPosition(150, 60);
			userInfoId = new Label("", style);
			userInfoId.setPosition(150, 100);
			userInfoMoney = new Label("", style);
			userInfoMoney.setPosition(150, 140);
			userInfoBoard.addActor(userInfoName);
			userInfoBoard.addActor(userInfoId);
			userInfoBoard.addActor(userInfoMoney);
			Button close = new Button(new TextureRegionDrawable(commonLoader.assignRegion("close_button")));
			close.setPosition(userInfoBoard.getWidth() - close.getWidth() - 10, 10);
			close.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					userInfoBoard.setVisible(false);
				}
			});
			userInfoBoard.addActor(close);
			// Centred in the virtual space, using the size taken from the background image.
			userInfoBoard.setPosition((Game.VIRTUAL_WIDTH - userInfoBoard.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - userInfoBoard.getHeight()) / 2);
		}
		userInfoBoard.setVisible(false);
		frontStage.addActor(userInfoBoard);
	}

	/**
	 * Asks the server for a player's details; the answer fills the open board.
	 */
	public void sendUserInfoRequest(String userId) {
		// The reply comes back as user_info, and update sends it to fillUserInfoBoard, which fills
		// only the money line.
		SFSObject params = new SFSObject();
		params.putUtfString("user_id", userId);
		connector.send(Command.USER_INFO, params, true);
	}

	/**
	 * Opens the board with what the table already knows of the player.
	 */
	public void showUserInfoBoard(String name, String id, String avatar, boolean isVIP) {
		initUserInfoBoard();
		userInfoName.setText(isVIP ? name + " (VIP)" : name);
		userInfoId.setText("ID: " + id);
		// Blank until the user_info reply arrives.
		userInfoMoney.setText("");
		// A null or unknown avatar URL falls back to the default image.
		Texture texture = avatar == null ? null : CloudTextureStorage.storage.get(avatar);
		if (texture != null) {
			TextureRegion region = new TextureRegion(texture);
			// Flipped vertically for the y-down camera.
			region.flip(false, true);
			userInfoAvatar.setDrawable(new TextureRegionDrawable(region));
		} else {
			userInfoAvatar.setDrawable(new TextureRegionDrawable(commonLoader.assignRegion("avatar_default")));
		}
		userInfoBoard.setVisible(true);
	}

	private void fillUserInfoBoard(ISFSObject params) {
		// Ignored when the board was never built or has been closed, so a late reply neither
		// reopens it nor touches labels that do not exist.
		if (userInfoBoard == null || !userInfoBoard.isVisible()) return;
		userInfoMoney.setText(Utils.checkDisplayMoney(params.getLong("money")));
	}

	/**
	 * The level badge, centred on (x, y).
	 */
	protected void showLevelUp(float x, float y, int level) {
		// Built once: ten digit regions, 0 to 9, from the indexed big_numbers regions of the
		// numbers atlas.
		if (levelUp == null) {
			TextureAtlas numbers = parent.getAssetManager().get("data/casino/numbers.pack", TextureAtlas.class);
			TextureRegion[] digits = new TextureRegion[10];
			for (int i = 0; i < digits.length; i++) {
				TextureAtlas.AtlasRegion digit = numbers.findRegion("big_numbers", i);
				// Atlas regions are shared objects, so the flip is checked first; flipping without
				// the check would undo an earlier flip made to the same region.
				if (!digit.isFlipY()) digit.flip(false, true);
				digits[i] = digit;
			}
			levelUp = new LevelUp(commonLoader.assignRegion("level_up"),
					Gdx.files.internal("data/particle/levelup.p"), Gdx.files.internal("data/particle"), digits);
		}
		// Centred on the point: a badge 120 wide shown at x 400 is placed at x 340.
		levelUp.setPosition(x - levelUp.getWidth() / 2, y - levelUp.getHeight() / 2);
		levelUp.setLevel(level);
		// Added on every call, which also brings it back to the top of frontStage.
		frontStage.addActor(levelUp);
		levelUp.show();
	}
}
