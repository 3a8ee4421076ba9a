/*
 * Lets the player drag up to three card entities with the primary pointer and snaps each released
 * card into one of three fixed slots, then hands the set to an observer. The InputProcessor
 * callbacks only record the pointer position in world units and a few flags. processEntities reads
 * and consumes those flags once per frame, calling process on each card from the end of the list,
 * so later-listed cards, which after restacking carry the highest z, are hit-tested first.
 * Releasing a card while three remain sends it to the right slot. Releasing one while two remain
 * sends it to the middle and the other to the left, after which the list is cleared and the
 * observer receives the array. While any card is still tweening, pending click and drag input is
 * dropped.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Dimension;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.Touch;
import com.zalnerex.hd.casino.core.Constants;
import com.zalnerex.hd.casino.core.EntityUtils;
import com.zalnerex.hd.casino.utils.SystemObserver;
import com.zalnerex.hd.impl.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BacayCardHandlerSystem extends EntitySystem implements InputProcessor {

    ComponentMapper<Position> pm;
    ComponentMapper<Touch> tm;
    ComponentMapper<Dimension> dm;

    /**
     * mousePos is the latest pointer position in world units. touchedPos is the point the current
     * drag was last applied from, so their difference is the movement not yet applied to the
     * grabbed card.
     */
    Vector3 mousePos;
    Vector3 touchedPos;

    /**
     * Written by the input callbacks and consumed in process: isDragged means a drag event arrived
     * since the last frame, and draggedFlag marks that a card was already grabbed in this gesture,
     * so no second card is picked up. isReleased marks a pending release, and recalculateZ asks
     * for a restack once everything is at rest.
     */
    boolean isClicked;
    boolean isDragged;
    boolean draggedFlag;
    boolean isReleased;
    boolean justTouched;
    boolean recalculateZ;
    Camera camera;
    Rectangle viewport;

    float anchorX1;
    float anchorX2;
    float anchorX3;
    float anchorY;

    List<Entity> sortedEntities;
    /**
     * Orders by x ascending; if either entity lacks a Position, the two compare equal.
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

    /**
     * Receives the placed cards in drop order (right slot, then middle, then left); index is the
     * next free element and is reset when a set of three is handed off or the list empties.
     */
    Entity[] entites;
    int index;

    SystemObserver observer;

    public BacayCardHandlerSystem(Camera camera, Rectangle viewport) {
        super(Filter.allComponents(Position.class, Touch.class, Dimension.class));
        this.camera = camera;
        this.viewport = viewport;
    }

    @Override
    public void initialize() {
        sortedEntities = new ArrayList<>();
        pm = world.getMapper(Position.class);
        tm = world.getMapper(Touch.class);
        dm = world.getMapper(Dimension.class);

        mousePos = new Vector3();
        touchedPos = new Vector3();

        entites = new Entity[3];
        index = 0;

        // Slots the dropped cards move to
        anchorX1 = Game.VIRTUAL_WIDTH / 2 - 137.6f;
        // The slots are 103.2 units apart: the middle one starts 34.4 left of the centre and the
        // right one 68.8 right of it.
        anchorX2 = Game.VIRTUAL_WIDTH / 2 - 34.4f;
        anchorX3 = Game.VIRTUAL_WIDTH / 2 + 68.8f;
        anchorY = 205;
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
        // Only the primary pointer with the left button starts a gesture; both vectors are
        // unprojected through the viewport so hit tests and drag deltas are in world units.
        if (button == Input.Buttons.LEFT && pointer == 0) {
            justTouched = true;
            isReleased = false;

            touchedPos.set(screenX, screenY, 0);

            mousePos.set(screenX, screenY, 0);
            camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
            camera.unproject(touchedPos, viewport.x, viewport.y, viewport.width, viewport.height);
        }
        // Returning false leaves the event unhandled, so other input processors still receive it.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // A release from any pointer or button ends the gesture; a press with no drag in between
        // counts as a click.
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
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 0) {
            // A drag cancels the pending click; only mousePos moves, while touchedPos stays at the
            // last applied point.
            justTouched = false;
            isDragged = true;

            mousePos.set(screenX, screenY, 0);
            camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
        }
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
    protected void inserted(Entity e) {
        sortedEntities.add(e);
    }

    @Override
    protected void removed(Entity e) {
        // When the last card leaves, index restarts at 0 so the next set fills entites from its
        // first element.
        sortedEntities.remove(e);
        if (sortedEntities.size() == 0) {
            index = 0;
        }
    }

    @Override
    protected boolean checkProcessing() {
        // Runs every frame, even when no entities match.
        return true;
    }

    public void registerFinishObserver(SystemObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void processEntities(Array<Entity> entities) {
        // With more than three cards, the system ignores all of them.
        if (sortedEntities.size() > 3) {
            return;
        } else {
            float delta = 0;

            for (int i = 0; i < sortedEntities.size(); i++) {
                Entity e = sortedEntities.get(i);
                Easing easing = e.getComponent(Easing.class);
                if (pm.has(e) && easing != null) {
                    // A card with a nonzero change in easing slot 0 is lifted to size +
                    // BAI_NGUOI_CHOI. This is above every resting card, since those sit at
                    // BAI_NGUOI_CHOI through BAI_NGUOI_CHOI + size - 1.
                    if (easing.changes[0] != 0) {
                        pm.getSafe(e).z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI;
                    }
                    // delta stays 0 only when no card has a nonzero change in easing slot 0 or 1.
                    delta += Math.abs(easing.changes[0]) + Math.abs(easing.changes[1]);
                }
            }

            // Input gathered while anything is still tweening is discarded, so a moving card
            // cannot be grabbed.
            if (delta != 0) {
                isClicked = false;
                isDragged = false;
            }

            // Once all cards are at rest, restack them left to right
            if (delta == 0 && recalculateZ && sortedEntities.size() > 1) {
                recalculateZ = false;

                // Sorting by x and numbering z upward gives the leftmost card the lowest z: with
                // three cards, z becomes B, B+1, B+2 from left to right, where B is
                // BAI_NGUOI_CHOI. The local index leaves the field of the same name untouched.
                Collections.sort(sortedEntities, comparator);
                int index = Constants.BAI_NGUOI_CHOI;
                for (int i = 0; i < sortedEntities.size(); i++) {
                    Entity e = sortedEntities.get(i);
                    if (pm.has(e)) {
                        Position p = pm.getSafe(e);
                        p.z = index++;
                    }
                }
            }

            // Walking backwards tests the highest-z card first; the break after a placement ends
            // the loop because the list has just changed.
            for (int i = sortedEntities.size() - 1; i >= 0; i--) {
                Entity e = sortedEntities.get(i);
                if (process(e)) {
                    // First drop of a set: the released card eases over 0.3 s to the right slot
                    // and leaves the list, so two remain.
                    if (sortedEntities.size() == 3) {
                        Position position = pm.get(e);
                        EntityUtils.tweeningPosition(e, position.x, position.y,
                                anchorX3 - position.x, anchorY - position.y,
                                0, 0, 0.3f, 0.3f,
                                Easing.Type.EaseOutCubic, Easing.Type.EaseOutCubic);

                        entites[index++] = e;
                        sortedEntities.remove(i);
                        break;
                    } else if (sortedEntities.size() == 2) {
                        Position position = pm.get(e);
                        EntityUtils.tweeningPosition(e, position.x, position.y,
                                anchorX2 - position.x, anchorY - position.y,
                                0, 0, 0.3f, 0.3f,
                                Easing.Type.EaseOutCubic, Easing.Type.EaseOutCubic);

                        entites[index++] = e;

                        Entity e1 = sortedEntities.get((i + 1) % 2);
                        Position position1 = pm.get(e1);
                        EntityUtils.tweeningPosition(e1, position1.x, position1.y,
                                anchorX1 - position1.x, anchorY - position1.y,
                                0, 0, 0.3f, 0.3f,
                                Easing.Type.EaseOutCubic, Easing.Type.EaseOutCubic);

                        entites[index++] = e1;

                        // Emptying the list means no card is handled until new ones are inserted.
                        // The observer gets the shared array itself, which the next set
                        // overwrites.
                        sortedEntities.clear();
                        index = 0;

                        if (observer != null) {
                            observer.notify(entites);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Advances one card's drag state from the current flags and returns true only on the frame a
     * dragged card is released.
     */
    protected boolean process(Entity e) {
        boolean finish = false;
        if (pm.has(e) && dm.has(e) && tm.has(e)) {
            Position position = pm.getSafe(e);
            Dimension dimension = dm.get(e);
            Touch touch = tm.get(e);

            switch (touch.state) {
                case NORMAL:
                    // A NORMAL card is grabbed only during a drag that has not yet grabbed another
                    // card. The hit test compares the current drag position with the unscaled
                    // Dimension rectangle.
                    if (!isDragged || draggedFlag)
                        break;

                    if (mousePos.x >= position.x && mousePos.x <= position.x + dimension.width &&
                            mousePos.y >= position.y && mousePos.y <= position.y + dimension.height) {
                        // size + BAI_NGUOI_CHOI + 1 puts the held card one above any card that is
                        // tweening.
                        position.z = sortedEntities.size() + Constants.BAI_NGUOI_CHOI + 1;
                        touch.state = Touch.State.DRAG;

                        isDragged = false;
                        draggedFlag = true;
                    }
                    break;
                case DRAG:
                    if (isDragged) {
                        // Movement is the gap since the last applied point, so several drag events
                        // in one frame combine. For example, touchedPos (100, 200) and mousePos
                        // (130, 190) move the card by (30, -10) and set touchedPos to (130, 190).
                        position.x += mousePos.x - touchedPos.x;
                        position.y += mousePos.y - touchedPos.y;

                        touchedPos.x = mousePos.x;
                        touchedPos.y = mousePos.y;

                        isDragged = false;
                    } else if (isReleased) {
                        touch.state = Touch.State.NORMAL;

                        recalculateZ = true;

                        isReleased = false;
                        draggedFlag = false;

                        finish = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return finish;
    }
}
