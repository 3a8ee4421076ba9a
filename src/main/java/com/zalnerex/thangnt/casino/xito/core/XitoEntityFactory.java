/*
 * Builds the Artemis entities for the Xito table (cards, scene sprites, users and coins). Each
 * builder creates each component from the world, fills it from the arguments, attaches it, and
 * then adds the entity to a GroupManager group named in XitoConfig.Group. Every builder except
 * createSprite attaches a XitoEasing whose six arrays are allocated at length 2.
 * XitoEntityUtils.tweeningPosition writes into those arrays, and with null arrays its assignments
 * would throw. Expiry is optional on cards and coins, and touch is optional only on cards.
 */
package com.zalnerex.thangnt.casino.xito.core;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.zalnerex.thangnt.casino.poker.components.PokerCloud;
import com.zalnerex.thangnt.casino.xito.components.XitoBound;
import com.zalnerex.thangnt.casino.xito.components.XitoBrightness;
import com.zalnerex.thangnt.casino.xito.components.XitoCardInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoCoinInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoCoinWin;
import com.zalnerex.thangnt.casino.xito.components.XitoDimension;
import com.zalnerex.thangnt.casino.xito.components.XitoEasing;
import com.zalnerex.thangnt.casino.xito.components.XitoExpires;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;
import com.zalnerex.thangnt.casino.xito.components.XitoSprite;
import com.zalnerex.thangnt.casino.xito.components.XitoTouch;
import com.zalnerex.thangnt.casino.xito.components.XitoUserInfo;

public class XitoEntityFactory {

	/**
	 * Builds a card at (x, y) with position, card info, dimension and easing, adds touch when
	 * touchable is true and expiry when expires > 0, and puts it in the cards group. Example:
	 * maxScale 1.0 and beginScaleX -0.6 give scaleX -0.6 and scaleY 1.0, because scaleY is copied
	 * from maxScale, not taken from the component's 0.6 default.
	 */
	public static Entity createCard(World world, float x, float y, int value, boolean touchable, float expires,
			float delayRenderer, float maxScale, float beginScaleX, XitoCardInfo.Group group) {
		Entity card = world.createEntity();

		/* POSITION */
		XitoPosition position = world.createComponent(XitoPosition.class);
		// Only x and y are set; z stays at the component's 0.
		position.x = x;
		position.y = y;
		card.addComponent(position);

		/* CARD INFO */

		XitoCardInfo cardInfo = world.createComponent(XitoCardInfo.class);
		cardInfo.value = value;
		cardInfo.group = group;
		cardInfo.delayRenderer = delayRenderer;
		cardInfo.MAX_SCALE = maxScale;
		cardInfo.scaleX = beginScaleX;
		cardInfo.scaleY = cardInfo.MAX_SCALE;
		card.addComponent(cardInfo);

		/* DIMENSION */
		XitoDimension dimension = world.createComponent(XitoDimension.class);
		// Width and height stay 0 here.
		card.addComponent(dimension);

		/* EASING */

		XitoEasing easing = world.createComponent(XitoEasing.class);
		// Two slots per array, one per axis: index 0 for X and index 1 for Y, matching
		// tweeningPosition's writes. The times start at 0.
		easing.types = new XitoEasing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
		card.addComponent(easing);

		/* TOUCHABLE */
		if (touchable) {
			XitoTouch touch = world.createComponent(XitoTouch.class);
			card.addComponent(touch);
		}

		/* EXPIRE */
		if (expires > 0) {
			XitoExpires expireTime = world.createComponent(XitoExpires.class);
			expireTime.delay = expires;
			card.addComponent(expireTime);
		}

		world.getManager(GroupManager.class).add(card, XitoConfig.Group.CARDS);
		return card;
	}

	/**
	 * Builds a scene sprite with position, dimension and sprite info, and puts it in the scenes
	 * group. It gets no XitoEasing, so tweeningPosition leaves it unchanged. Scale and tint keep
	 * their 1.0 defaults.
	 */
	public static Entity createSprite(World world, float x, float y, float rotation, String name,
			XitoSprite.Layer layer) {
		Entity sprite = world.createEntity();

		/* POSITION */
		XitoPosition position = world.createComponent(XitoPosition.class);
		position.x = x;
		position.y = y;
		sprite.addComponent(position);
		/* DIMENSION */
		XitoDimension dimension = world.createComponent(XitoDimension.class);
		sprite.addComponent(dimension);

		/* SPRITE INFO */

		XitoSprite info = world.createComponent(XitoSprite.class);
		info.name = name;
		info.layer = layer;
		info.rotation = rotation;

		sprite.addComponent(info);
		world.getManager(GroupManager.class).add(sprite, XitoConfig.Group.SCENES);

		return sprite;
	}

	/**
	 * Builds a player entity in the users group with position, user info, brightness, bound and
	 * easing. It also adds a PokerCloud when avatar is not null. The int state is translated
	 * through XitoConfig codes: 1 becomes PLAYING, 2 becomes VIEW, and anything else keeps
	 * DEFAULT.
	 */
	public static Entity createUser(World world, float x, float y, String name, String id, long money, String avatar,
			int seat, int state, boolean isVIP) {
		Entity user = world.createEntity();

		/* POSITION */
		XitoPosition position = world.createComponent(XitoPosition.class);
		position.x = x;
		position.y = y;
		user.addComponent(position);

		/* USER INFO */
		XitoUserInfo info = world.createComponent(XitoUserInfo.class);

		// XitoUserInfo.avatar is never set here; the avatar string goes only into PokerCloud.url,
		// so the info component keeps its empty default.
		info.name = name;
		info.id = id;
		info.money = money;
		info.seat = seat;
		info.isVIP = isVIP;

		if (state == XitoConfig.STATE_USER_PLAYING)
			info.state = XitoUserInfo.State.PLAYING;
		else if (state == XitoConfig.STATE_USER_VIEWING)
			info.state = XitoUserInfo.State.VIEW;

		user.addComponent(info);

		// A null avatar skips PokerCloud entirely, while an empty string still gets one with an
		// empty url.
		if (avatar != null) {
			PokerCloud cloud = world.createComponent(PokerCloud.class);
			cloud.url = avatar;
			user.addComponent(cloud);
		}

		/* BRIGHTNESS */
		XitoBrightness brightness = world.createComponent(XitoBrightness.class);
		user.addComponent(brightness);

		/* CHAIR BOUND */
		XitoBound bound = world.createComponent(XitoBound.class);
		user.addComponent(bound);

		/* EASING */

		XitoEasing easing = world.createComponent(XitoEasing.class);
		easing.types = new XitoEasing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
		user.addComponent(easing);

		world.getManager(GroupManager.class).add(user, XitoConfig.Group.USERS);

		return user;

	}

	/**
	 * Builds a coin with position, dimension, XitoCoinInfo and easing, plus an expiry when expires
	 * > 0, and puts it in the coin group. The passed value replaces the component's initial 1; for
	 * example, value 0 gives the same state a reset component has.
	 */
	public static Entity createCoin(World world, float x, float y, int value, float expires, float delayRenderer,
			XitoCoinInfo.Group group) {
		Entity coin = world.createEntity();

		/* POSITION */
		XitoPosition position = world.createComponent(XitoPosition.class);
		position.x = x;
		position.y = y;
		coin.addComponent(position);

		/* DIMENSION */
		XitoDimension dimension = world.createComponent(XitoDimension.class);

		coin.addComponent(dimension);

		/* COIN_INFO */
		XitoCoinInfo info = world.createComponent(XitoCoinInfo.class);
		info.value = value;
		info.group = group;
		info.delayRenderer = delayRenderer;

		coin.addComponent(info);

		/* EASING */

		XitoEasing easing = world.createComponent(XitoEasing.class);
		easing.types = new XitoEasing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];

		coin.addComponent(easing);

		/* EXPIRE */
		if (expires > 0) {
			XitoExpires expireTime = world.createComponent(XitoExpires.class);
			expireTime.delay = expires;
			coin.addComponent(expireTime);
		}
		// Ordinary coins and win coins join the same group, so a query on it returns both kinds;
		// only their component class tells them apart.
		world.getManager(GroupManager.class).add(coin, XitoConfig.Group.COINS);
		return coin;
	}

	/**
	 * Same steps as createCoin, but attaches XitoCoinWin instead of XitoCoinInfo. The entity still
	 * goes into the shared coin group, and the same expiry rule applies: only a positive expires
	 * adds XitoExpires.
	 */
	public static Entity createCoinWin(World world, float x, float y, int value, float expires, float delayRenderer,
			XitoCoinWin.Group group) {
		Entity coin = world.createEntity();

		/* POSITION */
		XitoPosition position = world.createComponent(XitoPosition.class);
		position.x = x;
		position.y = y;
		coin.addComponent(position);

		/* DIMENSION */
		XitoDimension dimension = world.createComponent(XitoDimension.class);

		coin.addComponent(dimension);

		/* COIN_INFO */
		XitoCoinWin info = world.createComponent(XitoCoinWin.class);
		info.value = value;
		info.group = group;
		info.delayRenderer = delayRenderer;

		coin.addComponent(info);

		/* EASING */

		XitoEasing easing = world.createComponent(XitoEasing.class);
		easing.types = new XitoEasing.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];

		coin.addComponent(easing);

		/* EXPIRE */
		if (expires > 0) {
			XitoExpires expireTime = world.createComponent(XitoExpires.class);
			expireTime.delay = expires;
			coin.addComponent(expireTime);
		}
		world.getManager(GroupManager.class).add(coin, XitoConfig.Group.COINS);
		return coin;
	}

}
