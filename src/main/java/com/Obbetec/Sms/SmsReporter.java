/*
 * Sends a report request for one message id. Username, password and id must be set first;
 * SendMessage wraps them with a fixed Action of 3 in a MainReportRoot document and returns the
 * response lines from SendMessagetoXml.
 */
package com.Obbetec.Sms;

public class SmsReporter extends Message {

	private String msgid = null;

	public SmsReporter() throws Exception {
		super();

		SetUrl("http://gateway.obbetec.net/com.obbetec");
	}

	public void SetMsgid(String nMsgid) {
		msgid = nMsgid;
	}

	public String GetMsgid() {
		return msgid;
	}

	public Object[] SendMessage() throws MessageException {

		String s = "";

		if (GetUsername() == null) {
			throw new MessageException("Username is not assigned");
		}

		if (GetPassword() == null) {

			throw new MessageException("Password is not assigned");
		}

		// The message id is required as well; without it the request is never sent.
		if (GetMsgid() == null) {

			throw new MessageException("Messageid is not assigned");
		}

		s = "<MainReportRoot>" + "<UserName>" + escapeXml(GetUsername()) + "</UserName>"
				+ "<PassWord>" + escapeXml(GetPassword()) + "</PassWord>"
				+ "<Action>3</Action>" + "<MsgID>" + escapeXml(GetMsgid()) + "</MsgID>"
				+ "</MainReportRoot>";

		return this.SendMessagetoXml(s);

	}

	/**
	 * Every value placed in the XML goes through here, so an id such as 1"2 is sent as 1&quot;2
	 * and cannot break the element.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
