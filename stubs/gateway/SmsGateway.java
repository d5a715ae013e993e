/*
 * Stand-in for the SMS gateway that the library's default address names; the real
 * gateway cannot be reached from here. Written from what the library's classes post
 * and read: each answer is computed from what was posted and kept in memory.
 * Start it by hand: java stubs/gateway/SmsGateway.java PORT USERNAME PASSWORD CREDIT
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SmsGateway {

	private static final DateTimeFormatter SDATE = DateTimeFormatter.ofPattern("ddMMyyyyHHmm");

	/** Bir id altında tutulan mesajlar: gönderim tarihi (yoksa null) ve numara, metin çiftleri */
	private record Batch(LocalDateTime date, List<String[]> messages) {
	}

	private final String username;
	private final String password;
	private int credit;
	private final Map<String, Batch> batches = new HashMap<>();

	private SmsGateway(String username, String password, int credit) {
		this.username = username;
		this.password = password;
		this.credit = credit;
	}

	/**
	 * 127.0.0.1 üzerinde verilen portu (0 ise boş bir portu) dinlemeye başlar.
	 */
	public static HttpServer start(int port, String username, String password, int credit) throws IOException {
		SmsGateway gateway = new SmsGateway(username, password, credit);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", gateway::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]));
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement());
		} catch (Exception e) {
			answer = "ERR " + e.getMessage();
		}
		byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(Element root) {
		if (!username.equals(text(root, "UserName")) || !password.equals(text(root, "PassWord"))) {
			return "ERR wrong username or password";
		}
		List<String[]> messages = new ArrayList<>();
		switch (text(root, "Action")) {
		case "0":
			for (String number : text(root, "Numbers").split(",")) {
				messages.add(new String[] { number.trim(), text(root, "Mesgbody") });
			}
			return keep(messages, text(root, "SDate"));
		case "1":
			NodeList list = root.getElementsByTagName("Message");
			for (int i = 0; i < list.getLength(); i++) {
				Element message = (Element) list.item(i);
				messages.add(new String[] { text(message, "Number"), text(message, "Mesgbody") });
			}
			return keep(messages, text(root, "SDate"));
		case "3":
			Batch batch = batches.get(text(root, "MsgID"));
			if (batch == null) {
				return "ERR unknown message id";
			}
			String state = batch.date() != null && batch.date().isAfter(LocalDateTime.now()) ? "WAITING" : "SENT";
			List<String> lines = new ArrayList<>();
			for (String[] message : batch.messages()) {
				lines.add(message[0] + " " + state + " " + message[1]);
			}
			return String.join("\n", lines);
		case "4":
			return String.valueOf(credit);
		default:
			return "ERR unknown action";
		}
	}

	/** Mesajları yeni bir id altında tutar, numara başına bir kredi düşer. */
	private String keep(List<String[]> messages, String sdate) {
		LocalDateTime date = sdate.isEmpty() ? null : LocalDateTime.parse(sdate, SDATE);
		if (messages.isEmpty() || messages.stream().anyMatch(m -> m[0].isEmpty() || m[1].isEmpty())) {
			return "ERR no number or no text";
		}
		if (messages.size() > credit) {
			return "ERR not enough credit";
		}
		credit -= messages.size();
		String id = String.valueOf(batches.size() + 1);
		batches.put(id, new Batch(date, messages));
		return "ID:" + id;
	}

	/** İlk eşleşen öğenin boşlukları kırpılmış metni; öğe yoksa boş. */
	private static String text(Element parent, String name) {
		NodeList found = parent.getElementsByTagName(name);
		return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
	}
}
