/*
 * A table that shows a background image with two labels 5 px above it. One is the fee in VND,
 * which ends exactly at the image's horizontal centre. The other is the money amount shortened by
 * checkDisplayMoney(), which starts 5 px right of the centre.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zalnerex.hd.casino.utils.FontFactory;

import java.text.NumberFormat;

public class CreditCardItem extends Table {
	public String id;
	long fee, money;
	Image background;

	public CreditCardItem(String id, Image background, long fee, long money) {
		this.id = id;
		this.money = money;
		this.fee = fee;
		this.background = background;
		// The background is added first, so the labels are drawn on top of it.
		addActor(background);
		initLabel();
		pack();
	}

	private void initLabel() {
		Label.LabelStyle styleFee = new Label.LabelStyle(FontFactory.getFont15(), Color.WHITE);
		Label feeLabel = new Label(NumberFormat.getInstance().format(fee) + " VND - ", styleFee);
		feeLabel.pack();
		feeLabel.setPosition(background.getWidth()/2-feeLabel.getWidth(), background.getHeight() + 5);
		addActor(feeLabel);
		
		Label.LabelStyle styleMoney = new Label.LabelStyle(FontFactory.getFont18(), Color.WHITE);
		Label moneyLabel = new Label(checkDisplayMoney(money), styleMoney);
		moneyLabel.pack();
		moneyLabel.setPosition(background.getWidth()/2 + 5, background.getHeight() + 5);
		addActor(moneyLabel);
	}

	/**
	 * Shortens to K, M or B with up to two decimals. 12340 gives 12.34K, 1500000 gives 1.5M and
	 * 2000 gives 2K. B is the largest unit: 10^12 gives 1000B.
	 */
	private String checkDisplayMoney(long money) {
		String s;
		if (money >= 1000) {
			String unit = null;
			double temp = money;

			// Each pass divides by 1000 and steps the unit K, then M, then B; at B the loop stops
			// whatever the size.
			do {
				temp /= 1000;
				if (unit == null) {
					unit = "K";
				} else if (unit.equals("K")) {
					unit = "M";
				} else if (unit.equals("M")) {
					unit = "B";
				}
			} while (temp >= 1000 && !unit.equals("B"));
			// Rounding can reach 1000: 999999 gives 999.999, which formats as "1000.00" and is
			// trimmed to "1000K".
			String result = String.format("%.2f", temp);
			if (result.endsWith("00"))
				result = result.substring(0, result.length() - 3);
			else if (result.endsWith("0"))
				result = result.substring(0, result.length() - 1);
			s = result + unit;
		} else {
			s = Long.toString(money);
		}
		return s;
	}

}
