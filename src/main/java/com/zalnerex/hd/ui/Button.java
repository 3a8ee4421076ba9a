/*
 * Button that swaps between a normal and a pressed image, reports touch-down and touch-up through
 * listeners, and can spring into view with an elastic scale-and-tilt tween. Input arrives through
 * dispatch, which only records flags and the pressed look. update later plays the tween and fires
 * the listeners for those flags, so a press is reported on the next update after the touch, not
 * inside dispatch. Positions and sizes are in virtual coordinates; contains and the touch-down
 * check scale them into the current viewport, and both write into the one scratch rectangle
 * _bound. An attached text field is moved and bubbled along with the button.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.ui.impl.BoardItem;
import com.zalnerex.hd.utils.Animation;

public class Button extends BoardItem implements InputObserver {
	
	protected OnPressedListener _pressedListener = null;
	protected OnReleaseListener _releaseListener = null;

	protected TextureRegion _background = null;
	protected TextureRegion _backgroundClicked = null;

	protected float _scaleX = 1.0f;
	protected float _scaleY = 1.0f;
	
	/**
	 * True while the button shows its pressed look; a hit touch-down or setPressed sets it, and a
	 * touch-up clears it.
	 */
	protected boolean _displayPress = false;
	
	/**
	 * Tween length, 0.5 in the same units as the deltaT passed to update.
	 */
	protected double _aniDuration = 500.0 / 1000;
	protected boolean _visible = true;
	protected boolean _bubbling = false;

	protected boolean _tweening;

	protected float _width;
	protected float _height;

	protected Type _type = Type.DYNAMIC;
	protected Vector2 _pos;
	protected Rectangle _bound;

	/**
	 * Optional hit box in virtual coordinates that replaces the image bounds for touches;
	 * setDeltaX and setDeltaY do not move it.
	 */
	protected Rectangle _touchedArea;

	private boolean _warning;
	private int _warningCount;

	private TextField _textField;

	/**
	 * Pending-event flags that dispatch sets and update consumes and clears.
	 */
	protected boolean _touchPress;

	protected boolean _touchRelease;

	protected double _aniTime;

	protected float _beginX;

	protected float _beginY;

	protected float _changeY;

	protected float _rotation;

	protected float _rotationBegin;

	protected float _changeX;

	protected int _dirX;

	protected int _dirY;
	
	/**
	 * Width and height stay 0 until setBackground supplies a region size.
	 */
	public Button(float x, float y) {
		_pos = new Vector2(x, y);
		_bound = new Rectangle();
	}

	/**
	 * The background must be non-null, since its region size sets the button's width and height.
	 */
	public Button(float x, float y, String text, TextureRegion background) {
		_background = background;

		_pos = new Vector2(x, y);
		_bound = new Rectangle();

		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());

		_type = Type.DYNAMIC;
		_displayPress = false;

		_visible = true;
		_bubbling = false;
	}

    /**
     * Scales the virtual box into screen space and then tests the point. For example, with a
     * viewport twice the virtual width, a button at x 100 with width 50 becomes x 200 plus
     * viewportX, with width 100.
     */
    public boolean contains(float x,
    		float y, 
    		float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
    	boolean ret;
    	
    	if(_touchedArea == null){
	    	_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
	
			ret = _bound.contains(x, y);
    	}else{
	    	_bound.x = _touchedArea.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _touchedArea.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _touchedArea.width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _touchedArea.height * viewportHeight / Game.VIRTUAL_HEIGHT;
			
			ret = _bound.contains(x, y);
    	}
		
		return ret;
	}
    
	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}
   
	@Override
	public void draw(SpriteBatch batch) {
		if(!_visible) return;
		
		// The normal image is drawn only when the button is not pressed and the warning counter is
		// a multiple of 10; otherwise the pressed look is drawn.
		if(!_displayPress && (_warningCount % 10 == 0) && _background != null){
			// The origin at half width and half height makes scale and rotation pivot on the image
			// centre.
			batch.draw(_background, _pos.x, _pos.y, _width /2, _height /2, _width, _height, _scaleX, _scaleY, _rotation);
		}else{
			if(_backgroundClicked != null)
				batch.draw(_backgroundClicked, _pos.x, _pos.y, _width /2, _height /2, _width, _height, _scaleX, _scaleY, _rotation);
			else if(_background != null){
				// no pressed image: draw the normal one darkened
				batch.setColor(0.7f, 0.7f, 0.7f, 1.0f);
				batch.draw(_background, _pos.x, _pos.y, _width /2, _height /2, _width, _height, _scaleX, _scaleY, _rotation);
				// Resets the tint to opaque white so later draws in the same batch are not
				// darkened.
				batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		
		if(_textField != null)
			_textField.draw(batch);

	}

    @Override
    public void update(double deltaT) {
    	// While hidden, the tween pauses and any pending press or release flags wait until the
    	// button is visible again.
    	if(!_visible) return;
    	
    	if(_tweening){
    		_aniTime += deltaT;
    		// Clamping makes the final step land exactly on the end values and lets the equality
    		// check below end the tween.
    		if(_aniTime > _aniDuration) _aniTime = _aniDuration;
    		// Springs the scale back to 1 and the 10 degree tilt back to upright.
    		_scaleX = Math.abs(Animation.easeOutElastic(_aniTime, _beginX, _changeX, _aniDuration));
    		_scaleY = Math.abs(Animation.easeOutElastic(_aniTime, _beginY, _changeY, _aniDuration));
    		_rotation = Animation.easeOutElastic(_aniTime, _rotationBegin, -_rotationBegin, _aniDuration);
    		if(_aniTime == _aniDuration) _tweening = false;
    	}
    	
    	// Each flag is cleared before its listener runs, so a new press recorded during the
    	// callback survives until the next update.
    	if(_touchPress){
    		
    		_touchPress = false;
    		if(_pressedListener != null) _pressedListener.onPressed();
    		
    	}
    	
    	if(_touchRelease){
    		
    		_touchRelease = false;
    		if(_releaseListener != null) _releaseListener.onRelease();
    		
    	}
    }

	@Override
	public float getX() {
		return _pos.x;
	}

	@Override
	public float getY() {
		return _pos.y;
	}

	/**
	 * Converted to a delta so the attached text field shifts by the same amount.
	 */
	public void setX(float x) {
		float xDiff = x - _pos.x;
		setDeltaX(xDiff);
	}

	public void setY(float y) {
		float yDiff = y - _pos.y;
		setDeltaY(yDiff);
	}

	@Override
	public void startBubbling() {
		// Starts the tween from the current scale toward 1 and from a 10 degree tilt toward 0;
		// after stopBubbling the scale grows from 0 to 1.
		if(_bubbling && _visible){
			_beginX = _scaleX;
			_beginY = _scaleY;
			
			_changeX = 1.0f - _beginX;
			_changeY = 1.0f - _beginY;
			
			_rotation = 10.0f;;
			_rotationBegin = 10.0f;
			_aniTime = 0.0;
			_tweening = true;

			if(_textField != null)
				_textField.startBubbling();
		}
	}

	@Override
	public void stopBubbling() {
		if(_bubbling && _visible){
			_tweening = false;
			// Collapsing the scale to 0 hides the image until startBubbling grows it back.
			_scaleX = 0.0f;
			_scaleY = 0.0f;
			_aniTime = 0.0;
			
			if(_textField != null)
				_textField.stopBubbling();
		}
	}

	@Override
	public void dispose() {
		_background = null;
		_backgroundClicked = null;
	}

	@Override
	public void enableBubbling() {
		_bubbling = true;
	}

	@Override
	public void disableBubbling() {
		_bubbling = false;
	}

	@Override
	public float getWidth() {
		return _width;
	}

	@Override
	public float getHeight() {
		return _height;
	}

	public void setDeltaX(float xDiff) {
		_pos.x += xDiff;
		
		if(_textField != null){
			_textField.setDeltaX(xDiff);
		}
	}

	public void setDeltaY(float yDiff) {
		_pos.y += yDiff;
		
		if(_textField != null){
			_textField.setDeltaY(yDiff);
		}
	}

	@Override
	public void setClicked(boolean flag) {
		// Changes only the pressed look; no listener fires, because only a real touch-down sets
		// the press flag.
		setPressed(flag);
	}

	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		// Returns true only when the touch lands inside a visible button, telling the caller the
		// event was taken.
		if(action == InputAction.ACTION_DOWN){
			return _touchDown(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
		}else if(action == InputAction.ACTION_UP){
			// Release fires wherever the touch lifts, once this button was pressed.
			_touchUp();
		}
		return false;
	}

	public void warn() {
		_warning = true;
		_warningCount = 0;
	}

	public void setPressedListener(Button.OnPressedListener listener) {
		_pressedListener = listener;
	}

	public void setReleaseListener(Button.OnReleaseListener listener) {
		_releaseListener = listener;
	}

	public void setPressed(boolean flag) {
		_displayPress = flag;
	}

	public boolean isPressed() {
		return _displayPress;
	}

	public void setType(Button.Type type) {
		_type = type;
	}

	public void setTextField(TextField field) {
		_textField = field;
	}

	public TextField getTextField() {
		return _textField;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setBackground(TextureRegion background){
		_background = background;
		if(background != null){
			_width = Math.abs(_background.getRegionWidth());
			_height = Math.abs(_background.getRegionHeight());
		}
	}

	public void setBackgroundClicked(TextureRegion backgroundClicked) {
		_backgroundClicked = backgroundClicked;
	}
	
	public void setScaleX(float scale){
		_scaleX = scale;
	}
	
	public void setScaleY(float scale){
		_scaleY = scale;
	}
	
	public void setTouchedArea(float x, float y, float width, float height){
		_touchedArea = new Rectangle(x, y, width, height);
	}
	
	private boolean _touchDown(float inputX, float inputY, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		boolean ret = true;
		// Same mapping as contains, written into the shared _bound.
		if(_touchedArea == null){
			_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
		}else{
			_bound.x = _touchedArea.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _touchedArea.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _touchedArea.width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _touchedArea.height * viewportHeight / Game.VIRTUAL_HEIGHT;
		}
		
		if(_visible){
			
			if(_bound.contains(inputX, inputY)){
				// The press flag is raised only on the change from released to pressed, so a
				// second touch-down on a pressed button fires nothing.
				if(!_displayPress)
					_touchPress = true;
				
				_displayPress = true;
			}else{
				ret = false;
			}
			
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	private void _touchUp() {
		if(_visible){
			// Release is reported only if the button was pressed, wherever the touch lifts.
			if(_displayPress) _touchRelease = true;
			_displayPress = false;
		}
			
	}

	public static enum Type{

		STATIC, DYNAMIC
	
	}
	
	public static interface OnReleaseListener {
		public void onRelease();
	}
	
	public static interface OnPressedListener {
		public void onPressed();
	}

}
