/*
 * String constants for a general category, a screen-time action, a login action and three login
 * labels; nothing is computed here.
 */
package com.zalnerex.hd.connect;

public class GameTrackerEvent {	
	/***Main****/
	public static final String MAIN_CATEGORY ="GENERAL_INFOMATION" ;
	public static final String MAIN_ACTION_TIME ="SCREEN_TIME" ;
	public static final String MAIN_ACTION_LOGIN ="LOGIN" ;
	public static final String MAIN_LABEL_LOGIN_FB  = "LOGIN_FACEBOOK";
	public static final String MAIN_LABEL_LOGIN_QUICK  = "LOGIN_QUICKPLAY";
	public static final String MAIN_LABEL_LOGIN_ACCOUNT  = "LOGIN_ACCOUNT";
}
