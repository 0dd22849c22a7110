import com.brilavan.pay.MiUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage: java -cp target/classes example/SignedGet.java BASE_URL APP_KEY key=value...
 * Prints the signed request URL, then what MiUtil.doGet returns for it.
 */
public class SignedGet {

	/**
	 * Each argument after the first two is key=value; later duplicate keys replace earlier ones.
	 */
	public static void main(String[] args) throws Exception {
		Map<String, String> paramMap = new HashMap<>();
		for (int i = 2; i < args.length; i++) {
			// Limit 2 keeps any further '=' inside the value; an argument without '=' has no
			// second element.
			String[] pair = args[i].split("=", 2);
			paramMap.put(pair[0], pair[1]);
		}
		String url = MiUtil.getRequestUrl(paramMap, args[0], args[1]);
		System.out.println(url);
		System.out.println(MiUtil.doGet(url));
	}
}
