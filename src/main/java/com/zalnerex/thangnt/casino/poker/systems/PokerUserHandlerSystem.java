/*
 * Opens a user-info board when a left-button click lands inside a user entity's bounds. As an
 * InputProcessor, it converts the press point to world coordinates with the camera and viewport. A
 * following release turns the press into a click flag. checkProcessing lets the system run only on
 * the frame after a click. There, each entity whose bound contains the point sends a request and
 * shows the board, and end clears the flag. Every input method returns false, so other processors
 * still receive the events.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.zalnerex.hd.casino.states.GameState;
import com.zalnerex.thangnt.casino.poker.components.PokerBound;
import com.zalnerex.thangnt.casino.poker.components.PokerUserInfo;

public class PokerUserHandlerSystem extends EntityProcessingSystem implements InputProcessor {

	ComponentMapper<PokerUserInfo> um;
	ComponentMapper<PokerBound> bm;

	private Vector3 mousePos;
	private boolean justTouched, isClicked;
	private Camera camera;
	private Rectangle viewport;
	private GameState game;
	
	public PokerUserHandlerSystem(Camera camera, Rectangle viewport, GameState game) {
		super(Filter.allComponents(PokerUserInfo.class, PokerBound.class));
		this.camera = camera;
		this.viewport = viewport;
		this.game = game;
	}

	@Override
	public void initialize() {
		um = world.getMapper(PokerUserInfo.class);
		bm = world.getMapper(PokerBound.class);

		justTouched = false;
		isClicked = false;
		mousePos = new Vector3();
	}
	
	
	@Override
	protected void process(Entity e) {
		PokerBound bound = bm.get(e);
		// The test uses the press point, not the release point; if several bounds overlap the
		// point, each of those entities sends a request and shows a board.
		if (bound.value.contains(mousePos.x, mousePos.y)) {
			PokerUserInfo user = um.get(e);
			game.sendUserInfoRequest(user.id);
			game.showUserInfoBoard(user.name, user.id, user.avatar, user.isVIP);
		}
	}
	
	@Override
	protected void end() {
		// end runs after every entity is processed, so clearing the flag here limits one click to
		// a single pass.
		isClicked = false;
	}

	@Override
	protected boolean checkProcessing() {
		return isClicked;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only pointer 0 with the left button starts a click; isClicked is reset so that no click
		// runs while the press is held.
		if (pointer == 0 && button == Buttons.LEFT) {
			justTouched = true;

			isClicked = false;
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Any release, from any pointer or button, completes a click that a left press has
		// started.
		if (justTouched) {
			justTouched = false;
			isClicked = true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
