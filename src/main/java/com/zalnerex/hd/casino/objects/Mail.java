/*
 * Holds one mail; its millisecond timestamp is turned once into "dd/MM/yy HH:mm" text.
 */
package com.zalnerex.hd.casino.objects;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Mail {
	public int id;
	public String title;
	public String content;
	public String genDate;
	public boolean isRead;

	public Mail(int id, String title, String content, long genDate,
			boolean read) {
		this.id = id;
		this.title = title;
		this.content = content;

		// SimpleDateFormat uses the device's default time zone, so the same timestamp can produce
		// different text on different devices.
		Date date = new Date(genDate);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
		this.genDate = dateFormat.format(date); 
		this.isRead = read;
	}

}
