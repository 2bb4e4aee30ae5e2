/*
 * Applet that, on init, opens test sockets to a web server on port 80 and a directory server on
 * port 389, and continues only if either connects. It then matches the IP parameter octet by octet
 * against the IPPER pattern and compares the USERDOMAIN environment variable with the DOM
 * parameter. It opens PAGEOUT with the encoded code, user name and domain, or with error=1 for an
 * IP mismatch or error=2 for a domain mismatch.
 */
import java.applet.Applet;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

public class LDAPcon extends Applet {
	String code, IP, nombre, DC, IPSERVER;
	InetAddress userIP;
	java.net.Socket s;
	java.net.Socket s2;
	Boolean conLDAP, IPBIEN;
	String IPPER, PAGEOUT, MAQ, DOM;

	public void init() {
		IPBIEN = true;
		conLDAP = false;
		code = getParameter("code1").trim();
		IP = getParameter("IP").trim();
		nombre = System.getProperty("user.name").trim();
		DC = getParameter("DC").trim();
		IPSERVER = getParameter("IPSERVER").trim();
		IPPER = getParameter("IPPER").trim();
		PAGEOUT = getParameter("PAGEOUT").trim();
		DOM = getParameter("DOM").toLowerCase().trim();

		MAQ = System.getenv().getOrDefault("USERDOMAIN", "").toLowerCase().trim();

		try {
			s = new Socket(IPSERVER, 80);

			if (s.isConnected()) {
				conLDAP = true;
				System.out.println("ME CONECTE CON EL SERVER");
			}
			s.close();
		} catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection to");
		}

		try {
			s2 = new Socket(DC, 389);

			if (s2.isConnected()) {
				conLDAP = true;
				System.out.println("ME CONECTE CON LDAP");
			}
			s2.close();
		} catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection to");
		}

		System.out.println("HASTA ACA VOY BIEN");

		// If neither probe connected, no page is opened at all.
		if (conLDAP) {
			String[] IPPER2 = IPPER.split("\\.");
			System.out.println("HASTA ACA LLEGUE " + IPPER2.length + " "
					+ IPPER);
			String[] IP2 = IP.split("\\.");
			System.out.println("HASTA ACA LLEGUE 2" + IP2.length + " " + IP);

			// Each octet of the allowed pattern must match the client IP; "*" matches anything
			for (int x = 0; x < IPPER2.length; x++) {
				if (!IPPER2[x].equals("*")) {
					if (x < IP2.length && IPPER2[x].equals(IP2[x])) {
						System.out.println("ESTOY BIEN " + x);
					} else {
						IPBIEN = false;
						System.err.println("NO ESTA BIEN LA IP");
						break;
					}
				}
			}

			if (IPBIEN) {

				// Both values were lowercased and trimmed, so the match ignores case and
				// surrounding spaces.
				if (MAQ.equals(DOM)) {
					abrirURL(PAGEOUT + "?code=" + encode(code) + "&user=" + encode(nombre)
									+ "&dom=" + encode(MAQ));
					System.out.println(PAGEOUT + "?code=" + encode(code) + "&user="
							+ encode(nombre) + "&dom=" + encode(MAQ));
				} else {

					abrirURL(PAGEOUT + "?error=2");
				}

			} else
				abrirURL(PAGEOUT + "?error=1");
		}
	}

	private static String encode(String value) {
		try {
			// Encoding keeps characters such as & or = in the values from breaking the query
			// string.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void abrirURL(String urlName) {

		try {

			URL url = new URL(urlName);

			getAppletContext().showDocument(url);

		} catch (MalformedURLException e) {
			// A malformed URL only shows a status message; nothing is opened.
			showStatus("URL not found:" + urlName);
		}
	}

}
