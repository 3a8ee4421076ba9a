/*
 * Checks the project's ScrollPane when its Table content grows after the first layout: the scroll
 * position is kept as a distance from the top of the content.
 */
package com.zalnerex.hd.casino.objects;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollPaneTest {

	/**
	 * On the y-down stage the content's top is the highest scroll amount. The history board's rows
	 * come after the pane is first laid out, and it must still open on the top of them.
	 */
	@Test
	public void staysAsFarFromTheTopAsContentGrows() {
		Table rows = new Table();
		ScrollPane pane = new ScrollPane(rows);
		pane.setBounds(0, 0, 100, 100);
		// Laid out once with no rows, as the history board is.
		pane.validate();
		for (int i = 0; i < 9; i++) {
			rows.add(new Actor()).size(100, 36).row();
		}
		pane.validate();
		// Nine 36-high rows make 324; less the pane's 100, that leaves 224 to scroll, and the pane
		// stands at the top.
		assertEquals(224, pane.getMaxY(), 0);
		assertEquals(224, pane.getScrollY(), 0);
		// Scrolled 50 from the top, it stays 50 from the top when a row comes.
		pane.setScrollY(174);
		rows.add(new Actor()).size(100, 36).row();
		pane.validate();
		// Ten rows give a maximum of 360 - 100 = 260; 50 from the top is 210.
		assertEquals(260 - 50, pane.getScrollY(), 0);
	}
}
