package com.Obbetec.Sms;

/**
 * Artik Bir hata durumunda tetiklenecek olan exeption class'i
 *
 */
public class MessageException extends Exception {

	public MessageException(String Message) {
		super(Message);
	}

}
