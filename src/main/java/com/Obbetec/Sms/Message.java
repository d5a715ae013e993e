package com.Obbetec.Sms;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public abstract class Message {
	
	private String username = null;
	private String password = null;
	private String url = "";
	private String message = null;

	/**
	 * Kurucu
	 * @throws Exception
	 */
	public Message() throws Exception {
		
	}

	/**
	 * Mesajı gönderecegimiz urlyi belirler.
	 * @param url	Gönderilecek Web Adresi
	 */
	public void SetUrl(String url) {
		this.url = url;
	}

	/**
	 * Kullanıcı Adı gönderencek
	 * @param nUsername	Kullanıcı Adı
	 */
	public void SetUsername(String nUsername) {

		username = nUsername;
	}

	/**
	 * Kullanıcı adını Döndürür.
	 * @return
	 */
	public String GetUsername() {
		return username;
	}

	/**
	 * Şifreyi Döndürür.
	 * @return
	 */
	public String GetPassword() {
		return password;
	}

	/**
	 * Şifreyi belirler.
	 * @param nPassword
	 */
	public void SetPassword(String nPassword) {
		
		password = nPassword;
	}

	/**
	 * Karakter sınırını uygular ve mesajı koyar.
	 * @param Message
	 * @throws MessageException
	 */
	public void SetMessage(String Message) throws MessageException {
		
		if(Message.length() > 160) {
			throw new MessageException("Mesajiniz 160 karakterden az olmalidir");
		}
		
		this.message = Message;
	}

	/**
	 * Özelliği döndürür.
	 * @return
	 */
	public String GetMessage() {
		return message;
	}

	public abstract Object[] SendMessage() throws MessageException;

	/**
	 * Xml olarak mesajı gönderir.
	 * @param XmlData String Xml verisi
	 * @return Geri dönen Xml verisi
	 * @throws MessageException Gönderim ya da dönüt okunamazsa
	 */
	public Object[] SendMessagetoXml(String XmlData) throws MessageException {
		
		URL myurl;
		URLConnection myurlcon;
		OutputStream output;

		ArrayList out = new ArrayList();

		try {
			
			// Mesajı göndermek ve dönütü almak için
			myurl = new URL(url);
			
			myurlcon = myurl.openConnection();
			myurlcon.setDoOutput(true);
			myurlcon.setDoInput(true);

			myurlcon.setUseCaches(false);
			myurlcon.setDefaultUseCaches(false);

			output = myurlcon.getOutputStream();
			try {
				output.write(XmlData.getBytes("UTF-8"));
				output.flush();
			} finally {
				output.close();
			}
			
			

			// Dönütü Okuyoruz

			BufferedReader in = new BufferedReader(new InputStreamReader(
					myurlcon.getInputStream(), "UTF-8"));

			try {
				String inputLine;
				while ((inputLine = in.readLine()) != null)
					out.add(inputLine);
			} finally {
				in.close();
			}

		} catch (Exception e) {
			throw new MessageException(e.toString());
		}

		return out.toArray();

	}

}
