/*
 * Pins two lookups the screens share. Documents.getRule maps a game id to an index into the
 * server-supplied Info.RULES table. It falls back to defaultString when the id has no index, the
 * index is past the table, or the table is null. Utils.checkDisplayMoney shortens amounts with K,
 * M or B.
 */
package com.zalnerex.hd.casino.core;

import static org.junit.Assert.assertEquals;

import com.zalnerex.hd.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	@After
	public void clearRules() {
		// RULES is static; clearing it keeps this table out of other tests.
		Info.RULES = null;
	}

	@Test
	public void ruleIndexFollowsTheServersTable() {
		Info.RULES = new String[13];
		// Each entry is named after its index, so a wrong mapping fails showing the slot it read.
		for (int i = 0; i < 13; i++) Info.RULES[i] = "rule" + i;
		assertEquals("rule0", Documents.getRule(Config.GAME_TALA));
		assertEquals("rule7", Documents.getRule(Config.GAME_MAUBINH));
		assertEquals("rule10", Documents.getRule(Config.GAME_TLMN));
		assertEquals("rule12", Documents.getRule(Config.GAME_XOCDIA));
		assertEquals("rule11", Documents.getRule(Config.GAME_TAIXIU));
		// Unknown ids and indexes past the table fall back to the default text.
		assertEquals(Documents.defaultString, Documents.getRule(Config.GAME_CHAN));
		Info.RULES = new String[] {"only"};
		assertEquals(Documents.defaultString, Documents.getRule(Config.GAME_TLDL));
		Info.RULES = null;
		assertEquals(Documents.defaultString, Documents.getRule(Config.GAME_TALA));
	}

	@Test
	public void moneyIsShortenedWithItsUnit() {
		// Below 1000 the number is unchanged; above, it is divided by its unit with at most two
		// decimals and no trailing zeros. So 1234567 gives 1.234567, shown as 1.23M, and 1500
		// gives 1.5K.
		assertEquals("999", Utils.checkDisplayMoney(999));
		assertEquals("1K", Utils.checkDisplayMoney(1000));
		assertEquals("1.5K", Utils.checkDisplayMoney(1500));
		assertEquals("1.23M", Utils.checkDisplayMoney(1234567));
		assertEquals("2B", Utils.checkDisplayMoney(2000000000L));
	}
}
