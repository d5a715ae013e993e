/*
 * Sends one message text to one or more numbers in a single XML request with a fixed Action of 0.
 * Callers set username, password and message through the inherited setters, numbers through either
 * SetNumbers overload, and optionally an originator and a send date. SendMessage then builds the
 * document, posts it through SendMessagetoXml and strips an ID: prefix from the first response
 * line.
 */
package com.Obbetec.Sms;

public class SmsToMany extends Message {

	private String username = null;
	private String password = null;
	private String originator = null;
	private String message;
	private String date;
	private String number = null;

	/**
	 * Sınıf için kurucu ve altyapı
	 * 
	 * @throws Exception
	 */
	public SmsToMany() throws Exception {
		super();

		SetUrl("http://gateway.obbetec.net/com.obbetec");
	}

	 /**
	  * Format Tarih: ddmmyyyyhhmm
	  * @param Date
	  * @throws MessageException
	  */
	public void SetDate(String Date) throws MessageException {
		// Only the length is checked, so a 12-character string passes and an 11-character one
		// throws.
		if (Date.length() < 12) {
			throw new MessageException(
					"Tarih datasi yanlis girilmistir. format ddmmyyyyhhmm seklinde olmalidir");
		}

		this.date = Date;
	}

	public String GetDate() {
		return date;
	}

	public Object[] SendMessage() throws MessageException {

		if (GetUsername() == null) {
			throw new MessageException("Username is not assigned");
		}

		if (GetPassword() == null) {

			throw new MessageException("Password is not assigned");
		}

		String s = "<MainmsgBody><UserName>" + escapeXml(GetUsername()) + "</UserName>"
				+ "<PassWord>" + escapeXml(GetPassword()) + "</PassWord>"
				+ "<Action>0</Action>" + "<Mesgbody>" + escapeXml(GetMessage())
				+ "</Mesgbody>" + "<Numbers>" + escapeXml(GetNumbers()) + "</Numbers>";

		// An empty Originator element is still written when none was set, while SDate below is
		// left out entirely.
		if (GetOriginator() != null) {
			s += "<Originator>" + escapeXml(GetOriginator()) + "</Originator>";
		} else {
			s += "<Originator></Originator>";
		}

		if (GetDate() != null) {
			s += "<SDate>" + escapeXml(GetDate()) + "</SDate>";
		}

		s += "</MainmsgBody>";

		Object o[] = SendMessagetoXml(s);
		// A first line such as ID:12345 is returned as 12345; a first line without the prefix, the
		// other lines and an empty response are returned unchanged.
		if (o.length > 0) {
			String id = (String)o[0];
			if (id.startsWith("ID:"))
				o[0]=id.substring(3);
		}
		return o;
		

	}

	public void SetNumbers(String Number) {

		this.number = Number;
	}

	/**
	 * Joins the numbers with commas and no trailing comma, e.g. {"5551","5552"} becomes 5551,5552;
	 * an empty array gives an empty string.
	 */
	public void SetNumbers(String[] Numbers) {
		String nmb = "";
		for (int i = 0; i < Numbers.length; i++) {
			nmb += Numbers[i];
			if (i != (Numbers.length - 1)) {
				nmb += ",";
			}
		}

		this.number = nmb;
	}

	public String GetNumbers() {
		return number;
	}

	public void SetOriginator(String Sender) {
		originator = Sender;
	}

	public String GetOriginator() {
		return originator;
	}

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
