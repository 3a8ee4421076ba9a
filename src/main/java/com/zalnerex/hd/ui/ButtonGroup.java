/*
 * Collection of buttons that forwards update, draw, movement and bubbling to each member and turns
 * touch-downs into single or multiple selection. Only touch-down is handled. The first button in
 * insertion order whose area holds the point gets the touch, and a pressed button stays pressed
 * after the finger lifts until a later touch-down changes it. In single choice every other button
 * receives a synthetic up event, which releases any earlier choice; in multi choice the hit button
 * toggles. Group visibility gates update, draw and input without changing the buttons' own
 * visibility.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.input.InputType;
import com.zalnerex.hd.ui.impl.BoardItem;

import java.util.Vector;

//Button으로 Group을 만들 수 있다.
// 다중선택을 할 것인가, 단일 선택할 것인가를 Type에 지정하여 다중/단일 선택을 구분한다.
public class ButtonGroup extends BoardItem implements InputObserver{
	
	private boolean _visible;
	private Vector<Button> _buttons;
	private Type _type;
	/**
	 * Gates startBubbling and stopBubbling; set together with each member's bubbling flag.
	 */
	private boolean _floating;
	
	public ButtonGroup() {
		_buttons = new Vector<Button>();
		_visible = true;
		_type = Type.SINGLE_CHOICE;
	}

	@Override
	public boolean contains(
			float x,
			float y, 
			float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		for(Button button : _buttons){
			if(button.contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void startBubbling() {
		if(!_floating) return;
		
		for(Button button: _buttons){
			button.startBubbling();
		}
	}

	@Override
	public void stopBubbling() {
		if(!_floating) return;
		
		for(Button button : _buttons){
			button.stopBubbling();
		}
	}

	/**
	 * Only buttons already added are enabled, so call this after addButton.
	 */
	@Override
	public void enableBubbling() {
		_floating = true;
		
		for(Button button: _buttons){
			button.enableBubbling();
		}
	}

	@Override
	public void disableBubbling() {
		_floating = false;
		
		for(Button button : _buttons){
			button.disableBubbling();
		}
	}

	@Override
	public void update(double deltaT) {
		if(!_visible) return;
		for(Button button : _buttons){
			button.update(deltaT);
		}
	}

	@Override
	public void draw(SpriteBatch batch) {
		if(!_visible) return;
		for(Button button : _buttons){
			button.draw(batch);
		}
	}

	@Override
	public void setX(float x) {
		
	}

	@Override
	public void setY(float y) {
		
	}

	@Override
	public float getX() {
		return 0;
	}
	

	@Override
	public float getY() {
		return 0;
	}

	@Override
	public float getWidth() {
		
		return 0;
	}

	@Override
	public float getHeight() {
		
		return 0;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	@Override
	public void setDeltaX(float delta) {
		for(Button button: _buttons){
			button.setDeltaX(delta);
		}
	}

	@Override
	public void setDeltaY(float delta) {
		for(Button button: _buttons){
			button.setDeltaY(delta);
		}
	}

	@Override
	public void dispose() {
		// Releases each button's images before emptying the list, while clear only empties it.
		for(Button button: _buttons)
			button.dispose();
		_buttons.clear();
	}

	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		if(action == InputAction.ACTION_DOWN){
			return _touchDown(event);
		}
		
		return false;
	}

	@Override
	public void setClicked(boolean flag) {
		
	}


	public void clear(){
		_buttons.clear();
	}
	
	public void setType(Type type){
		_type = type;
	}
	
	public void addButton(Button button){
		_buttons.add(button);
	}

	public int size() {
		return _buttons.size();
	}

	private boolean _touchDown(InputEvent event){
		
		if(_visible){
			
			// Taking the first hit means overlapping buttons resolve in insertion order.
			for(int i=0; i<_buttons.size(); i++){
				if(_type == Type.SINGLE_CHOICE){
					
					if(_buttons.get(i).contains(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight)){
						
						// The hit button gets the real event. Every other button gets an up event,
						// which fires its release listener if it was pressed.
						for(int j=0; j<_buttons.size(); j++){
							if(i == j){
								// Dispatching a down again to an already pressed button keeps it
								// pressed without firing its press listener again.
								_buttons.get(j).dispatch(event);
							}else{
								InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_UP);
								_buttons.get(j).dispatch(e);
							}
						}
						
						return true;
					}
					
				}else if(_type == Type.MULTI_CHOICE){
					
					if(_buttons.get(i).contains(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight)){
						
						// A pressed button gets an up event, which unpresses it and fires its
						// release listener; an unpressed one gets the real down. For example, two
						// taps on the same button press it and then release it.
						if(_buttons.get(i).isPressed()){
							InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_UP);
							_buttons.get(i).dispatch(e);
						}else{
							_buttons.get(i).dispatch(event);
						}
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public static enum Type {
		SINGLE_CHOICE,
		MULTI_CHOICE
	}
}
