/*
 * Plain holder for an SMS entry with its type, number, cost, money amount and message syntax.
 */
package com.zalnerex.hd.casino.objects;

public class Sms {
	public int type;
	public String number;
	public long cost;
	public long money;
	public String syntax;

	public Sms(int type, String number, long cost, long money, String syntax) {
		this.type = type;
		this.number = number;
		this.cost = cost;
		this.money = money;
		this.syntax = syntax;
	}
}
