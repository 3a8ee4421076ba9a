/*
 * Lets the user pick an image, uploads it, and returns the server's response.
 */
package com.zalnerex.hd.impl;

public interface Uploader {

	public interface ResponseListener
	{
		void response(String responseBuffer);		
	}
	
	void choiceImageAndUploadToServer(ResponseListener listener);	
}
