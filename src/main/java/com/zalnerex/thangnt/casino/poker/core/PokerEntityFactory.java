/*
 * Builds Artemis entities for the poker table: each component is created from the World, filled
 * from the arguments, attached, and the entity is registered in a GroupManager group named in
 * PokerConfig.Group. Each tweenable entity gets a PokerEasing whose parallel arrays have either
 * two slots, for x and y, or three, where the third carries a scale or alpha tween.
 * PokerEntityUtils writes into these slots, so the array size decides which helper may be used on
 * an entity. PokerExpires is attached only for a positive expires value. Animation, text and
 * number entities are grouped by seat, and any seat outside 0 to 3 gets no group.
 */
package com.zalnerex.thangnt.casino.poker.core;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.zalnerex.thangnt.casino.poker.components.PokerAnimation;
import com.zalnerex.thangnt.casino.poker.components.PokerAnimationFront;
import com.zalnerex.thangnt.casino.poker.components.PokerBound;
import com.zalnerex.thangnt.casino.poker.components.PokerBrightness;
import com.zalnerex.thangnt.casino.poker.components.PokerCardDealing;
import com.zalnerex.thangnt.casino.poker.components.PokerCardInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerCardWin;
import com.zalnerex.thangnt.casino.poker.components.PokerCloud;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinWin;
import com.zalnerex.thangnt.casino.poker.components.PokerDimension;
import com.zalnerex.thangnt.casino.poker.components.PokerEasing;
import com.zalnerex.thangnt.casino.poker.components.PokerExpires;
import com.zalnerex.thangnt.casino.poker.components.PokerNumber;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.components.PokerSprite;
import com.zalnerex.thangnt.casino.poker.components.PokerTextInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerUserInfo;

public class PokerEntityFactory {
    /**
     * Creates a face card in the CARDS group. scaleY starts at maxScale while scaleX starts at
     * beginScaleX, so with beginScaleX 0 and maxScale 1 the card begins at full height and zero
     * width. Its easing has only slots 0 and 1, so only tweeningPosition fits; the other two
     * helpers write slot 2 and would throw ArrayIndexOutOfBoundsException.
     */
    public static Entity createCard(World world, float x, float y, int value, float expires, float delayDraw, float maxScale, float beginScaleX, PokerCardInfo.Group group){
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        PokerCardInfo cardInfo = world.createComponent(PokerCardInfo.class);
        cardInfo.value = value;
        // group is the caller's PokerCardInfo.Group value, which is separate from the GroupManager
        // group CARDS assigned below.
        cardInfo.group = group;
        cardInfo.delayRenderer = delayDraw;
        cardInfo.MAX_SCALE = maxScale;
        cardInfo.scaleX = beginScaleX;
        cardInfo.scaleY = cardInfo.MAX_SCALE;
        e.addComponent(cardInfo);

        e.addComponent(world.createComponent(PokerDimension.class));

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        // All six arrays must share one length, because PokerEntityUtils writes the same index
        // into each of them.
        tweening.types = new PokerEasing.Type[2];
        tweening.times = new float[2];
        tweening.begins = new float[2];
        tweening.changes = new float[2];
        tweening.delays = new float[2];
        tweening.durations = new float[2];
        e.addComponent(tweening);

        // When expires is zero or negative, no PokerExpires is attached, so the card gets no
        // expiry delay.
        if (expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        world.getManager(GroupManager.class).add(e, PokerConfig.Group.CARDS);

        return e;
    }
    /**
     * Same layout as createCard but with a PokerCardWin component. It joins the same CARDS group,
     * so anything iterating that group sees both kinds of card.
     */
    public static Entity createCardWin(World world, float x, float y, int value, float expires, float delayDraw, float maxScale, float beginScaleX, PokerCardWin.Group group){
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        PokerCardWin cardInfo = world.createComponent(PokerCardWin.class);
        cardInfo.value = value;
        cardInfo.group = group;
        cardInfo.delayRenderer = delayDraw;
        cardInfo.MAX_SCALE = maxScale;
        cardInfo.scaleX = beginScaleX;
        cardInfo.scaleY = cardInfo.MAX_SCALE;
        e.addComponent(cardInfo);

        e.addComponent(world.createComponent(PokerDimension.class));

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[2];
        tweening.times = new float[2];
        tweening.begins = new float[2];
        tweening.changes = new float[2];
        tweening.delays = new float[2];
        tweening.durations = new float[2];
        e.addComponent(tweening);

        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        world.getManager(GroupManager.class).add(e, PokerConfig.Group.CARDS);

        return  e;
    }

    /**
     * Creates a card entity that carries no value, only a render delay, a PokerCardDealing group
     * and a two-slot easing for position tweens.
     */
    public static Entity createCardDealing(World world, float x, float y, float expires, float delayRenderer, PokerCardDealing.Group group) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);
        e.addComponent(world.createComponent(PokerDimension.class));

        PokerCardDealing cardDealing = world.createComponent(PokerCardDealing.class);
        cardDealing.delayRender = delayRenderer;
        cardDealing.group = group;
        e.addComponent(cardDealing);

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[2];
        tweening.times = new float[2];
        tweening.begins = new float[2];
        tweening.changes = new float[2];
        tweening.delays = new float[2];
        tweening.durations = new float[2];
        e.addComponent(tweening);

        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        // Registering under CARDS_DEALING rather than CARDS keeps these valueless cards out of
        // lookups on the CARDS group.
        world.getManager(GroupManager.class).add(e, PokerConfig.Group.CARDS_DEALING);
        return e;
    }

    /**
     * Creates a scene sprite in the SCENES group, with a PokerDimension, name, layer and rotation
     * but no PokerEasing or PokerExpires. Because it has no easing, tweeningPosition leaves it
     * unchanged.
     */
    public static Entity createSprite(World world, float x, float y, float rotation, String name, PokerSprite.Layer layer) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        e.addComponent(world.createComponent(PokerDimension.class));
        PokerSprite cSprite = world.createComponent(PokerSprite.class);
        cSprite.name = name;
        cSprite.layer = layer;
        cSprite.rotation = rotation;
        e.addComponent(cSprite);

        world.getManager(GroupManager.class).add(e, PokerConfig.Group.SCENES);
        return  e;
    }

    /**
     * Creates a seated player in the USERS group, with a two-slot easing for position tweens,
     * PokerBrightness and PokerBound components, and no expiry.
     */
    public static Entity createUser(World world, float x, float y, String name, String id, long money, String avatarUrl, int seat, int state, boolean vip) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        PokerUserInfo userInfo = world.createComponent(PokerUserInfo.class);
        userInfo.name = name;
        userInfo.id = id;
        userInfo.money = money;
        userInfo.seat = seat;
        userInfo.isVIP = vip;
        // A state of 1 maps to PLAYING and 2 maps to VIEW. Any other value assigns nothing, so
        // PokerUserInfo.state keeps whatever the component already holds.
        if(state == 1) userInfo.state = PokerUserInfo.State.PLAYING;
        else if(state == 2) userInfo.state = PokerUserInfo.State.VIEW;

        e.addComponent(userInfo);

        // A null avatarUrl attaches no PokerCloud, so code that looks up that component on a user
        // must allow for it being absent.
        if(avatarUrl != null) {
            PokerCloud avatar = world.createComponent(PokerCloud.class);
            avatar.url = avatarUrl;
            e.addComponent(avatar);
        }
        // Every user gets PokerBrightness and PokerBound with their default fields, whatever the
        // state argument is.
        e.addComponent(world.createComponent(PokerBrightness.class));
        e.addComponent(world.createComponent(PokerBound.class));

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[2];
        tweening.times = new float[2];
        tweening.begins = new float[2];
        tweening.changes = new float[2];
        tweening.delays = new float[2];
        tweening.durations = new float[2];
        e.addComponent(tweening);

        // Users are grouped only under USERS, not by seat; the seat number is kept solely in
        // PokerUserInfo.
        world.getManager(GroupManager.class).add(e, PokerConfig.Group.USERS);
        return  e;
    }

    /**
     * Creates a coin in the COINS group with a value, a render delay and a two-slot easing for
     * position tweens. expires works as it does in createCard.
     */
    public static  Entity createCoin(World world, float x, float y, int value, float expires, float delayDrawing, PokerCoinInfo.Group group) {

        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        e.addComponent(world.createComponent(PokerDimension.class));
        PokerCoinInfo cCoinInfo = world.createComponent(PokerCoinInfo.class);
        cCoinInfo.value = value;
        // The PokerCoinInfo.Group value is separate from the COINS GroupManager group assigned at
        // the end.
        cCoinInfo.group = group;
        cCoinInfo.delayRenderer = delayDrawing;

        e.addComponent(cCoinInfo);

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[2];
        tweening.times = new float[2];
        tweening.begins = new float[2];
        tweening.changes = new float[2];
        tweening.delays = new float[2];
        tweening.durations = new float[2];
        e.addComponent(tweening);

        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        world.getManager(GroupManager.class).add(e, PokerConfig.Group.COINS);
        return e;
    }

    /**
     * Mirrors createCoin but with a PokerCoinWin component, and shares the COINS group with
     * ordinary coins.
     */
    public static Entity createCoinWin(World world, float x, float y, int value, float expires, float delayDrawing, PokerCoinWin.Group group) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        e.addComponent(world.createComponent(PokerDimension.class));
        PokerCoinWin cCoinInfo = world.createComponent(PokerCoinWin.class);
        cCoinInfo.value = value;
        cCoinInfo.group = group;
        cCoinInfo.delayRenderer = delayDrawing;

        e.addComponent(cCoinInfo);

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[2];
        tweening.times = new float[2];
        tweening.begins = new float[2];
        tweening.changes = new float[2];
        tweening.delays = new float[2];
        tweening.durations = new float[2];
        e.addComponent(tweening);

        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        world.getManager(GroupManager.class).add(e, PokerConfig.Group.COINS);
        return e;
    }

    /**
     * Creates a frame animation whose easing has three slots: 0 and 1 for tweeningPosition, and 2
     * for the scale tween that tweeningAnimation sets. The entity is placed in a group only when
     * seat is 0 to 3.
     */
    public static Entity createAnimation(World world, float x, float y, String name, int numberFrames, PokerAnimation.Type type, PokerAnimation.Layer layer, float duration, float expires, float delayRenderer, boolean hasRotation, int seat){
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        PokerAnimation cAnimation = world.createComponent(PokerAnimation.class);
        cAnimation.name = name;
        cAnimation.numberFrames = numberFrames;
        cAnimation.type = type;
        cAnimation.layer = layer;
        cAnimation.duration = duration;
        cAnimation.hasRotation = hasRotation;
        cAnimation.delayRenderer = delayRenderer;

        e.addComponent(cAnimation);


        // Here PokerExpires is added before the easing, but each addComponent call adds a
        // different component type, so the order does not change the entity.
        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        // This easing has three slots, unlike the two-slot card, coin and user easings, because
        // slot 2 holds the scale tween.
        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[3];
        tweening.times = new float[3];
        tweening.begins = new float[3];
        tweening.changes = new float[3];
        tweening.delays = new float[3];
        tweening.durations = new float[3];
        e.addComponent(tweening);

        // Seat maps to a clock-position group: 0 to 6H, 1 to 3H, 2 to 12H and 3 to 9H. Any other
        // seat, for example 4, leaves the entity in no group at all.
        if (seat == 0) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_6H);
        } else if (seat == 1) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_3H);
        } else if (seat == 2) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_12H);
        } else if (seat == 3) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_9H);
        }

        return e;
    }

    /**
     * Same construction and seat grouping as createAnimation; the only difference is that it
     * attaches PokerAnimationFront instead of PokerAnimation.
     */
    public static Entity createAnimationFront(World world, float x, float y, String name, int numberFrames, PokerAnimationFront.Type type, PokerAnimationFront.Layer layer, float duration, float expires, float delayRenderer, boolean hasRotation, int seat) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        PokerAnimationFront cAnimation = world.createComponent(PokerAnimationFront.class);
        cAnimation.name = name;
        cAnimation.numberFrames = numberFrames;
        cAnimation.type = type;
        cAnimation.layer = layer;
        cAnimation.duration = duration;
        cAnimation.hasRotation = hasRotation;
        cAnimation.delayRenderer = delayRenderer;

        e.addComponent(cAnimation);


        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[3];
        tweening.times = new float[3];
        tweening.begins = new float[3];
        tweening.changes = new float[3];
        tweening.delays = new float[3];
        tweening.durations = new float[3];
        e.addComponent(tweening);

        if (seat == 0) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_6H);
        } else if (seat == 1) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_3H);
        } else if (seat == 2) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_12H);
        } else if (seat == 3) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_9H);
        }

        return e;
    }

    /**
     * Creates a text entity with a velocity and render delay but no PokerEasing or PokerDimension.
     * tweeningPosition skips it through its null check, while tweeningNumbers and
     * tweeningAnimation read the easing without any check.
     */
    public static Entity createText(World world, float x, float y, String text, float expires, float delay, float velocity, int seat) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        if(expires > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expires;
            e.addComponent(cExpires);
        }

        PokerTextInfo cTextInfo = world.createComponent(PokerTextInfo.class);
        cTextInfo.delayRenderer = delay;
        cTextInfo.text =text;
        cTextInfo.velocity = velocity;
        e.addComponent(cTextInfo);

        // Seat grouping follows the same 0 to 3 mapping as createAnimation.
        if (seat == 0) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_6H);
        } else if (seat == 1) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_3H);
        } else if (seat == 2) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_12H);
        } else if (seat == 3) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_9H);
        }
        return e;
    }

    /**
     * Creates a number display with a value string, name, scale and justification. Its three-slot
     * easing lets tweeningPosition move it and tweeningNumbers fade it through slot 2. The expries
     * argument behaves like expires in the other methods.
     */
    public static Entity createNumbers(World world, float x, float y, float expries, float delay, String value, String name, float scale, PokerNumber.Justification justification, int seat) {
        Entity e = world.createEntity();
        PokerPosition cPosition = world.createComponent(PokerPosition.class);
        cPosition.x = x;
        cPosition.y = y;
        e.addComponent(cPosition);

        PokerNumber cNumber = world.createComponent(PokerNumber.class);
        cNumber.value = value;
        cNumber.name = name;
        cNumber.scale = scale;
        cNumber.delayRender = delay;
        cNumber.justification = justification;

        e.addComponent(cNumber);

        PokerEasing tweening = world.createComponent(PokerEasing.class);
        tweening.types = new PokerEasing.Type[3];
        tweening.times = new float[3];
        tweening.begins = new float[3];
        tweening.changes = new float[3];
        tweening.delays = new float[3];
        tweening.durations = new float[3];
        e.addComponent(tweening);

        // Only a positive expries attaches PokerExpires; zero attaches none.
        if(expries > 0) {
            PokerExpires cExpires = world.createComponent(PokerExpires.class);
            cExpires.delay = expries;
            e.addComponent(cExpires);
        }

        // Any seat outside 0 to 3 leaves the entity ungrouped, as in createAnimation.
        if (seat == 0) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_6H);
        } else if (seat == 1) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_3H);
        } else if (seat == 2) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_12H);
        } else if (seat == 3) {
            world.getManager(GroupManager.class).add(e, PokerConfig.Group.ANIMATION_9H);
        }

        return e;
    }
}
