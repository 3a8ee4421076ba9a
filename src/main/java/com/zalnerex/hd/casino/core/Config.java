/*
 * Gathers the client's global settings as static fields: server and upload addresses, feature
 * switches, payment channel ids, game ids, asset paths and user toggles. Final fields are fixed at
 * compile time. Any code can reassign the non-final ones, such as HOST, SOCKET_PORT_TCP, DEBUG and
 * the payment flags, at run time, and every reader sees the change because the state is shared.
 * getDefaultMaxPlayer turns one of the game id constants declared here into a default seat count.
 */
package com.zalnerex.hd.casino.core;

import com.badlogic.gdx.utils.StringBuilder;

public class Config {
    public static final String VERSION_NAME = "1.0.0";
    public static final String VERSION_CODE = "15/09/2016";

    public static final String REGULATION_URL = "http://casino.example/config/regulation.json";
    public static final String RULES_URL = "http://casino.example/config/rules.json";
    public static final String CONFIG_URL = "http://casino.example/config/config_android_f69_1.html";
    public static final String REGULATION_EXCHANGE = "http://casino.example/config/rule_doithuong.txt";

    public static final String PREFERENCE_NAME = "baif69preference";
    public static String ZONE_GAME = "BaiF69Zone";

    public static final boolean USE_FACEBOOK_LOGIN = false;
    public static final boolean SHOW_SOCIAL_QUICKPLAY = true;
    public static final boolean SHOW_MESSAGE_NOTIFICATION = true;
    public static boolean FORGET_PASS_FUNCTION = false;
    public static final boolean FRIEND_FUNCTION = false;
    public static String FANPAGE = "";

    public static final String UPLOAD_HOST_2 = "203.0.113.10";
    public static final String UPLOAD_PATH_2 = "Bai69FileUpload/ProfilePicture";

    public static String PACKAGE_GAME = "com.valtavik.f69android";
    public static String HOST = "server.casino.example";
    /**
     * Built once, when the class is initialised, from the two final upload constants. Because it
     * is not final, later code can replace it, but it never rebuilds itself from those parts.
     */
    public static String UPLOAD_URI = "http://" + Config.UPLOAD_HOST_2 + "/" + Config.UPLOAD_PATH_2;
    public static String HOTLINE = "";
    public static final String TITLE = "F69";

    /**
     * Payment channel ids run from 1 to 7 and each is distinct, so they can be used directly as
     * switch labels.
     */
    public static final int FPT = 5;
    public static final int VCOIN = 4;
    public static final int MOBI = 3;
    public static final int VINA = 2;
    public static final int VIETTEL = 1;
    public static final int GIFT_CODE = 7;
    public static final int HOPE_PAY = 6;
    public static boolean USE_FREE_COIN = false;
    public static boolean USE_TRANSFER_COIN = false;
    public static boolean USE_IAP = true;
    public static final int WEB_PORT = 8888;

    /**
     * Game ids cover 0 to 12 with no gaps. The declarations are not in numeric order, so GAME_TLMN
     * (10), GAME_XOCDIA (11) and GAME_TAIXIU (12) sit after GAME_TALA (0).
     */
    public static final int GAME_CHAN = 9;
    public static final int GAME_MAUBINH = 8;
    public static final int GAME_SAM = 7;
    public static final int GAME_LIENG = 6;
    public static final int GAME_XITO = 5;
    public static final int GAME_POKER = 4;
    public static final int GAME_BACAY = 3;
    public static final int GAME_TLDL = 2;
    public static final int GAME_TLMB = 1;
    public static final int GAME_TALA = 0;
    public static final int GAME_TAIXIU = 12;
    public static final int GAME_XOCDIA = 11;
    public static final int GAME_TLMN = 10;

    public static final String HOST_SUB = "203.0.113.10";
    public static int SOCKET_PORT_TCP = 9933;
    public static final int SOCKET_PORT_UPD = 59935;

    public static boolean DEBUG = false;
    public static final boolean USE_UDP = false;
    public static final boolean USE_PING_PONG = false;
    public static final boolean LAG_MONITOR = false;
    public static boolean USE_PAYMENT = false;

    public static boolean USE_SMS = true;
    public static boolean LOAD_CONFIG_HTTP = true;

    public static boolean SOUND = true;
    public static boolean VIBRATE = false;
    public static boolean NOTIFICATION = true;
    public static boolean VERIFY_APPSTORE = false;
    public static final int TYPE_BONUS_LIKE_FB = 0;
    public static final int TYPE_BONUS_RATE_APP = 1;
    public static final int TYPE_BONUS_DOWNLOAD = 2;
    public static final int TYPE_BONUS_SHARE_FB = 3;
    public static final int TYPE_BONUS_INVITE_FB = 4;

    /**
     * Lists 11 of the 13 game ids and leaves out GAME_TLMB and GAME_CHAN. Both the array reference
     * and its elements can be changed, so any code can alter which ids it holds.
     */
    public static int[] LIST_ACTIVE_ID_GAME_CLIENT = new int[] {
            GAME_TALA,
            GAME_TLDL,
            GAME_BACAY,
            GAME_POKER,
            GAME_XITO,
            GAME_LIENG,
            GAME_SAM,
            GAME_MAUBINH,
            GAME_TLMN,
            GAME_XOCDIA,
            GAME_TAIXIU,
    };

    public static int APP_STORE = 0;
    public static boolean USE_REFCODE = false;
    public static final String REFCODE = "0";
    public static final int PARTNER_ID = 15;

    public static int positionLabelName = 60;


    public static void setup () {

        //use local
        if(false) {
            Config.HOST = "203.0.113.20";
            Config.SOCKET_PORT_TCP = 9999;
            Config.LOAD_CONFIG_HTTP = false;
            Config.DEBUG = false;
        }

    }

    /**
     * Maps a game id to its default seat count with a switch: 6 for Ba Cay; 4 for Tala, TLMN,
     * TLMB, TLDL, Sam and Mau Binh; 5 for Xi To; 9 for Poker and Lieng. Ids without a case,
     * including GAME_CHAN, GAME_TAIXIU, GAME_XOCDIA and any unknown value, give 0. For example,
     * getDefaultMaxPlayer(GAME_POKER), that is, an argument of 4, returns 9.
     */
    public static int getDefaultMaxPlayer(int GameId) {
        int maxPlayer = 0;
        switch (GameId) {
            case (GAME_BACAY): {
                maxPlayer = 6;
                break;
            }
            case (GAME_TALA): {
                maxPlayer = 4;
                break;
            }
            case (GAME_TLMN): {
                maxPlayer = 4;
                break;
            }
            case (GAME_TLMB): {
                maxPlayer = 4;
                break;
            }
            case (GAME_TLDL): {
                maxPlayer = 4;
                break;
            }
            case (GAME_SAM): {
                maxPlayer = 4;
                break;
            }
            case (GAME_MAUBINH): {
                maxPlayer = 4;
                break;
            }
            case (GAME_XITO): {
                maxPlayer = 5;
                break;
            }
            case (GAME_POKER): {
                maxPlayer = 9;
                break;
            }
            case (GAME_LIENG): {
                maxPlayer = 9;
                break;
            }
            default: {
                maxPlayer = 0;
                break;
            }
        }
        return maxPlayer;
    }


    /**
     * A single shared libGDX StringBuilder, not the java.lang one, so all code that appends to it
     * writes into the same buffer.
     */
    public static StringBuilder stringBuidlerDebug = new StringBuilder();

    /**
     * Paths of the .pack asset files, one per group, kept in a fixed order.
     */
    public static final String[] resources = new String[]{
            "data/casino/lobby.pack",
            "data/casino/cards.pack",
            "data/casino/user.pack",
            "data/casino/scene.pack",
            "data/casino/animation.pack",
            "data/casino/numbers.pack",
            "data/casino/ui.pack",
            "data/casino/coin.pack",
            "data/casino/taixiu.pack",
            "data/casino/xocdia.pack",
    };

    /**
     * Sound file paths grouped by game folder: Tala, then Tien Len, then Poker effects under
     * data/sfx, then Mau Binh.
     */
    public static final String[] sounds = new String[]{

            "data/sound/tala/BatDauGame.mp3",
            "data/sound/tala/U.mp3",
            "data/sound/tala/Nhat.mp3",
            "data/sound/tala/Ba.mp3",
            "data/sound/tala/Bet.mp3",
            "data/sound/tala/XepBai.mp3",
            "data/sound/tala/AnBaiRac.mp3",
            "data/sound/tala/DemGio.mp3",
            "data/sound/tala/HaPhom.mp3",
            "data/sound/tala/DanhBai.mp3",
            "data/sound/tala/GuiBai.mp3",
            "data/sound/tala/Mom.mp3",
            "data/sound/tala/BocBai.mp3",
            "data/sound/tala/ChiaBai.mp3",

            "data/sound/tienlen/deal_card.mp3",
            "data/sound/tienlen/desk_player_turn.mp3",
            "data/sound/tienlen/start_game.mp3",
            "data/sound/tienlen/lost_game.mp3",
            "data/sound/tienlen/win_game.mp3",

            "data/sfx/poker_move_chips.mp3",
            "data/sfx/poker_new_card.mp3",
            "data/sfx/poker_player_fold.mp3",
            "data/sfx/poker_player_turn.mp3",
            "data/sfx/poker_post_bet.mp3",
            "data/sfx/poker_game_wheel_tick.mp3",

            "data/sound/maubinh/BinhLung.mp3",
            "data/sound/maubinh/DemGio.mp3",
            "data/sound/maubinh/MauBinh.mp3",
            "data/sound/maubinh/SoBai.mp3",
            "data/sound/maubinh/Start.mp3",
            "data/sound/maubinh/XepBai.mp3",
    };
    /**
     * Empty, so any loop over music paths does nothing.
     */
    public static final String[] musics = new String[] {
    };
    /**
     * A long count shared across the client; it starts at 0 and nothing in this class changes it.
     */
    public static long new_mails = 0;
    /**
     * Payment flags start true and, being non-final, can be switched off at run time.
     */
    public static boolean PAYMENT_PERMISSION = true;
    public static boolean PAYMENT_CARD = true;
    public static boolean PAYMENT_SMS = true;
    public static boolean PAYMENT_IAP = true;

}
