/*
 * Keeps a hand of card entities in an evenly spaced left-to-right row and turns pointer input into
 * click-to-select and drag-to-reorder. The InputProcessor callbacks only record flags and the
 * pointer position, unprojected into world coordinates. processEntities consumes them once per
 * frame, and checkProcessing always returns true. Each frame applies queued inserts and removals;
 * while any card's Easing reports nonzero changes it skips layout, input and queued selections,
 * and otherwise it re-sorts by x, reassigns z, tweens cards into slots and hit-tests from the top
 * card down. Observers hear of each card a user click selects.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Dimension;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Easing.Type;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.Touch;
import com.zalnerex.hd.casino.components.Touch.State;
import com.zalnerex.hd.casino.core.Constants;
import com.zalnerex.hd.casino.core.EntityUtils;
import com.zalnerex.hd.casino.utils.SystemObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class DragCardHandlerSystem extends EntitySystem implements InputProcessor {
	ComponentMapper<Position> pm;
	ComponentMapper<Touch> tm;
	ComponentMapper<Dimension> dm;
	
	Camera camera;
	Rectangle viewport;
	
	/**
	 * Entities reported by inserted and removed wait here and are applied at the start of the next
	 * processEntities, so sortedEntities only changes inside the frame loop.
	 */
	Vector<Entity> insertedQueue;
	Vector<Entity> removedQueue;
	List<Entity> sortedEntities;

	/**
	 * Card values requested through selectCards and unselectCards; they are kept until a frame
	 * with no easing running applies them.
	 */
	Vector<Integer> selectedQueue;
	Vector<Integer> unselectedQueue;
	
	Vector<SystemObserver> observers;
	
	float touchedX, touchedY;
	boolean justTouched, isDragged, isReleased, isClicked;
	
	Vector3 mousePos;
	int id;
	
	/**
	 * Set when the row changes: recalculateZ re-sorts and renumbers z, and recalculateX tweens
	 * cards into their slots.
	 */
	boolean recalculateX;
	boolean recalculateZ;
	float startX;
	float distanceX;
	/**
	 * insertPoint is the slot a dragged card returns to on release.
	 */
	Vector2 insertPoint;
	Vector2 draggedPoint;
	
	/**
	 * Stays true from drag start until release, so only one card can be picked up at a time.
	 */
	boolean draggedFlag;
	/**
	 * Holds a quarter of the height of the last card passed to process, and is reused as the lift
	 * for queued selections.
	 */
	float clickedJumping;
	
	MODE mode;
	
	public DragCardHandlerSystem(Camera camera, Rectangle viewport) {
		super(Filter.allComponents(Position.class, Touch.class, Dimension.class));
		mode = MODE.SINGLE_CHOICE;
		this.camera = camera;
		this.viewport = viewport;
	}
	
	@Override
	public void initialize() {
		pm = world.getMapper(Position.class);
		tm = world.getMapper(Touch.class);
		dm = world.getMapper(Dimension.class);
		
		mousePos = new Vector3();
		draggedPoint = new Vector2();
		insertPoint = new Vector2();
		
		
		sortedEntities = new ArrayList<Entity>();
		
		
		insertedQueue = new Vector<Entity>();
		removedQueue = new Vector<Entity>();
		selectedQueue = new Vector<Integer>();
		unselectedQueue = new Vector<Integer>();
		
		observers = new Vector<SystemObserver>();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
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

	/**
	 * Only the left button starts a touch. It records the screen point for the drag threshold and
	 * unprojects it through the viewport so hit tests use world coordinates; returning false lets
	 * other processors see the event too.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button == Buttons.LEFT) {
			justTouched = true;
			isReleased = false;
			touchedX = screenX;
			touchedY = screenY;
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Movement of more than 5 screen pixels on either axis from the touch-down point turns the
		// touch into a drag. Smaller jitter keeps it a click, and mousePos stays at the touch-down
		// point.
		if (Math.abs(touchedX - screenX) > 5 || Math.abs(touchedY - screenY) > 5) {
			justTouched = false;
			isDragged = true;
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}

	/**
	 * A release counts as a click only if no drag crossed the threshold; isReleased stays set
	 * until a dragged card consumes it.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		isReleased = true;
		if (justTouched) {
			isClicked = true;
		}
		isDragged = false;
		justTouched = false;
		return false;
	}
	
	/**
	 * Runs every frame in a fixed order: apply queued membership changes, measure ongoing easing,
	 * lay out, handle input on one card, then apply queued selections.
	 */
	@Override
	protected void processEntities(Array<Entity> entities) {
		for (int i = 0; i < removedQueue.size(); i ++) {
			sortedEntities.remove(removedQueue.get(i));
			recalculateX = true;
			recalculateZ = true;
		}
		removedQueue.clear();
		
		for (int i = 0; i < insertedQueue.size(); i ++) {
			sortedEntities.add(insertedQueue.get(i));
			recalculateX = true;
			recalculateZ = true;
		}
		insertedQueue.clear();
		
		float delta = 0;
		for (int i = 0; i < sortedEntities.size(); i ++) {
			Entity e = sortedEntities.get(i);
			Easing easing = e.getComponent(Easing.class);
			if (pm.has(e) && easing != null) {
				// A card whose Easing changes[0] is nonzero is lifted above the resting range:
				// with 5 cards and resting z from BAI_NGUOI_CHOI to BAI_NGUOI_CHOI+4, it gets
				// BAI_NGUOI_CHOI+5.
				if (easing.changes[0] != 0) {
					pm.getSafe(e).z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI;
				}
				delta += Math.abs(easing.changes[0]) + Math.abs(easing.changes[1]);
			}
		}
		// Nonzero delta means cards are still moving, so this frame's click or drag is dropped.
		if (delta != 0) {
			isClicked = false;
			isDragged = false;
		}

		// Needs two cards to measure spacing. After sorting, z follows x order so the rightmost
		// card is on top, which the hit-test loop relies on.
		if (delta == 0 && recalculateZ && sortedEntities.size() > 1) {
			recalculateZ = false;
			Collections.sort(sortedEntities, comparator);
			
			int index = Constants.BAI_NGUOI_CHOI;
			for (int i = 0; i < sortedEntities.size(); i ++) {
				Entity e = sortedEntities.get(i);
				if (pm.has(e)) {
					Position p = pm.getSafe(e);
					p.z = index++;
				}
			}
			
			// calculate dx
			if (distanceX == 0) {
				// Spacing is measured once, from the first two cards: x of 100 and 140 gives
				// startX 100 and distanceX 40, so slots sit at 100, 140, 180 and so on. distanceX
				// stays fixed afterwards.
				Entity e = sortedEntities.get(0);
				Entity e1 = sortedEntities.get(1);
				if (pm.has(e) && pm.has(e1)) {
					startX = pm.get(e).x;
					distanceX = pm.get(e1).x - startX; 
				}
			}
		} 
		// Slots need the spacing, which the first two cards give.
		if (delta == 0 && recalculateX && distanceX != 0) {
			recalculateX = false;
			for (int i = 0; i < sortedEntities.size(); i ++) {
				Entity e = sortedEntities.get(i);
				if (pm.has(e) && tm.has(e)) {
					Position p = pm.getSafe(e);
					Touch t = tm.get(e);
					
					// The dragged card stays under the pointer; only its slot is recorded so the
					// release tween can target it.
					if (t.state != State.DRAG) {
						EntityUtils.tweeningPosition(e, p.x, p.y, (startX + i*distanceX - p.x), 0, 0, 0, 0.2f, 0.2f, Easing.Type.Linear, Easing.Type.Linear);
					} else {
						insertPoint.x = startX + i * distanceX;
					}
					
				}
			}
		}
		
		// Walks from the end of the list, the top of the z order, so overlapping cards resolve to
		// the one drawn above. process returns -1 for no action, 0 for a handled click, drag start
		// or drop, and 1 while a dragged card moves.
		for (int i = sortedEntities.size() - 1; i >= 0; i--) {
			int result = process(sortedEntities.get(i));
			if (result < 0) {
				continue;
			} else if (result == 1) {
				// Moving the dragged card changes its x, so re-sorting can change its index. The
				// other cards snap without tweening to the slots they now hold, leaving a gap
				// where the dragged card will land.
				Entity dragged = sortedEntities.get(i);
				Collections.sort(sortedEntities, comparator);
				i = sortedEntities.indexOf(dragged);
				
				for (int j = 0; j < sortedEntities.size(); j ++) {
					if (j == i) {
						insertPoint.x = startX + j*distanceX;
					} else {
						Entity en = sortedEntities.get(j);
						if (pm.has(en)) {
							Position p = pm.getSafe(en);
							p.x = startX + j*distanceX;
						}
					}
					
				}
			}
			// Only the first card that acts is handled each frame.
			break;
		}
		// Clears input that hit no card so it does not fire in a later frame.
		isClicked = false;
		isDragged = false;
		
		if (delta != 0) {
			return;
		}
		
		// For each queued value, only the first card with that value is raised, and only if it
		// rests in NORMAL. Cards already selected are left as they are, and no observer is
		// notified.
		for (int i = 0; i < selectedQueue.size(); i ++) {
			for (int j = 0; j < sortedEntities.size(); j ++) {
				Entity e = sortedEntities.get(j);
				Card card = e.getComponent(Card.class);
				if (pm.has(e) && tm.has(e) && card != null) {
					if (card.value == selectedQueue.get(i)) {
						Position position = pm.getSafe(e);
						Touch touch = tm.get(e);
						if (touch.state == State.NORMAL) {
							EntityUtils.tweeningPosition(e, position.x, position.y, 0, -clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
							touch.state = State.CLICK;
						}
						break;
					}
				}
			}
		}
		selectedQueue.clear();
		
		// Mirrors the select loop: the first matching card in CLICK is lowered back by
		// clickedJumping and set to NORMAL.
		for (int i = 0; i < unselectedQueue.size(); i ++) {
			for (int j = 0; j < sortedEntities.size(); j ++) {
				Entity e = sortedEntities.get(j);
				Card card = e.getComponent(Card.class);
				if (pm.has(e) && tm.has(e) && card != null) {
					if (card.value == unselectedQueue.get(i)) {
						Position position = pm.getSafe(e);
						Touch touch = tm.get(e);
						
						if (touch.state == State.CLICK) {
							EntityUtils.tweeningPosition(e, position.x, position.y, 0, clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
							touch.state = State.NORMAL;
						}
						break;
					}
				}
			}
		}
		unselectedQueue.clear();
	}

	/**
	 * Handles one card against the current input flags, moving its Touch state between NORMAL,
	 * CLICK and DRAG. Hit tests use the box from position to position plus dimension, edges
	 * included.
	 */
	protected int process(Entity e) {
		if (pm.has(e) && dm.has(e) && tm.has(e)) {
			Position position = pm.getSafe(e);
			Dimension dimension = dm.get(e);
			Touch touch = tm.get(e);
			
			clickedJumping = dimension.height / 4f;
			
			switch (touch.state) {
			case NORMAL:
				if (isClicked) {
					if (mousePos.x >= position.x && mousePos.x <=  position.x + dimension.width
							&& mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						isClicked = false;
						
						// In single choice mode every other raised card is lowered first, so at
						// most one stays selected.
						if (mode == MODE.SINGLE_CHOICE) {
							for (int i = 0; i < sortedEntities.size(); i ++) {
								Entity en = sortedEntities.get(i);
								Position p = pm.getSafe(en);
								Touch t = tm.get(en);
								if (t != null && p != null && t.state == State.CLICK) {
									EntityUtils.tweeningPosition(en, p.x, p.y, 0, clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
									t.state = State.NORMAL;
								}
							}
						}
						
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, -clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = State.CLICK;
						
						for (SystemObserver observer: observers) {
							observer.notify(new Entity[]{e});
						}
						return 0;
					}
				} else if (isDragged && !draggedFlag) {
					if (mousePos.x >= position.x && mousePos.x <=  position.x + dimension.width
							&& mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						// One above the z that a moving card gets, so the dragged card draws over
						// all others. insertPoint starts at its current spot until layout records
						// its slot.
						position.z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI + 1;
						insertPoint.set(position.x, position.y);
						touch.state = State.DRAG;
						
						isDragged = false;
						draggedFlag = true;
						return 0;
					}
				}
				return -1;
			case CLICK:
				if (isClicked) {
					if (mousePos.x >= position.x && mousePos.x <=  position.x + dimension.width
							&& mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						isClicked = false;
						
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, clickedJumping, 0, 0, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = State.NORMAL;
						return 0;
					}
				} else if (isDragged && !draggedFlag) {
					if (mousePos.x >= position.x && mousePos.x <=  position.x + dimension.width
							&& mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						position.z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI + 1;
						// A selected card sits clickedJumping higher (smaller y), so its return
						// point adds that back and it lands unselected at row height.
						insertPoint.set(position.x, position.y + clickedJumping);
						touch.state = State.DRAG;
						
						isDragged = false;
						draggedFlag = true;
						return 0;
					}
				}
				return -1;
			case DRAG:
				// Centres the card on the pointer on each frame in which a new drag position
				// arrived.
				if (isDragged) {
					position.x = (mousePos.x - dimension.width / 2f);
					position.y = (mousePos.y - dimension.height / 2f);
					
					draggedPoint.set(mousePos.x, mousePos.y);
					isDragged = false;
					return 1;
				} else if (isReleased) {
					position.x = (mousePos.x - dimension.width / 2f);
					position.y = (mousePos.y - dimension.height / 2f);
					
					draggedPoint.set(mousePos.x, mousePos.y);
					EntityUtils.tweeningPosition(e, position.x, position.y, insertPoint.x - position.x, insertPoint.y - position.y, 0, 0, 0.2f, 0.2f, Type.Linear, Type.Linear);
					isDragged = false;
					touch.state = State.NORMAL;
					
					recalculateZ = true;
					
					isReleased = false;
					draggedFlag = false;
					return 0;
				}
			}
		}
		return -1;
	}
	
	@Override
	protected void inserted(Entity e) {
		insertedQueue.add(e);
	}
	
	@Override
	protected void removed(Entity e) {
		removedQueue.add(e);
	}
	
	public enum MODE {
		SINGLE_CHOICE,
		MULTIPLE_CHOICE
	}
	
	/**
	 * Processes even with no entities, so queued changes and input flags are still handled.
	 */
	@Override
	protected boolean checkProcessing() {
		return true;
	}

	public void setMode(MODE mode) {
		this.mode = mode;
	}
	
	/**
	 * Forces a re-sort and re-slot on the next frame with no easing running.
	 */
	public void refresh() {
		recalculateX = true;
		recalculateZ = true;
	}
	
	/**
	 * Removes the same values from pending unselects so the latest request wins. The reverse walk
	 * keeps indices valid while removing, and Objects.equals compares Integer values, not
	 * references.
	 */
	public void selectCards(List<Integer> values) {
		selectedQueue.addAll(values);
		for (int i = unselectedQueue.size() - 1; i >= 0; i --) {
			for (int j = 0; j < values.size(); j ++) {
				if (Objects.equals(unselectedQueue.get(i), values.get(j))) {
					unselectedQueue.remove(i);
					break;
				}
			}
		}
	}
	
	public void unselectCards(List<Integer> values) {
		unselectedQueue.addAll(values);
		for (int i = selectedQueue.size() - 1; i >= 0; i --) {
			for (int j = 0; j < values.size(); j ++) {
				if (Objects.equals(selectedQueue.get(i), values.get(j))) {
					selectedQueue.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Values of cards currently in CLICK, in the list's order as of the last sort.
	 */
	public List<Integer> getSelectedCards() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < sortedEntities.size(); i ++) {
			Entity e = sortedEntities.get(i);
			Touch touch = e.getComponent(Touch.class);
			Card card = e.getComponent(Card.class);
			if (touch != null && card != null && touch.state == Touch.State.CLICK) {
				result.add(card.value);
			}
		}
		return result;
	}

	public int sizeContaining() {
		return sortedEntities.size();
	}

	public void registerClickedObserver(SystemObserver observer) {
		observers.add(observer);
	}
	
	public void removeClickedObserver(SystemObserver observer) {
		observers.remove(observer);
	}

	Comparator<Entity> comparator = new Comparator<Entity>() {
		// Orders by x only. Equal x or a missing Position compares as equal, and Collections.sort
		// is stable, so such cards keep their list order.
		@Override
		public int compare(Entity e1, Entity e2) {
			int i = 0;
			if (pm.has(e1) && pm.has(e2)) {
				Position p1 = pm.getSafe(e1);
				Position p2 = pm.getSafe(e2);
				
				if (p1.x > p2.x) {
					i = 1;
				} else if (p1.x < p2.x) {
					i = -1;
				}
			}
			return i; 
		}
	};
}
