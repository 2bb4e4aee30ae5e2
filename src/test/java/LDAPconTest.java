/*
 * Tests the LDAPcon applet by running it against a fake plug-in and checking what it asks to show.
 * The run helper answers parameters from a name/value list, may listen on a loopback port, and
 * records every other context call as text for comparison.
 */
import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LDAPconTest {
	/**
	 * Expected prefix of a recorded showDocument call; tests append the query and closing bracket.
	 */
	static final String PAGE = "http://localhost/", OUT = "[showDocument " + PAGE;

	// Runs the applet as the plug-in does, with a server on port (0: none), and returns what it showed
	String run(int port, String IP, String DOM, String PAGEOUT) throws Exception {
		// Names and values alternate; an unlisted name gives index -1 + 1, so the lookup returns
		// code1.
		final List<String> page = Arrays.asList("code1", " a b&c ", "IP", IP, "DC", "127.0.0.1", "IPSERVER",
				"127.0.0.1", "IPPER", "127.0.*.1", "PAGEOUT", PAGEOUT, "DOM", DOM);
		final List<String> shown = new ArrayList<String>();
		System.setProperty("user.name", "ana m");
		// Port 0 yields null, which try-with-resources skips; otherwise the socket stays open
		// during init.
		try (ServerSocket server = port > 0 ? new ServerSocket(port, 1, InetAddress.getLoopbackAddress()) : null) {
			LDAPcon applet = new LDAPcon();
			applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { AppletStub.class, AppletContext.class }, (proxy, method, args) -> {
						if (method.getName().equals("getParameter"))
							return page.get(page.indexOf(args[0]) + 1);
						if (method.getName().equals("getAppletContext"))
							return proxy;
						shown.add(method.getName() + " " + args[0]);
						return null;
					}));
			applet.init();
		}
		return shown.toString();
	}

	@Test
	public void letsInWhenWebOrLdapServerAnswers() throws Exception {
		for (int port : new int[] { 80, 389 })
			assertEquals(OUT + "?code=a+b%26c&user=ana+m&dom=corp]", run(port, "127.0.5.1", "Corp", PAGE));
	}

	@Test
	public void ipOutsidePatternGetsError1() throws Exception {
		assertEquals(OUT + "?error=1]", run(80, "10.0.5.1", "corp", PAGE));
		assertEquals(OUT + "?error=1]", run(80, "127.0", "corp", PAGE));
	}

	@Test
	public void otherDomainGetsError2() throws Exception {
		assertEquals(OUT + "?error=2]", run(80, "127.0.5.1", "other", PAGE));
	}

	@Test
	public void noServerShowsNothing() throws Exception {
		assertEquals("[]", run(0, "127.0.5.1", "corp", PAGE));
	}

	@Test
	public void badPageoutShowsStatus() throws Exception {
		assertEquals("[showStatus URL not found:page?error=2]", run(80, "127.0.5.1", "other", "page"));
	}
}
