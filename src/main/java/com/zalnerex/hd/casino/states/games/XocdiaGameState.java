/*
 * Drives the client screen for one xoc dia table. It builds two scene2d stages (back and front)
 * and an Artemis world for player avatars, turns taps into SmartFox requests such as game.bet,
 * game.choose_seat and game.player_ban_cua, and applies server replies in onUpdateResponseQueue to
 * shared fields: stateGame, host, seat, the per-area money totals and the users array. Server
 * seats are global, while each on-screen slot is the global seat turned by the viewpoint seat,
 * (global - seat + 11) % 11, so the seated local player ends up in slot 0. Coin piles and flying
 * coins come from a greedy split of an amount into coinUnit denominations of the smallest bet
 * coin, and they reuse pooled Images. initialize runs its builders in a fixed order because later
 * ones read arrays and actors made by earlier ones.
 */
package com.zalnerex.hd.casino.states.games;

import com.artemis.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.core.Casino;
import com.zalnerex.hd.casino.core.ColorIdol;
import com.zalnerex.hd.casino.core.Config;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.casino.core.Info;
import com.zalnerex.hd.casino.objects.ClockActor;
import com.zalnerex.hd.casino.objects.Message;
import com.zalnerex.hd.casino.objects.StretchImage;
import com.zalnerex.hd.casino.states.GameState;
import com.zalnerex.hd.casino.systems.AnimationRenderSystem;
import com.zalnerex.hd.casino.systems.AnimationTweeningSystem;
import com.zalnerex.hd.casino.systems.AvatarDownloaderSystem;
import com.zalnerex.hd.casino.systems.CardTweeningSystem;
import com.zalnerex.hd.casino.systems.ExpiringSystem;
import com.zalnerex.hd.casino.systems.NumbersRenderSystem;
import com.zalnerex.hd.casino.systems.NumbersTweeningSystem;
import com.zalnerex.hd.casino.systems.PositionTweeningSystem;
import com.zalnerex.hd.casino.systems.SceneRenderSystem;
import com.zalnerex.hd.casino.systems.UserHandlerSystem;
import com.zalnerex.hd.casino.systems.UserRenderSystem;
import com.zalnerex.hd.casino.systems.ZIndexCardHandlerSystem;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.casino.utils.StateLoader;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.keyboard.VirtualKeyboard;
import com.zalnerex.hd.utils.Utils;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XocdiaGameState extends GameState {
	/**
	 * Number of seats and screen slots; every per-seat array and every (x - y + 11) % 11 slot
	 * mapping depends on it.
	 */
	private static final int MAX_PLAYER_XOC_DIA = 11;
	private TextureRegion background;
	private TextButton backButton;
	private TextButton standupButton;
	private Table popupBancuaBoard;
	private Button popupOkBancuaButton;
	private Label popupBancuaLabel;
	private Table backOptionsTable;
	private StretchImage marquee;
	private Button cancelBancuaButton;

	private float dialogWidth;
	/**
	 * Global server seat of the local player, meaningful while isSeat is true; it is also the
	 * viewpoint for slot mapping, so with seat 0 a player in global seat 3 is drawn in slot 3.
	 */
	private int seat = 0;
	/**
	 * Global seat computed for the last game.choose_seat request.
	 */
	private int indexWhenChooseSeat = 0;
	/**
	 * Viewpoint seat used when mapping seat buttons and the freshly created own avatar; standUp
	 * copies seat here so the screen keeps its orientation after standing.
	 */
	private int oldSeat = 0;
	/**
	 * True from a successful player_seat reply until the local player's own player_leave.
	 */
	private boolean isSeat = false;
	private String name = "";
	private String id = "";
	private String avatarUrl = "";

	private Button[] seatButtons = new Button[MAX_PLAYER_XOC_DIA];

	private Image waitingImage;
	private Image beginImage;

	/**
	 * Lines in the small scrolling chat ticker; onUpdate changes their y in place.
	 */
	private Vector<Message> messageQueue;
	/**
	 * Full chat history for the chat board, newest first.
	 */
	private Vector<Message> messages;
	/**
	 * Chat lines waiting to be moved into messages, one per frame by onUpdate.
	 */
	private Vector<Message> newMessages;
	private ScrollPane messageScroll;
	private Table messageContainer;
	/**
	 * Seconds elapsed in the current 0.5 s ticker scroll step.
	 */
	private float time;

	/**
	 * Screen position of each slot (not global seat), filled in _init.
	 */
	Vector2[] seatPosition;
	/**
	 * Chair rotation in degrees for each slot.
	 */
	float[] seatRotation;
	/**
	 * Where the host marker is drawn for each slot.
	 */
	Vector2[] imgHostPosition;
	/**
	 * Vertical gap in pixels between ticker lines, and also the distance of one scroll step.
	 */
	int messageDistance = 30;
	/**
	 * Remaining pause in seconds before the ticker scrolls again; set to 3 after each step.
	 */
	private float delayPreviewMessage;

	/**
	 * Player entities indexed by global seat, not by screen slot; null means the seat is empty.
	 */
	private Entity[] users;

	StateXocDia stateGame;
	/**
	 * Stored from get_table_info and player_seat.
	 */
	private boolean isMatchPlaying = false;
	/**
	 * Raw state code from the player_seat reply.
	 */
	int statePlayer;
	/**
	 * Global seat of the table host; the code treats any negative value as no host.
	 */
	private int host;
	ClockActor clockGame;

	private Button chatButton;
	private Table chatBoard;
	private TextField chatField;
	Image imgHost;
	Button canhetButton;
	Button banchanButton;
	Button banleButton;
	/**
	 * Pool of Image actors taken off the stage, reused by createCoin before new ones are made.
	 */
	ArrayList<Image> freeImageCoins;
	Group groupBowl;
	Image bowl;
	Image plate;
	/**
	 * Centre around which showResultGame scatters the four result pieces.
	 */
	Vector2 positionCenterBowl;

	Image[] listResultDice;
	Label moneyTotalChanLabel;
	Label moneyTotalLeLabel;
	Label moneySmall1Label;
	Label moneySmall2Label;
	Label moneySmall3Label;
	Label moneySmall4Label;

	Label moneyPlayerChanLabel;
	Label moneyPlayerLeLabel;
	Label moneyPlayerSmall1Label;
	Label moneyPlayerSmall2Label;
	Label moneyPlayerSmall3Label;
	Label moneyPlayerSmall4Label;

	/**
	 * Table-wide stake totals per area as last reported by the server. moneySmall1..4 follow the
	 * left-to-right order of the small frames, not the server's small_* key numbers; see the
	 * assignments in onUpdateResponseQueue.
	 */
	long moneyTotalChan;
	long moneyTotalLe;
	long moneySmall1;
	long moneySmall2;
	long moneySmall3;
	long moneySmall4;

	/**
	 * The local player's own stakes per area, built up from player_bet replies and cut down by
	 * coin returns.
	 */
	long moneyPlayerChan;
	long moneyPlayerLe;
	long moneyPlayerSmall1;
	long moneyPlayerSmall2;
	long moneyPlayerSmall3;
	long moneyPlayerSmall4;

	/**
	 * Anchor points of the coin piles, each derived from its label's position in
	 * _createBackgroundScene.
	 */
	Vector2 positionSmallCoin1;
	Vector2 positionSmallCoin2;
	Vector2 positionSmallCoin3;
	Vector2 positionSmallCoin4;

	Vector2 positionSmallPlayerCoin1;
	Vector2 positionSmallPlayerCoin2;
	Vector2 positionSmallPlayerCoin3;
	Vector2 positionSmallPlayerCoin4;

	Vector2 positionCoinChan;
	Vector2 positionCoinLe;
	Vector2 positionCoinPlayerChan;
	Vector2 positionCoinPlayerLe;

	/**
	 * Index into coinInGroupButton of the selected bet coin, or -1 when none is selected; bets are
	 * sent only while it is 0 or more.
	 */
	int currentIdButtonChoice;
	/**
	 * Previously selected coin, read by choiceButtonCoin to choose between select, toggle off and
	 * switch.
	 */
	int beforeIdButtonChoice;

	Group groupControlButtonPlayer;
	Group groupControlButtonHost;
	/**
	 * Values of the five bet coin buttons; element 0 is also the base unit that every coin split
	 * divides by.
	 */
	long[] coinInGroupButton;

	Button datlaiButton;
	Button datx2Button;
	Group[] groupButton;
	Label[] labelCoin;

	// Display money effect
	Group groupCoinEffect;
	Group groupCoinChanEffect;
	Group groupCoinLeEffect;
	Group groupCoinSmall1Effect;
	Group groupCoinSmall2Effect;
	Group groupCoinSmall3Effect;
	Group groupCoinSmall4Effect;
	Group groupPlayerCoinChanEffect;
	Group groupPlayerCoinLeEffect;
	Group groupPlayerCoinSmall1Effect;
	Group groupPlayerCoinSmall2Effect;
	Group groupPlayerCoinSmall3Effect;
	Group groupPlayerCoinSmall4Effect;
	/**
	 * Coin denominations in base units, ascending; index i also picks the drawable coin-<unit>.
	 */
	long[] coinUnit;
	/**
	 * Scratch counts per denomination shared by all coin-splitting methods; each one zeroes it
	 * first, so its contents hold only right after that method's split loop.
	 */
	int[] numberCoinPerUnit = new int[15];
	TextureRegionDrawable[] coinDrawable;

	/**
	 * Table fee from get_table_info; the bet coin values are its multiples.
	 */
	int fee;
	int minJoin;
	private Label tableFee;

	// Ingame variable
	int lastResultChan;

	Image chanResultFrame;
	Image leResultFrame;
	Image[] smallResultFrame;

	TextureRegionDrawable blackRegionDrawable;
	TextureRegionDrawable whiteRegionDrawable;

	private Label loadingLabel;
	private Label dangxemLabel;
	/**
	 * Region and nine-patch lookups by name go through this loader, built with four atlas paths.
	 */
	StateLoader loader = new StateLoader(parent, new String[]{"data/casino/ui.pack", "data/casino/xocdia.pack",
			"data/casino/animation.pack", "data/casino/scene.pack"});

	/**
	 * Raw time value of the last phase command; some branches store the value before dividing by
	 * 1000, get_table_info stores time_remain as is.
	 */
	float timeState;
	Image dangkyLamCai;
	Image huyLamCai;
	/**
	 * Per-slot win and lose badges and money-return labels, indexed by screen slot.
	 */
	Group[] winGroupGame;
	Group[] loseGroupGame;
	Label[] winLabel;
	Label[] loseLabel;
	Label[] returnLabel;
	/**
	 * Digit regions for the clock, flipped once in _createBackgroundScene.
	 */
	Array<TextureAtlas.AtlasRegion> numbers;
	private UserHandlerSystem userHandlerSystem;
	private SceneRenderSystem sceneRenderSystem;
	private UserRenderSystem userRenderSystem;
	private AnimationRenderSystem animationRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;
	private NinePatch fitPatch;
	Group groupHistoryButton;
	List<HistoryButton> listResultHistory;
	/**
	 * Arguments held by showPopUpBanCua for the OK button to send.
	 */
	int cuaBancua;
	int typeBancua;

	/**
	 * Tracks whether datcuaBefore belongs to the current betting round: the first own bet when the
	 * state is not PREPARE clears it and sets PREPARE, and begin_bet turns PREPARE into BET so the
	 * next round's first bet clears it again.
	 */
	public enum DAT_LAI_STATE {
		INIT, PREPARE, BET, FINISH
	};

	DAT_LAI_STATE stateDatlai;
	/**
	 * Local player's stakes this round per area: 0 chan, 1 le, 2 small cua 0, 3 cua 1, 4 cua 3, 5
	 * cua 4; the same index order createEffectReturnCoin reads from list_money_return.
	 */
	long[] datcuaBefore;

	public XocdiaGameState(Game parent) {
		super(parent);
	}

	/**
	 * Toggles the options panel, where a scale of 0 means closed. Opening is refused when
	 * checkLeaveWhenPlay says no, which also shows its toast; closing is always allowed.
	 * clearActions stops a running animation so the open and close animations do not overlap.
	 */
	@Override
	protected void onBackPressed() {
		if (backOptionsTable.getScaleX() == 0) {
			if (checkLeaveWhenPlay()) {
				backOptionsTable.clearActions();
				backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
			}
		} else {
			backOptionsTable.clearActions();
			backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
					Actions.alpha(0, 0.6f, Interpolation.fade)));
		}
	}

	/**
	 * Builds the whole screen in an order the steps depend on: _initParams fills coinUnit before
	 * _createBackgroundScene loads coin drawables, _init fills seatPosition before any seat actor
	 * is placed, _initWorld creates userHandlerSystem before _initInputProcessor passes it on, and
	 * _createBackgroundScene creates the result frames that _resetMatch hides.
	 */
	@Override
	protected void initialize() {
		_initParams();
		_init();
		_initWorld();
		// Both stages are emptied after the world is set up and before any actor is added, so a
		// second initialize does not stack actors.
		frontStage.clear();
		backStage.clear();
		_initUI();
		_initInputProcessor();
		_createBackgroundScene();
		_resetMatch();
		initChat();

		initPopupBancuaBoard();
		initBackOptions();
		initUserInfoBoard();
		// Preselects the first coin (groupButton comes from _initUI), so bets can be sent without
		// picking one first.
		choiceButtonCoin(0);
		// Both control groups stay hidden until begin_bet or ban_cua shows them for the right
		// player.
		groupControlButtonPlayer.setVisible(false);
		groupControlButtonHost.setVisible(false);
	}

	/**
	 * Builds the fee label, the chat box art and the chat board. The board lives on frontStage at
	 * scale 0 and opens or closes by scaling about origin (560, 10); a message is sent through
	 * connector.sendChatMessage from either the send button or the virtual keyboard's done
	 * callback.
	 */
	private void initChat() {
		LabelStyle labelStyle = new LabelStyle(FontFactory.getFont15(), Color.WHITE);
		// Shows only the room title until get_table_info appends the fee.
		tableFee = new Label("Bàn " + Info.RoomTitle + ":", labelStyle);
		tableFee.setPosition(60, 10);
		backStage.addActor(tableFee);

		Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
		chatBoxImage.setPosition(620, 2);
		chatBoxImage.setWidth(170);
		backStage.addActor(chatBoxImage);

		TextureRegion upRegion;

		upRegion = loader.assignRegion("button_chat_up");
		chatButton = new Button(new TextureRegionDrawable(upRegion));
		chatButton.setPosition(742, 2);
		chatButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the left button starts a press; returning true is what lets this listener
				// receive touchUp.
				if (button == Input.Buttons.LEFT) {
					chatButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chatButton.setColor(1, 1, 1, 1);
				// Clearing first stops a running close animation from fighting the open.
				chatBoard.clearActions();
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
			}
		});
		backStage.addActor(chatButton);

		chatBoard = new Table();
		chatBoard.setTransform(true);
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);
		Image backImage = new Image(loader.assignRegion("chat_board"));
		chatBoard.addActor(backImage);

		upRegion = loader.assignRegion("x_button_up");
		Button closeButton = new Button(new TextureRegionDrawable(upRegion));
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					closeButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(1, 1, 1, 1);
				chatBoard.clearActions();
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		chatBoard.addActor(closeButton);

		upRegion = loader.assignRegion("button_send_up");
		Button sendButton = new Button(new TextureRegionDrawable(upRegion));
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					sendButton.setColor(0.8f, 0.8f, 0.8f, 1);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				sendButton.setColor(1, 1, 1, 1);
				String message = chatField.getText();
				// Blank or whitespace-only text is not sent, but the field is cleared either way.
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(), Info.USER_NAME);
				}
				chatField.setText("");
				parent.getVirtualKeyboard().flush();
			}
		});
		chatBoard.addActor(sendButton);

		TextFieldStyle textStyle = new TextFieldStyle();
		textStyle.font = FontFactory.getFont22();
		textStyle.fontColor = Color.WHITE;
		chatField = new TextField("", textStyle);
		chatField.setBounds(25, 288, 420, 40);
		// Binds the field to the virtual keyboard at setup; the touchDown listener below binds it
		// again on every tap.
		parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
		parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
			@Override
			public void done() {
				String message = chatField.getText();
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(), Info.USER_NAME);
				}
				chatField.setText("");
				parent.getVirtualKeyboard().clear();
			}
		});

		chatBoard.addActor(chatField);

		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Rebinding on each tap directs keyboard input to this field even if another field
				// was registered since.
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});

		messageContainer = new Table();
		messageScroll = new ScrollPane(messageContainer);
		chatBoard.addActor(messageScroll);
		chatBoard.setOrigin(560, 10);
		// Scale 0 hides the board without removing it; the chat button scales it back to 1.
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);
	}

	/**
	 * Resets the coin selection, the denomination table and the repeat-bet record; onResume calls
	 * it too.
	 */
	private void _initParams() {
		// -1 means no coin selected and nothing to lift back.
		currentIdButtonChoice = -1;
		beforeIdButtonChoice = -1;
		lastResultChan = -1;
		// Fifteen denominations in a 1-2-5 series; every coin split walks them from largest to
		// smallest.
		coinUnit = new long[15];
		coinUnit[0] = 1;
		coinUnit[1] = 2;
		coinUnit[2] = 5;
		coinUnit[3] = 10;
		coinUnit[4] = 20;
		coinUnit[5] = 50;
		coinUnit[6] = 100;
		coinUnit[7] = 200;
		coinUnit[8] = 500;
		coinUnit[9] = 1000;
		coinUnit[10] = 2000;
		coinUnit[11] = 5000;
		coinUnit[12] = 10000;
		coinUnit[13] = 20000;
		coinUnit[14] = 50000;

		datcuaBefore = new long[6];
		stateDatlai = DAT_LAI_STATE.INIT;
		for (int i = 0; i < datcuaBefore.length; i++) {
			datcuaBefore[i] = 0;
		}
	}

	/**
	 * Refuses leaving or standing only for a seated player during CHOICE_BAN_CUA, with a toast;
	 * all other states allow it.
	 */
	private boolean checkLeaveWhenPlay() {
		if (isSeat) {
			if (stateGame == StateXocDia.CHOICE_BAN_CUA) {
				toast("Bạn không thể thoát trong thời gian nhà cái bán cửa!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the options panel with stand-up, back-to-lobby and close buttons stacked 65 px apart;
	 * it starts at scale 0 and opens through onBackPressed, which the quit button also calls.
	 */
	private void initBackOptions() {
		backOptionsTable = new Table();
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);

		Image background = new Image(loader.assignRegion("back_options"));
		backOptionsTable.addActor(background);

		TextButtonStyle textBtStytle = new TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;

		standupButton = new TextButton("Đứng lên", textBtStytle);
		standupButton.setBounds(0, 10, 200, 65);
		// Stand-up starts hidden and disabled; a successful player_seat reply turns it on.
		turnOffButton(standupButton);
		standupButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!standupButton.isDisabled()) {
					if (checkLeaveWhenPlay()) {
						// Hiding and disabling it first means further clicks do nothing until
						// player_seat turns it on again.
						turnOffButton(standupButton);
						connector.sendUDP("game.stand_up", new SFSObject(), false);
					}
				}

				backOptionsTable.clearActions();
				// The 1 s delay runs in parallel with the scale and fade, so the panel starts
				// closing at once and the action simply lasts at least 1 s.
				backOptionsTable.addAction(Actions.parallel(Actions.delay(1f),
						Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(standupButton);

		backButton = new TextButton("Ra chọn bàn", textBtStytle);
		backButton.setBounds(0, 65, 200, 65);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!backButton.isDisabled()) {
					// A seated player has to ask the server with leave_room; a viewer switches to
					// ChoiceRoomState directly.
					if (isSeat) {
						if (checkLeaveWhenPlay()) {
							turnOffButton(backButton);
							connector.sendUDP("game.leave_room", new SFSObject(), false);
						}
					} else {
						parent.changeState("ChoiceRoomState");
					}
				}

				backOptionsTable.clearActions();
				backOptionsTable.addAction(Actions.parallel(Actions.delay(1f),
						Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(backButton);

		TextButton closeOptions = new TextButton("Đóng", textBtStytle);
		closeOptions.setBounds(0, 130, 200, 65);
		closeOptions.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backOptionsTable.clearActions();
				backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
						Actions.alpha(0, 0.6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(closeOptions);
		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}
	/**
	 * Hides the chan, le and four small result highlights; needs _createBackgroundScene to have
	 * made them.
	 */
	private void _resetMatch() {
		leResultFrame.setVisible(false);
		chanResultFrame.setVisible(false);
		for (int i = 0; i < smallResultFrame.length; i++) {
			smallResultFrame[i].setVisible(false);
		}
	}
	/**
	 * Keeps at most min(numberHistory, 17) history dots. Below the cap it appends a new button and
	 * adds it to groupHistoryButton; at the cap it takes the oldest (index 0), restyles it and
	 * moves it to the end, so the list works as a ring. Positions are set only by updateHistory.
	 */
	private void addNewHistory(boolean isEven, int numberHistory) {
		int maxHistory = numberHistory > 17 ? 17 : numberHistory;
		if (listResultHistory.size() < maxHistory) {
			HistoryButton buttonHistory = new HistoryButton();
			buttonHistory.setHistory(isEven);
			listResultHistory.add(buttonHistory);
			groupHistoryButton.addActor(buttonHistory.buttonHistory);
		} else {
			HistoryButton buttonHistory = listResultHistory.remove(0);
			buttonHistory.setHistory(isEven);
			listResultHistory.add(buttonHistory);
		}

	}
	/**
	 * Lays the dots in a row 30 px apart at y 355, centred on VIRTUAL_WIDTH / 2 - 11. The 15 px
	 * shift for even counts keeps that centre: with 4 dots, sizeHistory / 2 is 2, so dots land at
	 * centre - 56, - 26, + 4 and + 34 relative to VIRTUAL_WIDTH / 2, whose midpoint is - 11; with
	 * 3 dots, dot 1 sits exactly on - 11.
	 */
	private void updateHistory() {
		int sizeHistory = listResultHistory.size();
		float addition = 0;
		if (sizeHistory % 2 == 0) {
			addition = 15;
		} else {
			addition = 0;
		}
		for (int i = 0; i < sizeHistory; i++) {
			float posX = Game.VIRTUAL_WIDTH / 2 - 11 + addition - (sizeHistory / 2 - i) * 30;
			listResultHistory.get(i).buttonHistory.setPosition(posX, 355);
		}
	}

	/**
	 * One history dot: a Button that switches between a black style for even results and a red
	 * style for odd ones. It starts with the even style and isVisible false until setHistory is
	 * called.
	 */
	public class HistoryButton {
		public boolean resultEven;
		ButtonStyle styleButtonHistoryEven = new ButtonStyle();
		ButtonStyle styleButtonHistoryOdd;
		public boolean isVisible;
		public Button buttonHistory;

		public HistoryButton() {
			styleButtonHistoryEven.up = new TextureRegionDrawable(loader.assignRegion("black-elip-to"));
			styleButtonHistoryOdd = new ButtonStyle();
			styleButtonHistoryOdd.up = new TextureRegionDrawable(loader.assignRegion("red-elip-to"));
			isVisible = false;
			buttonHistory = new Button(styleButtonHistoryEven);
		}
		public void setHistory(boolean isEven) {
			this.resultEven = isEven;
			isVisible = true;
			if (resultEven) {
				buttonHistory.setStyle(styleButtonHistoryEven);
			} else {
				buttonHistory.setStyle(styleButtonHistoryOdd);
			}
		}
	}

	/**
	 * Keeps each seat button's disabled flag and visibility in step.
	 */
	private void _setVisibleButtonChooseSeat(boolean isVisible) {
		for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
			seatButtons[i].setDisabled(!isVisible);
			seatButtons[i].setVisible(isVisible);
		}
	}

	/**
	 * Turns a screen slot back into a global seat through the viewpoint in oldSeat, (oldSeat +
	 * slot) % 11; e.g. oldSeat 4 and slot 9 give 13 % 11 = 2. It is the inverse of (global -
	 * oldSeat + 11) % 11, used when hiding occupied buttons.
	 */
	private void _sendRequestChooseSeat(int seatindex) {
		ISFSObject params = new SFSObject();
		indexWhenChooseSeat = (oldSeat + seatindex) % MAX_PLAYER_XOC_DIA;
		params.putInt("seat", indexWhenChooseSeat);
		connector.sendUDP("game.choose_seat", params, false);
	}

	/**
	 * Makes one seat button per slot, 3 px right and 5 px up from the chair. A click hides all of
	 * them and sends the request; they stay hidden until a reply such as get_table_info, a failed
	 * choose_seat or player_leave shows them again.
	 */
	private Table _createSeatsDown() {
		Table table = new Table();
		TextureRegion upRegion = loader.assignRegion("seatdown");
		TextureRegion downRegion = loader.assignRegion("seatdown");
		for (int i = 0; i < seatButtons.length; i++) {
			// Captured copy so each listener sends its own slot.
			final int idButtonSeat = i;
			seatButtons[idButtonSeat] = new Button(new TextureRegionDrawable(upRegion),
					new TextureRegionDrawable(downRegion));
			seatButtons[idButtonSeat].setPosition(seatPosition[idButtonSeat].x + 3, seatPosition[idButtonSeat].y + 5);
			seatButtons[idButtonSeat].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!seatButtons[idButtonSeat].isDisabled()) {
						_setVisibleButtonChooseSeat(false);
						_sendRequestChooseSeat(idButtonSeat);
					}
				}
			});
		}
		_setVisibleButtonChooseSeat(false);
		for (int i = 0; i < seatButtons.length; i++) {
			table.addActor(seatButtons[i]);
		}
		return table;
	}
	/**
	 * Adds a positioned atlas image to backStage and returns it so callers can attach listeners.
	 */
	private Image createBackStageImage(float x, float y, String sprite) {
		Image image = new Image(loader.assignRegion(sprite));
		image.setPosition(x, y);
		backStage.addActor(image);
		return image;
	}
	/**
	 * Rotates about the image centre, so chairs keep their place while turned.
	 */
	private Image createBackStageImage(float x, float y, String sprite, float rotation) {
		Image image = new Image(loader.assignRegion(sprite));
		image.setPosition(x, y);
		image.setOrigin(Align.center);
		image.setRotation(rotation);
		backStage.addActor(image);
		return image;
	}
	/**
	 * Builds, once, the confirmation dialog and the full-screen marquee behind it; both are
	 * re-added to frontStage and reset to hidden on every call. The marquee and the dialog claim
	 * touchDown, so while they are shown, taps do not reach actors behind them.
	 */
	private void initPopupBancuaBoard() {
		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			marquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		frontStage.addActor(marquee);
		if (popupBancuaBoard == null) {
			popupBancuaBoard = new Table();
			popupBancuaBoard.setTransform(true);
			popupBancuaBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			Image backImage = new Image(loader.assignRegion("dialog"));
			// Kept for wrapping and centring the message text in showPopUpBanCua.
			dialogWidth = backImage.getWidth();
			popupBancuaBoard.addActor(backImage);

			popupBancuaBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
			popupBancuaBoard.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);

			popupBancuaLabel = new Label("", new LabelStyle(FontFactory.getFont20(), Color.WHITE));
			popupBancuaBoard.addActor(popupBancuaLabel);

			popupOkBancuaButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			// OK and cancel sit 85 px right and left of the dialog's horizontal centre, 10 px
			// below its top edge.
			popupOkBancuaButton.setPosition(
					(backImage.getWidth() - popupOkBancuaButton.getWidth()) / 2 + 85,
					backImage.getHeight() - popupOkBancuaButton.getHeight() - 10);
			popupOkBancuaButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						popupOkBancuaButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Fades the dialog out and then sets it invisible, sends the type and cua
					// stored by showPopUpBanCua as game.player_ban_cua, and hides the host control
					// group.
					popupOkBancuaButton.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					popupBancuaBoard.clearActions();
					popupBancuaBoard.addAction(Actions.sequence(Actions.parallel(
							Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									popupBancuaBoard.setVisible(false);
								}
							})));
					SFSObject params = new SFSObject();
					params.putInt("type", typeBancua);
					params.putInt("cua", cuaBancua);
					connector.send("game.player_ban_cua", params, false);
					groupControlButtonHost.setVisible(false);
				}
			});

			popupBancuaBoard.addActor(popupOkBancuaButton);

			cancelBancuaButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelBancuaButton.setPosition(
					(backImage.getWidth() - popupOkBancuaButton.getWidth()) / 2 - 85,
					backImage.getHeight() - popupOkBancuaButton.getHeight() - 10);

			cancelBancuaButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						cancelBancuaButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Cancel only closes the dialog and the marquee; nothing is sent.
					cancelBancuaButton.setColor(1, 1, 1, 1);
					popupBancuaBoard.clearActions();
					popupBancuaBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)));
					marquee.setVisible(false);
				}
			});

			popupBancuaBoard.addActor(cancelBancuaButton);
		}
		// Reset to hidden at scale 0 so showPopUpBanCua always grows it from nothing.
		popupBancuaBoard.clearActions();
		popupBancuaBoard.setScale(0);
		popupBancuaBoard.setVisible(false);
		frontStage.addActor(popupBancuaBoard);
	}

	/**
	 * Remembers type and cua for the OK button, grows the dialog and fills the label. Callers use
	 * type 0 with a small-area cua, type 1 with cua 0 or 1 for the chan or le area, and type 1
	 * with cua 2 from caiCanHet.
	 */
	private void showPopUpBanCua(final int type, final int cua, final String strMessage) {
		typeBancua = type;
		cuaBancua = cua;
		popupBancuaBoard.addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade))));

		popupBancuaBoard.setVisible(true);
		marquee.setVisible(true);

		// Wraps the text to dialogWidth - 40 pixels before packing, then centres the label
		// horizontally at y 50.
		popupBancuaLabel.setText(Utils.alignString(strMessage, dialogWidth - 40, FontFactory.getFont20()));
		popupBancuaLabel.pack();
		popupBancuaLabel.setPosition((dialogWidth - popupBancuaLabel.getWidth()) / 2, 50);
	}

	/**
	 * Maps the tapped small frame (0-3, left to right) to a cua code through 0→0, 1→4, 2→3, 3→1,
	 * the same number as the white markers drawn on that frame. During BET, with a host and a
	 * selected coin, it sends a type 0 bet of that coin's value; during CHOICE_BAN_CUA only the
	 * seated host gets the confirmation popup; other states do nothing.
	 */
	private void choiceSmallPos(int id) {
		if (host >= 0 && currentIdButtonChoice >= 0 && stateGame == StateXocDia.BET) {
			int cuadat = 0;
			switch (id) {
			case 0:
				cuadat = 0;
				break;
			case 1:
				cuadat = 4;
				break;
			case 2:
				cuadat = 3;
				break;
			case 3:
				cuadat = 1;
				break;
			}
			SFSObject params = new SFSObject();
			params.putLong("money", coinInGroupButton[currentIdButtonChoice]);
			params.putInt("type", 0);
			params.putInt("cua", cuadat);
			connector.send("game.bet", params, false);

		} else if (stateGame == StateXocDia.CHOICE_BAN_CUA && host >= 0 && seat == host && isSeat) {
			int cuaban = 0;

			switch (id) {
			case 0:
				cuaban = 0;
				break;
			case 1:
				cuaban = 4;
				break;
			case 2:
				cuaban = 3;
				break;
			case 3:
				cuaban = 1;
				break;
			}

			showPopUpBanCua(0, cuaban, "Bạn có muốn bán cửa này không?");
		}
	}

	/**
	 * isChan picks cua 0, otherwise cua 1, both as type 1. A bet needs BET and a selected coin; in
	 * CHOICE_BAN_CUA the seated host is offered the popup instead.
	 */
	private void choiceChanLePos(boolean isChan) {
		if (isChan) {
			if (currentIdButtonChoice >= 0 && stateGame == StateXocDia.BET) {
				SFSObject params = new SFSObject();
				params.putLong("money", coinInGroupButton[currentIdButtonChoice]);
				params.putInt("type", 1);
				params.putInt("cua", 0);
				connector.send("game.bet", params, false);
			} else if (stateGame == StateXocDia.CHOICE_BAN_CUA && host >= 0 && seat == host && isSeat) {
				showPopUpBanCua(1, 0, "Bạn có muốn bán cửa chẵn không?");
			}

		} else {
			if (currentIdButtonChoice >= 0 && stateGame == StateXocDia.BET) {
				SFSObject params = new SFSObject();
				params.putLong("money", coinInGroupButton[currentIdButtonChoice]);
				params.putInt("type", 1);
				params.putInt("cua", 1);
				connector.send("game.bet", params, false);
			} else if (stateGame == StateXocDia.CHOICE_BAN_CUA && host >= 0 && seat == host && isSeat) {
				showPopUpBanCua(1, 1, "Bạn có muốn bán cửa lẻ không?");
			}
		}
	}
	
	/**
	 * Sends the request and hides the register button at once; the player_register_host reply
	 * toasts the server's message.
	 */
	private void registerHost() {
		connector.send("game.player_register_host", new SFSObject(), false);
		dangkyLamCai.setVisible(false);
	}

	private void cancelHost() {
		connector.send("game.player_cancel_host", new SFSObject(), false);
		huyLamCai.setVisible(false);
	}
	/**
	 * Builds the table art and its money actors: chairs per slot, the chan/le image split into
	 * halves, four small frames with their white-count markers, the register and cancel host
	 * buttons, the bowl group, the money labels with their coin-pile anchors, the coin effect
	 * groups, per-slot badges and the clock. It reads seatPosition, seatRotation, imgHostPosition
	 * and coinUnit, and takes over groupHistoryButton from initHistoryGroup.
	 */
	private void _createBackgroundScene() {
		for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
			createBackStageImage(seatPosition[i].x, seatPosition[i].y, "ghe", seatRotation[i]);
		}
		createBackStageImage(79, 80, "ban-xocdia");
		createBackStageImage(25, 5, "info_back");
		createBackStageImage(358, 10, "dealer-xocdia");
		// Both result frames use the rightframe region; the le copy is turned 180 degrees about
		// its centre.
		leResultFrame = new Image(loader.assignRegion("rightframe"));
		leResultFrame.setOrigin(Align.center);
		leResultFrame.setRotation(180);
		leResultFrame.setPosition(400, 165);
		chanResultFrame = new Image(loader.assignRegion("rightframe"));
		chanResultFrame.setPosition(139, 165);
		smallResultFrame = new Image[4];
		backStage.addActor(leResultFrame);
		backStage.addActor(chanResultFrame);
		// One image covers both chan and le; touchUp splits it at half its width, left half chan,
		// right half le.
		final Image chanleImg = createBackStageImage(139, 165, "frame-2");
		chanleImg.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true only for the left button is what makes touchUp fire.
				return button == Input.Buttons.LEFT;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (x < chanleImg.getWidth() / 2) {
					choiceChanLePos(true);
				} else {
					choiceChanLePos(false);
				}
			}
		});

		float[] posxSmall = new float[4];
		for (int i = 0; i < 4; i++) {
			final int id = i;
			// Small frames are 132 px apart around x 400: i = 0..3 gives x 139, 271, 403 and 535.
			posxSmall[i] = 400 + 132 * (i - 2) + 3;
			smallResultFrame[i] = new Image(loader.assignRegion("small"));
			smallResultFrame[i].setPosition(400 + 132 * (i - 2) + 3, 275);
			backStage.addActor(smallResultFrame[i]);
			Image img = createBackStageImage(400 + 132 * (i - 2) + 3, 275, "frame-3");
			img.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return button == Input.Buttons.LEFT;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					choiceSmallPos(id);
				}
			});
		}

		// Each small frame gets four markers stacked 12.8 px apart, and the top numberWhite rows
		// (i >= 4 - numberWhite) are white. numberWhite equals the cua code choiceSmallPos sends
		// for that frame; e.g. frame 2 gives 3, so rows 1 to 3 are white and row 0 is dark.
		int numberWhite;
		for (int id = 0; id < 4; id++) {
			if (id == 0) {
				numberWhite = 0;
			} else if (id == 1) {
				numberWhite = 4;
			} else if (id == 3) {
				numberWhite = 1;
			} else {
				numberWhite = 3;
			}
			for (int i = 0; i < 4; i++) {
				String frame = "dark-elip-nho";
				if (i >= 4 - numberWhite) {
					frame = "white-elip-nho";
				}
				Image imgElip = createBackStageImage(posxSmall[id] + 8, 277.8f + i * 12.8f, frame);
				// Markers ignore touches so taps go through to the frame's listener underneath.
				imgElip.setTouchable(Touchable.disabled);
			}
		}

		createBackStageImage(140, 345, "frame");

		// groupHistoryButton was first added to frontStage in initHistoryGroup; Group.addActor
		// removes an actor from its old parent, so it ends up on backStage.
		backStage.addActor(groupHistoryButton);

		dangkyLamCai = new Image(loader.assignRegion("dklamcai"));
		huyLamCai = new Image(loader.assignRegion("huydangky-btn"));
		huyLamCai.setVisible(false);
		dangkyLamCai.setVisible(false);
		dangkyLamCai.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					dangkyLamCai.getColor().a = 0.8f;
					return true;
				}
				return false;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				dangkyLamCai.getColor().a = 1;
				registerHost();
			}
		});
		huyLamCai.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					huyLamCai.getColor().a = 0.8f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				huyLamCai.getColor().a = 1;
				cancelHost();
			}
		});
		imgHost = new Image(loader.assignRegion("dealer"));
		frontStage.addActor(imgHost);
		imgHost.setVisible(false);
		imgHost.setPosition(imgHostPosition[0].x, imgHostPosition[0].y);
		dangkyLamCai.setPosition(320, 120);
		huyLamCai.setPosition(320, 120);

		backStage.addActor(dangkyLamCai);
		backStage.addActor(huyLamCai);

		// The plate, four result pieces and bowl share groupBowl so bowlAction can shake them
		// together; the bowl is added last so it covers the pieces.
		groupBowl = new Group();
		plate = new Image(loader.assignRegion("dia"));
		plate.setPosition(346, 159);
		positionCenterBowl = new Vector2(400, 215);
		groupBowl.addActor(plate);

		blackRegionDrawable = new TextureRegionDrawable(loader.assignRegion("den-to"));
		whiteRegionDrawable = new TextureRegionDrawable(loader.assignRegion("trang-to"));
		// Pieces start hidden and black; showResultGame sets their colour, position and
		// visibility.
		listResultDice = new Image[4];
		for (int i = 0; i < 4; i++) {
			listResultDice[i] = new Image(blackRegionDrawable);
			groupBowl.addActor(listResultDice[i]);
			listResultDice[i].setVisible(false);
		}

		bowl = new Image(loader.assignRegion("bat"));
		bowl.setPosition(356, 171);
		groupBowl.addActor(bowl);

		// Add tong dat label
		Image imgLe = createBackStageImage(508, 130, "le");
		imgLe.setTouchable(Touchable.disabled);

		Image imgChan = createBackStageImage(219, 130, "chan");
		imgChan.setTouchable(Touchable.disabled);

		// Tong label
		Image imgTong1 = createBackStageImage(141, 180, "tong");
		imgTong1.setTouchable(Touchable.disabled);
		Image imgTong2 = createBackStageImage(595, 180, "tong");
		imgTong2.setTouchable(Touchable.disabled);

		// Dat label
		Image imgDat1 = createBackStageImage(148, 225, "dat");
		imgDat1.setTouchable(Touchable.disabled);
		Image imgDat2 = createBackStageImage(602, 225, "dat");
		imgDat2.setTouchable(Touchable.disabled);

		// x2 label
		Image img1x2_1 = createBackStageImage(250, 212, "1x2");
		img1x2_1.setTouchable(Touchable.disabled);
		Image img1x2_2 = createBackStageImage(520, 212, "1x2");
		img1x2_2.setTouchable(Touchable.disabled);

		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				Image img1x15 = createBackStageImage(posxSmall[i] + 64 - 20, 298, "1x15");
				img1x15.setTouchable(Touchable.disabled);
			} else {
				Image img1x35 = createBackStageImage(posxSmall[i] + 64 - 20, 298, "1x35");
				img1x35.setTouchable(Touchable.disabled);
			}

			Image imgTongSmall = createBackStageImage(posxSmall[i] + 64 + 40 - 16, 281, "tong_small");
			imgTongSmall.setTouchable(Touchable.disabled);

			Image imgDatSmall = createBackStageImage(posxSmall[i] + 64 + 40 - 12, 311, "dat_small");
			imgDatSmall.setTouchable(Touchable.disabled);
		}

		backStage.addActor(groupBowl);

		freeImageCoins = new ArrayList<Image>();

		LabelStyle styleMoneyLabel = new LabelStyle();
		styleMoneyLabel.font = FontFactory.getFont20();
		styleMoneyLabel.fontColor = Color.YELLOW;
		styleMoneyLabel.background = new TextureRegionDrawable(loader.assignRegion("frame-4"));
		Vector2 sizeLabelMoney = new Vector2(100, 22);

		moneyPlayerChanLabel = new Label("", styleMoneyLabel);
		moneyPlayerChanLabel.setSize(sizeLabelMoney.x, sizeLabelMoney.y);
		moneyPlayerChanLabel.setAlignment(Align.center, Align.center);
		moneyPlayerChanLabel.setPosition(265 - moneyPlayerChanLabel.getWidth() / 2, 230);
		frontStage.addActor(moneyPlayerChanLabel);
		// Coin piles start 10 px left of the label and 30 px below its top: this label sits at x
		// 265 - 50 = 215 with y 230 and height 22, so the anchor is (205, 222).
		positionCoinPlayerChan = new Vector2(moneyPlayerChanLabel.getX() - 10, moneyPlayerChanLabel.getY()
				+ moneyPlayerChanLabel.getHeight() - 30);

		moneyPlayerLeLabel = new Label("", styleMoneyLabel);
		moneyPlayerLeLabel.setSize(sizeLabelMoney.x, sizeLabelMoney.y);
		moneyPlayerLeLabel.setAlignment(Align.center);
		moneyPlayerLeLabel.setPosition(535 - moneyPlayerLeLabel.getWidth() / 2, 230);
		frontStage.addActor(moneyPlayerLeLabel);
		positionCoinPlayerLe = new Vector2(moneyPlayerLeLabel.getX() - 10, moneyPlayerLeLabel.getY()
				+ moneyPlayerLeLabel.getHeight() - 30);

		moneyTotalChanLabel = new Label("", styleMoneyLabel);
		moneyTotalChanLabel.setSize(sizeLabelMoney.x, sizeLabelMoney.y);
		moneyTotalChanLabel.setAlignment(Align.center);
		moneyTotalChanLabel.setPosition(265 - moneyTotalChanLabel.getWidth() / 2, 187);
		frontStage.addActor(moneyTotalChanLabel);
		positionCoinChan = new Vector2(moneyTotalChanLabel.getX() - 10, moneyTotalChanLabel.getY()
				+ moneyTotalChanLabel.getHeight() - 30);

		moneyTotalLeLabel = new Label("", styleMoneyLabel);
		moneyTotalLeLabel.setSize(sizeLabelMoney.x, sizeLabelMoney.y);
		moneyTotalLeLabel.setAlignment(Align.center);
		moneyTotalLeLabel.setPosition(535 - moneyTotalLeLabel.getWidth() / 2, 187);
		frontStage.addActor(moneyTotalLeLabel);
		positionCoinLe = new Vector2(moneyTotalLeLabel.getX() - 10, moneyTotalLeLabel.getY()
				+ moneyTotalLeLabel.getHeight() - 30);

		LabelStyle styleMoneyLabelSmall = new LabelStyle();
		styleMoneyLabelSmall.font = FontFactory.getFont15();
		styleMoneyLabelSmall.fontColor = Color.YELLOW;
		styleMoneyLabelSmall.background = new TextureRegionDrawable(loader.assignRegion("frame-4"));
		Vector2 size = new Vector2(54, 16);
		float offsetX = 0;

		moneySmall1Label = new Label("", styleMoneyLabelSmall);
		moneySmall1Label.setSize(size.x, size.y);
		moneySmall1Label.setAlignment(Align.center);
		moneySmall1Label.setPosition(202 - moneySmall1Label.getWidth() / 2 + offsetX, 280);
		frontStage.addActor(moneySmall1Label);
		// Table-total small piles sit 16 px left of their label instead of 10.
		positionSmallCoin1 = new Vector2(moneySmall1Label.getX() - 16, moneySmall1Label.getY()
				+ moneySmall1Label.getHeight() - 30);

		moneySmall2Label = new Label("", styleMoneyLabelSmall);
		moneySmall2Label.setSize(size.x, size.y);
		moneySmall2Label.setAlignment(Align.center);
		moneySmall2Label.setPosition(335 - moneySmall2Label.getWidth() / 2 + offsetX, 280);
		frontStage.addActor(moneySmall2Label);
		positionSmallCoin2 = new Vector2(moneySmall2Label.getX() - 16, moneySmall2Label.getY()
				+ moneySmall2Label.getHeight() - 30);

		moneySmall3Label = new Label("", styleMoneyLabelSmall);
		moneySmall3Label.setSize(size.x, size.y);
		moneySmall3Label.setAlignment(Align.center);
		moneySmall3Label.setPosition(465 - moneySmall3Label.getWidth() / 2 + offsetX, 280);
		frontStage.addActor(moneySmall3Label);
		positionSmallCoin3 = new Vector2(moneySmall3Label.getX() - 16, moneySmall3Label.getY()
				+ moneySmall3Label.getHeight() - 30);

		moneySmall4Label = new Label("", styleMoneyLabelSmall);
		moneySmall4Label.setSize(size.x, size.y);
		moneySmall4Label.setAlignment(Align.center);
		moneySmall4Label.setPosition(598 - moneySmall4Label.getWidth() / 2 + offsetX, 280);
		frontStage.addActor(moneySmall4Label);
		positionSmallCoin4 = new Vector2(moneySmall4Label.getX() - 16, moneySmall4Label.getY()
				+ moneySmall4Label.getHeight() - 30);

		moneyPlayerSmall1Label = new Label("", styleMoneyLabelSmall);
		moneyPlayerSmall1Label.setSize(size.x, size.y);
		moneyPlayerSmall1Label.setAlignment(Align.center);
		moneyPlayerSmall1Label.setPosition(202 - moneyPlayerSmall1Label.getWidth() / 2 + offsetX, 312);
		frontStage.addActor(moneyPlayerSmall1Label);
		positionSmallPlayerCoin1 = new Vector2(moneyPlayerSmall1Label.getX() - 10, moneyPlayerSmall1Label.getY()
				+ moneyPlayerSmall1Label.getHeight() - 30);

		moneyPlayerSmall2Label = new Label("", styleMoneyLabelSmall);
		moneyPlayerSmall2Label.setSize(size.x, size.y);
		moneyPlayerSmall2Label.setAlignment(Align.center);
		moneyPlayerSmall2Label.setPosition(335 - moneyPlayerSmall2Label.getWidth() / 2 + offsetX, 312);
		frontStage.addActor(moneyPlayerSmall2Label);
		positionSmallPlayerCoin2 = new Vector2(moneyPlayerSmall2Label.getX() - 10, moneyPlayerSmall2Label.getY()
				+ moneyPlayerSmall2Label.getHeight() - 30);

		moneyPlayerSmall3Label = new Label("", styleMoneyLabelSmall);
		moneyPlayerSmall3Label.setSize(size.x, size.y);
		moneyPlayerSmall3Label.setAlignment(Align.center);
		moneyPlayerSmall3Label.setPosition(465 - moneyPlayerSmall3Label.getWidth() / 2 + offsetX, 312);
		frontStage.addActor(moneyPlayerSmall3Label);
		positionSmallPlayerCoin3 = new Vector2(moneyPlayerSmall3Label.getX() - 10, moneyPlayerSmall3Label.getY()
				+ moneyPlayerSmall3Label.getHeight() - 30);

		moneyPlayerSmall4Label = new Label("", styleMoneyLabelSmall);
		moneyPlayerSmall4Label.setSize(size.x, size.y);
		moneyPlayerSmall4Label.setAlignment(Align.center);
		moneyPlayerSmall4Label.setPosition(598 - moneyPlayerSmall4Label.getWidth() / 2 + offsetX, 312);
		frontStage.addActor(moneyPlayerSmall4Label);
		positionSmallPlayerCoin4 = new Vector2(moneyPlayerSmall4Label.getX() - 10, moneyPlayerSmall4Label.getY()
				+ moneyPlayerSmall4Label.getHeight() - 30);

		// Init temp money image
		coinDrawable = new TextureRegionDrawable[15];
		// coinDrawable[i] pairs with coinUnit[i]; the region name is built from the unit, e.g.
		// coin-500 for index 8.
		for (int i = 0; i < coinDrawable.length; i++) {
			coinDrawable[i] = new TextureRegionDrawable(loader.assignRegion("coin-" + coinUnit[i]));
		}

		// groupCoinEffect holds the per-area pile groups and the loose flying coins, and the
		// delayed result sequences are queued on it as actions.
		groupCoinEffect = new Group();
		frontStage.addActor(groupCoinEffect);

		groupCoinSmall1Effect = new Group();
		groupCoinSmall2Effect = new Group();
		groupCoinSmall3Effect = new Group();
		groupCoinSmall4Effect = new Group();
		groupCoinChanEffect = new Group();
		groupCoinLeEffect = new Group();

		groupPlayerCoinSmall1Effect = new Group();
		groupPlayerCoinSmall2Effect = new Group();
		groupPlayerCoinSmall3Effect = new Group();
		groupPlayerCoinSmall4Effect = new Group();
		groupPlayerCoinChanEffect = new Group();
		groupPlayerCoinLeEffect = new Group();

		groupCoinEffect.addActor(groupCoinChanEffect);
		groupCoinEffect.addActor(groupCoinLeEffect);
		groupCoinEffect.addActor(groupCoinSmall1Effect);
		groupCoinEffect.addActor(groupCoinSmall2Effect);
		groupCoinEffect.addActor(groupCoinSmall3Effect);
		groupCoinEffect.addActor(groupCoinSmall4Effect);
		groupCoinEffect.addActor(groupPlayerCoinChanEffect);
		groupCoinEffect.addActor(groupPlayerCoinLeEffect);
		groupCoinEffect.addActor(groupPlayerCoinSmall1Effect);
		groupCoinEffect.addActor(groupPlayerCoinSmall2Effect);
		groupCoinEffect.addActor(groupPlayerCoinSmall3Effect);
		groupCoinEffect.addActor(groupPlayerCoinSmall4Effect);

		// init win label
		winGroupGame = new Group[MAX_PLAYER_XOC_DIA];
		// Badges and labels are indexed by screen slot and placed from seatPosition, so callers
		// must pass the local slot, not the global seat.
		loseGroupGame = new Group[MAX_PLAYER_XOC_DIA];
		winLabel = new Label[MAX_PLAYER_XOC_DIA];
		loseLabel = new Label[MAX_PLAYER_XOC_DIA];
		returnLabel = new Label[MAX_PLAYER_XOC_DIA];

		LabelStyle winLabelStyle = new LabelStyle();
		winLabelStyle.font = FontFactory.getNumberFontYellow();
		LabelStyle loseLabelStyle = new LabelStyle();
		loseLabelStyle.font = FontFactory.getNumberFontDark();
		LabelStyle returnLabelStyle = new LabelStyle();
		returnLabelStyle.font = FontFactory.getNumberFontYellow();

		for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
			winGroupGame[i] = new Group();
			loseGroupGame[i] = new Group();
			Image imageWin = new Image(loader.assignRegion("thang_small"));
			imageWin.setPosition(seatPosition[i].x - 25, seatPosition[i].y);
			winLabel[i] = new Label("0", winLabelStyle);
			winLabel[i].setAlignment(Align.center);
			winLabel[i].setPosition(imageWin.getX() + (imageWin.getWidth() - winLabel[i].getWidth()) / 2,
					imageWin.getY() + imageWin.getHeight() + 2);
			winGroupGame[i].addActor(imageWin);
			winGroupGame[i].addActor(winLabel[i]);

			Image imagelose = new Image(loader.assignRegion("thua_small"));
			imagelose.setPosition(seatPosition[i].x - 25, seatPosition[i].y);
			loseLabel[i] = new Label("0", loseLabelStyle);
			loseLabel[i].setAlignment(Align.center);
			loseLabel[i].setPosition(imagelose.getX() + (imagelose.getWidth() - loseLabel[i].getWidth()) / 2,
					imagelose.getY() + imagelose.getHeight() + 2);
			loseGroupGame[i].addActor(imagelose);
			loseGroupGame[i].addActor(loseLabel[i]);

			returnLabel[i] = new Label("0", returnLabelStyle);
			returnLabel[i].setAlignment(Align.center);
			returnLabel[i].setPosition(seatPosition[i].x + 25, seatPosition[i].y + 25);

			frontStage.addActor(returnLabel[i]);
			frontStage.addActor(winGroupGame[i]);
			frontStage.addActor(loseGroupGame[i]);

			returnLabel[i].setVisible(false);
			winGroupGame[i].setVisible(false);
			loseGroupGame[i].setVisible(false);
		}

		// Read straight from the AssetManager, so numbers.pack must already be loaded.
		TextureAtlas atlas = parent.getAssetManager().get("data/casino/numbers.pack", TextureAtlas.class);
		numbers = atlas.findRegions("big_numbers");
		// flip(false, true) toggles the flag, so testing isFlipY first keeps a second initialize
		// from flipping the shared regions back.
		for (int i = 0; i < numbers.size; i++) {
			if (!numbers.get(i).isFlipY())
				numbers.get(i).flip(false, true);
			numbers.get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		// The clock is made once and reused; it is re-added to the freshly cleared frontStage on
		// each call.
		if (clockGame == null) {
			clockGame = new ClockActor(Game.VIRTUAL_WIDTH / 2 - 2, 211, numbers);
			clockGame.setFixAlpha(true);
		}
		frontStage.addActor(clockGame);
		resetResultFrame();
	}
	private void resetResultFrame() {
		leResultFrame.setVisible(false);
		chanResultFrame.setVisible(false);
		for (int i = 0; i < smallResultFrame.length; i++) {
			smallResultFrame[i].setVisible(false);
		}
	}
	/**
	 * InputMultiplexer offers each event in order and stops at the first processor that handles
	 * it: virtual keyboard, frontStage, the user entities' handler, then backStage. Table taps on
	 * backStage arrive only when nothing above claimed them.
	 */
	private void _initInputProcessor() {
		InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, userHandlerSystem,
				backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	/**
	 * Info labels first, then seat buttons (which need seatPosition), user info board, history
	 * group and control buttons.
	 */
	private void _initUI() {
		initInfoTable();
		frontStage.addActor(_createSeatsDown());
		initUserInfoBoard();
		initHistoryGroup();
		initControlButton();
	}

	private void initHistoryGroup() {
		listResultHistory = new ArrayList<XocdiaGameState.HistoryButton>();
		groupHistoryButton = new Group();
		frontStage.addActor(groupHistoryButton);
	}

	/**
	 * Asks the server to repeat the previous round's bets; only a seated non-host during BET sends
	 * anything, and the result arrives as dat_lai.
	 */
	private void datlaiVantruoc(boolean isDuplicate) {
		if (isSeat && (host != seat) && stateGame == StateXocDia.BET) {
			SFSObject params = new SFSObject();
			params.putInt("seat", seat);
			connector.send("game.dat_lai", params, false);
		}
	}

	/**
	 * Builds the quit button, the player group (five coin buttons plus the repeat-bet and x2
	 * buttons) and the host group (three buttons that open the confirmation popup).
	 */
	private void initControlButton() {
		TextureRegion upRegion = loader.assignRegion("button_quit_up");
		Button quitButton = new Button(new TextureRegionDrawable(upRegion));
		quitButton.setPosition(5, 2);
		quitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});
		frontStage.addActor(quitButton);

		groupControlButtonPlayer = new Group();
		groupButton = new Group[5];

		Image[] imgCoin = new Image[]{
			new Image(loader.assignRegion("x100")),
			new Image(loader.assignRegion("x500")),
			new Image(loader.assignRegion("x1000")),
			new Image(loader.assignRegion("x5000")),
			new Image(loader.assignRegion("x10000"))};

		// These values show until get_table_info replaces the array with fee × 1, 5, 10, 50 and
		// 100.
		coinInGroupButton = new long[5];
		coinInGroupButton[0] = 100;
		coinInGroupButton[1] = 500;
		coinInGroupButton[2] = 1000;
		coinInGroupButton[3] = 5000;
		coinInGroupButton[4] = 10000;

		LabelStyle coinLabelStyle = new LabelStyle();
		coinLabelStyle.font = FontFactory.getFont18();
		coinLabelStyle.fontColor = Color.WHITE;
		coinLabelStyle.background = new TextureRegionDrawable(loader.assignRegion("black-frame"));
		labelCoin = new Label[5];
		for (int i = 0; i < 5; i++) {
			groupButton[i] = new Group();
			final int idButton = i;
			// Coin buttons are 70 px apart centred on x 400: 260, 330, 400, 470 and 540.
			float positionX = (i - 2) * 70 + 400;
			float positionY = 420;
			imgCoin[i].setPosition(positionX - imgCoin[i].getWidth() / 2, positionY);
			labelCoin[i] = new Label("" + coinInGroupButton[i], coinLabelStyle);
			// Label size is the text bounds plus 15 px of width and 10 px of height.
			labelCoin[i].setWidth(coinLabelStyle.font.getBounds("" + (coinInGroupButton[i])).width + 15);
			labelCoin[i].setHeight(coinLabelStyle.font.getBounds("" + (coinInGroupButton[i])).height + 10);
			labelCoin[i].setAlignment(Align.center);
			labelCoin[i].setPosition(positionX - labelCoin[i].getWidth() / 2, imgCoin[i].getHeight() + positionY - 10);

			groupButton[i].addActor(imgCoin[i]);
			groupButton[i].addActor(labelCoin[i]);

			groupControlButtonPlayer.addActor(groupButton[i]);
			groupButton[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Selection happens on touchDown, for any pointer or button.
					choiceButtonCoin(idButton);
					return true;
				}
			});
		}

		ButtonStyle datlaiStyle = new ButtonStyle();
		datlaiStyle.up = new TextureRegionDrawable(loader.assignRegion("datlai-btn"));
		datlaiButton = new Button(datlaiStyle);
		datlaiButton.setPosition(600, 425);
		groupControlButtonPlayer.addActor(datlaiButton);
		datlaiButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					datlaiButton.getColor().a = 0.8f;
					return true;
				}
				return false;
			}


			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				datlaiButton.getColor().a = 1;
				datlaiVantruoc(false);
			}
		});

		ButtonStyle datx2Style = new ButtonStyle();
		datx2Style.up = new TextureRegionDrawable(loader.assignRegion("datx2-btn"));
		datx2Button = new Button(datx2Style);
		datx2Button.setPosition(700, 425);
		groupControlButtonPlayer.addActor(datx2Button);
		datx2Button.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				datlaiVantruoc(true);
			}
		});
		// The x2 button starts hidden.
		datx2Button.setVisible(false);
		frontStage.addActor(groupControlButtonPlayer);

		groupControlButtonHost = new Group();
		ButtonStyle canhetStyle = new ButtonStyle();
		canhetStyle.up = new TextureRegionDrawable(loader.assignRegion("caican-btn"));
		canhetButton = new Button(canhetStyle);
		canhetButton.setPosition(522, 425);
		groupControlButtonHost.addActor(canhetButton);
		canhetButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				caiCanHet();
			}
		});

		ButtonStyle banchanStyle = new ButtonStyle();
		banchanStyle.up = new TextureRegionDrawable(loader.assignRegion("banchan-btn"));
		banchanButton = new Button(banchanStyle);
		banchanButton.setPosition(262, 425);
		groupControlButtonHost.addActor(banchanButton);
		banchanButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				caiBanChan();
			}
		});

		ButtonStyle banleStyle = new ButtonStyle();
		banleStyle.up = new TextureRegionDrawable(loader.assignRegion("banle-btn"));
		banleButton = new Button(banleStyle);
		banleButton.setPosition(392, 425);
		groupControlButtonHost.addActor(banleButton);
		banleButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				caiBanLe();
			}
		});

		frontStage.addActor(groupControlButtonHost);
	}

	/**
	 * Opens the popup with type 1 and cua 2; nothing is sent until OK.
	 */
	private void caiCanHet() {
		showPopUpBanCua(1, 2, "Bạn có muốn cân hết không?");
	}

	private void caiBanChan() {
		showPopUpBanCua(1, 0, "Bạn có muốn bán cửa chẵn không?");
	}
	private void caiBanLe() {
		showPopUpBanCua(1, 1, "Bạn có muốn bán cửa lẻ không?");
	}
	/**
	 * Radio selection with toggle-off: the selected coin group drops 10 px and the previous one
	 * returns to 0. Tapping the selected coin again sets currentIdButtonChoice to -1 and lifts it,
	 * so no bet is sent until another pick. E.g. with 0 selected, tapping 2 drops group 2 and
	 * lifts group 0; tapping 2 again leaves nothing selected and before becomes -1.
	 */
	private void choiceButtonCoin(int idButton) {
		currentIdButtonChoice = idButton;
		if (beforeIdButtonChoice == -1) {
			groupButton[currentIdButtonChoice].addAction(Actions.moveTo(0, -10, 0.1f));
		} else if (currentIdButtonChoice == beforeIdButtonChoice) {
			currentIdButtonChoice = -1;
			groupButton[beforeIdButtonChoice].addAction(Actions.moveTo(0, 0, 0.1f));
		} else {
			groupButton[currentIdButtonChoice].addAction(Actions.moveTo(0, -10, 0.1f));
			groupButton[beforeIdButtonChoice].addAction(Actions.moveTo(0, 0, 0.1f));
		}
		beforeIdButtonChoice = currentIdButtonChoice;
	}


	/**
	 * Labels are created once (null checks) and re-added after the stages are cleared;
	 * loadingLabel shows until get_table_info hides it.
	 */
	private void initInfoTable() {
		LabelStyle labelStyle = new LabelStyle(FontFactory.getIciel22p0(), ColorIdol.colorPinkIdol);
		Label gameTitle = new Label("XÓC ĐĨA", labelStyle);
		gameTitle.setPosition(Config.positionLabelName, 60);
		backStage.addActor(gameTitle);
		labelStyle = new LabelStyle(FontFactory.getFont22(), new Color(1f, 1f, 1f, 0.3f));

		if (dangxemLabel == null) {
			dangxemLabel = new Label("Đang xem...", labelStyle);
		}
		dangxemLabel.setPosition(10, 450);
		dangxemLabel.setVisible(false);
		backStage.addActor(dangxemLabel);

		labelStyle = new LabelStyle(FontFactory.getFont22(), new Color(1f, 1f, 1f, 0.5f));
		if (loadingLabel == null) {
			loadingLabel = new Label("Đang tải dữ liệu...", labelStyle);
		}
		loadingLabel.setPosition(10, 450);
		backStage.addActor(loadingLabel);

		TextureRegion region = loader.assignRegion("watting_text");
		waitingImage = new Image(region);
		waitingImage.setPosition((Game.VIRTUAL_WIDTH - region.getRegionWidth()) / 2, 300);
		waitingImage.setVisible(false);
		backStage.addActor(waitingImage);

		region = loader.assignRegion("begin_text");
		beginImage = new Image(region);
		beginImage.setPosition((Game.VIRTUAL_WIDTH - region.getRegionWidth()) / 2, 300);
		beginImage.setVisible(false);
		backStage.addActor(beginImage);
	}

	/**
	 * Registers the Artemis systems. Those passed true are passive, so world.process() skips them
	 * and onRender runs each one by hand with the right batch; atlases are assigned after
	 * world.initialize() and must already be loaded.
	 */
	private void _initWorld() {
		world.setSystem(new ExpiringSystem());
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(new CardTweeningSystem());
		world.setSystem(new AnimationTweeningSystem());
		world.setSystem(new ZIndexCardHandlerSystem());
		world.setSystem(new NumbersTweeningSystem());

		world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));
		sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
		userRenderSystem = world.setSystem(
				new UserRenderSystem(((Casino) parent).getShaderManager(), parent.getViewPort()),
				true);
		userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(),
				parent.getViewPort(), this));
		animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);

		world.initialize();

		AssetManager asset = parent.getAssetManager();
		sceneRenderSystem.assignResource(asset.get("data/casino/scene.pack", TextureAtlas.class));
		sceneRenderSystem.assignResource(asset.get("data/casino/xocdia.pack", TextureAtlas.class));
		userRenderSystem.assignResource(asset.get("data/casino/user.pack", TextureAtlas.class));
		animationRenderSystem.assignResource(asset.get("data/casino/animation.pack", TextureAtlas.class));
		numbersRenderSystem.assignResource(asset.get("data/casino/numbers.pack", TextureAtlas.class));
	}

	/**
	 * Loads the background region and sets the fixed slot layout: slot 0 at top left, slots 1-3
	 * down the right edge at -90 degrees, 4-7 along the bottom at 180, 8-10 up the left edge at
	 * 90. Position arrays are made once and rewritten in place, while users is a new array on each
	 * call.
	 */
	private void _init() {
		if (background == null) {
			background = parent.getAssetManager().get("data/casino/scene.pack", TextureAtlas.class)
					.findRegion("background");
		}
		if (fitPatch == null) {
			fitPatch = loader.assignPatch("fit");
		}
		users = new Entity[MAX_PLAYER_XOC_DIA];
		if (seatPosition == null) {
			seatPosition = new Vector2[MAX_PLAYER_XOC_DIA];
			for (int i = 0; i < seatPosition.length; i++) {
				seatPosition[i] = new Vector2();
			}
		}
		seatRotation = new float[MAX_PLAYER_XOC_DIA];
		seatPosition[0].x = 140;
		seatPosition[0].y = 388;
		seatRotation[0] = 0;

		seatPosition[1].x = 718;
		seatPosition[1].y = 324;
		seatRotation[1] = -90;

		seatPosition[2].x = 718;
		seatPosition[2].y = 204;
		seatRotation[2] = -90;

		seatPosition[3].x = 718;
		seatPosition[3].y = 99;
		seatRotation[3] = -90;

		seatPosition[4].x = 548;
		seatPosition[4].y = 18;
		seatRotation[4] = 180;

		seatPosition[5].x = 456;
		seatPosition[5].y = 18;
		seatRotation[5] = 180;

		seatPosition[6].x = 278;
		seatPosition[6].y = 18;
		seatRotation[6] = 180;

		seatPosition[7].x = 186;
		seatPosition[7].y = 18;
		seatRotation[7] = 180;

		seatPosition[8].x = 18;
		seatPosition[8].y = 99;
		seatRotation[8] = 90;

		seatPosition[9].x = 18;
		seatPosition[9].y = 204;
		seatRotation[9] = 90;

		seatPosition[10].x = 18;
		seatPosition[10].y = 324;
		seatRotation[10] = 90;

		if (imgHostPosition == null) {
			imgHostPosition = new Vector2[MAX_PLAYER_XOC_DIA];
			for (int i = 0; i < imgHostPosition.length; i++) {
				imgHostPosition[i] = new Vector2();
			}
		}
		imgHostPosition[0].x = 163;
		imgHostPosition[0].y = 377;

		imgHostPosition[1].x = 664;
		imgHostPosition[1].y = 347;


		imgHostPosition[2].x = 664;
		imgHostPosition[2].y = 227;

		imgHostPosition[3].x = 664;
		imgHostPosition[3].y = 122;

		imgHostPosition[4].x = 570;
		imgHostPosition[4].y = 122;
		imgHostPosition[5].x = 478;
		imgHostPosition[5].y = 122;
		imgHostPosition[6].x = 299;
		imgHostPosition[6].y = 122;
		imgHostPosition[7].x = 206;
		imgHostPosition[7].y = 122;

		imgHostPosition[8].x = 113;
		imgHostPosition[8].y = 122;
		imgHostPosition[9].x = 113;
		imgHostPosition[9].y = 227;

		imgHostPosition[10].x = 113;
		imgHostPosition[10].y = 347;

		// The three message lists are created once and emptied on each call.
		if (messageQueue == null) {
			messageQueue = new Vector<Message>();
		}
		messageQueue.clear();

		if (messages == null) {
			messages = new Vector<Message>();
		}
		messages.clear();

		if (newMessages == null) {
			newMessages = new Vector<Message>();
		}
		newMessages.clear();
	}

	/**
	 * Puts history, phase, host marker and seat state back to a viewer's defaults; the null checks
	 * let it run before initialize has built the actors.
	 */
	@Override
	protected void onResume() {
		if (groupHistoryButton != null) {
			groupHistoryButton.clear();
		}
		if (listResultHistory != null) {
			listResultHistory.clear();
		}
		stateGame = StateXocDia.INIT;
		if (imgHost != null) {
			imgHost.setVisible(false);
		}
		seat = 0;
		oldSeat = 0;
		isSeat = false;
		_initParams();
	}

	@Override
	protected void onPause() {

	}

	/**
	 * Runs once per frame: advances the chat ticker, moves at most one waiting chat line into the
	 * board, and shows the clock only in BET, CHOICE_BAN_CUA and CHOICE_CAI.
	 */
	@Override
	protected void onUpdate(float deltaT) {
		// The ticker scrolls only while more than one line is queued: each step moves every line
		// down 30 px at 60 px/s (messageDistance / 0.5), then drops the front line and pauses 3 s.
		if (messageQueue.size() > 1) { // update message queue
			if (delayPreviewMessage <= 0) {
				float v = messageDistance / 0.5f;
				Message message;
				time += deltaT;
				if (time >= 0.5f) {
					deltaT = deltaT + (0.5f - time);
					delayPreviewMessage = 3.0f;
					messageQueue.remove(0);
					time = 0;
				}
				for (int i = 0; i < messageQueue.size(); i++) {
					message = messageQueue.get(i);
					message.y -= v * deltaT;
				}
			} else {
				delayPreviewMessage -= deltaT;
			}
		} else {
			// With one line or none the pause is dropped, so a second line starts scrolling at
			// once.
			delayPreviewMessage = 0;
		}

		// add new message if any to messageContainer
		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			// Runs only while the board's alpha is 1, so lines wait while it is faded by a close.
			// One line per frame goes to the top, then the whole table is rebuilt with a blank
			// spacer row first.
			messages.insertElementAt(newMessages.remove(0), 0);

			messageContainer.clearChildren();
			LabelStyle senderStyle = new LabelStyle(FontFactory.getFont15(), new Color(2 / 255f, 202 / 255f, 176 / 255f, 1));
			LabelStyle contentStyle = new LabelStyle(FontFactory.getFont15(), Color.WHITE);
			messageContainer.add(new Label("    ", contentStyle));
			messageContainer.row();
			for (Message message : messages) {
				Label senderLabel = new Label(message.sender + ":", senderStyle);
				Label contentLabel = new Label(message.content, contentStyle);
				messageContainer.add(senderLabel).left().padBottom(5);
				messageContainer.add(contentLabel).padLeft(5).left().padBottom(5);
				messageContainer.row();
			}
			messageContainer.pack();
			// The scroll pane follows the content up to 510 × 260 and is placed so its top edge
			// stays at y 270.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);

		}
		if (stateGame == StateXocDia.BET || stateGame == StateXocDia.CHOICE_BAN_CUA
				|| stateGame == StateXocDia.CHOICE_CAI) {
			clockGame.setVisible(true);
		} else {
			clockGame.setVisible(false);
		}

	}

	/**
	 * Sets the clock's duration and restarts it. begin_bet, register_host and ban_cua divide their
	 * time field by 1000 first; new_match and get_table_info pass theirs unchanged.
	 */
	private void setClockTime(int time) {
		clockGame.setDuration(time);
		clockGame.start();
	}

	/**
	 * Puts the host marker at the host's slot, (host entity's seat - seat + 11) % 11, or hides it
	 * for a negative host; e.g. seat 3 and host 1 give slot 9. users[host] must exist whenever
	 * host >= 0, because its User component is read.
	 */
	private void updateHostPosition() {
		if (host >= 0) {
			int localIndex = (users[host].getComponent(User.class).seat - seat + MAX_PLAYER_XOC_DIA)
					% MAX_PLAYER_XOC_DIA;
			imgHost.setVisible(true);
			imgHost.setPosition(imgHostPosition[localIndex].x,
					imgHostPosition[localIndex].y);
		} else {
			imgHost.setVisible(false);
		}

	}
	private void resetTimerPlayer() {
	}

	/**
	 * Writes all twelve area labels from the money fields. Small areas switch to
	 * Utils.checkDisplayMoney at 1000, chan and le at 100000; below that the amount goes through
	 * the default-locale NumberFormat, so 950 on a small label is shown as 950.
	 */
	private void updateMoneyLabel() {
		long smallMax = 1000;
		long bigMax = 100000;
		if (moneySmall1 >= smallMax) {
			moneySmall1Label.setText(Utils.checkDisplayMoney(moneySmall1));
		} else {
			moneySmall1Label.setText(NumberFormat.getInstance().format(moneySmall1));
		}
		if (moneySmall2 >= smallMax) {
			moneySmall2Label.setText(Utils.checkDisplayMoney(moneySmall2));
		} else {
			moneySmall2Label.setText(NumberFormat.getInstance().format(moneySmall2));
		}
		if (moneySmall3 >= smallMax) {
			moneySmall3Label.setText(Utils.checkDisplayMoney(moneySmall3));
		} else {
			moneySmall3Label.setText(NumberFormat.getInstance().format(moneySmall3));
		}
		if (moneySmall4 >= smallMax) {
			moneySmall4Label.setText(Utils.checkDisplayMoney(moneySmall4));
		} else {
			moneySmall4Label.setText(NumberFormat.getInstance().format(moneySmall4));
		}
		if (moneyTotalChan >= bigMax) {
			moneyTotalChanLabel.setText(Utils.checkDisplayMoney(moneyTotalChan));
		} else {
			moneyTotalChanLabel.setText(NumberFormat.getInstance().format(moneyTotalChan));
		}
		if (moneyTotalLe >= bigMax) {
			moneyTotalLeLabel.setText(Utils.checkDisplayMoney(moneyTotalLe));
		} else {
			moneyTotalLeLabel.setText(NumberFormat.getInstance().format(moneyTotalLe));
		}

		if (moneyPlayerSmall1 >= smallMax) {
			moneyPlayerSmall1Label.setText(Utils.checkDisplayMoney(moneyPlayerSmall1));
		} else {
			moneyPlayerSmall1Label.setText(NumberFormat.getInstance().format(moneyPlayerSmall1));
		}
		if (moneyPlayerSmall2 >= smallMax) {
			moneyPlayerSmall2Label.setText(Utils.checkDisplayMoney(moneyPlayerSmall2));
		} else {
			moneyPlayerSmall2Label.setText(NumberFormat.getInstance().format(moneyPlayerSmall2));
		}
		if (moneyPlayerSmall3 >= smallMax) {
			moneyPlayerSmall3Label.setText(Utils.checkDisplayMoney(moneyPlayerSmall3));
		} else {
			moneyPlayerSmall3Label.setText(NumberFormat.getInstance().format(moneyPlayerSmall3));
		}
		if (moneyPlayerSmall4 >= smallMax) {
			moneyPlayerSmall4Label.setText(Utils.checkDisplayMoney(moneyPlayerSmall4));
		} else {
			moneyPlayerSmall4Label.setText(NumberFormat.getInstance().format(moneyPlayerSmall4));
		}

		if (moneyPlayerChan >= bigMax) {
			moneyPlayerChanLabel.setText(Utils.checkDisplayMoney(moneyPlayerChan));
		} else {
			moneyPlayerChanLabel.setText(NumberFormat.getInstance().format(moneyPlayerChan));
		}
		if (moneyPlayerLe >= bigMax) {
			moneyPlayerLeLabel.setText(Utils.checkDisplayMoney(moneyPlayerLe));
		} else {
			moneyPlayerLeLabel.setText(NumberFormat.getInstance().format(moneyPlayerLe));
		}
	}


	/**
	 * Dispatches each server command by name and applies it to the shared table state; several
	 * branches return early. Phase commands (get_table_info, new_match, begin_bet, ban_cua,
	 * register_host, finish_match, reset_match) set stateGame, which decides what taps do in
	 * choiceSmallPos and choiceChanLePos.
	 */
	@Override
	protected void onUpdateResponseQueue(final String cmd, ISFSObject params) {
		// Snapshot on entering as a viewer: resets the round, shows the seat buttons, derives coin
		// values from the fee, creates each listed player and hides their buttons, then restores
		// totals, phase and clock.
		if (cmd.equals("get_table_info")) {
			resetTimerPlayer();
			resetGameMatch();
			_setVisibleButtonChooseSeat(true);
			loadingLabel.setVisible(false);
			dangxemLabel.setVisible(true);

			isMatchPlaying = params.getBool("is_playing");
			host = params.getInt("host_id");
			fee = params.getInt("table_fee");
			minJoin = params.getInt("min_join_room");
			tableFee.setText("Bàn " + Info.RoomTitle + ": " + Utils.checkDisplayMoney(fee));

			// Bet coin values are fee multiples: fee 100 gives 100, 500, 1000, 5000 and 10000, and
			// element 0 becomes the base unit for coin piles.
			coinInGroupButton = new long[5];
			coinInGroupButton[0] = fee * 1;
			coinInGroupButton[1] = fee * 5;
			coinInGroupButton[2] = fee * 10;
			coinInGroupButton[3] = fee * 50;
			coinInGroupButton[4] = fee * 100;

			for (int i = 0; i < labelCoin.length; i++) {
				labelCoin[i].setText(Utils.checkDisplayMoney(coinInGroupButton[i]));
			}

			ISFSObject playerInfo = params.getSFSObject("player_info");
			name = playerInfo.getUtfString("nick_name");
			this.id = playerInfo.getUtfString("user_id");
			avatarUrl = playerInfo.getUtfString("avatar");
			Info.VIP = playerInfo.getInt("is_vip") == 1;
			Info.MONEY = playerInfo.getLong("money");

			ISFSArray listPlayers = params.getSFSArray("list_players");
			for (int i = 0; i < listPlayers.size(); i++) {
				ISFSObject player = listPlayers.getSFSObject(i);
				// This local seat shadows the field, hence this.seat in the slot mapping below.
				int seat = player.getInt("seat");
				long money = player.getLong("money");
				String nick = player.getUtfString("nick");
				final String id = player.getUtfString("user_id");
				String avatar = player.getUtfString("avatar");
				int state = player.getInt("state");
				_createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip") == 1);
				int localSeat = (seat - this.seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
				seatButtons[localSeat].setDisabled(true);
				seatButtons[localSeat].setVisible(false);
			}

			// The listed player count against Info.RoomCapacity picks the toast.
			if (listPlayers.size() < Info.RoomCapacity) {
				toast("Hãy ngồi xuống để bắt đầu chơi!");
			} else {
				toast("Bàn chơi đã đầy!");
			}


			ISFSObject matchInfo = params.getSFSObject("match_info");
			int time_remain = matchInfo.getInt("time_remain");
			setClockTime(time_remain);
			timeState = time_remain;

			int game_state = matchInfo.getInt("game_state");
			long money_big_even = matchInfo.getLong("money_big_even");
			long money_big_odd = matchInfo.getLong("money_big_odd");
			long money_small_0 = matchInfo.getLong("money_small_0");
			long money_small_1 = matchInfo.getLong("money_small_1");
			long money_small_3 = matchInfo.getLong("money_small_3");
			long money_small_4 = matchInfo.getLong("money_small_4");

			// Server keys map to the on-screen frames by cua code: small frame 1 is small_0, 2 is
			// small_4, 3 is small_3, 4 is small_1.
			moneyTotalChan = money_big_even;
			moneyTotalLe = money_big_odd;
			moneySmall1 = money_small_0;
			moneySmall2 = money_small_4;
			moneySmall3 = money_small_3;
			moneySmall4 = money_small_1;

			// Player money
			moneyPlayerChan = 0;
			moneyPlayerLe = 0;
			moneyPlayerSmall1 = 0;
			moneyPlayerSmall2 = 0;
			moneyPlayerSmall3 = 0;
			moneyPlayerSmall4 = 0;

			updateMoneyLabel();
			updateTotalCoin();
			// game_state 5 is finished (and redraws the result pieces), 3 betting, 2 new match and
			// 4 CHOICE_BAN_CUA; any other code leaves stateGame unchanged.
			if (game_state == 5) {
				stateGame = StateXocDia.FINISH_MATCH;
				int big_result = matchInfo.getInt("big_result");
				int small_result = matchInfo.getInt("small_result");
				showResultGame(big_result, small_result);
				lastResultChan = big_result;
			} else if (game_state == 3) {
				stateGame = StateXocDia.BET;
			} else if (game_state == 2) {
				stateGame = StateXocDia.NEW_MATCH;
			} else if (game_state == 4) {
				stateGame = StateXocDia.CHOICE_BAN_CUA;
			}
			timeState = time_remain;
			setClockTime(time_remain);
			updateHostPosition();
		}
		// kết quả chọn ghế
		else if (cmd.equals("choose_seat")) {
			// On success the seat the server returned is confirmed with game.player_seat; on
			// failure the reason is toasted and the buttons shown again, with occupied ones hidden
			// through the oldSeat viewpoint.
			int canSeat = params.getInt("can_seat");
			if (canSeat == 1) {
				ISFSObject p = new SFSObject();
				int seat = params.getInt("seat");
				p.putInt("seat", seat);
				connector.sendUDP("game.player_seat", p, false);
			} else {
				toast(params.getUtfString("des"));
				_setVisibleButtonChooseSeat(true);
				for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
					if (users[i] != null) {
						int index = (users[i].getComponent(User.class).seat - oldSeat + MAX_PLAYER_XOC_DIA)
								% MAX_PLAYER_XOC_DIA;
						seatButtons[index].setVisible(false);
						seatButtons[index].setDisabled(true);
					}
				}
			}
		}

		// kết quả ngồi xuống
		else if (cmd.equals("player_seat")) {
			// Failure restores the seat buttons as choose_seat does. Success seats the local
			// player: the avatar is created at its slot under the old viewpoint, then
			// _reseatingUsers tweens every avatar to the new one, so the local player ends in slot
			// 0.
			int canSeat = params.getInt("can_seat");
			if (canSeat != 1) {
				String reason = params.getUtfString("des");
				for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
					seatButtons[i].setVisible(true);
					seatButtons[i].setDisabled(false);
				}
				for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
					if (users[i] != null) {
						int index = (users[i].getComponent(User.class).seat - oldSeat + MAX_PLAYER_XOC_DIA)
								% MAX_PLAYER_XOC_DIA;
						seatButtons[index].setVisible(false);
						seatButtons[index].setDisabled(true);
					}
				}
				toast(reason);
				return;
			}
			// A fresh seat starts with no repeat-bet record.
			stateDatlai = DAT_LAI_STATE.INIT;
			isSeat = true;
			seat = params.getInt("seat");
			statePlayer = params.getInt("state");
			long moneyPlayer = params.getLong("total_money");
			isMatchPlaying = params.getBool("is_playing");
			host = params.getInt("host_id");
			_createPlayerSeat(name, id, avatarUrl, moneyPlayer, seat, statePlayer, Info.VIP);
			updateHostPosition();
			_reseatingUsers();
			dangxemLabel.setVisible(false);
			turnOnButton(standupButton);
			// Joining during BET shows the coin buttons only if the server already marks this
			// player PLAYING.
			if (stateGame == StateXocDia.BET && host != seat && isSeat) {
				if (users[seat] != null) {
					User user = users[seat].getComponent(User.class);
					if (user.state == User.State.PLAYING) {
						groupControlButtonPlayer.setVisible(true);
						int timeBet = params.getInt("time_remain");
						if (timeBet > 0) {
							groupControlButtonPlayer.setVisible(true);
						}
					}
				}
			}
		}

		// ai đó vừa mới vào bàn
		else if (cmd.equals("new_player")) {
			// Creates the avatar at its slot under the current viewpoint and hides that slot's
			// seat button; an existing entity for the seat is replaced.
			int playerSeat = params.getInt("player_seat");
			long playerMoney = params.getLong("player_money");
			String playerAvatar = params.getUtfString("player_avatar");
			String playerName = params.getUtfString("name");
			final String playerId = params.getUtfString("user_id");
			int state = params.getInt("player_state");
			_createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, state,
					params.getInt("is_vip") == 1);
			int localSeat = (playerSeat - this.seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
			seatButtons[localSeat].setDisabled(true);
			seatButtons[localSeat].setVisible(false);
		}

		// ván mới
		else if (cmd.equals("new_match")) {
			// Clears last round's money, highlights and bowl offset, sets NEW_MATCH, updates the
			// register and cancel host buttons, and starts the shake.
			resetTimerPlayer();
			resetGameMatch();
			resetResultFrame();
			resetBowl();
			resetTimerPlayer();
			_resetMatch();
			resetResultFrame();
			stateGame = StateXocDia.NEW_MATCH;
			showRegisterHost();
			int time_remain = params.getInt("time");
			setClockTime(time_remain);
			timeState = time_remain;
			bowlAction();
		}

		// bắt đầu đặt cửa
		else if (cmd.equals("begin_bet")) {
			resetTimerPlayer();
			// Moving PREPARE to BET marks the stored stakes as last round's, so the next own bet
			// clears them.
			if (stateDatlai == DAT_LAI_STATE.PREPARE) {
				stateDatlai = DAT_LAI_STATE.BET;
			}
			int timeBet = params.getInt("time");
			// The clock gets time divided by 1000, e.g. 15000 gives 15, while timeState keeps
			// 15000.
			setClockTime(timeBet / 1000);
			timeState = timeBet;
			stateGame = StateXocDia.BET;
			// Coin buttons appear only for a seated, PLAYING non-host.
			if (host != seat && isSeat) {
				if (users[seat] != null) {
					User user = users[seat].getComponent(User.class);
					if (user.state == User.State.PLAYING) {
						groupControlButtonPlayer.setVisible(true);
					}
				}
			}
			toast("ĐẶT CỬA");

			for (int i = 0; i < users.length; i++) {
				if (users[i] != null) {
					User user = users[i].getComponent(User.class);
					if (user.state == User.State.PLAYING && user.seat != host) {
						setTimerToPlayer(i, timeBet / 1000);
					}
				}
			}
		}

		// kết thúc ván bài trước
		else if (cmd.equals("reset_match")) {
			// Clears money and highlights, returns to INIT and shows the bowl.
			_resetMatch();
			resetGameMatch();
			stateGame = StateXocDia.INIT;
			bowl.setVisible(true);
		}

		// đăng ký làm cái
		else if (cmd.equals("register_host")) {
			// Opens the host registration phase; a seated player sees cancel if already host,
			// register otherwise.
			resetTimerPlayer();
			resetGameMatch();
			resetResultFrame();
			resetBowl();
			stateGame = StateXocDia.CHOICE_CAI;

			int timeRegister = params.getInt("time");
			setClockTime(timeRegister / 1000);
			timeState = timeRegister;
			host = params.getInt("host_id");

			if (isSeat) {
				if (host == seat) {
					dangkyLamCai.setVisible(false);
					huyLamCai.setVisible(true);
				} else {
					dangkyLamCai.setVisible(true);
					huyLamCai.setVisible(false);
				}

				for (int i = 0; i < users.length; i++) {
					if (users[i] != null) {
						User user = users[i].getComponent(User.class);
						if (user.state == User.State.PLAYING) {
							setTimerToPlayer(user.seat, timeRegister / 1000);
						}
					}
				}
			}
			updateHostPosition();
		}

		// đăng ký làm cái
		else if (cmd.equals("player_register_host")) {
			// On success both buttons stay hidden until a later phase shows one again.
			boolean is_success = params.getBool("is_success");
			toast(params.getUtfString("message"));
			if (is_success) {
				dangkyLamCai.setVisible(false);
				huyLamCai.setVisible(false);
			}
		}

		else if (cmd.equals("player_cancel_host")) {
			boolean is_success = params.getBool("is_success");
			toast(params.getUtfString("message"));
			if (is_success) {
				huyLamCai.setVisible(false);
				dangkyLamCai.setVisible(false);
			}
		}

		// ai đó vừa đặt cửa
		else if (cmd.equals("player_bet")) {
			// Applies any player's accepted bet: sets that player's remaining money and the table
			// totals, and for the local player adds the stake both to datcuaBefore and to their
			// own totals. Labels and piles are refreshed by effectMoneyBet when its last coin
			// lands, not here.
			boolean is_success = params.getBool("is_success");
			if (is_success) {
				long money_big_even = params.getLong("money_big_even");
				long money_big_odd = params.getLong("money_big_odd");
				int seatPlayer = params.getInt("seat");
				long money_bet = params.getLong("money_bet");
				long money_small_0 = params.getLong("money_small_0");
				long money_small_1 = params.getLong("money_small_1");
				long money_small_3 = params.getLong("money_small_3");
				long money_small_4 = params.getLong("money_small_4");
				long money_remain = params.getLong("money_remain");
				int type = params.getInt("type");
				int cua = params.getInt("cua");

				if (users[seatPlayer] != null) {
					User userInfo = users[seatPlayer].getComponent(User.class);
					userInfo.money = money_remain;
				}
				moneyTotalChan = money_big_even;
				moneyTotalLe = money_big_odd;
				moneySmall1 = money_small_0;
				moneySmall2 = money_small_4;
				moneySmall3 = money_small_3;
				moneySmall4 = money_small_1;

				// The first own bet while the state is not PREPARE clears datcuaBefore before
				// adding.
				if (isSeat && seatPlayer == seat) {
					if (stateDatlai != DAT_LAI_STATE.PREPARE) {
						for (int i = 0; i < datcuaBefore.length; i++) {
							datcuaBefore[i] = 0;
						}
						stateDatlai = DAT_LAI_STATE.PREPARE;
					}
					// 0 = Chan
					// 1 = le
					// 2 = small1
					// 3 = small4
					// 4 = small3
					// 5 = small2
					if (type == 0) {
						if (cua == 0) {
							datcuaBefore[2] += money_bet;
							moneyPlayerSmall1 += money_bet;
						} else if (cua == 1) {
							datcuaBefore[3] += money_bet;
							moneyPlayerSmall4 += money_bet;
						} else if (cua == 3) {
							datcuaBefore[4] += money_bet;
							moneyPlayerSmall3 += money_bet;
						} else if (cua == 4) {
							datcuaBefore[5] += money_bet;
							moneyPlayerSmall2 += money_bet;
						}
					} else if (type == 1) {
						if (cua == 0) {
							datcuaBefore[0] += money_bet;
							moneyPlayerChan += money_bet;
						} else if (cua == 1) {
							datcuaBefore[1] += money_bet;
							moneyPlayerLe += money_bet;
						}
					}
				}
				// Every accepted bet animates, whoever placed it.
				effectMoneyBet(type, cua, seatPlayer, money_bet);
			} else {
				toast(params.getUtfString("reason"));
			}
		}

		// nhà cái bán cửa
		else if (cmd.equals("ban_cua")) {
			// Host's selling phase: player coin buttons hide, and only a seated, PLAYING host gets
			// the host controls.
			toast("CHỜ CÁI BÁN CỬA");
			resetTimerPlayer();
			stateGame = StateXocDia.CHOICE_BAN_CUA;
			groupControlButtonPlayer.setVisible(false);
			int timeBancua = params.getInt("time");
			setClockTime(timeBancua / 1000);
			timeState = timeBancua;
			host = params.getInt("host_id");
			if (host == seat && isSeat) {
				if (users[seat] != null) {
					User user = users[seat].getComponent(User.class);
					if (user.state == User.State.PLAYING) {
						groupControlButtonHost.setVisible(true);
					}
				}
			}
			setTimerToPlayer(host, timeBancua / 1000);
		}

		// chủ bàn đã bán cửa
		else if (cmd.equals("player_ban_cua")) {
			groupControlButtonHost.setVisible(false);
			toast(params.getUtfString("message"));
		}

		// update tổng tiền cược
		else if (cmd.equals("update_bet_money")) {
			// Replaces the totals and redraws piles and labels at once, with no coin flight.
			long money_big_even = params.getLong("money_big_even");
			long money_big_odd = params.getLong("money_big_odd");
			long money_small_0 = params.getLong("money_small_0");
			long money_small_1 = params.getLong("money_small_1");
			long money_small_3 = params.getLong("money_small_3");
			long money_small_4 = params.getLong("money_small_4");

			moneyTotalChan = money_big_even;
			moneyTotalLe = money_big_odd;
			moneySmall1 = money_small_0;
			moneySmall2 = money_small_4;
			moneySmall3 = money_small_3;
			moneySmall4 = money_small_1;
			updateTotalCoin();
			updateMoneyLabel();
		}

		// Đặt lại tiền trước
		else if (cmd.equals("dat_lai")) {
			// Repeat-bet result. The returned stakes in list_money_return, in datcuaBefore's index
			// order, are summed, and only a positive sum for a present player animates: after 0.5
			// s the coins fly from the areas to the player's slot, lowering the local totals, and
			// 0.7 s later the user's money is set and the server totals overwrite the local ones.
			final int seatPlayer = params.getInt("seat");
			final long moneyAfterReturn = params.getLong("money");
			final List<Long> list_money_return = (List<Long>) params.getLongArray("list_money_return");
			final long money_big_even = params.getLong("money_big_even");
			final long money_big_odd = params.getLong("money_big_odd");
			final long money_small_0 = params.getLong("money_small_0");
			final long money_small_1 = params.getLong("money_small_1");
			final long money_small_3 = params.getLong("money_small_3");
			final long money_small_4 = params.getLong("money_small_4");

			long totalMoneyReturn = 0;
			for (int i = 0; i < list_money_return.size(); i++) {
				totalMoneyReturn += list_money_return.get(i);
			}
			// Player dat lai
			if (totalMoneyReturn > 0) {
				if (users[seatPlayer] != null) {
					final User user = users[seatPlayer].getComponent(User.class);
					final int seatIndex = (seatPlayer - this.seat + MAX_PLAYER_XOC_DIA)
							% MAX_PLAYER_XOC_DIA;
					// Both steps are Actions on groupCoinEffect, so they run from the render loop;
					// the final locals carry the reply's values into them.
					groupCoinEffect.addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
						@Override
						public boolean act(float delta) {
							createEffectReturnCoin(seatPlayer, list_money_return, false);
							return true;
						}

					}, Actions.delay(0.7f), new Action() {

						@Override
						public boolean act(float delta) {
							// The label shows the rise in the player's money, e.g. 9000 before and
							// 12000 after gives 3000; a rise of 0 or less shows nothing.
							long money_return = moneyAfterReturn - user.money;
							user.money = moneyAfterReturn;
							// The returned stakes have left the doors; the server's totals,
							// which hold the repeated bets, replace what the return took off.
							moneyTotalChan = money_big_even;
							moneyTotalLe = money_big_odd;
							moneySmall1 = money_small_0;
							moneySmall2 = money_small_4;
							moneySmall3 = money_small_3;
							moneySmall4 = money_small_1;
							updateTotalCoin();
							updateMoneyLabel();
							if (money_return > 0) {
								returnLabel[seatIndex].setText(Utils.checkDisplayMoney(money_return));
								returnLabel[seatIndex].addAction(Actions.sequence(Actions.visible(true),
										Actions.alpha(1, 0.2f), Actions.delay(2.5f), Actions.alpha(0, 0.2f),
										Actions.visible(false)));
							}
							return true;
						}
					}));
				}
			}
		}

		// gửi kết quả ván bài
		else if (cmd.equals("finish_match")) {
			// Ends the round: hides the marquee and all controls, queues the return and win
			// animations for each listed player present in effectFinishMatch, and schedules the
			// bowl reveal in effectResultFinishMatch; these sequences run side by side on their
			// own timers.
			marquee.setVisible(false);
			resetTimerPlayer();
			stateGame = StateXocDia.FINISH_MATCH;
			groupControlButtonHost.setVisible(false);
			groupControlButtonPlayer.setVisible(false);

			host = params.getInt("host_id");
			int big_result = params.getInt("big_result");
			int small_result = params.getInt("small_result");
			lastResultChan = big_result;
			timeState = params.getInt("time");
			ISFSArray listPlayerResult = params.getSFSArray("list_players_result");
			for (int i = 0; i < listPlayerResult.size(); i++) {
				ISFSObject player_result = listPlayerResult.getSFSObject(i);
				// Shadows the seat field; it is the global seat of this result.
				int seat = player_result.getInt("seat");
				long money = player_result.getLong("money");
				long money_return = player_result.getLong("money_return");
				long money_change = player_result.getLong("money_change");
				List<Long> list_money_return = (List<Long>) player_result.getLongArray("list_money_return");
				List<Long> list_money_win = (List<Long>) player_result.getLongArray("list_money_win");
				effectFinishMatch(seat, money, money_return, money_change, list_money_return, list_money_win);
			}
			effectResultFinishMatch(big_result, small_result);
		}

		// cập nhật trạng thái người chơi
		else if (cmd.equals("update_state")) {
			// state 1 marks PLAYING, 2 VIEWING, any other value keeps the old state; money is
			// updated in every case, and seats with no entity are skipped.
			ISFSArray newListPlayers = params.getSFSArray("list_player_state");
			for (int i = 0; i < newListPlayers.size(); i++) {
				ISFSObject player = newListPlayers.getSFSObject(i);
				int state = player.getInt("state");
				int seat = player.getInt("seat");
				long money = player.getLong("money");

				if (users[seat] != null) {
					User userInfo = users[seat].getComponent(User.class);
					if (state == 1) {
						userInfo.state = User.State.PLAYING;
					} else if (state == 2) {
						userInfo.state = User.State.VIEWING;
					}
					userInfo.money = money;
				}
			}
		}

		// đổi chủ bàn
		else if (cmd.equals("update_host")) {
			// Moves the host marker and toasts the server's message.
			host = params.getInt("host_id");
			updateHostPosition();
			toast(params.getUtfString("message"));
		}

		// ai đó vừa out
		else if (cmd.equals("player_leave")) {
			// Three cases. A viewer rebuilds the seat buttons after removing the leaver; a seated
			// player whose own seat left clears their own stakes, becomes a viewer and then stands
			// up or leaves by reason code; any other departure just removes the entity.
			int globalSeat = params.getInt("seat");
			final int reason = params.getInt("reason");
			if (users[globalSeat] != null) {
				// Show all buttons, delete the leaver, then hide those still occupied; this order
				// leaves the freed seat visible.
				if (!isSeat) {
					for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
						seatButtons[i].setDisabled(false);
						seatButtons[i].setVisible(true);
					}
					users[globalSeat].deleteFromWorld();
					users[globalSeat] = null;
					for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
						if (users[i] != null) {
							int localIndex = (users[i].getComponent(User.class).seat - seat + MAX_PLAYER_XOC_DIA)
									% MAX_PLAYER_XOC_DIA;
							seatButtons[localIndex].setDisabled(true);
							seatButtons[localIndex].setVisible(false);
						}
					}
					return;
				}

				// Own stakes are zeroed so the player's stake labels read 0 after leaving.
				if (globalSeat == seat) {
					moneyPlayerSmall1 = 0;
					moneyPlayerSmall2 = 0;
					moneyPlayerSmall3 = 0;
					moneyPlayerSmall4 = 0;
					moneyPlayerChan = 0;
					moneyPlayerLe = 0;
					updateTotalCoin();
					updateMoneyLabel();
				}
				if (users[globalSeat].getComponent(User.class).seat == seat) {
					isSeat = false;

					for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
						seatButtons[i].setDisabled(false);
						seatButtons[i].setVisible(true);
					}
					users[globalSeat].deleteFromWorld();
					users[globalSeat] = null;
					for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
						if (users[i] != null) {
							int localIndex = (users[i].getComponent(User.class).seat - seat + MAX_PLAYER_XOC_DIA)
									% MAX_PLAYER_XOC_DIA;
							seatButtons[localIndex].setDisabled(true);
							seatButtons[localIndex].setVisible(false);
						}
					}

					// reason 2 and 1 keep the player at the table as a viewer (2 also toasts), 3
					// leaves with a message handed to the next screen, any other code goes back to
					// ChoiceRoomState.
					if (reason == 2) {
						standUp(globalSeat);
						toast("Bạn không đủ tiền để tiếp tục chơi!");
					} else if (reason == 3) {
						((Casino) parent)
								.addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
						parent.changeState("ChoiceRoomState");
					} else if (reason == 1) {
						standUp(globalSeat);
					} else {
						parent.changeState("ChoiceRoomState");
					}
					return;
				}
				users[globalSeat].deleteFromWorld();
				users[globalSeat] = null;
			}
		} else if (cmd.equals("update_history")) {
			// Codes 0, 2 and 4 add an even dot, 1 and 3 an odd one, others are skipped; the list
			// length, capped at 17 in addNewHistory, limits how many dots are kept, and
			// updateHistory then lays out the row.
			List<Integer> list_history = (List<Integer>) params.getIntArray("list_history");
			int size = list_history.size();
			if (list_history.size() > size) {
				list_history.clear();
			}
			for (int i = 0; i < size; i++) {
				switch (list_history.get(i)) {
				case 0:
					addNewHistory(true, size);
					break;
				case 1:
					addNewHistory(false, size);
					break;

				case 2:
					addNewHistory(true, size);
					break;

				case 3:
					addNewHistory(false, size);
					break;

				case 4:
					addNewHistory(true, size);
					break;
				default:
					break;
				}
			}
			updateHistory();
		} else if (cmd.equals("new_level")) {
			// Shows the level-up effect 36 px right and 45 px up from the avatar's Position.
			final int seat = params.getInt("seat");
			final int level = params.getInt("new_level");
			if (users[seat] != null) {
				Position p = users[seat].getComponent(Position.class);
				if (p != null) {
					showLevelUp(p.x + 36, p.y + 45, level);
				}
			}
		}
	}

	/**
	 * Only for a seated player outside FINISH_MATCH: the host sees cancel, others see neither
	 * button while a host exists, and anyone sees register when host is negative.
	 */
	private void showRegisterHost() {
		if (isSeat && stateGame != StateXocDia.FINISH_MATCH) {
			if (host >= 0 && seat == host) {
				dangkyLamCai.setVisible(false);
				huyLamCai.setVisible(true);
			} else if (host >= 0) {
				dangkyLamCai.setVisible(false);
				huyLamCai.setVisible(false);
			} else if (host < 0) {
				dangkyLamCai.setVisible(true);
				huyLamCai.setVisible(false);
			}
		}
	}

	/**
	 * Slides the bowl back to its closed spot (356, 171) in 0.2 s, undoing the reveal offset of
	 * effectResultFinishMatch.
	 */
	private void resetBowl() {
		bowl.addAction(Actions.moveTo(356, 171, 0.2f));
	}

	/**
	 * Sets the pieces under the bowl right away, then after 3.5 s slides the bowl 50 px left and
	 * 60 px down over 0.5 s and, once it stops, lights the chan frame for big_result 0, the le
	 * frame for any other value, and the matching small frame.
	 */
	private void effectResultFinishMatch(final int big_result, final int small_result) {
		showResultGame(big_result, small_result);
		final float x = 356;
		final float y = 171;
		bowl.addAction(Actions.sequence(Actions.delay(3.5f), Actions.moveTo(x - 50, y - 60, 0.5f), (new Action() {

			@Override
			public boolean act(float delta) {
				if (big_result == 0) {
					chanResultFrame.setVisible(true);
				} else {
					leResultFrame.setVisible(true);
				}
				showSmallResult(small_result);
				return true;
			}
		})));
	}

	/**
	 * Animates money moving from each area to a player's slot. list_money is read by area index (0
	 * chan, 1 le, 2 small cua 0, 3 cua 1, 4 cua 3, 5 cua 4); each positive entry is taken off the
	 * area total and, for the seated local player, off their own total clamped at 0.
	 */
	private void createEffectReturnCoin(int seatPlayer, List<Long> list_money, boolean isWin) {
		if (users[seatPlayer] != null) {
			int seatIndex = (seatPlayer - this.seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
			// Coins land at the slot offset by (17, 21).
			float xEnd = seatPosition[seatIndex].x + 32 - 15;
			float yEnd = seatPosition[seatIndex].y + 36 - 15;
			boolean isMoneyOfPlayer = false;
			if (seatPlayer == seat && isSeat) {
				isMoneyOfPlayer = true;
			}
			for (int i = 0; i < list_money.size(); i++) {
				// Effect return money
				float xStart = 0;
				float yStart = 0;
				if (list_money.get(i) > 0) {
					switch (i) {
					case 0:// Chan
						xStart = positionCoinChan.x;
						yStart = positionCoinChan.y;
						moneyTotalChan -= list_money.get(i);
						if (isMoneyOfPlayer) {
							moneyPlayerChan -= list_money.get(i);
							if (moneyPlayerChan < 0) {
								moneyPlayerChan = 0;
							}
						}
						break;
					case 1:// Le
						xStart = positionCoinLe.x;
						yStart = positionCoinLe.y;
						moneyTotalLe -= list_money.get(i);
						if (isMoneyOfPlayer) {
							moneyPlayerLe -= list_money.get(i);
							if (moneyPlayerLe < 0) {
								moneyPlayerLe = 0;
							}
						}
						break;
					case 2:// Small 1
						xStart = positionSmallCoin1.x;
						yStart = positionSmallCoin1.y;
						moneySmall1 -= list_money.get(i);
						if (isMoneyOfPlayer) {
							moneyPlayerSmall1 -= list_money.get(i);
							if (moneyPlayerSmall1 < 0) {
								moneyPlayerSmall1 = 0;
							}
						}
						break;
					case 3:
						xStart = positionSmallCoin4.x;
						yStart = positionSmallCoin4.y;
						moneySmall4 -= list_money.get(i);
						if (isMoneyOfPlayer) {
							moneyPlayerSmall4 -= list_money.get(i);
							if (moneyPlayerSmall4 < 0) {
								moneyPlayerSmall4 = 0;
							}
						}
						break;
					case 4:
						xStart = positionSmallCoin3.x;
						yStart = positionSmallCoin3.y;
						moneySmall3 -= list_money.get(i);
						if (isMoneyOfPlayer) {
							moneyPlayerSmall3 -= list_money.get(i);
							if (moneyPlayerSmall3 < 0) {
								moneyPlayerSmall3 = 0;
							}
						}
						break;
					case 5:
						xStart = positionSmallCoin2.x;
						yStart = positionSmallCoin2.y;
						moneySmall2 -= list_money.get(i);
						if (isMoneyOfPlayer) {
							moneyPlayerSmall2 -= list_money.get(i);
							if (moneyPlayerSmall2 < 0) {
								moneyPlayerSmall2 = 0;
							}
						}
						break;
					}

					// Update money on board
					if (isWin) {
						// With isWin every total, table and own, is set to 0 after each entry;
						// otherwise only negative table totals are clamped to 0.
						moneyTotalChan = 0;
						moneyTotalLe = 0;
						moneySmall1 = 0;
						moneySmall2 = 0;
						moneySmall3 = 0;
						moneySmall4 = 0;
						moneyPlayerChan = 0;
						moneyPlayerLe = 0;
						moneyPlayerSmall1 = 0;
						moneyPlayerSmall2 = 0;
						moneyPlayerSmall3 = 0;
						moneyPlayerSmall4 = 0;
					} else {
						if (moneyTotalChan < 0) {
							moneyTotalChan = 0;
						}
						if (moneyTotalLe < 0) {
							moneyTotalLe = 0;
						}
						if (moneySmall1 < 0) {
							moneySmall1 = 0;
						}
						if (moneySmall2 < 0) {
							moneySmall2 = 0;
						}
						if (moneySmall3 < 0) {
							moneySmall3 = 0;
						}
						if (moneySmall4 < 0) {
							moneySmall4 = 0;
						}
					}
					// Called per positive entry after that entry's subtraction, so the refresh
					// inside already shows the reduced totals.
					createReturnCoin(list_money.get(i), xStart, yStart, xEnd, yEnd);
				}
			}
		}
	}

	/**
	 * Queues one sequence on groupCoinEffect for one player's result: at 0.5 s the stake refunds
	 * fly to the slot, at 1.2 s money_return is added and its label flashes, at 6.2 s the winnings
	 * fly (zeroing all totals), then the user's money is set to the final money and a win or lose
	 * badge shows by the sign of money_change; 0 shows no badge.
	 */
	private void effectFinishMatch(final int seatPlayerWin, final long money, final long money_return, final long money_change, final List<Long> list_money_return, final List<Long> list_money_win) {
		if (users[seatPlayerWin] != null) {
			final User user = users[seatPlayerWin].getComponent(User.class);
			final int seatIndex = (seatPlayerWin - seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
			groupCoinEffect.addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
				@Override
				public boolean act(float delta) {
					createEffectReturnCoin(seatPlayerWin, list_money_return, false);
					return true;
				}
			}, Actions.delay(0.7f), new Action() {
				@Override
				public boolean act(float delta) {
					user.money += money_return;
					if (money_return > 0) {
						returnLabel[seatIndex].setText(Utils.checkDisplayMoney(money_return));
						returnLabel[seatIndex].addAction(Actions.sequence(Actions.visible(true),
								Actions.alpha(1, 0.2f), Actions.delay(2.5f), Actions.alpha(0, 0.2f),
								Actions.visible(false)));
					}
					return true;
				}
			}, Actions.delay(5.0f), new Action() {
				@Override
				public boolean act(float delta) {
					createEffectReturnCoin(seatPlayerWin, list_money_win, true);
					return true;
				}
			}, new Action() {
				@Override
				public boolean act(float delta) {
					user.money = money;
					if (money_change > 0) {
						winLabel[seatIndex].setText(Utils.checkDisplayMoney(money_change));
						winGroupGame[seatIndex].addAction(Actions.sequence(Actions.visible(true),
								Actions.alpha(1, 0.2f), Actions.delay(3.0f), Actions.alpha(0, 0.2f),
								Actions.visible(false)));
					} else if (money_change < 0) {
						// The lose badge shows the amount without its minus sign.
						loseLabel[seatIndex].setText(Utils.checkDisplayMoney(-money_change));
						loseGroupGame[seatIndex].addAction(Actions.sequence(Actions.visible(true),
								Actions.alpha(1, 0.2f), Actions.delay(3.0f), Actions.alpha(0, 0.2f),
								Actions.visible(false)));
					}
					return true;
				}
			}));
		}
	}

	/**
	 * Refreshes labels and piles first, so callers change the totals before calling. money is
	 * split greedily into units of coinInGroupButton[0]: with a base of 100, 2700 is 27 units = 20
	 * + 5 + 2, three coins. Coins start stacked 2 px apart going down, keep that offset at the
	 * target, fly for 0.5 s and then go back to the pool.
	 */
	private void createReturnCoin(final long money, float xStart, float yStart, float xEnd, float yEnd) {
		if (money > 0) {
			updateMoneyLabel();
			updateTotalCoin();
			long moneyChange = money / coinInGroupButton[0];
			for (int i = 0; i < numberCoinPerUnit.length; i++) {
				numberCoinPerUnit[i] = 0;
			}
			for (int i = coinUnit.length - 1; i >= 0; i--) {
				if (moneyChange >= coinUnit[i] && moneyChange > 0) {
					numberCoinPerUnit[i] = (int) (moneyChange / coinUnit[i]);
					moneyChange = moneyChange % coinUnit[i];
				}
			}

			int numberCoinTotal = 0;
			for (int i = 0; i < numberCoinPerUnit.length; i++) {
				if (numberCoinPerUnit[i] > 0) {
					for (int j = 0; j < numberCoinPerUnit[i]; j++) {
						final Image coinImg = createCoin(coinDrawable[i], xStart, yStart - numberCoinTotal * 2);
						coinImg.addAction(
								Actions.sequence(Actions.moveTo(xEnd, yEnd - numberCoinTotal * 2, 0.5f), new Action() {
									@Override
									public boolean act(float delta) {
										coinImg.remove();
										freeImageCoins.add(coinImg);
										return true;
									}
								}));
						groupCoinEffect.addActor(coinImg);
						numberCoinTotal++;
					}
				}
			}
		}
	}

	/**
	 * Flies a bet's coins from the bettor's slot to the area's pile, one coin every 0.1 s, each
	 * taking 0.2 s. Only the last coin's completion refreshes labels and piles, so the totals
	 * player_bet stored show up as it lands; e.g. base 100 and a bet of 600 give 5 + 1, two coins,
	 * with the refresh at 0.3 s. A bet under one base unit makes no coin and so no refresh from
	 * here.
	 */
	private void effectMoneyBet(int type, int cua, int seatPlayerBet, final long money_bet) {
		if (money_bet > 0) {
			int seatIndex = (seatPlayerBet - seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
			float xStart = seatPosition[seatIndex].x + 32 - 15;
			float yStart = seatPosition[seatIndex].y + 36 - 15;
			float xEnd;
			float yEnd;
			xEnd = 0;
			yEnd = 0;
			// Targets follow the small-frame cua mapping: type 0 cua 0, 4, 3 and 1 go to piles 1,
			// 2, 3 and 4; type 1 cua 0 goes to chan and any other cua to le.
			if (type == 0) {
				if (cua == 0) {
					xEnd = positionSmallCoin1.x;
					yEnd = positionSmallCoin1.y;
				} else if (cua == 1) {
					xEnd = positionSmallCoin4.x;
					yEnd = positionSmallCoin4.y;
				} else if (cua == 3) {
					xEnd = positionSmallCoin3.x;
					yEnd = positionSmallCoin3.y;
				} else if (cua == 4) {
					xEnd = positionSmallCoin2.x;
					yEnd = positionSmallCoin2.y;
				}
			} else {
				if (cua == 0) {
					xEnd = positionCoinChan.x;
					yEnd = positionCoinChan.y;
				} else {
					xEnd = positionCoinLe.x;
					yEnd = positionCoinLe.y;
				}
			}

			long moneyChange = money_bet / coinInGroupButton[0];
			int totalCoin = 0;
			for (int i = 0; i < numberCoinPerUnit.length; i++) {
				numberCoinPerUnit[i] = 0;
			}
			for (int i = coinUnit.length - 1; i >= 0; i--) {
				if (moneyChange >= coinUnit[i] && moneyChange > 0) {
					numberCoinPerUnit[i] = (int) (moneyChange / coinUnit[i]);
					moneyChange = moneyChange % coinUnit[i];
					totalCoin += numberCoinPerUnit[i];
				}
			}

			int numberCoinTotal = 0;
			for (int i = 0; i < numberCoinPerUnit.length; i++) {
				if (numberCoinPerUnit[i] > 0) {
					for (int j = 0; j < numberCoinPerUnit[i]; j++) {
						final Image coinImg = createCoin(coinDrawable[i], xStart, yStart);
						if (numberCoinTotal == totalCoin - 1) {
							coinImg.addAction(Actions.sequence(Actions.delay(numberCoinTotal / 10f),
									Actions.moveTo(xEnd, yEnd, 0.2f), new Action() {
										@Override
										public boolean act(float delta) {
											updateMoneyLabel();
											updateTotalCoin();
											coinImg.remove();
											freeImageCoins.add(coinImg);
											return true;
										}
									}));
						} else {
							coinImg.addAction(Actions.sequence(Actions.delay(numberCoinTotal / 10f),
									Actions.moveTo(xEnd, yEnd, 0.2f), new Action() {
										@Override
										public boolean act(float delta) {
											coinImg.remove();
											freeImageCoins.add(coinImg);
											return true;
										}
									}));
						}
						groupCoinEffect.addActor(coinImg);
						numberCoinTotal++;
					}
				}
			}
		}
	}

	/**
	 * Takes the oldest pooled Image when there is one, otherwise makes a new one; either way it
	 * sets drawable and position, and the caller adds it to a group.
	 */
	private Image createCoin(TextureRegionDrawable drawable, float x, float y) {
		Image img;
		if (freeImageCoins.size() > 0) {
			img = freeImageCoins.remove(0);
			img.setDrawable(drawable);
			img.setPosition(x, y);
		} else {
			img = new Image(drawable);
			img.setPosition(x, y);
		}
		return img;
	}

	/**
	 * Moves each Image child into the pool before clearing, so pile rebuilds reuse actors instead
	 * of allocating.
	 */
	private void clearGroupCoin(Group groupCoin) {
		SnapshotArray<Actor> children = groupCoin.getChildren();
		for (int i = 0; i < children.size; i++) {
			if (children.get(i) instanceof Image) {
				freeImageCoins.add((Image) children.get(i));
			}
		}
		groupCoin.clear();
	}

	/**
	 * Rebuilds one pile from scratch to match money: old coins go to the pool, then the greedy
	 * split places coins 2 px lower each, smallest denominations first at position, larger ones
	 * below and drawn over them.
	 */
	private void updateCoinInGroupImage(Group groupCoin, long money, Vector2 position) {
		clearGroupCoin(groupCoin);
		for (int i = 0; i < numberCoinPerUnit.length; i++) {
			numberCoinPerUnit[i] = 0;
		}
		long moneyChange = money / coinInGroupButton[0];
		for (int i = coinUnit.length - 1; i >= 0; i--) {
			if (moneyChange >= coinUnit[i] && moneyChange > 0) {
				numberCoinPerUnit[i] = (int) (moneyChange / coinUnit[i]);
				moneyChange = moneyChange % coinUnit[i];
			}
		}

		int numberCoinTotal = 0;
		for (int i = 0; i < numberCoinPerUnit.length; i++) {
			if (numberCoinPerUnit[i] > 0) {
				for (int j = 0; j < numberCoinPerUnit[i]; j++) {
					groupCoin.addActor(
							createCoin(coinDrawable[i], position.x, position.y - numberCoinTotal * 2));
					numberCoinTotal++;
				}
			}
		}
	}

	/**
	 * Rebuilds the six table-total piles; the player pile groups are not touched here.
	 */
	private void updateTotalCoin() {
		updateCoinInGroupImage(groupCoinChanEffect, moneyTotalChan, positionCoinChan);
		updateCoinInGroupImage(groupCoinLeEffect, moneyTotalLe, positionCoinLe);
		updateCoinInGroupImage(groupCoinSmall1Effect, moneySmall1, positionSmallCoin1);
		updateCoinInGroupImage(groupCoinSmall2Effect, moneySmall2, positionSmallCoin2);
		updateCoinInGroupImage(groupCoinSmall3Effect, moneySmall3, positionSmallCoin3);
		updateCoinInGroupImage(groupCoinSmall4Effect, moneySmall4, positionSmallCoin4);
	}

	/**
	 * Zeroes all twelve labels and money fields and empties all twelve pile groups into the pool.
	 */
	private void resetGameMatch() {
		moneyTotalChanLabel.setText("0");
		moneyTotalLeLabel.setText("0");
		moneyPlayerChanLabel.setText("0");
		moneyPlayerLeLabel.setText("0");
		moneySmall1Label.setText("0");
		moneySmall2Label.setText("0");
		moneySmall3Label.setText("0");
		moneySmall4Label.setText("0");
		moneyPlayerSmall1Label.setText("0");
		moneyPlayerSmall2Label.setText("0");
		moneyPlayerSmall3Label.setText("0");
		moneyPlayerSmall4Label.setText("0");

		clearGroupCoin(groupCoinChanEffect);
		clearGroupCoin(groupCoinLeEffect);
		clearGroupCoin(groupCoinSmall1Effect);
		clearGroupCoin(groupCoinSmall2Effect);
		clearGroupCoin(groupCoinSmall3Effect);
		clearGroupCoin(groupCoinSmall4Effect);

		clearGroupCoin(groupPlayerCoinChanEffect);
		clearGroupCoin(groupPlayerCoinLeEffect);
		clearGroupCoin(groupPlayerCoinSmall1Effect);
		clearGroupCoin(groupPlayerCoinSmall2Effect);
		clearGroupCoin(groupPlayerCoinSmall3Effect);
		clearGroupCoin(groupPlayerCoinSmall4Effect);

		moneySmall1 = 0;
		moneySmall2 = 0;
		moneySmall3 = 0;
		moneySmall4 = 0;
		moneyTotalChan = 0;
		moneyTotalLe = 0;

		moneyPlayerSmall1 = 0;
		moneyPlayerSmall2 = 0;
		moneyPlayerSmall3 = 0;
		moneyPlayerSmall4 = 0;
		moneyPlayerChan = 0;
		moneyPlayerLe = 0;
	}

	/**
	 * Colours the four pieces: smallResult 0 gives four black, each step up adds one white, and 4
	 * gives four white; a value outside 0-4 keeps numberBlack 0, so all are white. They sit 90
	 * degrees apart on a 20 px circle around positionCenterBowl from a random start angle, each
	 * shifted 10 px down-left and jittered by up to 5 px per axis.
	 */
	private void showResultGame(int bigResult, int smallResult) {
		int numberBlack = 0;
		switch (smallResult) {
		case 0:
			numberBlack = 4;
			break;
		case 1:
			numberBlack = 3;
			break;
		case 2:
			numberBlack = 2;
			break;
		case 3:
			numberBlack = 1;
			break;
		case 4:
			numberBlack = 0;
			break;
		}

		for (int i = 0; i < 4; i++) {
			if (i < numberBlack) {
				listResultDice[i].setDrawable(blackRegionDrawable);
			} else {
				listResultDice[i].setDrawable(whiteRegionDrawable);
			}
		}
		float angleDegree = MathUtils.random(0, 360);
		float r = 20;
		float x1 = positionCenterBowl.x + MathUtils.sinDeg(angleDegree) * r;
		float x2 = positionCenterBowl.x + MathUtils.sinDeg(angleDegree + 90) * r;
		float x3 = positionCenterBowl.x + MathUtils.sinDeg(angleDegree + 180) * r;
		float x4 = positionCenterBowl.x + MathUtils.sinDeg(angleDegree + 270) * r;

		float y1 = positionCenterBowl.y + MathUtils.cosDeg(angleDegree) * r;
		float y2 = positionCenterBowl.y + MathUtils.cosDeg(angleDegree + 90) * r;
		float y3 = positionCenterBowl.y + MathUtils.cosDeg(angleDegree + 180) * r;
		float y4 = positionCenterBowl.y + MathUtils.cosDeg(angleDegree + 270) * r;

		listResultDice[0].setPosition(x1 - 10 + MathUtils.random(-5, 5), y1 - 10 + MathUtils.random(-5, 5));
		listResultDice[1].setPosition(x2 - 10 + MathUtils.random(-5, 5), y2 - 10 + MathUtils.random(-5, 5));
		listResultDice[2].setPosition(x3 - 10 + MathUtils.random(-5, 5), y3 - 10 + MathUtils.random(-5, 5));
		listResultDice[3].setPosition(x4 - 10 + MathUtils.random(-5, 5), y4 - 10 + MathUtils.random(-5, 5));

		for (int i = 0; i < 4; i++) {
			listResultDice[i].setVisible(true);
		}
	}

	/**
	 * Lights the small frame whose white count matches: 0 frame 0, 4 frame 1, 3 frame 2, 1 frame
	 * 3; a result of 2 has no frame and lights nothing.
	 */
	private void showSmallResult(int small_result) {
		switch (small_result) {
		case 0:
			smallResultFrame[0].setVisible(true);
			break;

		case 1:
			smallResultFrame[3].setVisible(true);
			break;

		case 3:
			smallResultFrame[2].setVisible(true);
			break;

		case 4:
			smallResultFrame[1].setVisible(true);
			break;
		}
	}

	/**
	 * Feeds both chat views: the ticker gets the line at x 625, 30 px above its last line or at y
	 * 23 when empty, and the board gets a copy wrapped to 490 px minus the sender's width.
	 * Synchronized on this state object.
	 */
	@Override
	protected synchronized void onChatHandle(String sender, String content) {
		if (messageQueue.size() > 0) {
			messageQueue.add(new Message(sender, content, 625, messageQueue.lastElement().y + messageDistance));
		} else {
			messageQueue.add(new Message(sender, content, 625, 23));
		}
		String s = Utils.alignString(content, 510 - 20 - FontFactory.getFont15().getBounds(sender).width, FontFactory.getFont15());
		newMessages.add(new Message(sender, s, 0, 0));
	}

	/**
	 * Draw order: the background over the whole window with blending off, then, inside the
	 * parent's viewport, scene entities, backStage, user avatars, numbers, animations, the chat
	 * ticker and finally frontStage. The batch is ended around each Stage.draw because a stage
	 * runs its own batch, and begun again afterwards for the caller.
	 */
	@Override
	protected void onRender(SpriteBatch batch) {

		// world.process() runs only the active systems; the passive render systems are run below
		// by hand.
		world.process();

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Blending is off for the opaque background and back on before anything translucent.
		batch.disableBlending();
		batch.draw(background, 0, 0);
		batch.enableBlending();
		batch.flush();

		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y,
				(int) parent.getViewPort().width, (int) parent.getViewPort().height);
		batch.setColor(1, 1, 1, 1);

		sceneRenderSystem.setSpriteBatch(batch);
		sceneRenderSystem.process();

		batch.end();
		backStage.draw();
		batch.begin();

		batch.setColor(1, 1, 1, 1);
		userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
		userRenderSystem.process();
		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();

		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();

		drawPreviewChat(batch);

		batch.end();

		batch.setColor(1, 1, 1, 1);
		frontStage.draw();
		batch.begin();
	}

	@Override
	public void onChangeMoney(long money) {

	}

	@Override
	public void onChangeAvatar(String url) {

	}

	@Override
	public void onBonusMoney(int seat, long money) {

	}

	@Override
	public int getMySeat() {
		return 0;
	}

	@Override
	public void load() {

	}

	@Override
	public void unload() {

	}

	/**
	 * Creates the local player's entity under users[seat]; the slot comes from oldSeat because the
	 * viewpoint has not turned yet, and _reseatingUsers moves it afterwards. An existing entity
	 * for the seat is deleted first.
	 */
	private void _createPlayerSeat(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
		int seatIndex = (seat - oldSeat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
		if (users[seat] != null) {
			users[seat].deleteFromWorld();
			users[seat] = null;
		}
		users[seat] = EntityFactory.createUserWithSeat(world, seatPosition[seatIndex].x, seatPosition[seatIndex].y,
				name, id, money, state, vip, avatar, seat);
		users[seat].addToWorld();
	}

	/**
	 * Like _createPlayerSeat, but placed through the current seat viewpoint.
	 */
	private void _createNewPlayer(String name, String id, String avatar, long money, int seat, int state, boolean vip) {
		int seatIndex = (seat - this.seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
		if (users[seat] != null) {
			users[seat].deleteFromWorld();
			users[seat] = null;
		}
		users[seat] = EntityFactory.createUserWithSeat(world, seatPosition[seatIndex].x, seatPosition[seatIndex].y,
				name, id, money, state, vip, avatar, seat);
		users[seat].addToWorld();
	}

	private void setTimerToPlayer(int seat, int duration) {
	}

	/**
	 * Starts a 0.4 s EaseInQuad tween for each avatar from its current Position to its slot under
	 * the current seat, so the table turns around the local player.
	 */
	private void _reseatingUsers() {
		for (int i = 0; i < MAX_PLAYER_XOC_DIA; i++) {
			if (users[i] != null) {
				User user = users[i].getComponent(User.class);
				int index = (user.seat - seat + MAX_PLAYER_XOC_DIA) % MAX_PLAYER_XOC_DIA;
				Position position = users[i].getComponent(Position.class);
				tweeningPosition(users[i], position.x, position.y, seatPosition[index].x - position.x,
						seatPosition[index].y - position.y, 0, 0, 0.4f, 0.4f, Easing.Type.EaseInQuad,
						Easing.Type.EaseInQuad);
			}
		}
	}

	/**
	 * Keeps the current viewpoint in oldSeat and hides the controls a seated player had, leaving
	 * the screen in viewer mode; isSeat is cleared by the caller beforehand.
	 */
	private void standUp(int seat) {
		oldSeat = this.seat;
		groupControlButtonHost.setVisible(false);
		groupControlButtonPlayer.setVisible(false);
		dangkyLamCai.setVisible(false);
		huyLamCai.setVisible(false);
		dangxemLabel.setVisible(true); // Hien label dang xem
	}

	/**
	 * Writes a fresh two-axis tween into the entity's Easing component, zeroing elapsed times so
	 * it restarts; begin plus change is the target. An entity without Easing stays where it is.
	 */
	public void tweeningPosition(Entity e, float beginX, float beginY, float changeX, float changeY,
			float delayX, float delayY, float durationX, float durationY,
			Easing.Type easingTypeX, Easing.Type easingTypeY) {
		Easing easing = e.getComponent(Easing.class);
		if (easing != null) {
			easing.types[0] = easingTypeX;
			easing.types[1] = easingTypeY;
			easing.times[0] = 0;
			easing.times[1] = 0;
			easing.begins[0] = beginX;
			easing.begins[1] = beginY;
			easing.changes[0] = changeX;
			easing.changes[1] = changeY;
			easing.delays[0] = delayX;
			easing.delays[1] = delayY;
			easing.durations[0] = durationX;
			easing.durations[1] = durationY;
		}
	}

	/**
	 * Hides and disables together so a hidden button ignores its listener's disabled check too.
	 */
	private void turnOffButton(Button button) {
		button.setDisabled(true);
		button.setVisible(false);
	}

	private void turnOnButton(Button button) {
		button.setDisabled(false);
		button.setVisible(true);
	}

	/**
	 * Shakes the plate, pieces and bowl: after 0.5 s, 30 jumps of 0.02 s each to random offsets
	 * within ±10 px (0.6 s in all), then a snap back to (0, 0).
	 */
	private void bowlAction() {
		groupBowl.setPosition(0, 0);
		SequenceAction actionMoveGroup = Actions.sequence();
		for (int i = 0; i < 30; i++) {
			float x = MathUtils.random(-10, 10);
			float y = MathUtils.random(-10, 10);

			actionMoveGroup.addAction(Actions.moveTo(x, y, 0.02f));
		}
		actionMoveGroup.addAction(Actions.moveTo(0, 0));

		groupBowl.addAction(Actions.sequence(Actions.delay(0.5f), actionMoveGroup));
	}

	/**
	 * Draws the ticker clipped to the 110 × 35 box at (625, 10). The batch is flushed before
	 * pushing the scissor so earlier draws are not clipped, and again before popping so the ticker
	 * text is. Each line is the sender and colon in teal, then the content in white, shifted by
	 * the sender's width plus 5 px.
	 */
	private void drawPreviewChat(SpriteBatch batch) {
		batch.flush();

		Rectangle scissor = new Rectangle();
		Rectangle bound = new Rectangle(625, 10, 110, 35);
		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y, parent
				.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
		ScissorStack.pushScissors(scissor);
		for (int i = 0; i < messageQueue.size(); i++) {
			// The colour is set per call on the shared 15 px font, which is left white afterwards.
			FontFactory.getFont15().setColor(2 / 255f, 202 / 255f, 176 / 255f, 1);
			BitmapFont.TextBounds textBound = FontFactory.getFont15().getBounds(messageQueue.get(i).sender);
			FontFactory.getFont15().draw(batch, messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
			FontFactory.getFont15().setColor(Color.WHITE);
			FontFactory.getFont15().draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5, messageQueue.get(i).y);
		}
		batch.flush();
		ScissorStack.popScissors();

	}

	/**
	 * Round phases as this screen tracks them; stateGame gates bets, host choices, leaving and
	 * clock visibility.
	 */
	public enum StateXocDia {
		INIT, NEW_MATCH, BET, CHOICE_BAN_CUA, CHOICE_CAI, FINISH_MATCH
	}
}
