package com.talberex.www;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The README's start: runs the backend stand-in and the launcher activity, prints the first screen's text and
 * saves a screenshot, then the screen the welcome flow leads to, then plays the user's steps given in -Dsteps ("click NAME; type NAME=TEXT; back;
 * menu ID_NAME; wait MS"), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class Start {

	@Test
	public void start() throws Exception {
		// -Dbackend.port overrides 8089. url_pre must name the same port.
		BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 8089));
		try {
			Driver d = new Driver();
			// Built directly rather than via launch, so the first screen is printed before settle
			// runs the welcome flow.
			d.stack.add(Robolectric.buildActivity(ActivityWelcome.class).setup());
			System.out.println(d.screen());
			d.screenshot("target/start.png");
			d.settle();
			System.out.println("> (the welcome screen goes on by itself)\n" + d.screen());
			d.screenshot("target/start-0.png");
			int n = 0;
			// Steps are split on ';', so a typed text cannot contain one. Empty steps are skipped.
			for (String step : System.getProperty("steps", "").split(";")) {
				step = step.trim();
				if (step.length() == 0)
					continue;
				// The argument is everything after the first space: "type wallet_amount=50" gives
				// "wallet_amount=50".
				String arg = step.indexOf(' ') > 0 ? step.substring(step.indexOf(' ') + 1).trim() : "";
				if (step.startsWith("click "))
					d.click(arg);
				else if (step.startsWith("type "))
					d.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
				else if (step.equals("back"))
					d.back();
				else if (step.startsWith("menu "))
					d.menu(d.activity().getResources().getIdentifier(arg, "id", d.activity().getPackageName()));
				else if (step.startsWith("wait "))
					d.advance(Long.parseLong(arg));
				System.out.println("> " + step + "\n" + d.screen() + "toast: " + d.toast() + "\n");
				// Numbered from 1; start-0.png is the screen after the welcome flow.
				d.screenshot("target/start-" + (++n) + ".png");
			}
		} finally {
			server.stop();
		}
	}
}
