/*
 * Checks each request type against an in-memory gateway started once on a free local port:
 * returned ids, per-number report lines, credit use, local refusals, gateway error text and an
 * unreachable address. The gateway's credit and stored ids persist across all tests, so the credit
 * test compares before and after instead of assuming a starting value.
 */
package com.Obbetec.Sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import gateway.SmsGateway;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmsTest {

	private static HttpServer gateway;
	private static String url;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick a free port; the username, the password and a credit of 1000
		// are what prepare and the tests rely on.
		gateway = SmsGateway.start(0, "user", "pass", 1000);
		url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop(0);
	}

	private static <T extends Message> T prepare(T message, String password) {
		message.SetUrl(url);
		message.SetUsername("user");
		message.SetPassword(password);
		return message;
	}

	private static String send(String text, String... numbers) throws Exception {
		SmsToMany sms = prepare(new SmsToMany(), "pass");
		sms.SetMessage(text);
		sms.SetNumbers(numbers);
		Object[] answer = sms.SendMessage();
		assertEquals(1, answer.length);
		// The gateway replies "ID:" followed by a number; this check requires the answer handed
		// back to be bare digits.
		assertTrue("id without ID: " + answer[0], ((String) answer[0]).matches("\\d+"));
		return (String) answer[0];
	}

	private static Object[] report(String id) throws Exception {
		SmsReporter reporter = prepare(new SmsReporter(), "pass");
		reporter.SetMsgid(id);
		return reporter.SendMessage();
	}

	private static int credit() throws Exception {
		return Integer.parseInt((String) prepare(new CreditReporter(), "pass").SendMessage()[0]);
	}

	@Test
	public void smsToManySendsOneTextToEachNumber() throws Exception {
		send("Merhaba", "905550000001", "905550000002");
	}

	@Test
	public void smsMultiSenderSendsADifferentTextToEachNumber() throws Exception {
		SmsMultiSender sms = prepare(new SmsMultiSender(), "pass");
		sms.AddMessage("905550000001", "first");
		sms.AddMessage("905550000002", "second");
		String id = (String) sms.SendMessage()[0];
		// Each report line is number, state and text, in the order the messages were added; the
		// state is SENT because no date was set.
		assertArrayEquals(new Object[] { "905550000001 SENT first", "905550000002 SENT second" }, report(id));
	}

	@Test
	public void smsReporterAnswersALineForEachNumber() throws Exception {
		SmsToMany sms = prepare(new SmsToMany(), "pass");
		sms.SetMessage("later");
		sms.SetNumbers(new String[] { "905550000001", "905550000002" });
		// Read as ddMMyyyyHHmm this is 1 January 2099 at 12:00, which is after now, so the gateway
		// reports every number as WAITING.
		sms.SetDate("010120991200");
		String id = (String) sms.SendMessage()[0];
		assertArrayEquals(new Object[] { "905550000001 WAITING later", "905550000002 WAITING later" }, report(id));
	}

	@Test
	public void creditReporterAnswersTheCreditLeft() throws Exception {
		int before = credit();
		send("Merhaba", "905550000001", "905550000002");
		// The gateway takes one credit per number, so two numbers lower the count by two.
		assertEquals(before - 2, credit());
	}

	@Test
	public void textAndDateOutsideTheirFormatAreRefused() throws Exception {
		assertThrows(MessageException.class, () -> new SmsToMany().SetMessage("x".repeat(161)));
		assertThrows(MessageException.class, () -> new SmsToMany().SetDate("01012099"));
		assertThrows(MessageException.class, () -> new SmsMultiSender().SetDate("01012099"));
	}

	@Test
	public void missingCredentialsOrMessageIdAreRefusedBeforePosting() throws Exception {
		// Each type must refuse to post with only a URL, and again with a username but no
		// password; an SmsReporter with full credentials still refuses while it has no message id.
		for (Message message : new Message[] { new SmsToMany(), new SmsMultiSender(), new SmsReporter(), new CreditReporter() }) {
			message.SetUrl(url);
			assertThrows(MessageException.class, message::SendMessage);
			message.SetUsername("user");
			assertThrows(MessageException.class, message::SendMessage);
		}
		assertThrows(MessageException.class, prepare(new SmsReporter(), "pass")::SendMessage);
	}

	@Test
	public void textWithMarkupReachesTheGatewayWhole() throws Exception {
		String text = "<b> & \"quoted\" 'single'";
		assertArrayEquals(new Object[] { "905550000001 SENT " + text }, report(send(text, "905550000001")));
		SmsMultiSender sms = prepare(new SmsMultiSender(), "pass");
		sms.AddMessage("905550000002", text);
		assertArrayEquals(new Object[] { "905550000002 SENT " + text }, report((String) sms.SendMessage()[0]));
	}

	@Test
	public void gatewayErrorsAreAnsweredAsTheyCome() throws Exception {
		SmsToMany sms = prepare(new SmsToMany(), "wrong");
		sms.SetMessage("Merhaba");
		sms.SetNumbers("905550000001");
		// A wrong password makes the gateway answer with an error line, which comes back as the
		// answer's first element instead of as an exception.
		assertEquals("ERR wrong username or password", sms.SendMessage()[0]);
		// The gateway numbers kept sends upward from 1, so this id is far beyond any this class
		// creates.
		assertEquals("ERR unknown message id", report("999999")[0]);
	}

	@Test
	public void unreachableGatewayThrows() throws Exception {
		int port;
		// Binding port 0 and then closing the socket yields a port that most likely has no
		// listener, so the connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		CreditReporter reporter = prepare(new CreditReporter(), "pass");
		reporter.SetUrl("http://127.0.0.1:" + port + "/");
		assertThrows(MessageException.class, reporter::SendMessage);
	}
}
