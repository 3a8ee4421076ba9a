/*
 * Builds and caches one settings panel as a scene2d table: a background image, a close button, a
 * title and three on/off checkboxes tied to static Config flags. The single shared instance holds
 * the StateLoader set by initLoader, which must run before initSettingBoard because every texture
 * on the panel comes from it. Each initSettingBoard call returns the same table reset to scale
 * zero, so the caller shows it by animating the scale up; the close button shrinks it back down
 * and fades it out.
 */
package com.zalnerex.hd.casino.utils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalnerex.hd.casino.core.ColorIdol;
import com.zalnerex.hd.casino.core.Config;
import com.zalnerex.hd.casino.objects.StretchImage;
import com.zalnerex.hd.impl.Game;

public class CommonUI {
	
	private static CommonUI instacne;
	
	private CommonUI() {}
	
	
	public static CommonUI getInstance() {
		if (instacne == null)
			instacne = new CommonUI();
		return instacne;
	}
	
	/**
	 * Source of every atlas region on the panel; if initLoader has not set it, the first region
	 * lookup in initSettingBoard throws a NullPointerException.
	 */
	public StateLoader loader;
	
	
	public void initLoader(StateLoader loader) {
		this.loader = loader;
	}
	
	//table
	public Table settingBoard;
	
	//button
	private Button closeSettingBt;
	
	//checkbox
	private CheckBox vibrateCheckbox;
	private CheckBox notifyCheckbox;
	private CheckBox soundCheckbox;
	
	private StretchImage marquee;
	
	public Table initSettingBoard() {
		// The board is built only once, and later calls skip straight to the reset below, so each
		// checkbox reads its Config flag only on this first build.
		if (settingBoard == null) {
			settingBoard = new Table();
			// Returning true claims each touch-down that reaches the board, including touches that
			// bubble up from the background image, so the stage reports them as handled.
			settingBoard.addListener(new InputListener() {
	
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
				
			});
			// A group applies scale only when transform is on, which the open and close scale
			// animations need.
			settingBoard.setTransform(true);
			
			Image settingBackground = new Image(loader.assignRegion("board_background"));
			settingBoard.addActor(settingBackground);
			
			// Centers the board on the virtual screen from the background's size, then shifts it 5
			// units on y; e.g. a 600-wide background on an 800-wide screen gives x = 100.
			settingBoard.setPosition(Game.VIRTUAL_WIDTH / 2 - settingBackground.getWidth() / 2,
					Game.VIRTUAL_HEIGHT / 2 - settingBackground.getHeight() / 2 + 5);
			// Scaling pivots on the background's center, so the board grows and shrinks in place.
			settingBoard.setOrigin(settingBackground.getWidth() / 2, settingBackground.getHeight() / 2);
			
			closeSettingBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			closeSettingBt.setPosition(530, -5);
			closeSettingBt.addListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					// Only the left button is accepted; returning false for other buttons means
					// touchUp never fires for them, so they neither tint nor close the board.
					if (button == Input.Buttons.LEFT) {
						closeSettingBt.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					} else {
						return false;
					}
				}
				
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					// Runs on any release of an accepted press, even one that ends off the button.
					closeSettingBt.setColor(1f, 1f, 1f, 1f);
					if (marquee != null)
						marquee.setVisible(false);
					// Pending actions are cleared first so an opening animation still running
					// cannot fight the close; scale reaches zero in 0.4 s and alpha in 0.6 s, and
					// the board stays attached.
					settingBoard.clearActions();
					settingBoard.addAction(Actions.parallel(Actions.scaleTo(0f, 0f, 0.4f,
							Interpolation.swingIn),Actions.alpha(0f, 0.6f, Interpolation.fade)));
				}
			});
			settingBoard.addActor(closeSettingBt);
			
			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel24p0(), ColorIdol.colorCobanIdol);
			Label settingLabel = new Label("C\u00c0I \u0110\u1eb6T", labelStyle);
			settingLabel.setPosition((settingBackground.getWidth() - settingLabel.getWidth()) / 2,
					30);
			settingBoard.addActor(settingLabel);
			
			Label.LabelStyle optionLabelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
			Label vibrateLabel = new Label("Rung", optionLabelStyle);
			vibrateLabel.setPosition(165, 115);
			settingBoard.addActor(vibrateLabel);
			
			// One style is shared by all three checkboxes: the first drawable shows when unchecked
			// and the second when checked, and the empty text leaves only the image.
			CheckBox.CheckBoxStyle checkBoxStytle = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(loader.assignRegion("button_off")), 
					new TextureRegionDrawable(loader.assignRegion("button_on")), FontFactory.getFont18(), Color.WHITE);
			vibrateCheckbox = new CheckBox("", checkBoxStytle);
			vibrateCheckbox.setPosition(345, 100);
			vibrateCheckbox.setChecked(Config.VIBRATE);
			// Each toggle writes straight back to its Config flag, so the setting applies as soon
			// as it is tapped.
			vibrateCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.VIBRATE = vibrateCheckbox.isChecked();
				}
			});
			settingBoard.addActor(vibrateCheckbox);
			
			Label soundLabel = new Label("\u00c2m thanh", optionLabelStyle);
			soundLabel.setPosition(165, 195);
			settingBoard.addActor(soundLabel);
			
			soundCheckbox = new CheckBox("", checkBoxStytle);
			soundCheckbox.setPosition(345, 180);
			soundCheckbox.setChecked(Config.SOUND);
			soundCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.SOUND = soundCheckbox.isChecked();
				}
			});
			settingBoard.addActor(soundCheckbox);
			
			Label notifyLabel = new Label("Th\u00f4ng b\u00e1o", optionLabelStyle);
			notifyLabel.setPosition(165, 275);
			settingBoard.addActor(notifyLabel);
			
			notifyCheckbox = new CheckBox("", checkBoxStytle);
			notifyCheckbox.setPosition(345, 260);
			notifyCheckbox.setChecked(Config.NOTIFICATION);
			notifyCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.NOTIFICATION = notifyCheckbox.isChecked();
				}
			});
			settingBoard.addActor(notifyCheckbox);
		}
		
		// Runs on every call, the first included: it collapses the board to scale zero. Alpha is
		// not reset here, so after a close the caller must restore it when reopening.
		settingBoard.clearActions();
		settingBoard.setScale(0);
		return settingBoard;
	}
	
	

}
