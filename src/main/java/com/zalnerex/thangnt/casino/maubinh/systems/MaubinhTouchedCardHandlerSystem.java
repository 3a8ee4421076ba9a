/*
 * Handles tap selection and swapping of card entities laid out in three rows of 5, 5 and 3 slots,
 * and keeps their list order, slots and draw depth in step. touchDown stores a left click as a
 * world point, and processEntities uses it on the next frame. Once no easing is moving, that frame
 * re-sorts the cards into reading order, gives them z values upward from 2000 and snaps each to
 * its slot, or tweens the first two rows into each other's places. It then offers the click to
 * each card, topmost first; a hit either marks that card or swaps it with the card already marked.
 * The sortedEntities list and the isClicked and recalculateZ flags are shared between input,
 * entity insertion or removal, and the frame loop.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhCardInfo;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDimension;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhTouch;
import com.zalnerex.thangnt.casino.maubinh.core.MaubinhEntityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaubinhTouchedCardHandlerSystem extends EntitySystem implements InputProcessor{

    ComponentMapper<MaubinhPosition> pm;
    ComponentMapper<MaubinhTouch> tm;
    ComponentMapper<MaubinhDimension> dm;
    ComponentMapper<MaubinhCardInfo> cm;

    protected Camera camera;
    protected Rectangle viewport;

    /**
     * Set by touchDown and cleared once a card takes the hit, or at the end of processEntities, so
     * a click is considered during one frame only.
     */
    boolean isClicked = false;
    float touchedX, touchedY;

    Vector3 mousePos;
    Vector2 insertPoint;

    /**
     * Raised when cards join or leave, or when a swap tween starts; it is cleared only on a frame
     * where every easing has settled.
     */
    boolean recalculateZ = false;
    /**
     * Set from outside; on the next settled frame it makes the first two rows trade places.
     */
    public boolean swap = false;
    /**
     * Slot coordinates indexed by place in sortedEntities after sorting: 0 to 4 are the top row, 5
     * to 9 the middle and 10 to 12 the bottom.
     */
    public float[] positionXCards = new float[13];
    public float[] positionYCards = new float[13];

    public List<Entity> sortedEntities;

    /**
     * Puts greater y first and then smaller x first, so list order runs from top-left to
     * bottom-right, the same order as the slots; pairs lacking a position compare equal.
     */
    Comparator<Entity> comparator =  new Comparator<Entity>() {
        @Override
        public int compare(Entity e1, Entity e2) {
            int i = 0;
            if(pm.has(e1) && pm.has(e2)){
                MaubinhPosition p1 = pm.getSafe(e1);
                MaubinhPosition p2 = pm.getSafe(e2);

                if (p1.y > p2.y)
                    i = -1;
                else if (p1.y < p2.y)
                    i = 1;
                else if (p1.x > p2.x)
                    i = 1;
                else if (p1.x < p2.x)
                    i = -1;
            }
            return i;
        }
    };

    public MaubinhTouchedCardHandlerSystem(Camera camera, Rectangle viewport){
        super(Filter.allComponents(MaubinhPosition.class, MaubinhTouch.class,
                MaubinhDimension.class, MaubinhCardInfo.class));

        this.camera = camera;
        this.viewport = viewport;
    }

    @Override
    public void initialize(){
        pm = world.getMapper(MaubinhPosition.class);
        tm = world.getMapper(MaubinhTouch.class);
        dm = world.getMapper(MaubinhDimension.class);
        cm = world.getMapper(MaubinhCardInfo.class);

        mousePos = new Vector3();
        insertPoint = new Vector2();
        sortedEntities = new ArrayList<Entity>();

        //initialize position of 13 cards
        for(int i = 0; i < 5; i++){
            // The step is 86*0.9 = 77.4, so 387 is five steps and the row is centred as a 387-wide
            // span; the bottom row's 232.2 is three steps.
            positionXCards[i] = (Game.VIRTUAL_WIDTH - 387)/2.0f + i*86*0.9f;
            positionXCards[i + 5] = positionXCards[i];
        }

        for(int i = 0; i < 3; i++){
            positionXCards[i + 10] = (Game.VIRTUAL_WIDTH - 232.20f)/2.0f + i*86*0.9f;
        }

        // Rows sit 110 apart, and the top row has the greatest y, so the comparator places it at
        // indices 0 to 4.
        positionYCards[0] = 320;
        positionYCards[1] = positionYCards[0];
        positionYCards[2] = positionYCards[0];
        positionYCards[3] = positionYCards[0];
        positionYCards[4] = positionYCards[0];

        positionYCards[5] = 210;
        positionYCards[6] = positionYCards[5];
        positionYCards[7] = positionYCards[5];
        positionYCards[8] = positionYCards[5];
        positionYCards[9] = positionYCards[5];

        positionYCards[10] = 100;
        positionYCards[11] = positionYCards[10];
        positionYCards[12] = positionYCards[11];
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(button == Input.Buttons.LEFT){
            // A click is kept only while there are cards; otherwise any pending click is dropped.
            if(sortedEntities.size() != 0) {
                isClicked = true;
                touchedX = screenX;
                touchedY = screenY;
                mousePos.set(screenX, screenY, 0.0f);
                // Converts the screen point into world units, using the viewport's offset and
                // size, so it can be compared with card positions.
                camera.unproject(mousePos, viewport.x, viewport.y, viewport.width, viewport.height);
            }
            else
                isClicked = false;
        }
        // Returns false so that other input processors still receive the event.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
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
    protected void processEntities(Array<Entity> entities) {
        //Recalculate and sort priority
        float delta = 0.0f;
        // delta sums the absolute easing changes on both axes, so any nonzero total means a tween
        // is still running; a card with a nonzero x change gets z = size + 2000, above every
        // settled card, e.g. 2013 against at most 2012 for 13 cards.
        for(int i = 0; i < sortedEntities.size(); i++){
            Entity e = sortedEntities.get(i);

            MaubinhEasing easing = e.getComponent(MaubinhEasing.class);

            if(pm.has(e) && easing != null){
                if(easing.changes[0] != 0) {
                    pm.getSafe(e).z = sortedEntities.size() + 2000;
                }
                delta += Math.abs(easing.changes[0])+Math.abs(easing.changes[1]);
            }
        }

        // Waits until every tween has finished, since snapping to slots mid-tween would cut the
        // animation short.
        if(delta == 0.0f && recalculateZ) {
            recalculateZ = false;
            Collections.sort(sortedEntities, comparator);

            // Depth follows list order, so later cards in reading order are drawn above earlier
            // ones.
            int  index = 2000;
            for (int i = 0; i < sortedEntities.size(); i++) {
                Entity e = sortedEntities.get(i);
                if(pm.has(e)) {
                    MaubinhPosition p = pm.getSafe(e);
                    p.z = index ++;
                }
            }

            // Snaps the card at list index i to slot i; i must stay below 13, the length of the
            // slot arrays.
            for (int i = 0; i < sortedEntities.size(); i++) {
                Entity e = sortedEntities.get(i);
                MaubinhPosition p = pm.getSafe(e);
                p.x = positionXCards[i];
                p.y = positionYCards[i];
            }
        }

        // Runs after the re-sort, so indices 0 to 9 match the top two rows as laid out.
        if(delta == 0.0f && swap){
            swap = false;
            swap();
        }

        // Walks from the highest z downward, so when cards overlap, the one drawn on top is tested
        // first and takes the click.
        for(int i = sortedEntities.size() - 1; i >= 0 ; i--){
            process(sortedEntities.get(i));
        }
        isClicked = false;

    }

    /**
     * Acts only on exactly 13 cards: cards 0 to 4 tween toward slots 5 to 9 and cards 5 to 9
     * toward slots 0 to 4, and the raised flag re-sorts and snaps them once they settle.
     */
    private void swap(){
        if(sortedEntities.size() != 13)
            return;
        //Swap the first row with the second row
        for (int i = 0; i < 5; i++) {
            MaubinhPosition position = pm.getSafe(sortedEntities.get(i));

            MaubinhEntityUtils.tweeningPosition(sortedEntities.get(i), position.x, position.y,
                    positionXCards[i + 5] - position.x, positionYCards[i+5] - position.y,
                    0f, 0f,0.1f, 0.1f, MaubinhEasing.Type.Linear, MaubinhEasing.Type.Linear);
        }

        for (int i = 5; i < 10; i++) {
            MaubinhPosition position = pm.getSafe(sortedEntities.get(i));
            MaubinhEntityUtils.tweeningPosition(sortedEntities.get(i), position.x, position.y,
                    positionXCards[i - 5] - position.x, positionYCards[i - 5] - position.y,
                    0f, 0f,0.1f, 0.1f, MaubinhEasing.Type.Linear, MaubinhEasing.Type.Linear);
        }

        recalculateZ = true;
    }

    protected void process(Entity e){
        // Gets the card info without checking cm, so each entity that passes this test is expected
        // to carry MaubinhCardInfo as well.
        if(!pm.has(e) || !dm.has(e) || !tm.has(e))
            return;

        MaubinhPosition position = pm.getSafe(e);
        MaubinhDimension dimension = dm.get(e);
        MaubinhTouch touch = tm.get(e);
        MaubinhCardInfo card = cm.get(e);

        switch(touch.state){
            case NORMAL:
                if(isClicked){
                    // Shrinks the hit box to the scaled card centred in its full box; for example,
                    // width 100 and scale 0.8 give deltaX 10, so x is accepted from position.x+10
                    // to position.x+90.
                    float deltaX = (1 - card.scale)*dimension.width/2;
                    float deltaY = (1 - card.scale)*dimension.height/2;

                    if(mousePos.x >= position.x + deltaX && mousePos.x <= position.x + dimension.width - deltaX
                            && mousePos.y >= position.y + deltaY && mousePos.y <= position.y + dimension.height - deltaY ){
                        isClicked = false;
                        //Check if a card is clicked
                        boolean hasCLicked = false;
                        // After the loop, index holds the last card in list order that is in the
                        // CLICK state.
                        int index = -1;
                        for(int i = 0 ; i < sortedEntities.size(); i++){
                            MaubinhTouch t = sortedEntities.get(i).getComponent(MaubinhTouch.class);
                            if(t.state == MaubinhTouch.State.CLICK){
                                hasCLicked = true;
                                index = i;
                            }
                        }

                        // No card is marked yet, so this card becomes the marked one.
                        if(!hasCLicked){
                            touch.state = MaubinhTouch.State.CLICK;
                            card.state = MaubinhCardInfo.State.MARK;
                        }
                        else {
                            // Clears every mark, then tweens this card and the marked card toward
                            // each other's positions.
                            for(int i = 0 ; i < sortedEntities.size(); i++){
                                MaubinhTouch t = sortedEntities.get(i).getComponent(MaubinhTouch.class);
                                MaubinhCardInfo c = sortedEntities.get(i).getComponent(MaubinhCardInfo.class);
                                if(t.state == MaubinhTouch.State.CLICK) {
                                    t.state = MaubinhTouch.State.NORMAL;
                                    c.state = MaubinhCardInfo.State.NORMAL;
                                }
                            }

                            //Swap
                            MaubinhPosition posSwap = sortedEntities.get(index).getComponent(MaubinhPosition.class);
                            MaubinhEntityUtils.tweeningPosition(e, position.x, position.y, posSwap.x - position.x , posSwap.y - position.y,
                                    0, 0, 0.1f, 0.1f, MaubinhEasing.Type.Linear, MaubinhEasing.Type.Linear);
                            MaubinhEntityUtils.tweeningPosition(sortedEntities.get(index), posSwap.x, posSwap.y,
                                    position.x - posSwap.x,  position.y - posSwap.y,
                                    0, 0, 0.1f, 0.1f, MaubinhEasing.Type.Linear, MaubinhEasing.Type.Linear);
                            // Once both tweens settle, the re-sort places the two cards in each
                            // other's list slots, so the list order follows the swap.
                            recalculateZ = true;
                        }
                    }
                }
                break;
            // Tapping the marked card again unmarks it and takes the click.
            case CLICK:
                if(isClicked){
                    float deltaX = (1 - card.scale)*dimension.width/2;
                    float deltaY = (1 - card.scale)*dimension.height/2;
                    if(mousePos.x >= position.x + deltaX && mousePos.x <= position.x + dimension.width - deltaX
                            && mousePos.y >= position.y + deltaY && mousePos.y <= position.y + dimension.height - deltaY ) {
                        touch.state = MaubinhTouch.State.NORMAL;
                        card.state = MaubinhCardInfo.State.NORMAL;
                        isClicked = false;
                    }
                }
                break;
        }
    }

    /**
     * Forces a re-sort, new depths and a snap to slots on the next settled frame.
     */
    public void refresh(){
        recalculateZ = true;
    }

    @Override
    protected boolean checkProcessing() {
        // Processing runs every frame, even when there is no input.
        return true;
    }

    @Override
    protected void inserted(Entity e) {
        // New cards are appended, and their order is fixed by the re-sort on the next settled
        // frame.
        sortedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e) {
        sortedEntities.remove(e);
        recalculateZ = true;
    }

    /**
     * Lists card values in current list order, which is slot order once the cards have settled.
     */
    public List<Integer> getListCards(){
        List<Integer> result = new ArrayList<Integer>();
        for(int i = 0; i < sortedEntities.size(); i++){
            Entity e = sortedEntities.get(i);
            MaubinhCardInfo card = e.getComponent(MaubinhCardInfo.class);
            result.add(card.value);
        }
        return result;
    }
}
