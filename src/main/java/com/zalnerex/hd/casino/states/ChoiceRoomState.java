/*
 * On every entry, onResume leaves the current room and asks for the room list, and initialize
 * builds the background, title, back button and an empty roomList group. Each list_rooms reply
 * then rebuilds the rows in that group. A row's click asks to join its room: success records the
 * room in Info and switches to the Xóc đĩa table, and failure shows a toast. Only frontStage is
 * drawn.
 */
package com.zalnerex.hd.casino.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.zalnerex.hd.casino.core.Command;
import com.zalnerex.hd.casino.core.Config;
import com.zalnerex.hd.casino.core.Info;
import com.zalnerex.hd.casino.objects.Room;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.casino.utils.StateLoader;
import com.zalnerex.hd.connect.SFSConnector;
import com.zalnerex.hd.impl.Game;

/**
 * The Xóc đĩa room chooser: the rooms the server lists, each with its title and how many are in it
 * of how many it holds. Tapping one joins it and opens its table; back returns to the lobby.
 * Entering it first leaves the room the client was in, so the list counts it out.
 */
public class ChoiceRoomState extends GameState {

	/**
	 * Holds the lobby atlas only; the shared atlases come from GameState's own loader.
	 */
	private StateLoader loader;
	private Group roomList;

	public ChoiceRoomState(Game parent) {
		super(parent);
		// Turned off because this screen has no table to ask about.
		getTableInfo = false;
		loader = new StateLoader(this.parent, new String[] {"data/casino/lobby.pack"});
	}

	@Override
	protected void onResume() {
		// Runs before the stages are built, but the reply is only handled later in update, so
		// roomList exists by then.
		connector.leaveRoom(null);
		connector.send(Command.LIST_ROOM, new SFSObject(), true);
	}

	@Override
	protected void initialize() {
		// Added first, so it lies under everything else added to frontStage.
		frontStage.addActor(new Image(loader.assignRegion("lobby_bg")));
		Label title = new Label("XÓC ĐĨA - Chọn bàn", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
		title.setPosition(120, 30);
		frontStage.addActor(title);
		Button backButton = new Button(new TextureRegionDrawable(loader.assignRegion("btn_back")));
		backButton.setPosition(10, 420);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});
		frontStage.addActor(backButton);
		roomList = new Group();
		frontStage.addActor(roomList);
		// The virtual keyboard comes before the stage, so it sees input first. GameState.resume
		// then wraps this multiplexer with its back-key handler.
		Gdx.input.setInputProcessor(new InputMultiplexer(parent.getVirtualKeyboard(), frontStage));
	}

	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("list_rooms")) {
			// The old rows go first, so every reply replaces the whole list.
			roomList.clear();
			ISFSArray rooms = params.getSFSArray("rooms");
			LabelStyle style = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
			for (int i = 0; i < rooms.size(); i++) {
				ISFSObject item = rooms.getSFSObject(i);
				// A new final Room for each row, so each click listener joins its own row's room.
				final Room room = new Room();
				room.name = item.getUtfString("name");
				room.title = item.getUtfString("title");
				// Capacity and user count are kept as strings for the label; join parses capacity
				// back into an int.
				room.maxPlayer = String.valueOf(item.getInt("capacity"));
				room.playingPlayer = String.valueOf(item.getInt("users"));
				Button row = new Button(new TextureRegionDrawable(loader.assignRegion("room_item")));
				row.add(new Label("Bàn " + room.title + "    " + room.playingPlayer + "/" + room.maxPlayer, style));
				// Rows are 66 units apart from y 80, going down the y-down stage: the fourth row,
				// i = 3, sits at y 278.
				row.setPosition(120, 80 + i * 66);
				row.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						join(room);
					}
				});
				roomList.addActor(row);
			}
		}
	}

	/**
	 * The join is answered on the network thread; the table opens on the game thread.
	 */
	private void join(final Room room) {
		connector.joinRoom(room.name, "", null, false, new SFSConnector.OnResponseListener() {
			@Override
			public void success() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// Info is filled before changeState, so it is already set when the table
						// screen's resume runs.
						Info.RoomTitle = room.title;
						Info.RoomCapacity = Integer.parseInt(room.maxPlayer);
						Info.GameID = Config.GAME_XOCDIA;
						parent.changeState("XocdiaGameState");
					}
				});
			}

			@Override
			public void error() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						toast("Không vào được bàn " + room.title);
					}
				});
			}
		});
	}

	@Override
	protected void onRender(SpriteBatch batch) {
		// onRender receives the batch begun, and the stage draws with that same batch. So it is
		// ended for the stage to begin its own draw, then begun again as GameState.render expects.
		batch.end();
		frontStage.draw();
		batch.begin();
	}

	@Override
	protected void onBackPressed() {
		parent.changeState("LobbyState");
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onUpdate(float deltaT) {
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
		// -1, because this screen has no seat.
		return -1;
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}
}
