/*
 * Turns first-finger touches into selecting, deselecting and drag-reordering a row of cards laid
 * out at even x spacing. The InputProcessor callbacks only record flags and an unprojected world
 * point. processEntities runs every frame: it applies queued insertions and removals, reassigns z
 * and x slots, then lets the topmost card under the point react through process. Other classes
 * queue card values with selectCards and unselectCards, which are applied only on a frame where no
 * card is moving. Registered observers are told when a touch lifts a card.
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
import java.util.Vector;

public class TouchedCardHandlerSystem extends EntitySystem implements InputProcessor {
	/**
	 * In SINGLE_CHOICE a touch that lifts a card first lowers every other lifted card;
	 * MULTIPLE_CHOICE leaves them raised.
	 */
	public enum MODE {SINGLE_CHOICE, MULTIPLE_CHOICE};
	MODE mode = MODE.SINGLE_CHOICE;
	
	ComponentMapper<Position> pm;
	ComponentMapper<Touch> tm;
	ComponentMapper<Dimension> dm;
	
	int id;
	/**
	 * Row layout: slot i sits at startX + i*distanceX, with resting cards at startY. For example,
	 * first two cards at x 100 and 140 give distanceX 40, so slot 3 is at 220.
	 */
	float startX, startY, distanceX;
	/**
	 * Tracked entities, sorted by x whenever z is recalculated; index order is also z order, so
	 * the last entry is drawn on top.
	 */
	List<Entity> sortedEntities;
	/**
	 * Filled by inserted and removed and applied at the start of the next frame, so sortedEntities
	 * changes only inside processEntities.
	 */
	Vector<Entity> insertedQueue, removedQueue;
	/**
	 * World coordinates of the last touch-down or accepted drag point.
	 */
	Vector3 mousePos;
	/**
	 * Written by the input callbacks and read by processEntities. isClicked and isDragged are
	 * cleared every frame, while isReleased stays true until a dragged card is dropped or the next
	 * touch-down.
	 */
	boolean isClicked, isDragged, justTouched, isReleased;
	// selected-queue is for action from other class, unselected-queue too
	Vector<Integer> selectedQueue, unselectedQueue;
	
	Camera camera;
	Rectangle viewport;
	/**
	 * Set on any insert or remove and by refresh; the passes they request wait until no card is
	 * tweening.
	 */
	boolean recalculateZ, recalculateX;
	/**
	 * Lift of a selected card, a fifth of the height of the card process last examined.
	 */
	float clickedJumping;
	/**
	 * Where a dragged card lands on release: first its starting spot, then its current slot as it
	 * moves past other cards.
	 */
	Vector2 insertPoint;
	/**
	 * Set when a drag picks up a card, so further drag frames move that card instead of picking up
	 * another; cleared on release.
	 */
	boolean draggedFlag;
	
	// all tweening cards
	Vector<Entity> tweeningEntites;
	/**
	 * True while any tracked card has a nonzero easing change; input is discarded and queued
	 * selections wait meanwhile.
	 */
	boolean tweening;
	
	/**
	 * When set, touchDragged ignores moves, so cards can be clicked but not dragged.
	 */
	boolean onlyChoice;
	
	/**
	 * Screen point of the touch-down, used for the 10-pixel drag threshold.
	 */
	float touchedX, touchedY;
	
	// for observer
	Vector<SystemObserver> observers;
	
	public TouchedCardHandlerSystem(Camera camera, Rectangle viewport) {
		super(Filter.allComponents(Position.class, Touch.class, Dimension.class));
		this.camera = camera;
		this.viewport = viewport;
	}
	
	@Override
	public void initialize() {
		pm = world.getMapper(Position.class);
		tm = world.getMapper(Touch.class);
		dm = world.getMapper(Dimension.class);
		mousePos = new Vector3();
		insertPoint = new Vector2();
		sortedEntities = new ArrayList<>();
		insertedQueue = new Vector<>();
		removedQueue = new Vector<>();
		tweeningEntites = new Vector<>();
		selectedQueue = new Vector<>();
		unselectedQueue = new Vector<>();
		observers = new Vector<>();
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

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button == Buttons.LEFT && pointer == 0) {
			// only detect touch on the first finger
			justTouched = true;
			isReleased = false;
			touchedX = screenX;
			touchedY = screenY;
			// Stored in world coordinates so it can be compared directly with Position and
			// Dimension values.
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}
		return false;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// A move counts as a drag only beyond 10 screen pixels from the touch-down in either axis;
		// smaller jitter keeps justTouched, so the release still counts as a click. E.g. a press
		// at (200,300) moved to (205,309) is no drag, while (211,300) is.
		if (pointer == 0 && !onlyChoice && (Math.abs(touchedX - screenX) > 10 ||
				Math.abs(touchedY - screenY) > 10)) {
			// only detect touch on the first finger
			justTouched = false;
			isDragged = true;
			// Each accepted drag event updates mousePos, so a card in DRAG state follows the
			// finger.
			mousePos.set(screenX, screenY, 0);
			camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
		}		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A release is a click only if no drag cleared justTouched after touch-down. Only the
		// first finger counts, as on touch-down.
		if (pointer != 0) return false;
		isReleased = true;
		if (justTouched) {
			isClicked = true;
		}
		isDragged = false;
		draggedFlag = false;
		justTouched = false;
		return false;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// update
		// -- removed queue
		for (Entity e: removedQueue) {
			sortedEntities.remove(e);
			recalculateX = true;
			recalculateZ = true;
		}
		if (removedQueue.size() > 0) {
			removedQueue.clear();
		}
		// -- inserted queue
		for (Entity e: insertedQueue) {
			sortedEntities.add(e);
			recalculateX = true;
			recalculateZ = true;
		}
		if (insertedQueue.size() > 0) {
			insertedQueue.clear();
		}
		
		// -- check tweening cards
		float delta = 0;
		if (tweeningEntites.size() > 0) {
			tweeningEntites.clear();
		}
		for (int i = 0; i < sortedEntities.size(); i++) {
			Entity e = sortedEntities.get(i);
			Easing easing = e.getComponent(Easing.class);
			if (pm.has(e) && easing != null) {
				if (easing.changes[0] != 0 && easing.times[0] >= easing.delays[0]) {
					tweeningEntites.add(e);
				}
				delta += Math.abs(easing.changes[0]);
			}
		}
		// Any motion cancels pending click and drag input for this frame. When motion stops,
		// refresh makes the z and x passes below run in this same frame.
		if (delta != 0) {
			isClicked = false;
			isDragged = false;
			tweening = true;
		} else {
			if (tweening) {
				tweening = false;
				refresh();
			}
		}
		
		if (tweening) {
			// Moving cards are stacked in x order from sortedEntities.size() +
			// Constants.BAI_NGUOI_CHOI upward, above every z the resting pass assigns, so they
			// draw over the row.
			Collections.sort(tweeningEntites, comparator);
			// apply z axis
			int index = sortedEntities.size() + Constants.BAI_NGUOI_CHOI;
			for (int i = 0; i < tweeningEntites.size(); i++) {
				Entity e = tweeningEntites.get(i);
				if (pm.has(e)) {
					Position p = pm.getSafe(e);
					p.z = index++;
				}
			}
		}
		
		if (!tweening && recalculateZ) {
			recalculateZ = false;
			Collections.sort(sortedEntities, comparator);
			// apply z axis
			int index = Constants.BAI_NGUOI_CHOI;
			for (int i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				if (pm.has(e)) {
					Position p = pm.getSafe(e);
					p.z = index++;
				}
			}
			// update x distance
			if (distanceX == 0 && sortedEntities.size() > 1) {
				Entity e0 = sortedEntities.get(0);
				Entity e1 = sortedEntities.get(1);
				if (pm.has(e0) && pm.has(e1)) {
					startX = pm.get(e0).x;
					startY = pm.get(e0).y;
					distanceX = pm.get(e1).x - startX;
				}
			}
		}
		// Slots need the spacing, which the first two cards give.
		if (!tweening && recalculateX && distanceX != 0) {
			recalculateX = false;
			for (int i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				if (pm.has(e) && tm.has(e)) {
					Position p = pm.getSafe(e);
					Touch t = tm.get(e);
					if (t.state != State.DRAG) {
						// Each card not being dragged tweens horizontally to its slot while y is
						// set directly, lifted by clickedJumping if selected; the dragged card
						// only updates insertPoint.x.
						EntityUtils.tweeningPosition(e, p.x, p.y, startX + i*distanceX - p.x, 0, 0.0f, 0f, 0.2f, 0.2f, Type.Linear, Type.Linear);
						if (t.state == State.CLICK) {
							p.y = startY - clickedJumping;
						} else {
							p.y = startY;
						}
					} else {
						insertPoint.x = startX + i*distanceX;
					}
				}
			}
		}
		
		// update
		if (isClicked || isDragged || isReleased) {
			for (int i = sortedEntities.size() - 1; i >= 0; i--) {
				Entity e = sortedEntities.get(i);
				int result = process(e);
				if (result >= 0) {
					// The dragged card moved: re-sort by x and snap every other card straight to
					// its slot, so cards shift aside as it passes, and the dragged card's own slot
					// becomes its drop point.
					if (result == 1) {
						Collections.sort(sortedEntities, comparator);
						i = sortedEntities.indexOf(e);
						for (int j = 0; j < sortedEntities.size(); j++) {
							if (j != i) {
								Entity en = sortedEntities.get(j);
								if (pm.has(en)) {
									Position p = pm.getSafe(en);
									p.x = startX + j*distanceX;
								}
							} else {
								insertPoint.x = startX + j*distanceX;
							}
						}
					}
					break;
				}
			}
		}
		isClicked = false;
		isDragged = false;
		
		
		// Queued selections are kept until a frame with no motion, so they act on settled
		// positions.
		if (delta != 0) return ;
		// read from selected queue
		for (Integer selected: selectedQueue) {
			for (int i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				Card card = e.getComponent(Card.class);
				// Only the first card with that value is affected; a value matching no card is
				// dropped when the queue is cleared.
				if (pm.has(e) && tm.has(e) && card != null && card.value == selected) {
					Position position = pm.getSafe(e);
					Touch touch = tm.get(e);
					if (touch.state == Touch.State.NORMAL) {
						// Only a NORMAL card is lifted, so selecting an already lifted card does
						// nothing, and no observer is notified here.
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, startY - clickedJumping - position.y, 0.0f, 0f, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = Touch.State.CLICK;
					}
					break;
				}
			}
		}
		if (selectedQueue.size() > 0) {
			selectedQueue.clear();
		}
		// read from unselected queue
		for (Integer unselected: unselectedQueue) {
			for (int i = 0; i < sortedEntities.size(); i++) {
				Entity e = sortedEntities.get(i);
				Card card = e.getComponent(Card.class);
				if (pm.has(e) && tm.has(e) && card != null && card.value == unselected) {
					Position position = pm.getSafe(e);
					Touch touch = tm.get(e);
					
					if (touch.state == Touch.State.CLICK) {
						// Only a lifted card is lowered back to startY; lowering a card already at
						// rest does nothing.
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, startY - position.y, 0.0f, 0f, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = Touch.State.NORMAL;
					}
					break;
				}
			}
		}
		if (unselectedQueue.size() > 0) {
			unselectedQueue.clear();
		}
	}
	
	// return: -1 -- nothing
	//				0 -- do some jobs
	//				1 -- need to update others as well
	protected int process(Entity e) {
		if (pm.has(e) && dm.has(e) && tm.has(e)) {
			Position position = pm.getSafe(e);
			Dimension dimension = dm.get(e);
			Touch touch = tm.get(e);
			
			// clickedJumping follows whichever card is being tested, so a lift uses that card's
			// height.
			clickedJumping = dimension.height / 5.0f;
			
			switch(touch.state) {
			case CLICK:
				// A click on a lifted card lowers it back to startY; isClicked is cleared so no
				// card below handles the same click.
				if (isClicked) {
					if (mousePos.x >= position.x && mousePos.x <= position.x + dimension.width &&
							mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						isClicked = false;
						// return card
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, startY - position.y, 0.0f, 0f, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = Touch.State.NORMAL;
						return 0;
					}
				} else if (isDragged && !draggedFlag) {
					if (mousePos.x >= position.x && mousePos.x <= position.x + dimension.width &&
							mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						// One above every z the resting and tweening passes use, so the card is
						// drawn over the row while dragged.
						position.z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI + 1;
						// store
						insertPoint.set(position.x, position.y + clickedJumping);
						touch.state = Touch.State.DRAG;
						isDragged = false;
						draggedFlag = true;
						return 0;
					}
				}
				break;
			case NORMAL:
				if (isClicked) {
					if (mousePos.x >= position.x && mousePos.x <= position.x + dimension.width &&
							mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						isClicked = false;
						// release other card
						if (mode == MODE.SINGLE_CHOICE) {
							for (int i = 0; i < sortedEntities.size(); i++) {
								Entity en = sortedEntities.get(i);
								Position p = pm.getSafe(en);
								Touch t = tm.get(en);
								if (t != null && p != null && t.state == State.CLICK) {
									EntityUtils.tweeningPosition(en, p.x, p.y, 0, startY - p.y, 0.0f, 0f, 0.1f, 0.1f, Type.Linear, Type.Linear);
									t.state = Touch.State.NORMAL;
								}
							}
						}
						// take a card
						EntityUtils.tweeningPosition(e, position.x, position.y, 0, startY - clickedJumping - position.y, 0.0f, 0f, 0.1f, 0.1f, Type.Linear, Type.Linear);
						touch.state = Touch.State.CLICK;
						// notify
						for (SystemObserver observer: observers) {
							observer.notify(new Entity[]{e});
						}
						return 0;
					}
				} else if (isDragged && !draggedFlag) {
					if (mousePos.x >= position.x && mousePos.x <= position.x + dimension.width &&
							mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
						position.z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI + 1;
						// store
						insertPoint.set(position.x, position.y);
						touch.state = Touch.State.DRAG;
						isDragged = false;
						draggedFlag = true;
						return 0;
					}
				}
				break;
			case DRAG:
				if (isDragged) {
					// Centres the card on the finger and returns 1 so processEntities reorders the
					// other cards around it.
					position.x = mousePos.x - dimension.width / 2;
					position.y = mousePos.y - dimension.height / 2;
					isDragged = false;
					return 1;
				} else if (isReleased) {
					// The card tweens from where it was let go to insertPoint, and recalculateZ
					// asks for a re-sort and new z once motion settles.
					EntityUtils.tweeningPosition(e, position.x, position.y, insertPoint.x - position.x, insertPoint.y - position.y, 0.0f, 0f, 0.2f, 0.2f, Type.Linear, Type.Linear);
					touch.state = Touch.State.NORMAL;
					recalculateZ = true;
					// re-order
					isReleased = false;
					draggedFlag = false;
					return 0;
				}
				break;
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
	
	@Override
	protected boolean checkProcessing() {
		return true;
	}
	
	/**
	 * Orders by x ascending; cards with equal x, or where either lacks a Position, compare equal,
	 * and Collections.sort keeps their current relative order.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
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
	
	public void setMode(MODE mode) {
		this.mode = mode;
	}
	
	public void setOnlyChoice(boolean flag) {
		onlyChoice = flag;
	}
	
	/**
	 * Requests both the z re-sort and the x slot pass on the next frame without motion.
	 */
	public void refresh() {
		recalculateX = true;
		recalculateZ = true;
	}
	
	/**
	 * Each value is queued and any equal value waiting in unselectedQueue is removed, so the
	 * latest call decides a value's fate. The backward loop keeps removals from shifting indices
	 * not yet checked.
	 */
	public void selectCards(List<Integer> values) {
		selectedQueue.addAll(values);
		// remove available items in unselected queue
		for (int i = unselectedQueue.size() - 1; i >= 0; i--) {
			// remove
			for (int j = 0; j < values.size(); j++) {
				if (unselectedQueue.get(i) == values.get(j)) {
					unselectedQueue.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Mirror of selectCards: queued values cancel matching entries still waiting in selectedQueue.
	 */
	public void unselectCards(List<Integer> values) {
		unselectedQueue.addAll(values);
		// remove available items in selected queue
		for (int i = selectedQueue.size() - 1; i >= 0; i--) {
			// remove
			for (int j = 0; j < values.size(); j++) {
				if (selectedQueue.get(i) == values.get(j)) {
					selectedQueue.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Values of all currently lifted cards in list order; a queued selection shows up only after a
	 * still frame applies it.
	 */
	public List<Integer> getSelectedCards() {
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < sortedEntities.size(); i++) {
			Entity e = sortedEntities.get(i);
			Touch touch = e.getComponent(Touch.class);
			Card card = e.getComponent(Card.class);
			if (touch != null && card != null && touch.state == Touch.State.CLICK) {
				result.add(card.value);
			}
		}
		return result;
	}
	
	/**
	 * Entities queued by inserted are counted only after the next processEntities applies them.
	 */
	public int sizeContaining() {
		return sortedEntities.size();
	}
	
	
	
	public void registerClickedObserver(SystemObserver observer) {
		observers.add(observer);
	}
	
	public void removeClickedObserver(SystemObserver observer) {
		observers.remove(observer);
	}
}
