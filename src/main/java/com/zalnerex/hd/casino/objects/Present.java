/*
 * Plain holder for a present entry with id, numeric type, fee, image string and description.
 */
package com.zalnerex.hd.casino.objects;

public class Present {
	public int id;
	public int type;
	public long fee;
	public String img;
	public String des;

	public Present(int id, int type, long fee, String img, String des) {
		this.id = id;
		this.type = type;
		this.fee = fee;
		this.img = img;
		this.des = des;
	}
}
