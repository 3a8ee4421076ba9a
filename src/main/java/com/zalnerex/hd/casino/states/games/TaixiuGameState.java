/*
 * Runs the client screen of a three-dice big/small betting minigame on scene2d: initialize builds
 * the widgets, then two inputs drive the screen, server responses in onUpdateResponseQueue and the
 * per-frame timer in onUpdate. The match state becomes MATCH_PLAYING on a new-match or playing
 * table-info response and FINISH_MATCH on a result response, and showResult fires once
 * timeBeforeShowResult runs out. Chip buttons build a pending amount per side that confirmBet
 * sends, and the server's bet reply sets sessionType, which then stops the other side from being
 * picked. Info.MONEY, currentSession and listResultHistory are shared between the response
 * handlers, the money effects and the history strip.
 */
package com.zalnerex.hd.casino.states.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.core.Documents;
import com.zalnerex.hd.casino.core.Info;
import com.zalnerex.hd.casino.objects.ClockActor;
import com.zalnerex.hd.casino.objects.ScrollPane;
import com.zalnerex.hd.casino.objects.StretchImage;
import com.zalnerex.hd.casino.states.GameState;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.casino.utils.StateLoader;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.keyboard.VirtualKeyboard;
import com.zalnerex.hd.utils.Utils;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaixiuGameState extends GameState {

	/**
	 * Side of the bet the server last accepted in this match: -1 means none yet (set by initParams
	 * and new_match), otherwise the "t" value of the bet reply, 1 for big and 0 for small;
	 * chooseCoinBet refuses to open the chip panel for the opposite side.
	 */
	int sessionType;

	private TextureRegion background;
	/**
	 * Four chip buttons; a press on index i adds coinGreen[i] to the pending amount of the chosen
	 * side, and the same pairing holds between buttonBlue and coinBlue.
	 */
	TextButton[] buttonGreen;
	TextButton[] buttonBlue;
	/**
	 * Chip values, filled in initParams before initBackground writes them onto the button
	 * captions.
	 */
	long[] coinGreen;
	long[] coinBlue;
	Button cupButton;
	Button infoButton;
	Button questionButton;
	/**
	 * Tapping this shows the chip panel for the big side; its caption shows the pending big
	 * amount, or the default caption when nothing is pending.
	 */
	TextButton buttonPlayerMoneyBig;
	TextButton buttonPlayerMoneySmall;
	Label playerMoneyLabel;
	/**
	 * Chip panel holding the eight chip buttons and the other/ok/cancel buttons; shown by
	 * chooseCoinBet and hidden on confirm, cancel, reset and whenever a match finishes.
	 */
	Group groupButtonBet;
	Button closeButton;

	/**
	 * Player counts per side, taken from "tut" and "tux" in table-info, update_match and
	 * result_match responses.
	 */
	Label numberPlayerBig;
	Label numberPlayerSmall;
	/**
	 * Totals bet on each side by all players ("tmt" and "tmx").
	 */
	Label labelTotalBetBig;
	Label labelTotalBetSmall;
	/**
	 * This player's own confirmed total per side, set from bet and finish_match replies and zeroed
	 * on a new match.
	 */
	Label labelPlayerBetBig;
	Label labelPlayerBetSmall;

	Label idGameLabel;
	Label timeLabel;
	Label gameResultTotalThreeDice;

	/**
	 * Countdown clock drawn from the flipped number regions; restarted with the server's remaining
	 * time on table info and on each new match.
	 */
	ClockActor clockGame;
	Array<TextureAtlas.AtlasRegion> numbers;

	Image imgResultDice1;
	Image imgResultDice2;
	Image imgResultDice3;

	/**
	 * Dice faces of the finished match from "d1", "d2", "d3"; their sum decides big or small in
	 * showResult.
	 */
	int resultDice1;
	int resultDice2;
	int resultDice3;

	/**
	 * Set by showResult and cleared when a finish is received, so the countdown in onUpdate
	 * triggers the reveal only once per finish.
	 */
	boolean isShowResult;
	boolean isLastResultBig;

	/**
	 * Seconds left in the current phase as reported by the server, counted down by onUpdate every
	 * frame in every state.
	 */
	float timeRemain;
	/**
	 * Seconds still to wait in FINISH_MATCH before showResult reveals the dice.
	 */
	float timeBeforeShowResult;

	/**
	 * Delay in seconds between a result_match response and the dice reveal; also the window used
	 * to shorten the wait when the finish is learned late from table info.
	 */
	public static final int TIME_SHOW_RESULT = 4;

	/**
	 * Set to 0 when the result arrives live and to 1 when a finished match is learned from table
	 * info.
	 */
	private int typeFinish;

	public enum StateTaiXiu {
		INIT, MATCH_PLAYING, FINISH_MATCH
	};

	/**
	 * Phase of the match as seen by this client; INIT until the first table-info or new-match
	 * response.
	 */
	StateTaiXiu stateGame;
	/**
	 * Result history in arrival order, oldest at index 0, capped at 20 entries by addNewHistory.
	 */
	List<HistoryButton> listResultHistory;

	/**
	 * Face drawables; diceN shows face N and is picked by mapResultImageDice.
	 */
	TextureRegionDrawable dice1;
	TextureRegionDrawable dice2;
	TextureRegionDrawable dice3;
	TextureRegionDrawable dice4;
	TextureRegionDrawable dice5;
	TextureRegionDrawable dice6;

	Image plate;
	Image bowl;
	Image cuaTai;
	Image cuaXiu;
	/**
	 * Point that the plate, bowl and clock are centered on, and around which the shake offsets are
	 * applied.
	 */
	Vector2 positionCenterBowl;
	/**
	 * Holds the frame image and the history icons so the whole strip slides together during
	 * bowlAction.
	 */
	Group groupHistoryButton;

	/**
	 * Holds the center widgets (ellipse, session id, plate, dice, bowl, total, clock) and is
	 * shifted by -15 on y as a block.
	 */
	Group groupMiddle;

	/**
	 * Floating money effects; each stays hidden until its effect method plays a sequence that
	 * shows, moves, fades and hides it again.
	 */
	Group winEffectGroup;
	Group loseEffectGroup;
	Group returnEffectGroup;
	Label winMoneyLabelEffect;
	Label loseMoneyLabelEffect;
	Label returnMoneyLabelEffect;

	Button cancelCoinBet;
	Button okCoinBet;
	Button otherCoinBet;

	/**
	 * Full-screen image sized to the virtual screen; it starts hidden and the board close buttons
	 * hide it again.
	 */
	private StretchImage marquee;

	/**
	 * Side that chip presses and the typed custom amount apply to, set by chooseCoinBet.
	 */
	boolean chooseBetBig;
	/**
	 * Session id of the current match ("im"); history entries are keyed by it.
	 */
	long currentSession;

	/**
	 * Pending amounts not yet sent; confirmBet sends those above zero and then clears both.
	 */
	long moneyExpectedBigBet;
	long moneyExpectedSmallBet;

	/**
	 * Outcome amounts from finish_match; the effect methods only play when the matching value is
	 * above zero.
	 */
	long moneyLose;
	long moneyWin;
	long moneyReturn;

	private Table helpBoardTaixiu;
	private Button closeHelpBoard;
	private Table historyResultContainer;
	private Table historyResultBoard;
	private Label historyResultLoadingLabel;
	/**
	 * Receives the typed custom amount; it is not added to a stage here and is edited through the
	 * virtual keyboard's registerTextField.
	 */
	TextField textField;
	/**
	 * Hide callback given to the virtual keyboard; it runs hideKeyboardOtherBet to read the typed
	 * amount.
	 */
	VirtualKeyboard.OnKeyBoardHide _keyBoardHide;

	/**
	 * Loads the four packs listed in the constructor; every region and nine-patch in this class
	 * comes from assignRegion or assignPatch, except the numbers pack.
	 */
	StateLoader loader;

	public TaixiuGameState(Game parent) {
		super(parent);

		getTableInfo = false;

		loader = new StateLoader(this.parent, new String[] {
			"data/casino/ui.pack",
			"data/casino/taixiu.pack",
			"data/casino/lobby.pack",
			"data/casino/animation.pack"
		});
		
		// NumberFormat.getInstance() uses the JVM default locale, so after this every amount
		// formatted in this class groups digits with dots, e.g. 1500000 shows as 1.500.000; the
		// change is JVM-wide, not limited to this screen.
		Locale.setDefault(Locale.GERMAN);

	}

	/**
	 * The back key is ignored; this screen is left through closeButton, whose leave_room reply
	 * switches to LobbyState.
	 */
	@Override
	protected void onBackPressed() {
		// do nothing :)
	}

	/**
	 * initParams must run before initBackground, which writes coin values onto the chip captions,
	 * and initBackground must run before addlistenerButton and the board builders, which use the
	 * widgets it creates.
	 */
	@Override
	protected void initialize() {
		initParams();
		initBackground();
		initMarquee();
		addlistenerButton();
		initHistoryResultBoard();
		initHelpBoard();

		// The virtual keyboard gets each event first, then frontStage, then backStage; an event
		// handled by an earlier processor is not passed on, so a touch claimed by a front-stage
		// widget never reaches backStage.
		InputMultiplexer inputs = new InputMultiplexer(
				parent.getVirtualKeyboard(),
				frontStage,
				backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	/**
	 * Builds the full-screen marquee on the first call only; later calls just hide it and add it
	 * to frontStage again, and because the boards are added after it they draw above it.
	 */
	private void initMarquee() {
		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			marquee.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Claiming every touchDown marks the touch handled, so a touch landing on the
					// visible marquee is not forwarded to backStage by the multiplexer.
					return true;
				}

			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		frontStage.addActor(marquee);
	}

	/**
	 * Wires every button built by initBackground; it assumes those widgets exist, so it must run
	 * after initBackground.
	 */
	private void addlistenerButton() {
		for (int i = 0; i < 4; i++) {
			// Copied into a final local so each anonymous listener keeps its own index rather than
			// the loop variable.
			final int id = i;
			buttonGreen[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only a left press on a fully opaque button is claimed; the dimming to 0.5
					// marks the press, and a second press while dimmed is refused.
					if (button == Input.Buttons.LEFT && buttonGreen[id].getColor().a == 1) {
						buttonGreen[id].getColor().a = 0.5f;
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// touchUp is overridden without the base ClickListener logic, so the chip
					// value is added when the claimed press ends, wherever the pointer is
					// released.
					buttonGreen[id].getColor().a = 1f;
					addCoinNumber(coinGreen[id]);
				}

			});
		}
		for (int i = 0; i < 4; i++) {
			final int id = i;
			buttonBlue[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT && buttonBlue[id].getColor().a == 1) {
						buttonBlue[id].getColor().a = 0.5f;
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					buttonBlue[id].getColor().a = 1f;
					addCoinNumber(coinBlue[id]);
				}

			});
		}
		// Cancel clears both pending amounts and their captions and hides the chip panel without
		// sending anything.
		cancelCoinBet.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					cancelCoinBet.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				cancelCoinBet.getColor().a = 1;
				resetCoinBet();
			}
		});

		// OK sends the pending bets through confirmBet.
		okCoinBet.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					okCoinBet.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				okCoinBet.getColor().a = 1;
				confirmBet();
			}
		});

		// Opens the virtual keyboard so the player can type an amount instead of stacking chips.
		otherCoinBet.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					otherCoinBet.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				otherCoinBet.getColor().a = 1;
				otherCoinBetChoose();
			}
		});

		// Small-side money button: the press is claimed only for the left button, and its release
		// opens the chip panel for small through chooseCoinBet.
		buttonPlayerMoneySmall.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return button == Input.Buttons.LEFT;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chooseCoinBet(false);
			}

		});
		buttonPlayerMoneyBig.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return button == Input.Buttons.LEFT;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chooseCoinBet(true);
			}

		});
		// The info button opens the result log board and asks the server for the log; the
		// get_log_taixiu branch of onUpdateResponseQueue fills the rows and hides the loading
		// label.
		infoButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					infoButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				infoButton.getColor().a = 1;
				// The loading label is shown again on every opening, since the previous rows stay
				// in the container until the reply clears them.
				historyResultLoadingLabel.setVisible(true);
				historyResultBoard.clearActions();
				// Grows the board from scale 0 with a swing while fading it in over 0.6 s;
				// clearActions first stops a close animation that may still be running.
				historyResultBoard.addAction(Actions.sequence(
									Actions.parallel(
											Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
											Actions.alpha(1, 0.6f, Interpolation.fade)
											)));
				connector.send("lobby.get_log_taixiu", new SFSObject(), true);
			}
		});

		// The cup button gets a plain ClickListener with no action, and initBackground keeps it
		// hidden.
		cupButton.addListener(new ClickListener());

		// The question button opens the help board with the same grow-and-fade animation as the
		// log board.
		questionButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					questionButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				questionButton.getColor().a = 1;
				helpBoardTaixiu.clearActions();
				helpBoardTaixiu.addAction(Actions.sequence(
										Actions.parallel(
												Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
												Actions.alpha(1, 0.6f, Interpolation.fade)
												)));
			}

		});
	}

	/**
	 * Clears the text field, hands it to the virtual keyboard and installs _keyBoardHide, so the
	 * amount is read only when the keyboard is dismissed.
	 */
	private void otherCoinBetChoose() {
		textField.setText("");
		textField.setOnscreenKeyboard(parent.getVirtualKeyboard());
		parent.getVirtualKeyboard().showHardcore(true);
		parent.getVirtualKeyboard().setHideListener(_keyBoardHide);

		if (chooseBetBig) {
			parent.getVirtualKeyboard().registerTextField(textField, 1, 0);
		} else {
			parent.getVirtualKeyboard().registerTextField(textField, 1, 0);
		}
	}

	/**
	 * Reads the typed amount when the keyboard hides: text that Long.parseLong rejects, including
	 * an empty field, shows a toast and leaves amount at 0, and amounts of zero or below change
	 * nothing. A positive amount replaces, not adds to, the chosen side's pending amount, e.g.
	 * typing 2500 with big chosen sets moneyExpectedBigBet to 2500 and the caption to 2.500.
	 */
	private void hideKeyboardOtherBet() {
		long amount = 0L;

		try {
			amount = Long.parseLong(textField.getText());
		} catch (Exception e) {
			toast("Nhập số không hợp lệ");
		}

		if (amount > 0L) {
			if (chooseBetBig) {
				buttonPlayerMoneyBig.setText("" + NumberFormat.getInstance().format(amount));
				moneyExpectedBigBet = amount;
			} else {
				buttonPlayerMoneySmall.setText("" + NumberFormat.getInstance().format(amount));
				moneyExpectedSmallBet = amount;
			}
		}
		// The field is emptied in every case so the next opening starts blank.
		textField.setText("");
	}

	/**
	 * Sends one bet request per side that has a pending amount, with type 1 for big and 0 for
	 * small; since chooseCoinBet zeroes the other side whenever a side is picked, the pending
	 * amounts come from one side. The server's answer arrives as minigame_taixiu_bet, which
	 * updates money and sessionType or shows the refusal reason.
	 */
	private void confirmBet() {
		if (moneyExpectedBigBet > 0L) {
			SFSObject params = new SFSObject();
			params.putLong("money", moneyExpectedBigBet);
			params.putInt("type", 1);
			connector.send("minigame_taixiu.minigame_taixiu_bet", params, false);
		}
		if (moneyExpectedSmallBet > 0L) {
			SFSObject params = new SFSObject();
			params.putLong("money", moneyExpectedSmallBet);
			params.putInt("type", 0);
			connector.send("minigame_taixiu.minigame_taixiu_bet", params, false);
		}
		// Pending amounts are cleared right after sending, before the server replies, so a refused
		// bet must be entered again.
		resetExpectedMoneyBetBig();
		resetExpectedMoneyBetSmall();
		groupButtonBet.setVisible(false);

	}

	/**
	 * The null check is needed because initParams calls this before initBackground has created the
	 * button on the first initialize.
	 */
	private void resetExpectedMoneyBetBig() {
		moneyExpectedBigBet = 0L;
		if (buttonPlayerMoneyBig != null) {
			buttonPlayerMoneyBig.setText("Đặt tài");
		}
	}

	/**
	 * Same as resetExpectedMoneyBetBig for the small side, and null-checked for the same reason.
	 */
	private void resetExpectedMoneyBetSmall() {
		moneyExpectedSmallBet = 0L;
		if (buttonPlayerMoneySmall != null) {
			buttonPlayerMoneySmall.setText("Đặt xỉu");
		}
	}

	/**
	 * Builds the help board once; every call then cancels its animations, sets scale 0 so it stays
	 * invisible until the question button grows it, and adds it to frontStage again above the
	 * widgets added earlier.
	 */
	private void initHelpBoard() {

		if (helpBoardTaixiu == null) {
			helpBoardTaixiu = new Table();
			// Transform must be on so the scale actions apply to the board's children; without it
			// the board would not grow or shrink.
			helpBoardTaixiu.setTransform(true);
			// Claiming every touch on the board marks it handled, so presses on the open board are
			// not forwarded to backStage.
			helpBoardTaixiu.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}

			});
			Image background = new Image(loader.assignRegion("bigbg"));
			helpBoardTaixiu.addActor(background);
			// Centers the board on the virtual screen using the background image size, offset by
			// 10 on y.
			helpBoardTaixiu.setPosition(
					(Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 10);
			// Scaling happens around the board's center, so it opens and closes from the middle
			// rather than a corner.
			helpBoardTaixiu.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			closeHelpBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			// Places the close button at the background's right edge, 5 units past it, on the
			// board's top row.
			closeHelpBoard.setPosition(background.getWidth() - closeHelpBoard.getWidth() + 5, 0f);
			closeHelpBoard.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						closeHelpBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeHelpBoard.setColor(1, 1, 1, 1f);
					marquee.setVisible(false);
					helpBoardTaixiu.clearActions();
					// Closes by shrinking to scale 0 with swingIn over 0.4 s while fading over 0.6
					// s; scale 0 is also the hidden state that the next opening starts from.
					helpBoardTaixiu.addAction(Actions.parallel(
							Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)
							));
				}
			});
			helpBoardTaixiu.addActor(closeHelpBoard);

			Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
			// The inner background sits 30 units in from the outer background's right edge and its
			// far vertical edge.
			backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth() - 30f,
					background.getHeight() - backgroundContent.getHeight() - 30f);
			helpBoardTaixiu.addActor(backgroundContent);

			Image helpTitle = new Image(loader.assignRegion("huong-dan"));
			helpTitle.setPosition(background.getWidth() / 2 - helpTitle.getWidth() / 2 - 3, 30f);
			helpBoardTaixiu.addActor(helpTitle);

			Label.LabelStyle styleHelpLabel = new Label.LabelStyle();
			styleHelpLabel.font = FontFactory.getFont22();
			styleHelpLabel.fontColor = Color.WHITE;
			Label labelHelp = new Label(Documents.getHelpTaixiu(), styleHelpLabel);
			// The label is wrapped at 660 units inside a 680-wide pane with horizontal scrolling
			// disabled, so long help text only scrolls vertically.
			labelHelp.setAlignment(Align.top | Align.left);
			labelHelp.setWidth(660f);
			labelHelp.setWrap(true);
			helpScroll = new ScrollPane(labelHelp);
			helpScroll.setBounds(45f, 85f, 680f, 310f);
			helpScroll.setScrollingDisabled(true, false);
			helpScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
			helpBoardTaixiu.addActor(helpScroll);

		}
		helpBoardTaixiu.clearActions();
		helpBoardTaixiu.setScale(0);
		frontStage.addActor(helpBoardTaixiu);
		

	}

	private Button closeHistoryResultBoard;
	private ScrollPane helpScroll;
	private ScrollPane historyResultScroll;

	/**
	 * Builds the result log board once, with the same open, close and touch handling as the help
	 * board; later calls only reset it to scale 0 and add it to frontStage again.
	 */
	private void initHistoryResultBoard() {

		if (historyResultBoard == null) {
			historyResultBoard = new Table();
			historyResultBoard.setTransform(true);
			historyResultBoard.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}

			});
			Image background = new Image(loader.assignRegion("bigbg"));
			historyResultBoard.addActor(background);
			historyResultBoard.setPosition(
					(Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 10);

			historyResultBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			closeHistoryResultBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			closeHistoryResultBoard.setPosition(background.getWidth() - closeHistoryResultBoard.getWidth() + 5, 0f);
			closeHistoryResultBoard.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						closeHistoryResultBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeHistoryResultBoard.setColor(1, 1, 1, 1f);
					marquee.setVisible(false);
					historyResultBoard.clearActions();
					historyResultBoard.addAction(Actions.parallel(
												Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), 
												Actions.alpha(0, 0.6f, Interpolation.fade)
												));

				}
			});
			historyResultBoard.addActor(closeHistoryResultBoard);

			Image backgroundContent = new Image(loader.assignRegion("bigInnerbg"));
			backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth() - 30f,
					background.getHeight() - backgroundContent.getHeight() - 30f);
			historyResultBoard.addActor(backgroundContent);

			// The title tab row is the header strip; every column heading below is centered on it.
			Image historyResultTitleTab = new Image(loader.assignRegion("result-title"));
			historyResultTitleTab.setPosition(background.getWidth() / 2 - historyResultTitleTab.getWidth() / 2 - 3, 83);
			
			historyResultBoard.addActor(historyResultTitleTab);
			
			Image title = new Image(loader.assignRegion("lich-su"));
			title.setPosition((background.getWidth() - title.getWidth()) / 2, 30);
			
			historyResultBoard.addActor(title);

			Image phienTitle = new Image(loader.assignRegion("phien"));
			Image thoigianTitle = new Image(loader.assignRegion("thoi-gian"));
			Image cuadatTitle = new Image(loader.assignRegion("cua-dat"));
			Image ketquaTitle = new Image(loader.assignRegion("ket-qua"));
			Image datTitle = new Image(loader.assignRegion("dat"));
			Image tralaiTitle = new Image(loader.assignRegion("tra-lai"));
			Image nhanTitle = new Image(loader.assignRegion("nhan"));
			
			// Each heading is centered at the title tab's x plus a fixed column offset (42, 140,
			// 240, 348, 450, 548, 642), the same offsets createGroupItemHistoryResult uses for the
			// row labels, and centered vertically on the tab.
			phienTitle.setPosition(historyResultTitleTab.getX() + 42 - phienTitle.getWidth() / 2, 
									historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - phienTitle.getHeight() / 2);
			
			historyResultBoard.addActor(phienTitle);
			
			thoigianTitle.setPosition(historyResultTitleTab.getX() + 140 - thoigianTitle.getWidth() / 2, 
									  historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - thoigianTitle.getHeight() / 2);
			
			historyResultBoard.addActor(thoigianTitle);
			
			cuadatTitle.setPosition(historyResultTitleTab.getX() + 240 - cuadatTitle.getWidth() / 2, 
									historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - cuadatTitle.getHeight() / 2);
			
			historyResultBoard.addActor(cuadatTitle);
			
			ketquaTitle.setPosition(historyResultTitleTab.getX() + 348 - ketquaTitle.getWidth() / 2, 
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - ketquaTitle.getHeight() / 2);

			historyResultBoard.addActor(ketquaTitle);
			
			datTitle.setPosition(historyResultTitleTab.getX() + 450 - datTitle.getWidth() / 2, 
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - datTitle.getHeight() / 2);

			historyResultBoard.addActor(datTitle);
			
			tralaiTitle.setPosition(historyResultTitleTab.getX() + 548 - tralaiTitle.getWidth() / 2, 
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - tralaiTitle.getHeight() / 2);

			historyResultBoard.addActor(tralaiTitle);
			
			nhanTitle.setPosition(historyResultTitleTab.getX() + 642 - nhanTitle.getWidth() / 2, 
					historyResultTitleTab.getY() + historyResultTitleTab.getHeight() / 2 - nhanTitle.getHeight() / 2);

			historyResultBoard.addActor(nhanTitle);
			
			// Container of log rows, refilled by the get_log_taixiu response.
			historyResultContainer = new Table();
			historyResultContainer.align(Align.bottom);
			
			historyResultScroll = new ScrollPane(historyResultContainer);
			historyResultScroll.setScrollingDisabled(true, false);
			historyResultScroll.getStyle().vScrollKnob = new NinePatchDrawable(loader.assignPatch("scroll_bar"));
			// The scroll pane starts just past the header strip, extends 10 units beyond it on
			// each side and is 270 units tall.
			historyResultScroll.setBounds(historyResultTitleTab.getX() - 10, 
										historyResultTitleTab.getY() + historyResultTitleTab.getHeight() + 1, 
										historyResultTitleTab.getWidth() + 20, 270);
			historyResultBoard.addActor(historyResultScroll);
			
			// Shown while the log request is pending and hidden when rows arrive.
			historyResultLoadingLabel = new Label("Đang tải dữ liệu...", new LabelStyle(FontFactory.getFont22(), Color.WHITE));
			historyResultLoadingLabel.setPosition((background.getWidth() - historyResultLoadingLabel.getWidth()) / 2, 200);
			historyResultBoard.addActor(historyResultLoadingLabel);
			
		}

		historyResultBoard.clearActions();
		historyResultBoard.setScale(0);

		frontStage.addActor(historyResultBoard);
	}

	/**
	 * Builds one log row sized to the result-tab image, with each text centered at its column
	 * offset and vertically centered, e.g. a 40-wide label at offset 42 is placed at x 22. The
	 * texts are fixed at construction, so rows are rebuilt rather than updated.
	 */
	private Group createGroupItemHistoryResult(String phien, String time,
			String cua, String ketqua, String dat, String tralai, String nhan) {
		Group group = new Group();
		Image background = new Image(loader.assignRegion("result-tab"));
		group.addActor(background);
		group.setWidth(background.getWidth());
		group.setHeight(background.getHeight());

		LabelStyle style = new LabelStyle();
		style.font = FontFactory.getFont20();
		style.fontColor = Color.WHITE;
		Label labelPhien = new Label(phien, style);
		labelPhien.setPosition(42 - labelPhien.getWidth() / 2, group.getHeight() / 2 - labelPhien.getHeight() / 2);
		group.addActor(labelPhien);
		
		Label labelTime = new Label(time, style);
		labelTime.setPosition(140 - labelTime.getWidth() / 2, group.getHeight() / 2 - labelTime.getHeight() / 2);
		group.addActor(labelTime);

		Label labelCua = new Label(cua, style);
		labelCua.setPosition(240 - labelCua.getWidth() / 2, group.getHeight() / 2 - labelCua.getHeight() / 2);
		group.addActor(labelCua);
		
		Label labelKetqua = new Label(ketqua, style);
		labelKetqua.setPosition(348 - labelKetqua.getWidth() / 2, group.getHeight() / 2 - labelKetqua.getHeight() / 2);
		group.addActor(labelKetqua);

		Label labelDat = new Label(dat, style);
		labelDat.setPosition(450 - labelDat.getWidth() / 2, group.getHeight() / 2 - labelDat.getHeight() / 2);
		group.addActor(labelDat);
		
		Label labelTralai = new Label(tralai, style);
		labelTralai.setPosition(548 - labelTralai.getWidth() / 2, group.getHeight() / 2 - labelTralai.getHeight() / 2);
		group.addActor(labelTralai);
		
		Label labelNhan = new Label(nhan, style);
		labelNhan.setPosition(642 - labelNhan.getWidth() / 2, group.getHeight() / 2 - labelNhan.getHeight() / 2);
		group.addActor(labelNhan);
		
		return group;
	}

	/**
	 * Opens the chip panel for one side only while a match is running and only if the server has
	 * not accepted a bet on the other side this match; e.g. after a confirmed small bet
	 * (sessionType 0) tapping big returns at once. Picking a side zeroes both pending amounts,
	 * leaving the chosen button blank and the other with its default caption.
	 */
	private void chooseCoinBet(boolean isBig) {
		if (sessionType == 0 && isBig) {
			return;
		}
		if (sessionType == 1 && !isBig) {
			return;
		}
		if (stateGame == StateTaiXiu.MATCH_PLAYING) {
			chooseBetBig = isBig;
			if (chooseBetBig) {
				moneyExpectedBigBet = 0;
				resetExpectedMoneyBetSmall();
				buttonPlayerMoneyBig.setText("");
			} else {
				moneyExpectedSmallBet = 0;
				resetExpectedMoneyBetBig();
				buttonPlayerMoneySmall.setText("");

			}
			groupButtonBet.setVisible(true);
		}
	}

	private void resetCoinBet() {
		resetExpectedMoneyBetBig();
		resetExpectedMoneyBetSmall();
		groupButtonBet.setVisible(false);
	}

	/**
	 * Adds a chip value to the chosen side's pending amount and shows the running total, e.g.
	 * chips 1000 then 5000 give 6000, shown as 6.000.
	 */
	private void addCoinNumber(long coinNumber) {
		if (chooseBetBig) {
			moneyExpectedBigBet += coinNumber;
			buttonPlayerMoneyBig.setText(NumberFormat.getInstance().format(moneyExpectedBigBet));
		} else {
			moneyExpectedSmallBet += coinNumber;
			buttonPlayerMoneySmall.setText(NumberFormat.getInstance().format(moneyExpectedSmallBet));
		}
	}

	/**
	 * Prepares per-session data: a fresh history list, the chip values, cleared pending amounts
	 * and no accepted side.
	 */
	private void initParams() {
		listResultHistory = new ArrayList<HistoryButton>();
		coinGreen = new long[4];
		coinBlue = new long[4];
		coinGreen[0] = 5L;
		coinGreen[1] = 1000L;
		coinGreen[2] = 5000L;
		coinGreen[3] = 10000L;
		coinBlue[0] = 50000L;
		coinBlue[1] = 100000L;
		coinBlue[2] = 500000L;
		coinBlue[3] = 1000000L;

		resetExpectedMoneyBetBig();
		resetExpectedMoneyBetSmall();

		sessionType = -1;
	}

	/**
	 * Creates and places the table widgets and adds them to the stages; most positions are offsets
	 * from the screen center, computed as (VIRTUAL_WIDTH - width) / 2 plus or minus a distance,
	 * with the big side at -200 and the small side at +200.
	 */
	private void initBackground() {
		
		if (background == null) {
			background = loader.assignRegion("background");
		}
		// The loader's background region is kept for onRender, while bg-taixiu is the table image
		// drawn by the stage.
		Image backgroundTaixiu = new Image(loader.assignRegion("bg-taixiu"));
		backgroundTaixiu.setPosition((Game.VIRTUAL_WIDTH - backgroundTaixiu.getWidth()) / 2, 
					(Game.VIRTUAL_HEIGHT - backgroundTaixiu.getHeight()) / 2 + 10);
		
		Image titleTaixiu = new Image(new TextureRegion(loader.assignRegion("title-taixiu")));
		titleTaixiu.setPosition((Game.VIRTUAL_WIDTH - titleTaixiu.getWidth()) / 2, -10);

		Image elipTaixiu = new Image(new TextureRegion(loader.assignRegion("elip")));
		elipTaixiu.setPosition((Game.VIRTUAL_WIDTH - elipTaixiu.getWidth()) / 2, 100f);

		Image frameTaixiu = new Image(new TextureRegion(loader.assignRegion("frame")));
		frameTaixiu.setPosition((Game.VIRTUAL_WIDTH - frameTaixiu.getWidth()) / 2, 265 );

		cuaTai = new Image(loader.assignRegion("tai"));
		cuaTai.setPosition((Game.VIRTUAL_WIDTH - cuaTai.getWidth()) / 2 - 200f, 25f);

		cuaXiu = new Image(loader.assignRegion("xiu"));
		cuaXiu.setPosition((Game.VIRTUAL_WIDTH - cuaTai.getWidth()) / 2 + 200f, 25f);

		Image rightFrame = new Image(loader.assignRegion("right-frame"));
		rightFrame.setPosition((Game.VIRTUAL_WIDTH - rightFrame.getWidth()) / 2 + 315f, 120f);

		Image leftFrame = new Image(loader.assignRegion("left-frame"));
		leftFrame.setPosition((Game.VIRTUAL_WIDTH - leftFrame.getWidth()) / 2 - 315f, 120f);

		Image iconMemberLeft = new Image(loader.assignRegion("member-icon"));
		iconMemberLeft.setPosition((Game.VIRTUAL_WIDTH - iconMemberLeft.getWidth()) / 2 - 345f, leftFrame.getY() + 13f);

		Image iconMemberRight = new Image(loader.assignRegion("member-icon"));
		iconMemberRight.setPosition((Game.VIRTUAL_WIDTH - iconMemberRight.getWidth()) / 2 + 345f, rightFrame.getY() + 13f);

		TextButtonStyle styleButtonMoney = new TextButtonStyle();
		styleButtonMoney.up = new TextureRegionDrawable(loader.assignRegion("frame-2"));
		styleButtonMoney.font = FontFactory.getFont18();
		styleButtonMoney.fontColor = Color.WHITE;
		groupMiddle = new Group();

		// The hide callback is rebuilt on every initialize and installed on the keyboard by
		// otherCoinBetChoose.
		_keyBoardHide = new VirtualKeyboard.OnKeyBoardHide() {
			@Override
			public void hide() {
				hideKeyboardOtherBet();
			}
		};

		// Widgets behind a null check are kept across initialize calls along with their text and
		// listeners; widgets without one are created fresh each call.
		if (buttonPlayerMoneyBig == null) {
			buttonPlayerMoneyBig = new TextButton("Đặt tài", styleButtonMoney);
			buttonPlayerMoneyBig.setPosition((Game.VIRTUAL_WIDTH - buttonPlayerMoneyBig.getWidth()) / 2 - 200f, 180f);
		}
		if (buttonPlayerMoneySmall == null) {
			buttonPlayerMoneySmall = new TextButton("Đặt xỉu", styleButtonMoney);
			buttonPlayerMoneySmall.setPosition((Game.VIRTUAL_WIDTH - buttonPlayerMoneySmall.getWidth()) / 2 + 200f, 180f);
		}
		TextFieldStyle styleTextField = new TextFieldStyle();
		styleTextField.font = FontFactory.getFont12();
		styleTextField.fontColor = Color.WHITE;
		// The custom amount field only needs a font; it is shown and edited through the virtual
		// keyboard.
		textField = new TextField("", styleTextField);

		LabelStyle labelBetStyle = new LabelStyle();
		labelBetStyle.font = FontFactory.getFont22();
		labelBetStyle.fontColor = Color.WHITE;
		if (labelPlayerBetBig == null) {
			labelPlayerBetBig = new Label("0", labelBetStyle);
		}
		if (labelPlayerBetSmall == null) {
			labelPlayerBetSmall = new Label("0", labelBetStyle);
		}
		// Labels are placed after the null checks so reused labels are repositioned as well as new
		// ones.
		labelPlayerBetBig.setPosition((Game.VIRTUAL_WIDTH - labelPlayerBetBig.getWidth()) / 2 - 200f, 235f);
		labelPlayerBetBig.setAlignment(Align.center);
		labelPlayerBetSmall.setPosition((Game.VIRTUAL_WIDTH - labelPlayerBetSmall.getWidth()) / 2 + 200f, 235f);
		labelPlayerBetSmall.setAlignment(Align.center);

		LabelStyle labelOtherBetStyle = new LabelStyle();
		labelOtherBetStyle.font = FontFactory.getFont26();
		labelOtherBetStyle.fontColor = Color.YELLOW;
		if (labelTotalBetBig == null) {
			labelTotalBetBig = new Label("0", labelOtherBetStyle);
		}
		if (labelTotalBetSmall == null) {
			labelTotalBetSmall = new Label("0", labelOtherBetStyle);
		}
		labelTotalBetBig.setPosition((Game.VIRTUAL_WIDTH - labelTotalBetBig.getWidth()) / 2 - 200f, 145f);
		labelTotalBetBig.setAlignment(Align.center);
		labelTotalBetSmall.setPosition((Game.VIRTUAL_WIDTH - labelTotalBetSmall.getWidth()) / 2 + 200f, 145f);
		labelTotalBetSmall.setAlignment(Align.center);

		LabelStyle numberPlayerStyle = new LabelStyle();
		numberPlayerStyle.font = FontFactory.getFont18();
		numberPlayerStyle.fontColor = Color.WHITE;
		if (numberPlayerBig == null) {
			numberPlayerBig = new Label("", numberPlayerStyle);
		}
		if (numberPlayerSmall == null) {
			numberPlayerSmall = new Label("", numberPlayerStyle);
		}
		numberPlayerBig.setPosition((Game.VIRTUAL_WIDTH - numberPlayerBig.getWidth()) / 2 - 333, leftFrame.getY() + 28);
		// Player counts are anchored toward the outer edges: big is left-aligned and small
		// right-aligned, both centered vertically.
		numberPlayerBig.setAlignment(Align.left, Align.center);
		numberPlayerSmall.setPosition((Game.VIRTUAL_WIDTH - numberPlayerSmall.getWidth()) / 2 + 333, leftFrame.getY() + 28);
		numberPlayerSmall.setAlignment(Align.right, Align.center);

		if (cupButton == null) {
			cupButton = new Button(new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("cup-icon")), null, null));
		}
		// The cup button is kept hidden, so its placement is not visible.
		cupButton.setVisible(false);
		if (infoButton == null) {
			infoButton = new Button(new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("info-icon")), null, null));
		}
		if (questionButton == null) {
			questionButton = new Button(new ButtonStyle(new TextureRegionDrawable(loader.assignRegion("question-icon")), null, null));
		}
		// Cup, info and question icons share one row at y 350, 35 units either side of center for
		// info and question.
		cupButton.setPosition((Game.VIRTUAL_WIDTH - cupButton.getWidth()) / 2 - 60f, 350f);
		infoButton.setPosition((Game.VIRTUAL_WIDTH - infoButton.getWidth()) / 2 - 35f, 350f);
		questionButton.setPosition((Game.VIRTUAL_WIDTH - questionButton.getWidth()) / 2 + 35f, 350f);

		Image blackFrame = new Image(loader.assignRegion("black-frame"));
		blackFrame.setPosition((Game.VIRTUAL_WIDTH - blackFrame.getWidth()) / 2, 85f);

		Image iconIdGame = new Image(loader.assignRegion("co-icon"));
		iconIdGame.setPosition((Game.VIRTUAL_WIDTH - iconIdGame.getWidth()) / 2 - 70f, 80f);

		if (idGameLabel == null) {
			idGameLabel = new Label("", new LabelStyle(FontFactory.getFont20(), Color.WHITE));
		}
		idGameLabel.setAlignment(Align.center);
		idGameLabel.setPosition((Game.VIRTUAL_WIDTH - idGameLabel.getWidth()) / 2, 102f);

		groupButtonBet = new Group();
		TextButtonStyle buttonStyleGreen = new TextButtonStyle();
		buttonStyleGreen.up = new TextureRegionDrawable(loader.assignRegion("btn-green"));
		buttonStyleGreen.font = FontFactory.getFont22();
		buttonStyleGreen.fontColor = Color.WHITE;
		if (buttonGreen == null) {
			buttonGreen = new TextButton[4];
		}
		if (buttonBlue == null) {
			buttonBlue = new TextButton[4];
		}
		// Each chip slot is filled separately so an existing button in an array kept from an
		// earlier call is reused.
		if (buttonGreen[0] == null) {
			buttonGreen[0] = new TextButton("", buttonStyleGreen);
		}
		if (buttonGreen[1] == null) {
			buttonGreen[1] = new TextButton("", buttonStyleGreen);
		}
		if (buttonGreen[2] == null) {
			buttonGreen[2] = new TextButton("", buttonStyleGreen);
		}
		if (buttonGreen[3] == null) {
			buttonGreen[3] = new TextButton("", buttonStyleGreen);
		}
		// Green chips form a 2x2 block left of center (x -280 and -160, y 320 and 370); blue chips
		// mirror it on the right.
		buttonGreen[0].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[0].getWidth()) / 2 - 280f, 320f);
		buttonGreen[1].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[1].getWidth()) / 2 - 160f, 320f);
		buttonGreen[2].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[2].getWidth()) / 2 - 280f, 370f);
		buttonGreen[3].setPosition((Game.VIRTUAL_WIDTH - buttonGreen[3].getWidth()) / 2 - 160f, 370f);

		TextButtonStyle buttonStyleBlue = new TextButtonStyle();
		buttonStyleBlue.up = new TextureRegionDrawable(loader.assignRegion("btn-blue"));
		buttonStyleBlue.font = FontFactory.getFont22();
		buttonStyleBlue.fontColor = Color.WHITE;
		if (buttonBlue[0] == null) {
			buttonBlue[0] = new TextButton("", buttonStyleBlue);
		}
		if (buttonBlue[1] == null) {
			buttonBlue[1] = new TextButton("", buttonStyleBlue);
		}
		if (buttonBlue[2] == null) {
			buttonBlue[2] = new TextButton("", buttonStyleBlue);
		}
		if (buttonBlue[3] == null) {
			buttonBlue[3] = new TextButton("", buttonStyleBlue);
		}
		buttonBlue[0].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[0].getWidth()) / 2 + 160f, 320f);
		buttonBlue[1].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[1].getWidth()) / 2 + 280f, 320f);
		buttonBlue[2].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[2].getWidth()) / 2 + 160f, 370f);
		buttonBlue[3].setPosition((Game.VIRTUAL_WIDTH - buttonBlue[3].getWidth()) / 2 + 280f, 370f);

		// Adds all eight chips to the panel and captions them from the coin arrays through
		// Utils.checkDisplayMoney, so changing a value in initParams also changes its caption.
		for (int i = 0; i < 4; i++) {
			groupButtonBet.addActor(buttonGreen[i]);
			groupButtonBet.addActor(buttonBlue[i]);
			buttonGreen[i].setText("" + Utils.checkDisplayMoney(coinGreen[i]));
			buttonBlue[i].setText("" + Utils.checkDisplayMoney(coinBlue[i]));
		}

		if (otherCoinBet == null) {
			ButtonStyle otherCoinBetStyle = new ButtonStyle();
			otherCoinBetStyle.up = new TextureRegionDrawable(loader.assignRegion("button_sokhac"));
			otherCoinBet = new Button(otherCoinBetStyle);
		}
		
		if (okCoinBet == null) {
			ButtonStyle okCoinBetStyle = new ButtonStyle();
			okCoinBetStyle.up = new TextureRegionDrawable(loader.assignRegion("button_dongy"));
			okCoinBet = new Button(okCoinBetStyle);
		}
		
		if (cancelCoinBet == null) {
			ButtonStyle cancelCoinBetStyle = new ButtonStyle();
			cancelCoinBetStyle.up = new TextureRegionDrawable(loader.assignRegion("button_huy"));
			cancelCoinBet = new Button(cancelCoinBetStyle);
		}
		
		// Other, OK and cancel sit in one row at y 410, 170 units apart, centered on the screen.
		otherCoinBet.setPosition((Game.VIRTUAL_WIDTH - otherCoinBet.getWidth()) / 2 - 170, 410f);
		okCoinBet.setPosition((Game.VIRTUAL_WIDTH - okCoinBet.getWidth()) / 2, 410f);
		cancelCoinBet.setPosition((Game.VIRTUAL_WIDTH - cancelCoinBet.getWidth()) / 2 + 170, 410f);

		groupButtonBet.addActor(otherCoinBet);
		groupButtonBet.addActor(okCoinBet);
		groupButtonBet.addActor(cancelCoinBet);

		LabelStyle styleTimeLabel = new LabelStyle();
		styleTimeLabel.font = FontFactory.getFont40();
		styleTimeLabel.fontColor = Color.WHITE;
		timeLabel = new Label("", styleTimeLabel);
		timeLabel.setPosition((Game.VIRTUAL_WIDTH - timeLabel.getWidth()) / 2, 210f);
		timeLabel.setAlignment(Align.center);

		dice1 = new TextureRegionDrawable(loader.assignRegion("dice-1"));
		dice2 = new TextureRegionDrawable(loader.assignRegion("dice-2"));
		dice3 = new TextureRegionDrawable(loader.assignRegion("dice-3"));
		dice4 = new TextureRegionDrawable(loader.assignRegion("dice-4"));
		dice5 = new TextureRegionDrawable(loader.assignRegion("dice-5"));
		dice6 = new TextureRegionDrawable(loader.assignRegion("dice-6"));

		// The three result images start on face one and hidden; showResult swaps in the real faces
		// before showing them.
		imgResultDice1 = new Image(dice1);
		imgResultDice2 = new Image(dice1);
		imgResultDice3 = new Image(dice1);

		plate = new Image(loader.assignRegion("plate"));
		bowl = new Image(loader.assignRegion("bowl"));

		// The numbers pack is taken straight from the parent's AssetManager rather than through
		// loader, and AssetManager.get throws if that pack has not been loaded.
		TextureAtlas atlas = parent.getAssetManager().get("data/casino/numbers.pack");

		numbers = atlas.findRegions("big_numbers");
		// Atlas regions are shared objects, so they are flipped only if not already flipped;
		// flipping on every initialize would turn them back. Linear filtering smooths the digits
		// when scaled.
		for (int i = 0; i < numbers.size; i++) {
			if (!numbers.get(i).isFlipY()) {
				numbers.get(i).flip(false, true);
			}
			numbers.get(i).getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}

		// The clock sits on the same point as the bowl center, 205 on y.
		clockGame = new ClockActor(Game.VIRTUAL_WIDTH / 2, 205f, numbers);
		clockGame.setFixAlpha(true);

		positionCenterBowl = new Vector2(Game.VIRTUAL_WIDTH / 2, 205f);
		plate.setPosition(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2);
		bowl.setPosition(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2);
		plate.setVisible(false);
		bowl.setVisible(false);

		// The dice total is a label with the yellow ellipse as its background, sized to that
		// region so the centered text sits inside it.
		TextureRegion region = loader.assignRegion("yellow-elip");
		LabelStyle styleGameResult = new LabelStyle();
		styleGameResult.background = new TextureRegionDrawable(region);
		styleGameResult.font = FontFactory.getFont30();
		styleGameResult.fontColor = Color.BLACK;
		gameResultTotalThreeDice = new Label("0", styleGameResult);
		gameResultTotalThreeDice.setSize(region.getRegionWidth(), region.getRegionHeight());
		gameResultTotalThreeDice.setAlignment(Align.center);
		gameResultTotalThreeDice.setPosition((Game.VIRTUAL_WIDTH - gameResultTotalThreeDice.getWidth()) / 2 + 90f, 110f);

		groupHistoryButton = new Group();

		gameResultTotalThreeDice.setVisible(false);
		imgResultDice1.setVisible(false);
		imgResultDice2.setVisible(false);
		imgResultDice3.setVisible(false);

		LabelStyle labelMoneyPlayerStyle = new LabelStyle();
		labelMoneyPlayerStyle.font = FontFactory.getFont26();
		labelMoneyPlayerStyle.fontColor = Color.YELLOW;
		// Shows the balance known when the screen is built; response handlers replace it as
		// Info.MONEY changes.
		playerMoneyLabel = new Label("" + NumberFormat.getInstance().format(Info.MONEY),
				labelMoneyPlayerStyle);
		playerMoneyLabel.setAlignment(Align.center);
		playerMoneyLabel.setPosition((Game.VIRTUAL_WIDTH - playerMoneyLabel.getWidth()) / 2, 320f);

		// Return effect label; effectReturnMoney sets its text and moves its group.
		LabelStyle labelReturnMoneyStyle = new LabelStyle();
		labelReturnMoneyStyle.font = FontFactory.getNumberFontYellow();
		labelReturnMoneyStyle.fontColor = Color.WHITE;
		returnMoneyLabelEffect = new Label("0", labelReturnMoneyStyle);
		returnMoneyLabelEffect.setPosition((Game.VIRTUAL_WIDTH - returnMoneyLabelEffect.getWidth()) / 2, 210f);
		returnMoneyLabelEffect.setAlignment(Align.center);

		// Win effect: a fixed image with the amount label above it, moved and faded together as
		// winEffectGroup.
		LabelStyle labelMoneyWinStyle = new LabelStyle();
		labelMoneyWinStyle.font = FontFactory.getNumberFontYellow();
		labelMoneyWinStyle.fontColor = Color.WHITE;
		winMoneyLabelEffect = new Label("0", labelMoneyWinStyle);
		winMoneyLabelEffect.setPosition((Game.VIRTUAL_WIDTH - winMoneyLabelEffect.getWidth()) / 2, 220f);
		winMoneyLabelEffect.setAlignment(Align.center);
		Image imageWin = new Image(loader.assignRegion("thang_small"));
		imageWin.setPosition((Game.VIRTUAL_WIDTH - imageWin.getWidth()) / 2, 170f);
		winEffectGroup = new Group();
		winEffectGroup.addActor(imageWin);
		winEffectGroup.addActor(winMoneyLabelEffect);
		
		// Lose effect, built like the win effect with the dark number font.
		LabelStyle labelMoneyLoseStyle = new LabelStyle();
		labelMoneyLoseStyle.font = FontFactory.getNumberFontDark();
		labelMoneyLoseStyle.fontColor = Color.WHITE;
		loseMoneyLabelEffect = new Label("0", labelMoneyLoseStyle);
		loseMoneyLabelEffect.setPosition((Game.VIRTUAL_WIDTH - loseMoneyLabelEffect.getWidth()) / 2, 220f);
		loseMoneyLabelEffect.setAlignment(Align.center);
		Image imageLose = new Image(loader.assignRegion("thua_small"));
		imageLose.setPosition((Game.VIRTUAL_WIDTH - imageLose.getWidth()) / 2, 170f);
		loseEffectGroup = new Group();
		loseEffectGroup.addActor(imageLose);
		loseEffectGroup.addActor(loseMoneyLabelEffect);
		
		LabelStyle labelStyleReturn = new LabelStyle();
		labelStyleReturn.font = FontFactory.getFont30();
		labelStyleReturn.fontColor = Color.BLACK;
		Label returnLabel = new Label("", labelStyleReturn);
		returnLabel.setPosition((Game.VIRTUAL_WIDTH - returnLabel.getWidth()) / 2, 180f);
		returnLabel.setAlignment(Align.center);
		returnEffectGroup = new Group();
		returnEffectGroup.addActor(returnLabel);
		returnEffectGroup.addActor(returnMoneyLabelEffect);
		
		// All three effect groups start hidden; their action sequences turn visibility on and off.
		winEffectGroup.setVisible(false);
		returnEffectGroup.setVisible(false);
		loseEffectGroup.setVisible(false);
		
		
		// Everything added to groupMiddle is drawn 15 units lower on y than its own position.
		groupMiddle.setPosition(0, -15f);
		// The frame is the strip's first child, so history icons added later draw over it.
		groupHistoryButton.addActor(frameTaixiu);
		
		// Actors draw in the order they are added, so the bowl added after the dice covers them,
		// and the chip panel and effect groups added late draw over the table.
		frontStage.addActor(backgroundTaixiu);
		frontStage.addActor(titleTaixiu);
		groupMiddle.addActor(elipTaixiu);
		frontStage.addActor(cuaTai);
		frontStage.addActor(cuaXiu);
		frontStage.addActor(rightFrame);
		frontStage.addActor(leftFrame);
		frontStage.addActor(iconMemberLeft);
		frontStage.addActor(iconMemberRight);
		groupMiddle.addActor(blackFrame);
		groupMiddle.addActor(iconIdGame);
		frontStage.addActor(buttonPlayerMoneyBig);
		frontStage.addActor(buttonPlayerMoneySmall);
		frontStage.addActor(labelPlayerBetBig);
		frontStage.addActor(labelPlayerBetSmall);
		frontStage.addActor(labelTotalBetBig);
		frontStage.addActor(labelTotalBetSmall);
		frontStage.addActor(numberPlayerSmall);
		frontStage.addActor(numberPlayerBig);
		frontStage.addActor(groupMiddle);
		groupMiddle.addActor(idGameLabel);
		groupMiddle.addActor(plate);
		groupMiddle.addActor(imgResultDice1);
		groupMiddle.addActor(imgResultDice2);
		groupMiddle.addActor(imgResultDice3);
		groupMiddle.addActor(bowl);
		groupMiddle.addActor(gameResultTotalThreeDice);
		groupMiddle.addActor(clockGame);
		frontStage.addActor(groupHistoryButton);
		frontStage.addActor(playerMoneyLabel);
		frontStage.addActor(cupButton);
		frontStage.addActor(infoButton);
		frontStage.addActor(questionButton);
		frontStage.addActor(groupButtonBet);
		frontStage.addActor(winEffectGroup);
		frontStage.addActor(returnEffectGroup);
		frontStage.addActor(loseEffectGroup);

		ButtonStyle closeStyle = new ButtonStyle();
		closeStyle.up = new TextureRegionDrawable(loader.assignRegion("x_button_up"));
		// The close button sends the leave command; the leave_room reply is what switches to
		// LobbyState.
		closeButton = new Button(closeStyle);
		closeButton.setPosition(730f, 20f);
		closeButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Input.Buttons.LEFT) {
					// Pressing dims to 0.95 alpha, a much smaller change than the 0.5 used by the
					// other buttons.
					closeButton.getColor().a = 0.95f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.getColor().a = 1f;
				connector.send("minigame_taixiu.minigame_taixiu_leave_room", new SFSObject(), false);
			}

		});
		frontStage.addActor(closeButton);


		// The chip panel stays hidden until chooseCoinBet opens it during a running match.
		groupButtonBet.setVisible(false);
	}

	/**
	 * Clears the shown data and asks the server for the table state; the reply in the
	 * minigame_taixiu_get_table_info branch sets the phase, timer, money, counters and history.
	 */
	@Override
	protected void onResume() {
		resetParams();

		stateGame = StateTaiXiu.INIT;

		connector.sendUDP("minigame_taixiu.minigame_taixiu_get_table_info", new SFSObject(), false);

	}
	
	
	/**
	 * Plays the shake that precedes the dice reveal: the history strip slides 15 on y, the plate
	 * and bowl fade in for 0.3 s, wait 0.5 s, shake for 0.6 s, hold 2 s, then fade out over 0.5 s.
	 * The whole run takes 3.9 s, just under TIME_SHOW_RESULT, so the bowl is gone by the time
	 * showResult shows the dice.
	 */
	private void bowlAction() {
		groupHistoryButton.addAction(Actions.moveTo(0, 15f, 0.5f));
		// Positions are reset first so a previous shake that was interrupted does not shift the
		// starting point.
		plate.setPosition(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2);
		bowl.setPosition(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2);
		SequenceAction actionMovePlate = Actions.sequence();
		SequenceAction actionMoveBowl = Actions.sequence();
		// 30 random steps of 0.02 s each; the plate and bowl get the same x and y offsets, so they
		// move as one piece.
		for(int i=0; i< 30; i++) {
			// MathUtils.random(int, int) returns whole numbers from -10 to 10 inclusive.
			float x = MathUtils.random(-10, 10);
			float y = MathUtils.random(-10, 10);
			actionMovePlate.addAction(Actions.moveTo(positionCenterBowl.x - plate.getWidth() / 2 + x, positionCenterBowl.y - plate.getHeight() / 2 + y, 0.02f));
			actionMoveBowl.addAction(Actions.moveTo(positionCenterBowl.x - bowl.getWidth() / 2 + x, positionCenterBowl.y - bowl.getHeight() / 2 + y, 0.02f));
		}
		// moveTo with no duration snaps back to the exact center after the shake.
		actionMovePlate.addAction(Actions.moveTo(positionCenterBowl.x - plate.getWidth() / 2, positionCenterBowl.y - plate.getHeight() / 2));
		actionMoveBowl.addAction(Actions.moveTo(positionCenterBowl.x - bowl.getWidth() / 2, positionCenterBowl.y - bowl.getHeight() / 2));
		plate.addAction(Actions.sequence(
								Actions.visible(true),
								Actions.fadeIn(0.3f),
								Actions.delay(0.5f),
								actionMovePlate,
								Actions.delay(2f),
								Actions.fadeOut(0.5f),
								Actions.visible(false)
								));
		bowl.addAction(Actions.sequence(
								Actions.visible(true),
								Actions.fadeIn(0.3f),
								Actions.delay(0.5f),
								actionMoveBowl,
								Actions.delay(2f),
								Actions.fadeOut(0.5f),
								Actions.visible(false),
								new Action() {

									@Override
									public boolean act(float delta) {
										groupHistoryButton.addAction(Actions.moveTo(0, 0, 0.5f));
										return true;
									}
									
								}
								));
		
	}
	
	/**
	 * Restores the empty display before a new table-info response arrives; each widget is
	 * null-checked so this does not depend on initBackground having run.
	 */
	private void resetParams() {
		if (groupHistoryButton != null) {
			groupHistoryButton.clear();
		}
		stateGame = StateTaiXiu.INIT;

		if (numberPlayerBig != null) {
			numberPlayerBig.setText("0");
		}
		if (numberPlayerSmall != null) {
			numberPlayerSmall.setText("0");
		}
		if (labelTotalBetBig != null) {
			labelTotalBetBig.setText("0");
		}
		if (labelTotalBetSmall != null) {
			labelTotalBetSmall.setText("0");
		}
		if (labelPlayerBetBig != null) {
			labelPlayerBetBig.setText("0");
		}
		if (labelPlayerBetSmall != null) {
			labelPlayerBetSmall.setText("0");
		}
		if (buttonPlayerMoneyBig != null) {
			buttonPlayerMoneyBig.setText("0");
		}
		if (buttonPlayerMoneySmall != null) {
			buttonPlayerMoneySmall.setText("0");
		}
		if (idGameLabel != null) {
			idGameLabel.setText("");
		}
		if (gameResultTotalThreeDice != null) {
			gameResultTotalThreeDice.setVisible(false);
		}
		if (timeLabel != null) {
			timeLabel.setVisible(false);
		}
		// The history entries are dropped together with their icons, which the
		// groupHistoryButton.clear above removed.
		if (listResultHistory != null) {
			listResultHistory.clear();
		}
		if (groupButtonBet != null) {
			groupButtonBet.setVisible(false);
		}

	}

	/**
	 * Hides the dice and total from the last result when a new match starts.
	 */
	private void hideResult() {
		gameResultTotalThreeDice.setVisible(false);
		imgResultDice1.setVisible(false);
		imgResultDice2.setVisible(false);
		imgResultDice3.setVisible(false);
	}
	
	/**
	 * Plays only when moneyReturn is above zero: the amount starts 210 units toward the bet side
	 * (-210 for big, +210 for small) and drifts back by the same distance while moving 85 on y and
	 * fading. When the sequence ends, 2.2 s later, the balance label shows moneyAfterReturn.
	 */
	private void effectReturnMoney(boolean big, final long moneyAfterReturn) {
		if (moneyReturn > 0) {
			returnMoneyLabelEffect.setText(""+moneyReturn);
			int moveBy;
			if (big) {
				returnEffectGroup.setPosition(-210f, 15f);
				moveBy = 210;
			} else {
				returnEffectGroup.setPosition(210f, 15f);
				moveBy = -210;
			}
			// Alpha starts at 0 so fadeIn starts from transparent, and clearActions stops a
			// previous run from fighting the new one.
			returnEffectGroup.getColor().a = 0;
			returnEffectGroup.clearActions();
			returnEffectGroup.addAction(Actions.sequence(
										Actions.visible(true),
										Actions.fadeIn(0.2f),
										Actions.delay(1f),
										Actions.parallel(
												Actions.moveBy(moveBy, 85f, 1f),
												Actions.fadeOut(1f)
												),
										Actions.visible(false),
										new Action() {
											
											@Override
											public boolean act(float delta) {
												playerMoneyLabel.setText(""+NumberFormat.getInstance().format(moneyAfterReturn));
												return true;
											}
										}
										));
		}
	}
	
	/**
	 * Waits 2 s, then shows the lost amount with a leading minus, holds 1.5 s and moves -80 on y
	 * while fading; the whole sequence lasts 4.7 s.
	 */
	private void effectLoseMoney() {
		if (moneyLose > 0) {
			loseMoneyLabelEffect.setText("-"+moneyLose);
			loseEffectGroup.setPosition(0f, 0f);
			loseEffectGroup.getColor().a = 0;
			loseEffectGroup.clearActions();
			loseEffectGroup.addAction(
										Actions.sequence(
										Actions.delay(2f),
										Actions.visible(true),
										Actions.fadeIn(0.2f),
										Actions.delay(1.5f),
										Actions.parallel(
												Actions.moveBy(0f, -80f, 1f),
												Actions.fadeOut(1f)
												),
										Actions.visible(false)
										));
		}
	}
	
	/**
	 * Same timeline as effectLoseMoney with a leading plus; both are started by showResult, and
	 * only the one with a positive amount plays.
	 */
	private void effectWinMoney() {
		if (moneyWin > 0) {
			winMoneyLabelEffect.setText("+"+moneyWin);
			winEffectGroup.setPosition(0f, 0f);
			winEffectGroup.getColor().a = 0;
			winEffectGroup.clearActions();
			winEffectGroup.addAction(Actions.sequence(
										Actions.delay(2f),
										Actions.visible(true),
										Actions.fadeIn(0.2f),
										Actions.delay(1.5f),
										Actions.parallel(
												Actions.moveBy(0f, -80f, 1f),
												Actions.fadeOut(1f)
												),
										Actions.visible(false)
										));
		}
	}

	/**
	 * Reveals the finished match: starts the win and lose effects, shows the dice and total,
	 * records the session in the history strip and flashes the winning side's label. A total above
	 * 10 counts as big, e.g. 4+3+4=11 is big and 3+3+4=10 is small.
	 */
	private void showResult() {
		// The effects read moneyWin and moneyLose as they are now, so amounts from a finish_match
		// that arrives after this call are not shown.
		effectWinMoney();
		effectLoseMoney();
		
		isShowResult = true;

		// hien thi tong
		playerMoneyLabel.setText(""+NumberFormat.getInstance().format(Info.MONEY));
		gameResultTotalThreeDice.setVisible(true);
		int resultTotal = resultDice1 + resultDice2 + resultDice3;
		gameResultTotalThreeDice.setText("" + resultTotal);
		
		// hien thi anh 3 con xuc sac
		imgResultDice1.setVisible(true);
		imgResultDice2.setVisible(true);
		imgResultDice3.setVisible(true);
		if (resultTotal >10) {
			isLastResultBig = true;
		} else {
			isLastResultBig = false;
		}

		// tao resultHistory
		addNewHistory(currentSession, isLastResultBig);
		updateHistory();
		
		// nhap nhay thang sau khi ket qua
		SequenceAction actionAlphaResult = Actions.sequence();
		for(int i=0; i < 40; i++) {
			actionAlphaResult.addAction(Actions.alpha(0, 0.1f));
			actionAlphaResult.addAction(Actions.alpha(1, 0.1f));
		}
		if (isLastResultBig) {
			cuaTai.addAction(Actions.sequence(
								actionAlphaResult,
								Actions.alpha(1)
								));
		} else {
			cuaXiu.addAction(Actions.sequence(
								actionAlphaResult,
								Actions.alpha(1)
								));
		}
		mapResultImageDice(imgResultDice1, resultDice1);
		mapResultImageDice(imgResultDice2, resultDice2);
		mapResultImageDice(imgResultDice3, resultDice3);
		// The three dice sit on a circle of radius 40 around (VIRTUAL_WIDTH / 2 - 25, 175), 120
		// degrees apart from a random start angle, each with up to 5 units of jitter and a random
		// rotation. E.g. with angle 0, die one is 40 above the center on y and die two is offset
		// by 40*sin 120 ≈ 34.6 on x and 40*cos 120 = -20 on y.
		float angleDegree = MathUtils.random(0, 360);
		float x1 = Game.VIRTUAL_WIDTH / 2 - 25 + 40 * MathUtils.sinDeg(angleDegree);
		float x2 = Game.VIRTUAL_WIDTH / 2 - 25 + 40 * MathUtils.sinDeg(120 + angleDegree);
		float x3 = Game.VIRTUAL_WIDTH / 2 - 25 + 40 * MathUtils.sinDeg(240 + angleDegree);
		float y1 = 175 + 40 * MathUtils.cosDeg(angleDegree);
		float y2 = 175 + 40 * MathUtils.cosDeg(120 + angleDegree);
		float y3 = 175 + 40 * MathUtils.cosDeg(240 + angleDegree);
		imgResultDice1.setPosition(MathUtils.random(-5, 5) + x1, MathUtils.random(-5, 5) + y1);
		imgResultDice2.setPosition(MathUtils.random(-5, 5) + x2, MathUtils.random(-5, 5) + y2);
		imgResultDice3.setPosition(MathUtils.random(-5, 5) + x3, MathUtils.random(-5, 5) + y3);
		
		// Origin at the center so the random rotation spins each die in place.
		imgResultDice1.setOrigin(Align.center);
		imgResultDice2.setOrigin(Align.center);
		imgResultDice3.setOrigin(Align.center);
		imgResultDice1.setRotation(MathUtils.random(0, 360));
		imgResultDice2.setRotation(MathUtils.random(0, 360));
		imgResultDice3.setRotation(MathUtils.random(0, 360));

	}

	/**
	 * Adds one result unless that session id is already listed. Up to 20 entries get a new icon;
	 * after that the oldest entry is taken from index 0, relabeled and appended, so its icon is
	 * reused and updateHistory moves it to the end of the strip.
	 */
	private void addNewHistory(long session, boolean isBig) {
		boolean isDifferent = true;
		for (int i = 0; i < listResultHistory.size(); i++) {
			if (listResultHistory.get(i).idSession == session) {
				isDifferent = false;
				break;
			}
		}
		if (isDifferent) {
			if (listResultHistory.size() < 20) {
				HistoryButton historyButton = new HistoryButton();
				historyButton.setHistory(session, isBig);
				listResultHistory.add(historyButton);
				groupHistoryButton.addActor(historyButton.buttonHistory);
			} else {
				HistoryButton firstHistoryButton = listResultHistory.remove(0);
				firstHistoryButton.setHistory(session, isBig);
				listResultHistory.add(firstHistoryButton);
			}
		}

	}

	/**
	 * Lays the icons out left to right in list order, 30 units apart and centered on the screen;
	 * an even count gets an extra 15 so the strip stays centered. E.g. with 3 icons the x
	 * positions are VIRTUAL_WIDTH / 2 - 41, -11 and +19, and with 20 they run from VIRTUAL_WIDTH /
	 * 2 - 296 to +274.
	 */
	private void updateHistory() {
		int sizeHistory = listResultHistory.size();
		float addition;
		if (sizeHistory % 2 == 0) {
			addition = 15;
		} else {
			addition = 0;
		}
		for (int i = 0; i < sizeHistory; i++) {
			// sizeHistory / 2 is integer division, so for 3 icons it is 1 and the middle icon
			// lands at VIRTUAL_WIDTH / 2 - 11.
			float posX = Game.VIRTUAL_WIDTH / 2 - 11 + addition - (sizeHistory / 2 - i) * 30;
			listResultHistory.get(i).buttonHistory.setPosition(posX, 273f);
		}
	}

	/**
	 * Picks the face drawable for a die value; values outside 1 to 6 leave the image's current
	 * face.
	 */
	private void mapResultImageDice(Image img, int result) {
		switch (result) {
		case 1:
			img.setDrawable(dice1);
			break;
		case 2:
			img.setDrawable(dice2);
			break;
		case 3:
			img.setDrawable(dice3);
			break;
		case 4:
			img.setDrawable(dice4);
			break;
		case 5:
			img.setDrawable(dice5);
			break;
		case 6:
			img.setDrawable(dice6);
			break;
		}
	}

	/**
	 * Counts timeRemain down every frame whatever the phase, shows the clock and seconds label
	 * only while a match runs, and counts down to the dice reveal in FINISH_MATCH.
	 */
	@Override
	protected void onUpdate(float deltaT) {

		timeRemain -= deltaT;
		if (stateGame == StateTaiXiu.MATCH_PLAYING) {
			timeLabel.setVisible(true);
			clockGame.setVisible(true);
			// The cast truncates toward zero, so 4.7 seconds shows 4 and -0.5 shows 0.
			timeLabel.setText(""+(int) timeRemain);
		} else {
			clockGame.setVisible(false);
			timeLabel.setVisible(false);
		}
		// isShowResult makes showResult run once per finish even though the countdown stays at or
		// below zero on later frames.
		if (stateGame == StateTaiXiu.FINISH_MATCH && !isShowResult) {
			timeBeforeShowResult -= deltaT;
			if (timeBeforeShowResult <= 0) {
				showResult();
			}

		}

	}

	/**
	 * Dispatches server responses by command name; each branch reads the keys that command
	 * carries.
	 */
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("minigame_taixiu_leave_room")) {
			parent.changeState("LobbyState");
			
		} else if (cmd.equals("minigame_taixiu_get_table_info")) {
			int total_user_bet_tai = params.getInt("tut");
			int total_user_bet_xiu = params.getInt("tux");
			long total_money_tai = params.getLong("tmt");
			long total_money_xiu = params.getLong("tmx");
			int time_remain = params.getInt("tr");
			boolean is_match_playing = params.getBool("imp");
			
			// The player's own totals per side default to 0 when the snapshot omits tmbt or tmbx.
			long totalMoneyBetTai = 0L;
			long totalMoneyBetXiu = 0L;
			
			if (params.containsKey("tmbt")) {
				totalMoneyBetTai = params.getLong("tmbt");
			}
			if (params.containsKey("tmbx")) {
				totalMoneyBetXiu = params.getLong("tmbx");
			}
			if (is_match_playing) {
				stateGame = StateTaiXiu.MATCH_PLAYING;
			} else {
				int tf = params.getInt("tf");
				typeFinish = 1;
				stateGame = StateTaiXiu.FINISH_MATCH;
				resultDice1 = params.getInt("d1");
				resultDice2 = params.getInt("d2");
				resultDice3 = params.getInt("d3");

				// Outcome amounts are zeroed for a match joined after it finished, so no win, lose
				// or return effect plays at the reveal.
				moneyWin = 0;
				moneyReturn = 0;
				moneyLose = 0;
				
				// If the match ended no more than TIME_SHOW_RESULT seconds ago, only the rest of
				// that window is waited, e.g. tf 10 and tr 9 give a 3 s wait. A larger gap, e.g.
				// tf 10 and tr 3, shows the result on the next update.
				if (tf - time_remain <= TIME_SHOW_RESULT) {
					timeBeforeShowResult = TIME_SHOW_RESULT - (tf - time_remain);
				} else {
					timeBeforeShowResult = 0;
				}

				// Arms the reveal countdown in onUpdate and closes the chip panel.
				isShowResult = false;
				groupButtonBet.setVisible(false);

			}
			long money_of_user = params.getLong("m");
			Info.MONEY = money_of_user;
			playerMoneyLabel.setText(""+NumberFormat.getInstance().format(Info.MONEY));
			long im = params.getLong("im");
			
			currentSession = im;
			
			idGameLabel.setText("#" + im);
			
			// The clock is restarted from the server's remaining time in both phases.
			timeRemain = time_remain;
			clockGame.setDuration((int)timeRemain);
			clockGame.start();
			
			numberPlayerBig.setText(""+total_user_bet_tai);
			numberPlayerSmall.setText(""+total_user_bet_xiu);
			labelTotalBetBig.setText(""+NumberFormat.getInstance().format(total_money_tai));
			labelTotalBetSmall.setText(""+NumberFormat.getInstance().format(total_money_xiu));
			labelPlayerBetBig.setText(""+NumberFormat.getInstance().format(totalMoneyBetTai));
			labelPlayerBetSmall.setText(""+NumberFormat.getInstance().format(totalMoneyBetXiu));
			
			ISFSArray arrayHistory = params.getSFSArray("hs");
			for (int i = 0; i < arrayHistory.size(); i++) {
				ISFSObject object = arrayHistory.getSFSObject(i);
				long idSession = object.getLong("mi");
				// An entry for the current session is skipped only while its reveal is still
				// pending, so showResult adds it when the dice appear; e.g. with
				// timeBeforeShowResult 3 the current match is left out, while with 0 it is added
				// now and showResult's addNewHistory skips it as a duplicate.
				if (!(stateGame == StateTaiXiu.FINISH_MATCH
						&& timeBeforeShowResult > 0) || idSession != currentSession) {
					addNewHistory(idSession,
							object.getInt("t") == 1);
				}
			}
			// Positions the icons after the whole batch is added rather than once per entry.
			updateHistory();
		} else if (cmd.equals("minigame_taixiu_update_match")) {
			int tut = params.getInt("tut");
			int tux = params.getInt("tux");
			long tmt = params.getLong("tmt");
			long tmx = params.getLong("tmx");

			numberPlayerBig.setText("" + tut);
			numberPlayerSmall.setText("" + tux);
			labelTotalBetBig.setText(""+NumberFormat.getInstance().format(tmt));
			labelTotalBetSmall.setText(""+NumberFormat.getInstance().format(tmx));
			

		} else if (cmd.equals("minigame_taixiu_bet")) {
			if(params.getBool("is")) {
				long total_money_bet = params.getLong("tmb");
				long money_remain = params.getLong("mr");
				Info.MONEY = money_remain;
				playerMoneyLabel.setText(""+NumberFormat.getInstance().format(Info.MONEY));
				int type = params.getInt("t");
				if (type == 1) {
					labelPlayerBetBig.setText(""+NumberFormat.getInstance().format(total_money_bet));
				} else if (type == 0){
					labelPlayerBetSmall.setText(""+NumberFormat.getInstance().format(total_money_bet));
				}
				sessionType = type;
			} else {
				toast(params.getUtfString("r"));
			}
		} else if (cmd.equals("minigame_taixiu_result_match")) {
			
			if (stateGame != StateTaiXiu.FINISH_MATCH) {
				bowlAction();
				
				typeFinish = 0;
				
				int tut = params.getInt("tut");
				int tux = params.getInt("tux");
				long tmt = params.getLong("tmt");
				long tmx = params.getLong("tmx");
				numberPlayerBig.setText("" + tut);
				numberPlayerSmall.setText("" + tux);
				labelTotalBetBig.setText(NumberFormat.getInstance().format(tmt));
				labelTotalBetSmall.setText(NumberFormat.getInstance().format(tmx));

				stateGame = StateTaiXiu.FINISH_MATCH;
				resultDice1 = params.getInt("d1");
				resultDice2 = params.getInt("d2");
				resultDice3 = params.getInt("d3");

				// The dice are revealed TIME_SHOW_RESULT seconds later, after the 3.9 s bowl shake
				// has ended.
				timeBeforeShowResult = TIME_SHOW_RESULT;

				isShowResult = false;
				groupButtonBet.setVisible(false);
			}
			
		} else if (cmd.equals("minigame_taixiu_finish_match")) {
			int type_bet = params.getInt("bt");

			moneyWin = params.getLong("mw");
			moneyReturn = params.getLong("mr");
			moneyLose = params.getLong("ml");
			long money_of_user = params.getLong("m");
			long total_money_bet = params.getLong("tmb");
			
			if (type_bet == 1) {
				labelPlayerBetBig.setText(NumberFormat.getInstance().format(total_money_bet - moneyReturn));
				effectReturnMoney(true, Info.MONEY + moneyReturn);
			} else {
				labelPlayerBetSmall.setText(NumberFormat.getInstance().format(total_money_bet - moneyReturn));
				effectReturnMoney(false, Info.MONEY + moneyReturn);
			}
			Info.MONEY = money_of_user;

		} else if (cmd.equals("minigame_taixiu_new_match")) {
			cuaTai.clearActions();
			cuaXiu.clearActions();
			cuaTai.getColor().a = 1;
			cuaXiu.getColor().a = 1;
			
			hideResult();
			stateGame = StateTaiXiu.MATCH_PLAYING;
			
			timeRemain = params.getInt("t");
			long im = params.getLong("im");
			idGameLabel.setText("#" + im);
			currentSession = im;
			clockGame.setDuration((int)timeRemain);
			clockGame.start();

			labelPlayerBetBig.setText("0");
			labelPlayerBetSmall.setText("0");
			resetExpectedMoneyBetBig();
			resetExpectedMoneyBetSmall();
			labelTotalBetBig.setText("0");
			labelTotalBetSmall.setText("0");
			numberPlayerBig.setText("0");
			numberPlayerSmall.setText("0");
			sessionType = -1;
			
		} else if (cmd.equals("get_log_taixiu")) {
			historyResultContainer.clear();
			historyResultLoadingLabel.setVisible(false);
			// The pattern holds a line break, so the date and the time take two lines inside one
			// cell.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy\nHH:mm:ss");
			
			ISFSArray array = params.getSFSArray("log_taixiu");
			// Rows are added from the last array element to the first. The table lays rows out
			// y-up and the stage is y-down, so the first element appears as the top row.
			for (int i = array.size()-1; i >=0; i--) {
				ISFSObject entry = array.getSFSObject(i);
				String phien = "#" + entry.getInt("session");
				// DateFormat.format accepts a Number and treats it as epoch milliseconds, so
				// gen_date is read as a millisecond timestamp.
				String time = "" + dateFormat.format(entry.getLong("gen_date"));
				// bet_type 1 is the big side, matching the type sent by confirmBet.
				String cua = entry.getInt("bet_type") == 1 ? "Tài" : "Xỉu";
				int d1 = entry.getInt("dice1");
				int d2 = entry.getInt("dice2");
				int d3 = entry.getInt("dice3");
				// Shows the three faces and their sum, e.g. dice 2, 5 and 6 give "2-5-6 13".
				String ketqua = d1+"-"+d2+"-"+d3+" "+(d1+d2+d3);
				String dat = NumberFormat.getInstance().format(entry.getInt("bet_money"));
				String tralai = NumberFormat.getInstance().format(entry.getInt("return_money"));
				String nhan = NumberFormat.getInstance().format(entry.getInt("win_money"));
				historyResultContainer.add(createGroupItemHistoryResult(phien, time, cua, ketqua, dat, tralai, nhan));
				historyResultContainer.row();
			}
		}
	}

	@Override
	protected void onChatHandle(String sender, String content) {
	}

	@Override
	protected void onPause() {
	}

	/**
	 * Draws the opaque background with blending off over the whole window, then switches to the
	 * parent's viewport for the stage. The batch is flushed before the viewport changes so the
	 * background is drawn with the full-window viewport, and it is ended because frontStage.draw
	 * runs its own batch; begin is called again since the caller passes the batch in a drawing
	 * state.
	 */
	@Override
	protected void onRender(SpriteBatch batch) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.disableBlending();
		// The background is drawn at the origin in window pixels; only frontStage is drawn after
		// it, and backStage is not drawn here.
		batch.draw(background, 0, 0);

		batch.enableBlending();
		batch.flush();

		Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y,
				(int) parent.getViewPort().width, (int) parent.getViewPort().height);
		batch.setColor(1, 1, 1, 1);

		batch.end();

		frontStage.draw();
		batch.begin();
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
		return 0;
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

	/**
	 * One icon in the history strip, recording which session it shows and whether that result was
	 * big.
	 */
	public class HistoryButton {
		Button.ButtonStyle styleButtonHistoryBig; // tai
		Button.ButtonStyle styleButtonHistorySmall; // xiu

		public boolean isVisible;
		public boolean resultBig;
		public long idSession;
		public Button buttonHistory;

		/**
		 * Loads both styles once, black for big and white for small, so setHistory can swap them
		 * when the icon is reused.
		 */
		public HistoryButton() {
			styleButtonHistoryBig = new Button.ButtonStyle();

			styleButtonHistoryBig.up = new TextureRegionDrawable(loader.assignRegion("black-icon"));
			styleButtonHistorySmall = new Button.ButtonStyle();
			styleButtonHistorySmall.up = new TextureRegionDrawable(loader.assignRegion("white-icon"));

			isVisible = false;
			buttonHistory = new Button(styleButtonHistoryBig);
		}

		/**
		 * Relabels the icon for a session and picks the style for its side; addNewHistory uses it
		 * both for new icons and for the recycled oldest one.
		 */
		public void setHistory(long currentSession, boolean isBig) {
			resultBig = isBig;
			idSession = currentSession;
			isVisible = true;
			if (resultBig) {
				buttonHistory.setStyle(styleButtonHistoryBig);
			} else {
				buttonHistory.setStyle(styleButtonHistorySmall);
			}

			// touchDown returns false, so presses on an icon are not claimed and its touchUp never
			// runs.
			buttonHistory.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				}
			});
		}

	}

}
