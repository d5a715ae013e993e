/*
 * Runs each request type once against the gateway given on the command line: a credit query, one
 * text to many numbers, a personal text per number, a report for each send, then credit again.
 * Every request gets the same URL and credentials through prepare, and every answer is echoed by
 * print.
 */
import com.Obbetec.Sms.CreditReporter;
import com.Obbetec.Sms.Message;
import com.Obbetec.Sms.MessageException;
import com.Obbetec.Sms.SmsMultiSender;
import com.Obbetec.Sms.SmsReporter;
import com.Obbetec.Sms.SmsToMany;

/**
 * Kütüphanenin kısa örneği.
 * java -cp target/classes example/SmsExample.java URL USERNAME PASSWORD NUMBER...
 */
public class SmsExample {

	public static void main(String[] args) throws Exception {
		// Arguments from index 3 on are the numbers; with exactly three arguments the list is
		// empty, and with fewer this call throws before anything is sent.
		String[] numbers = java.util.Arrays.copyOfRange(args, 3, args.length);
		try {
			print("credit", prepare(new CreditReporter(), args).SendMessage());

			SmsToMany toMany = prepare(new SmsToMany(), args);
			toMany.SetMessage("Hello from the example");
			toMany.SetNumbers(numbers);
			Object[] first = print("SmsToMany", toMany.SendMessage());

			SmsMultiSender multi = prepare(new SmsMultiSender(), args);
			for (String number : numbers) {
				multi.AddMessage(number, "Hello " + number);
			}
			Object[] second = print("SmsMultiSender", multi.SendMessage());

			// The first element of each send's answer is taken as that send's message id for its
			// report.
			for (Object[] answer : new Object[][] { first, second }) {
				SmsReporter reporter = prepare(new SmsReporter(), args);
				reporter.SetMsgid((String) answer[0]);
				print("report of " + answer[0], reporter.SendMessage());
			}

			print("credit", prepare(new CreditReporter(), args).SendMessage());
		} catch (MessageException e) {
			System.out.println(e.getMessage());
		}
	}

	private static <T extends Message> T prepare(T message, String[] args) {
		message.SetUrl(args[0]);
		message.SetUsername(args[1]);
		message.SetPassword(args[2]);
		return message;
	}

	private static Object[] print(String label, Object[] answer) {
		System.out.println(label + ":");
		for (Object line : answer) {
			System.out.println("  " + line);
		}
		return answer;
	}
}
