/*
 * Phone actions (calling, opening a browser, sending SMS) that report success or error through a
 * listener.
 */
package com.zalnerex.hd.impl;

public interface Telephone {

	public interface OnFinishListener
	{
		void success();		
		void error();
	}
	
	
	void callNumber(String number, OnFinishListener listener);	
	void openBrowser(String url, OnFinishListener listener);	
	void sendSms(String number, String message, OnFinishListener listener);
}
