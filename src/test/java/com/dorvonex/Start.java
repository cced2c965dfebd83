/*
 * Loops until a Main screen shows, with no other way out, so a run whose chain of screens never
 * reaches Main does not end by itself.
 */
package com.dorvonex;

import android.app.Activity;

import com.dorvonex.activity.Launch;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.SplashActivity;

import org.junit.Test;

/**
 * The start (not a test): `mvn test -Dtest=Start`. Starts the replacement server, boots the app
 * from its launcher activity, lets time pass, follows the activities it opens (tapping through
 * the first run's splash as a new user does), prints which screen shows and saves a picture of
 * each under target/screens/.
 */
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		System.out.println("replacement server at " + server.getUrl());
		Activity screen = launch(Launch.class);
		while (true) {
			System.out.println("screen: " + screen.getClass().getSimpleName() + " -> "
					+ screenshot(screen, screen.getClass().getSimpleName()));
			if (screen instanceof Main) {
				return;
			}
			// A splash moves on only through a click on its R.id.btn view. Every other screen just
			// gets idleFor(1000) before follow() is asked for the next screen.
			if (screen instanceof SplashActivity) {
				screen.findViewById(R.id.btn).performClick();
			} else {
				idleFor(1000);
			}
			screen = follow();
		}
	}
}
