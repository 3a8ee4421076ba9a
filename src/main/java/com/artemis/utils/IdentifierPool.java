/*
 * Issues integer ids, reusing checked-in ones last in first out before counting up new ones;
 * dispose forgets returned ids and restarts the count at 0.
 */
package com.artemis.utils;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;

public class IdentifierPool implements Disposable {
	protected int nextAvailableId;
	protected IntArray ids = new IntArray();

	public IdentifierPool() {
	}

	public int checkOut() {
		return ids.size > 0
				? ids.pop()
				: nextAvailableId++;
	}

	public void checkIn(int id) {
		ids.add(id);
	}

	@Override
	public void dispose() {
		ids.clear();
		nextAvailableId = 0;
	}

}
