package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's sign-up call (users.php): keeps the users it signed up, by e-mail, in memory, and
 * refuses a second sign-up with the same e-mail.
 */
public class Users {

	static final Map<String, Map<String, String>> USERS = new LinkedHashMap<String, Map<String, String>>();

	public static synchronized List<Object> SignUpUser(Map<String, String> params) {
		String email = params.get("email").trim().toLowerCase();
		if (USERS.containsKey(email)) {
			return WebService.reply("RW9", "This e-mail address is already registered.");
		}
		USERS.put(email, params);
		return WebService.reply("RW8", "Registered");
	}
}
