/*
 * Fixes the depth of scene sprites that have a position, and reruns whenever a sprite joins or
 * leaves. Each stored sprite gets a z by its layer alone: background 0, chair 1, and table and
 * dealer both 2, so the table and the dealer share one depth. Sprites on any other layer keep
 * whatever z they already had.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.components.PokerSprite;

import java.util.ArrayList;
import java.util.List;

public class PokerZIndexHandlerSceneSystem extends EntitySystem
{

    ComponentMapper<PokerPosition> pm;
    ComponentMapper<PokerSprite> sm;

    List<Entity> storedEntities;

    boolean recalculateZ = false;

    public PokerZIndexHandlerSceneSystem() {
        super(Filter.allComponents(PokerSprite.class, PokerPosition.class));
    }

    @Override
    protected boolean checkProcessing()
    {
        // Always true, so the dirty flag is checked every tick.
        return true;
    }

    @Override
    protected void processEntities(Array<Entity> entities)
    {
        // The pass runs only in the first tick after a membership change, and the rest of the time
        // the sprites keep their z.
        if (recalculateZ)
        {
            recalculateZ = false;

            // Never increased, so every background sprite receives z 0.
            int index = 0;

            for (int i = 0; i < storedEntities.size(); i++)
            {
                Entity entity = storedEntities.get(i);
                PokerSprite sprite = sm.getSafe(entity);

                // A sprite missing its component is skipped and its z stays untouched.
                if (sprite != null)
                {
                    if (sprite.layer == PokerSprite.Layer.BACKGROUND)
                    {
                        PokerPosition position = pm.getSafe(entity);
                        position.z = index;
                    }
                    else if (sprite.layer == PokerSprite.Layer.CHAIR)
                    {
                        PokerPosition position = pm.getSafe(entity);
                        position.z = 1;
                    }
                    else if (sprite.layer == PokerSprite.Layer.TABLE)
                    {
                        PokerPosition position = pm.getSafe(entity);
                        position.z = 2;
                    }
                    else if (sprite.layer == PokerSprite.Layer.DEALER)
                    {
                        PokerPosition position = pm.getSafe(entity);
                        position.z = 2;
                    }

                }
            }
        }
    }

    @Override
    public void initialize()
    {
        pm = world.getMapper(PokerPosition.class);
        sm = world.getMapper(PokerSprite.class);
        // The stored list is created here, so inserted must not run before initialize.
        storedEntities = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e)
    {
        storedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e)
    {
        storedEntities.remove(e);
        // Removal also triggers a pass, though each remaining sprite's z depends only on its own
        // layer.
        recalculateZ = true;
    }
}
