/*
 * Holds the client's global session state as public static fields: the current room, the signed-in
 * user's profile and balance, transfer limits, purchase items and various UI flags. Any code can
 * read or overwrite these at any time, and nothing here synchronises access or resets values
 * between sessions.
 */
package com.zalnerex.hd.casino.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalnerex.hd.casino.objects.CreditCardItem;

import java.util.ArrayList;
import java.util.List;

public class Info {
	public static String GroupRoom = "";
	
	public static String RoomName = "";
	public static String RoomTitle = "";
	public static int RoomType;
	public static int RoomCapacity;
	public static int GameID;
	public static String RoomJoinReal = "";
	public static boolean RoomVip = false;
	public static String AD_MESSAGE = "";
	/**
	 * AD_LINK, REGULATION, REGULATION_EXCHANGE, cardMoney, cardType and RULES start as null,
	 * unlike the string fields set to "", so readers must check them before use.
	 */
	public static String AD_LINK;
	
	public static String ID = "";
	public static int USER_ID = 0;
	public static String USER_NAME = "";
	public static String URL_AVATAR = "";
	public static long MONEY;
	public static String PHONE = "";
	public static boolean VIP = false;
	public static int LOGIN_TYPE = 0;
	/**
	 * These lists are single shared instances created once; callers add to and clear them in place
	 * rather than replacing them.
	 */
	public static List<Integer> ACTIVE_GAMES = new ArrayList<Integer>();
	public static List<String> friendInvited = new ArrayList<String>();
	public static String myFacebookInvitedId = "";
	public static boolean isLikedFacebook;
	public static boolean CHANGE_QUICK_NAME_LOGIN = false;
	public static String REGULATION;
	public static String REGULATION_EXCHANGE;
	/**
	 * Default transfer bounds, 200000 to 50000000, inclusive use depending on callers.
	 */
	public static long minTransferCoin = 200000;
	public static long maxTransferCoin = 50000000;
	/**
	 * A boxed Boolean; if it is ever set to null, unboxing it in a condition throws
	 * NullPointerException.
	 */
	public static Boolean canTransferCoin = false;
	public static List<CreditCardItem> itemsPurchaseIAP = new ArrayList<CreditCardItem>();
	
	public static List<Group> exchangeRowTable = new ArrayList<Group>();
	
	public static String[] cardMoney;
	public static String[] cardType;
	public static boolean showMiniGame = false;
	public static boolean showAskRequest = false;
	public static boolean showNotifyBoard = false;
	public static int IS_ACTIVE = 0;
	
	public static String[] RULES;
	public static boolean loginQuickVipAccount = false;
}
