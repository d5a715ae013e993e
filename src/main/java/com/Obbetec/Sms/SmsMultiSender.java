package com.Obbetec.Sms;

/**
 * User datalarin dizi seklinde gonderilmesi icin yaratilan metodlari.
 *
 */

public class SmsMultiSender extends Message {

	private String usermessages = null;
	private String originator = null;
	private String date;

	/**
	 * Sınıf için kurucu ve altyapı
	 * 
	 * @throws Exception
	 */
	public SmsMultiSender() throws Exception {
		super();

		SetUrl("http://gateway.obbetec.net/com.obbetec");
	}

	/**
	 * Gönderilecek mesajın gönderici başlığını belirlemek içn
	 * 
	 * @param Originator
	 */
	public void SetOriginator(String Originator) {
		originator = Originator;
	}

	/**
	 * Gonderici basliklari dondurmek icin
	 * 
	 * @return
	 */
	public String GetOriginator() {
		return originator;
	}

	/**
	 * Mesaji gonderilecegi tarihi belirlemek icin
	 * 
	 * @param Date
	 * @throws MessageException
	 */
	public void SetDate(String Date) throws MessageException {
		if (Date.length() < 12) {
			throw new MessageException(
					"Tarih datasi yanlis girilmistir. format ddmmyyyyhhmm seklinde olmalidir");
		}

		this.date = Date;
	}

	/**
	 * Mesajin gonderilecegi tarihi dondurmek icin
	 * 
	 * @return
	 */
	public String GetDate() {
		return date;
	}

	/**
	 * Mesajı gönderip dönen sms id sini almak için kullanılacak metod
	 * 
	 * @throws MessageException
	 */
	public Object[] SendMessage() throws MessageException {
		if (GetUsername() == null) {
			throw new MessageException("Username is not assigned");
		}

		if (GetPassword() == null) {

			throw new MessageException("Password is not assigned");
		}

		String s = "<MainmsgBody><UserName>" + escapeXml(GetUsername()) + "</UserName>"
				+ "<PassWord>" + escapeXml(GetPassword()) + "</PassWord>"
				+ "<Action>1</Action>" + "<Messages>" + usermessages
				+ "</Messages>";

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
		if (o.length > 0) {
			String id = (String)o[0];
			if (id.startsWith("ID:"))
				o[0]=id.substring(3);
		}
		return o;
		
	}
	 /**
	  * Dizinin icindeki mesaj datalarina mesajlari yerlestirmek icin
	  * 
	  * @param number
	  * @param msg
	  */
	public void AddMessage(String number,String msg) {
		usermessages = (usermessages == null ? "" : usermessages)
				+ "<Message><Mesgbody> " + escapeXml(msg) + "</Mesgbody> "
				+ "<Number>" + escapeXml(number) + "</Number>" + "</Message> ";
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
