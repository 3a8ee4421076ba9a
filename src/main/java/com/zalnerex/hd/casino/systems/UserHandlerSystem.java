/*
 * Opens user info when a user's entity is tapped. A first-finger left press stores its world
 * point, and the release sets isClicked. checkProcessing uses that flag, so process runs over the
 * User and Bound entities only on a frame after a release, and end clears it. Every entity whose
 * Bound contains the press point sends an info request and shows the info board through GameState.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.zalnerex.hd.casino.components.Bound;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.states.GameState;

public class UserHandlerSystem extends EntityProcessingSystem implements InputProcessor {
	ComponentMapper<User> um;
	
	ComponentMapper<Bound> bm;
	
	
	private boolean isClicked, justTouched;
	private Vector3 mousePos;
	private Camera camera;
	private Rectangle viewport;
	private GameState game;
	
	public UserHandlerSystem(Camera camera, Rectangle viewport, GameState game) {
		super(Filter.allComponents(User.class, Bound.class));
		this.camera = camera;
		this.viewport = viewport;
		this.game = game;
	}
	
	@Override
	public void initialize() {
		um = world.getMapper(User.class);
		bm = world.getMapper(Bound.class);
		
		justTouched = false;
		isClicked = false;
		mousePos = new Vector3();
	}
	
	@Override
	protected void process(Entity e) {
		Bound bound = bm.get(e);
		// The test uses the point of the press, not of the release.
		if (bound.value.contains(mousePos.x, mousePos.y)) {
			User user = um.get(e);
			game.sendUserInfoRequest(user.id);
			game.showUserInfoBoard(user.name, user.id, user.avatar, user.isVIP);
		}
	}
	
	@Override
	protected void end() {
		// Clears the click after one pass, so each release triggers at most one round of requests.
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
		if (pointer == 0 && button == Buttons.LEFT) {
			// only detect touch on the first finger
			justTouched = true;
			isClicked = false;
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// The pointer and button are not checked here, so any release after a first-finger press
		// completes the click.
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
