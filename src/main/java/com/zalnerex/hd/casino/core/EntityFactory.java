/*
 * Builds the Artemis entities for a casino table scene: cards, scenery sprites, frame animations,
 * players, number labels, chips, and point or cone lights. Each static method asks the given World
 * for a new entity and creates its components through world.createComponent. It fills them from
 * the arguments, attaches them, and files the entity under one GroupManager group so other code
 * can find it by kind. Most entities also get an Easing component whose arrays are sized here to
 * two or three slots and later filled by the EntityUtils tweening methods. That size decides which
 * of those methods an entity can take.
 */
package com.zalnerex.hd.casino.core;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.graphics.Color;
import com.zalnerex.hd.casino.components.Animation;
import com.zalnerex.hd.casino.components.Bound;
import com.zalnerex.hd.casino.components.Brightness;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Chip;
import com.zalnerex.hd.casino.components.Cloud;
import com.zalnerex.hd.casino.components.Dimension;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Expires;
import com.zalnerex.hd.casino.components.Light;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.Sprite;
import com.zalnerex.hd.casino.components.Touch;
import com.zalnerex.hd.casino.components.User;

/**
 * Holds no state of its own; every method works only on the World passed in, and the world must
 * have a GroupManager registered for the final group call to succeed.
 */
public class EntityFactory {
	/**
	 * The card value, scale and group are stored on the Card component as given, with no range
	 * checks. Dimension is attached with none of its fields set here.
	 */
	public static Entity createCard(World world, float x, float y, int value, boolean touchable, float expires, float scale, Card.Group group) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		Card card = world.createComponent(Card.class);
		card.value = value;
		card.scale = scale;
		card.group = group;
		e.addComponent(card);
		
		e.addComponent(world.createComponent(Dimension.class));
		
		// Three easing slots: tweeningPosition fills slots 0 and 1 (x and y), and tweeningCard
		// fills slot 2. Until then the float arrays are zero-filled and the type slots hold null.
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
        e.addComponent(easing);
		
		// Touch is attached only for touchable cards, so a card created with touchable false
		// carries no Touch component at all.
		if(touchable) {
			e.addComponent(world.createComponent(Touch.class));
		}
		
		// Only a strictly positive expiry adds an Expires component; passing 0 or a negative value
		// leaves the card without one.
		if(expires > 0) {
			Expires e_time = world.createComponent(Expires.class);
			e_time.delay = expires;
			e.addComponent(e_time);
		}
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.CARDS);
		
		return e;
	}
	
	
	/**
	 * Unlike the other builders, no Easing component is attached, so the EntityUtils tweening
	 * methods cannot be used on a sprite.
	 */
	public static Entity createSprite(World world, float x, float y, String name, Sprite.Layer layer, float rotation) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		Sprite sprite = world.createComponent(Sprite.class);
		sprite.name = name;
		sprite.layer = layer;
		sprite.rotation = rotation;
		e.addComponent(sprite);
		
		e.addComponent(world.createComponent(Dimension.class));
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.SCENES);
		
		return e;
	}
	
	/**
	 * Sets Animation type and layer, which createAnimationRotation leaves untouched. The same
	 * expiry rule as createCard applies: only expires > 0 attaches Expires.
	 */
	public static Entity createAnimation(World world, float x, float y, String name, int numberFrames, Animation.Type type, Animation.Layer layer, float duration, float expires) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		Animation animation = world.createComponent(Animation.class);
		animation.name = name;
		animation.numberFrames = numberFrames;
		animation.type = type;
		animation.layer = layer;
		animation.duration = duration;
		e.addComponent(animation);
		
		if(expires > 0) {
			Expires e_time = world.createComponent(Expires.class);
			e_time.delay = expires;
			e.addComponent(e_time);
		}
		
		// Three slots, so both tweeningPosition and the slot-2 methods such as tweeningAnimation
		// can be used on this entity.
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
        e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.ANIMATIONS);
		
		return e;
	}
	
	/**
	 * createUserWithSeat repeats this body and only adds the seat assignment; a change here must
	 * be mirrored there to keep both kinds of user entity alike.
	 */
	public static Entity createUser(World world, float x, float y, String displayName, String id, long money, int state, boolean isVIP, String avatar) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);

		User user = world.createComponent(User.class);
		user.name = displayName;
		user.id = id;
		user.isVIP = isVIP;
		user.money = money;
		// Only state 1 maps to PLAYING; every other value, including 0, 2 or a negative number,
		// falls back to VIEWING.
		if(state == 1) {
			user.state = User.State.PLAYING;
		} else {
			user.state = User.State.VIEWING;
		}
		e.addComponent(user);
		// Cloud is skipped only for a null avatar; an empty string still gets a Cloud component
		// with that empty url.
		if(avatar != null) {
			Cloud cloud = world.createComponent(Cloud.class);
			cloud.url = avatar;
			e.addComponent(cloud);
		}
		
		// Only two easing slots, enough for tweeningPosition. Calling tweeningCard,
		// tweeningAnimation or tweeningNumbers on a user would index slot 2 and throw
		// ArrayIndexOutOfBoundsException.
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
        e.addComponent(easing);
        
        // Brightness and Bound are attached with no fields set here.
        Brightness brightness = world.createComponent(Brightness.class);
        e.addComponent(brightness);
		
		Bound bound = world.createComponent(Bound.class);
        e.addComponent(bound);
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.USERS);
	
		return e;
	}
	
	/**
	 * Same steps as createUser, plus user.seat; createUser never writes seat.
	 */
	public static Entity createUserWithSeat(World world, float x, float y, String displayName, String id, long money, int state, boolean isVIP, String avatar, int seat) 
	{	
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);

		User user = world.createComponent(User.class);
		user.name = displayName;
		user.id = id;
		user.isVIP = isVIP;
		user.seat = seat;
		user.money = money;
		if(state == 1) {
			user.state = User.State.PLAYING;
		} else {
			user.state = User.State.VIEWING;
		}
		e.addComponent(user);
		if(avatar != null) {
			Cloud cloud = world.createComponent(Cloud.class);
			cloud.url = avatar;
			e.addComponent(cloud);
		}
		
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
        e.addComponent(easing);
        
        Brightness brightness = world.createComponent(Brightness.class);
        e.addComponent(brightness);
		
		Bound bound = world.createComponent(Bound.class);
        e.addComponent(bound);
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.USERS);
	
		return e;
	}
	
	/**
	 * The displayed value is kept as a String. The entity is filed under ANIMATIONS rather than a
	 * group of its own, so lookups of that group also return number labels.
	 */
	public static Entity createNumbers(World world, float x, float y, float expires, String value, String name, com.zalnerex.hd.casino.components.Number.Justification justification) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		com.zalnerex.hd.casino.components.Number number = world.createComponent(com.zalnerex.hd.casino.components.Number.class);
		number.value = value;
		number.name = name;
		number.justification = justification;
		e.addComponent(number);
		
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
        e.addComponent(easing);
		
		if(expires > 0) {
			Expires e_time = world.createComponent(Expires.class);
			e_time.delay = expires;
			e.addComponent(e_time);
		}
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.ANIMATIONS);
		
		return e;
	}
	
	/**
	 * Carries only a name and justification, no amount, and goes into the CHIPS group with three
	 * easing slots for position and one extra tween.
	 */
	public static Entity createChip(World world, float x, float y, float expires, String name, Chip.Justification justification) {
		Entity e = world.createEntity();
		
		Position position  = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		Chip chip = world.createComponent(Chip.class);
		chip.name = name;
		chip.justification = justification;
		e.addComponent(chip);
		
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
        e.addComponent(easing);
		
		if(expires > 0) {
			Expires e_time = world.createComponent(Expires.class);
			e_time.delay = expires;
			e.addComponent(e_time);
		}
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.CHIPS);
		
		return e;
	}
	
	/**
	 * light.type is not set, so the point light keeps whatever type the Light component holds by
	 * default. With only two easing slots, just tweeningPosition applies.
	 */
	public static Entity createPointLight(World world, float x, float y, float radius, Color color) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		Light light = world.createComponent(Light.class);
		light.radius = radius;
		light.color = color;
		e.addComponent(light);
		
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
        e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.LIGHTS);
		
		return e;
	}
	
	/**
	 * The two points are split across components: Position holds the destination (desX, desY),
	 * while Light.x and Light.y hold the source of the cone.
	 */
	public static Entity createConeLight(World world, float srcX, float srcY, float desX, float desY, float radius, Color color) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = desX;
		position.y = desY;
		e.addComponent(position);
		
		Light light = world.createComponent(Light.class);
		light.type = Light.Type.CONE;
		light.radius = radius;
		light.color = color;
		light.x = srcX;
		light.y = srcY;
		e.addComponent(light);
		
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
        e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.LIGHTS);
		
		return e;
	}
	/**
	 * Unlike createAnimation, neither Animation type nor layer is assigned, so both keep the
	 * component's existing values.
	 */
	public static Entity createAnimationRotation(World world, float x, float y, String name, int numberFrames, float duration, float expires) {
		Entity e = world.createEntity();
		
		Position position = world.createComponent(Position.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		Animation animation = world.createComponent(Animation.class);
		animation.name = name;
		animation.numberFrames = numberFrames;
		animation.duration = duration;
		e.addComponent(animation);
		
		if(expires > 0) {
			Expires e_time = world.createComponent(Expires.class);
			e_time.delay = expires;
			e.addComponent(e_time);
		}
		
		Easing easing = world.createComponent(Easing.class);
		easing.types = new Easing.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
        e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, Constants.Groups.ANIMATIONS);
		
		return e;
	}
}
