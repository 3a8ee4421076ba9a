/*
 * A TextField registered here calls show when tapped, and showHardcore then opens the device
 * keyboard and sets _open. While open, keyDown, keyUp and keyTyped swallow every key event, and
 * keyTyped rewrites the field's text itself. Only one field is served at a time, so registering
 * another replaces it. Back, or Enter on a single line, closes the keyboard again. reset drops the
 * field and the listeners for the next screen.
 */
package com.zalnerex.hd.input.keyboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Text entry through the device's keyboard. It sits first in the states' input multiplexers: while
 * open it writes typed keys into the registered field and keeps them from the stages; while closed
 * it lets every event through. Enter ends the entry with done, then hide.
 */
public class VirtualKeyboard extends InputAdapter implements TextField.OnscreenKeyboard {

	public interface OnDoneListener {
		void done();
	}

	public interface OnKeyBoardHide {
		void hide();
	}

	private TextField _field;
	private int _type = KeyboardConfig.NORMAL;
	private int _line = KeyboardConfig.SINGLE_LINE;
	/**
	 * Every input method checks this flag. Only showHardcore and clear change it.
	 */
	private boolean _open = false;
	private OnDoneListener _doneListener;
	private OnKeyBoardHide _hideListener;

	/**
	 * Typed keys go into this field from now on. type is KeyboardConfig.NORMAL, NUMBER or PASSWORD,
	 * line SINGLE_LINE or MULTI_LINE. Tapping the field opens the keyboard.
	 */
	public void registerTextField(TextField field, int type, int line) {
		_field = field;
		_type = type;
		_line = line;
		field.setOnscreenKeyboard(this);
	}

	public void setDoneListener(OnDoneListener listener) {
		_doneListener = listener;
	}

	public void setHideListener(OnKeyBoardHide listener) {
		_hideListener = listener;
	}

	/**
	 * Called by a registered scene2d TextField when it is tapped.
	 */
	@Override
	public void show(boolean visible) {
		showHardcore(visible);
	}

	/**
	 * Opens or closes the keyboard now. Closing takes the stage's keyboard focus from the field, so
	 * a later Back reaches the screen again; closing an open keyboard tells the hide listener.
	 */
	public void showHardcore(boolean visible) {
		Gdx.input.setOnscreenKeyboardVisible(visible);
		if (!visible && _field != null && _field.getStage() != null) _field.getStage().unfocus(_field);
		// The old value is taken before the update, so the hide listener fires only on a change
		// from open to closed, never when closing a keyboard that was already closed.
		boolean wasOpen = _open;
		_open = visible;
		if (wasOpen && !visible && _hideListener != null) _hideListener.hide();
	}

	/**
	 * Drops what is typed but not yet taken: the field is emptied by its owner, typing goes on.
	 */
	public void flush() {
		if (_field != null) _field.setText("");
	}

	/**
	 * Empties the field and closes the keyboard without telling the hide listener.
	 */
	public void clear() {
		flush();
		// Setting _open directly here, rather than through showHardcore, skips both the unfocus
		// and the hide listener.
		Gdx.input.setOnscreenKeyboardVisible(false);
		_open = false;
	}

	/**
	 * Back to the state a new screen expects: closed, with no field and no listeners.
	 */
	public void reset() {
		clear();
		_field = null;
		_doneListener = null;
		_hideListener = null;
	}

	@Override
	public boolean keyDown(int keycode) {
		// When closed, returning false passes the event on to the stage in the multiplexer.
		if (!_open) return false;
		// Back is consumed while open, so the screen's own back handling does not run for that
		// press.
		if (keycode == Keys.BACK) {
			showHardcore(false);
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return _open;
	}

	@Override
	public boolean keyTyped(char character) {
		if (!_open) return false;
		// Open with no field: keys are still swallowed but go nowhere.
		if (_field == null) return true;
		String text = _field.getText();
		if (character == '\r' || character == '\n') {
			if (_line == KeyboardConfig.MULTI_LINE) {
				_field.setText(text + "\n");
			} else {
				// done runs before the close, so the listener still sees the typed text, and the
				// hide listener runs after it.
				if (_doneListener != null) _doneListener.done();
				showHardcore(false);
			}
		} else if (character == '\b') {
			// Backspace on empty text does nothing.
			if (text.length() > 0) _field.setText(text.substring(0, text.length() - 1));
		} else if (_type == KeyboardConfig.NUMBER ? Character.isDigit(character) : character >= ' ') {
			_field.setText(text + character);
		}
		// The text is replaced as a whole instead of being edited at the cursor, so the cursor is
		// always put back at the end.
		_field.setCursorPosition(_field.getText().length());
		return true;
	}
}
