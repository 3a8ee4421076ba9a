/*
 * Builds Artemis card entities. Each method creates an entity and attaches a MaubinhPosition, a
 * card-data component, a default MaubinhDimension and a MaubinhEasing with three tween slots. It
 * may then add touch and expiry components before adding the entity to a GroupManager group.
 * MaubinhEntityUtils writes tweens into those slots and MaubinhCardTweeningSystem reads slot 2 for
 * scale. MaubinhCardRenderSystem fills in the dimension for entities that carry MaubinhCardInfo.
 * Each method asks the world for its GroupManager to do the grouping.
 */
package com.zalnerex.thangnt.casino.maubinh.core;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhCardInfo;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDealCard;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDimension;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhExpires;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhTouch;

/**
 * Factory used to create Maubinh entities which corresponds to maubinh components
 */
public class MaubinhEntityFactory {

    /**
     * The seat index postion picks the group: 0 gives CARDS_6H, 1 gives CARDS_3H, 2 gives
     * CARDS_12H and 3 gives CARDS_9H. Any other value leaves the entity in no group. A true
     * touchable adds MaubinhTouch. An expired above 0 adds MaubinhExpires with that delay; 0 or a
     * negative value adds none.
     */
    public static Entity createCard(
            World world, float x, float y, int value, boolean touchable,
            float expired, float delayRenderer, float scale, MaubinhCardInfo.Group group, int postion) {
        Entity entity = world.createEntity();
        MaubinhPosition pos = world.createComponent(MaubinhPosition.class);
        pos.x = x;
        pos.y = y;
        entity.addComponent(pos);

        MaubinhCardInfo cardInfo = world.createComponent(MaubinhCardInfo.class);
        cardInfo.value = value;
        cardInfo.group = group;
        cardInfo.scale = scale;
        cardInfo.delayRenderer = delayRenderer;
        entity.addComponent(cardInfo);

        // The dimension keeps its defaults here. MaubinhCardRenderSystem.inserted sets its width
        // and height from the atlas region once the entity joins that system.
        MaubinhDimension dimension = world.createComponent(MaubinhDimension.class);
        entity.addComponent(dimension);

        // Each array has length 3. Slots 0 and 1 take the x and y tweens from
        // MaubinhEntityUtils.tweeningPosition, and slot 2 takes the scale tween from tweeningCard.
        // Those helpers index these arrays directly, so they depend on this allocation.
        MaubinhEasing easing = world.createComponent(MaubinhEasing.class);
        easing.types = new MaubinhEasing.Type[3];
        easing.times = new float[3];
        easing.begins = new float[3];
        easing.changes = new float[3];
        easing.delays = new float[3];
        easing.durations = new float[3];
        entity.addComponent(easing);

        if (touchable) {
            entity.addComponent(world.createComponent(MaubinhTouch.class));
        }

        if (expired > 0) {
            MaubinhExpires expires = world.createComponent(MaubinhExpires.class);
            expires.delay = expired;
            entity.addComponent(expires);
        }

        if (postion == 0) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_6H);
        } else if (postion == 1) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_3H);
        } else if (postion == 2) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_12H);
        } else if (postion == 3) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_9H);
        }
        return entity;
    }

    /**
     * This works like createCard, but it stores a MaubinhDealCard in place of MaubinhCardInfo and
     * never adds MaubinhTouch. Without MaubinhCardInfo, the entity matches neither
     * MaubinhCardRenderSystem nor MaubinhCardTweeningSystem, since both filters require that
     * component.
     */
    public static Entity createDealCard(
            World world, float x, float y, int value,
            float expired, float delayRenderer, float scale, MaubinhDealCard.Group group, int postion) {
        Entity entity = world.createEntity();
        MaubinhPosition pos = world.createComponent(MaubinhPosition.class);
        pos.x = x;
        pos.y = y;
        entity.addComponent(pos);

        MaubinhDealCard cardInfo = world.createComponent(MaubinhDealCard.class);
        cardInfo.value = value;
        cardInfo.group = group;
        cardInfo.scale = scale;
        cardInfo.delayRenderer = delayRenderer;
        entity.addComponent(cardInfo);

        MaubinhDimension dimension = world.createComponent(MaubinhDimension.class);
        entity.addComponent(dimension);

        MaubinhEasing easing = world.createComponent(MaubinhEasing.class);
        easing.types = new MaubinhEasing.Type[3];
        easing.times = new float[3];
        easing.begins = new float[3];
        easing.changes = new float[3];
        easing.delays = new float[3];
        easing.durations = new float[3];
        entity.addComponent(easing);

        // The same expiry rule as createCard applies: only a positive expired adds MaubinhExpires.
        if (expired > 0) {
            MaubinhExpires expires = world.createComponent(MaubinhExpires.class);
            expires.delay = expired;
            entity.addComponent(expires);
        }

        // The seat-to-group mapping here is the same as in createCard; values outside 0 to 3 join
        // no group.
        if (postion == 0) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_6H);
        } else if (postion == 1) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_3H);
        } else if (postion == 2) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_12H);
        } else if (postion == 3) {
            world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_9H);
        }
        return entity;
    }

    /**
     * This is createCard with touchable forced on. The entity always joins CARDS_TOUCHABLE in
     * place of a seat group, which is why there is no seat index parameter.
     */
    public static Entity createCardTouchable(
            World world, float x, float y, int value,
            float expired, float delayRenderer, float scale, MaubinhCardInfo.Group group) {
        Entity entity = world.createEntity();
        MaubinhPosition pos = world.createComponent(MaubinhPosition.class);
        pos.x = x;
        pos.y = y;
        entity.addComponent(pos);

        MaubinhCardInfo cardInfo = world.createComponent(MaubinhCardInfo.class);
        cardInfo.value = value;
        cardInfo.group = group;
        cardInfo.scale = scale;
        cardInfo.delayRenderer = delayRenderer;
        entity.addComponent(cardInfo);

        MaubinhDimension dimension = world.createComponent(MaubinhDimension.class);
        entity.addComponent(dimension);

        MaubinhEasing easing = world.createComponent(MaubinhEasing.class);
        easing.types = new MaubinhEasing.Type[3];
        easing.times = new float[3];
        easing.begins = new float[3];
        easing.changes = new float[3];
        easing.delays = new float[3];
        easing.durations = new float[3];
        entity.addComponent(easing);

        entity.addComponent(world.createComponent(MaubinhTouch.class));

        if (expired > 0) {
            MaubinhExpires expires = world.createComponent(MaubinhExpires.class);
            expires.delay = expired;
            entity.addComponent(expires);
        }
        world.getManager(GroupManager.class).add(entity, MaubinhConfig.Group.CARDS_TOUCHABLE);
        return entity;
    }
}
