/*
 * Supplies the text for game rules, terms of use, exchange rules, coin transfer rules and Tai Xiu
 * help. The getters read strings held in Info and fall back to the built-in defaults here when
 * those strings are null. For exchange rules, the fallback also applies when the text is too
 * short.
 */
package com.zalnerex.hd.casino.core;

public class Documents {

    public static String ExchangeRegulation = "Xem thêm thông tin tại fanpage: Bài 69 hoặc website casino.example";
    public static String defaultString = "Xem thêm thông tin tại fanpage: Bài 69";

    /**
     * Get rules by GameId
     * @param GameID
     * @return rule
     */
    public static String getRule(int GameID) {
        if (Info.RULES != null) {
            // Starts at 1000, so an id with no case, such as GAME_TLMB or GAME_CHAN, is out of
            // range for any rules array shorter than 1001 entries and gets defaultString.
            int idRule = 1000;

            switch (GameID) {
                case (Config.GAME_TALA): {
                    idRule = 0;
                    break;
                }
                case (Config.GAME_TLDL): {
                    //Tien len
                    idRule = 1;
                    break;
                }
                case (Config.GAME_BACAY): {
                    //bacay
                    idRule = 2;
                    break;
                }
                case (Config.GAME_POKER): {
                    //Poker
                    idRule = 3;
                    break;
                }
                case (Config.GAME_XITO): {
                    //xito
                    idRule = 4;
                    break;
                }
                case (Config.GAME_LIENG): {
                    idRule = 5;
                    break;
                }
                case (Config.GAME_SAM): {
                    idRule = 6;
                    break;
                }
                case (Config.GAME_MAUBINH): {
                    idRule = 7;
                    break;
                }
                case (Config.GAME_TLMN): {
                    idRule = 10;
                    break;
                }
                // The indexes are not the game ids: GAME_XOCDIA (11) reads index 12 and
                // GAME_TAIXIU (12) reads index 11, while GAME_TLMN (10) reads index 10.
                case (Config.GAME_XOCDIA): {
                    idRule = 12;
                    break;
                }
                case (Config.GAME_TAIXIU): {
                    idRule = 11;
                    break;
                }
            }
            // Checking only the upper bound is enough because every chosen index is zero or more.
            // For example, with 8 rules GAME_TLMN maps to 10, which is not below 8, so
            // defaultString is returned. An entry that is in range is returned as it is, even if
            // empty.
            if (idRule < Info.RULES.length) {
                return Info.RULES[idRule];
            } else {
                return defaultString;
            }
        } else {
            return defaultString;
        }
    }

    /**
     * Get clause of use
     * @return string
     */
    public static String getClauseOfUse() {
        // Any non-null REGULATION, even an empty one, is returned in place of the default.
        if (Info.REGULATION != null) {
            return Info.REGULATION;
        } else {
            return defaultString;
        }
    }

    public static String getExchangeRegulation() {
        // Requires more than 10 characters, so null, empty or short text falls back to
        // ExchangeRegulation; for example, a 10-character string does.
        if (Info.REGULATION_EXCHANGE != null && Info.REGULATION_EXCHANGE.length() > 10) {
            return Info.REGULATION_EXCHANGE;
        } else {
            return ExchangeRegulation;
        }
    }

	public static CharSequence ruleCoinTranferDefault = "1. Điều kiện chuyển Xu: Số xu chuyển thỏa mãn điều kiện theo quy định \n\n" +
			"2.Mỗi lần chuyển cách nhau 5 phút.\n\n" +
			"3. Thông tin chuyển xu nằm trong mục tin nhắn.";

    /**
     * The <minXu> and <maxXu> tokens stay literal text in this class. ruleCoinTransfer2 starts
     * with a comma, so it continues the sentence begun in ruleCoinTranfer.
     */
    public static String ruleCoinTranfer = "1. Điều kiện chuyển Xu: Số xu chuyển thỏa mãn điều kiện Min >= <minXu>";

    public static String ruleCoinTransfer2 = ", Max <= <maxXu>\n\n2.Mỗi lần chuyển cách nhau 5 phút.\n\n" +
            "3. Thông tin chuyển xu nằm trong mục tin nhắn.";

	static String taixiuHelp = "\n" +
			"Game tài xỉu được chơi với 3 viên xúc xắc (xí ngầu), mỗi viên gồm 6 mặt (1,2,3,4,5,6) người chơi sẽ đặt cược kết quả của những viên xúc xắc (xí ngầu) sau mỗi lần quay để định thắng thua.\n" +
			"Hướng dẫn cách đặt cược:\n" +
			"Bước 1: Chọn nút D\u01b0\u0323 \u0111oa\u0301n Tài hoặc Xỉu \n" +
			"Bước 2: Nhập số xu d\u01b0\u0323 \u0111oa\u0301n\n" +
			"Bước 3: Chọn nút Đồng ý để xác nhận \n" +
			"Bước 4: Theo dõi kết quả để biết Thắng hay Thua.\n" +
			"Cách tính thắng thua: Tài: >= 11 điểm; Xỉu: <=10 điểm.\n\n" +
			"Chú ý:\n" +
			"+ Chỉ được đặt 1 trong 2 cửa là Tài hoặc Xỉu \n" +
			"+ Khi kết thúc thời gian lựa chọn đặt cửa, nếu số xu 2 bên chênh lệch, số chênh lệch sẽ được hoàn trả cho người chơi (ưu tiên người chơi dự đoán sớm hơn)\n" +
			"+ Người chơi dự đoán tối thiểu là 5 và tối đa là số dư tài khoản\n" +
			"+ Có thể chọn nút (!) để xem lịch sử giao dịch.\n " ;


    /**
     * Returns the shared taixiuHelp string. That field is package-private, so outside this package
     * this getter is the way to read it.
     */
    public static String getHelpTaixiu() {
        return taixiuHelp;
    }
}
