/*
 * Builds the lobby screen from one texture pack and polls Info.USER_NAME every frame. While that
 * name is empty, the label keeps its connecting or error text and both game buttons stay hidden. A
 * non-empty name shows the name and both buttons. A login_error response from the server replaces
 * the label text and shows the server's message as a toast. A button click asks the parent Game to
 * switch to the state named by a string. Back leaves the application.
 */
package com.zalnerex.hd.casino.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.zalnerex.hd.casino.core.Info;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.casino.utils.StateLoader;
import com.zalnerex.hd.impl.Game;

/**
 * The lobby: who is logged in, and the way into the games that have screens, Tài xỉu and the Xóc
 * đĩa room chooser. The games open once the login has gone through.
 */
public class LobbyState extends GameState {

	private StateLoader loader;
	private Label userLabel;
	private Button taixiuButton;
	private Button xocdiaButton;

	public LobbyState(Game parent) {
		super(parent);
		getTableInfo = false;
		// initialize reads the background and button regions from this loader, so it has to exist
		// before initialize runs.
		loader = new StateLoader(this.parent, new String[] {"data/casino/lobby.pack"});
	}

	@Override
	protected void initialize() {
		// Added first, the background draws under the label and buttons, because a Stage draws its
		// actors in the order they were added.
		frontStage.addActor(new Image(loader.assignRegion("lobby_bg")));
		// This text stays until onUpdate sees a user name or a login error replaces it.
		userLabel = new Label("Đang kết nối...", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
		userLabel.setPosition(20, 20);
		frontStage.addActor(userLabel);
		taixiuButton = gameButton("btn_taixiu", 180, "TaixiuGameState");
		xocdiaButton = gameButton("btn_xocdia", 460, "ChoiceRoomState");
		// The virtual keyboard comes before the stage, so while it is open it takes key events
		// before the stage can see them.
		Gdx.input.setInputProcessor(new InputMultiplexer(parent.getVirtualKeyboard(), frontStage));
	}

	/**
	 * Every game button sits at y 200, and only x changes between them. The state name is final so
	 * the click listener can capture it.
	 */
	private Button gameButton(String region, float x, final String state) {
		Button button = new Button(new TextureRegionDrawable(loader.assignRegion(region)));
		button.setPosition(x, 200);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				parent.changeState(state);
			}
		});
		frontStage.addActor(button);
		return button;
	}

	@Override
	protected void onUpdate(float deltaT) {
		// Because the name is read every frame, a login that finishes while the lobby is showing
		// takes effect on the next update. Once logged in, the label is overwritten each frame.
		boolean loggedIn = Info.USER_NAME.length() > 0;
		if (loggedIn) userLabel.setText(Info.USER_NAME);
		taixiuButton.setVisible(loggedIn);
		xocdiaButton.setVisible(loggedIn);
	}

	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("login_error")) {
			userLabel.setText("Đăng nhập không thành công");
			toast(params.getUtfString("data"));
		}
	}

	@Override
	protected void onRender(SpriteBatch batch) {
		// frontStage.draw runs a batch of its own. The passed batch is ended around that call and
		// begun again, so the caller finds it drawing as it left it.
		batch.end();
		frontStage.draw();
		batch.begin();
	}

	@Override
	protected void onBackPressed() {
		Gdx.app.exit();
	}

	@Override
	protected void onResume() {
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onChatHandle(String sender, String content) {
	}

	@Override
	public void onChangeAvatar(String url) {
	}

	@Override
	public void onChangeMoney(long money) {
	}

	@Override
	public void onBonusMoney(int seat, long money) {
	}

	@Override
	public int getMySeat() {
		// The lobby has no seat.
		return -1;
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}
}
