/*
 * Checks the start-up path: Launch shows its picture, waits, then opens the splash on a first
 * start or Main on later starts, and it shows a kept ad before Main. Time is advanced with
 * idleFor, and colours are read from the image view's centre pixel.
 */
package com.dorvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import com.dorvonex.activity.Launch;
import com.dorvonex.activity.Main;
import com.dorvonex.activity.SplashActivity;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

public class LaunchTest extends AppTest {

	@Test
	public void firstStartShowsSplashThenMainAndLaterStartsGoStraightToMain() throws IOException {
		// With no ads on the server, Launch shows only its own picture.
		server.table("advertisements").asList().clear();
		Launch launch = launch(Launch.class);
		// the launch picture is yellow
		assertEquals(0xb8, Color.green(centre(launch.findViewById(R.id.advertise))));
		// After one second of looper time, a first start opens the splash screen.
		idleFor(1000);
		Activity splash = follow();
		assertEquals(SplashActivity.class, splash.getClass());
		splash.findViewById(R.id.btn).performClick();
		Activity main = follow();
		assertEquals(Main.class, main.getClass());
		assertNotEquals("a guest's avatar button shows", 0, centre(main.findViewById(R.id.topBarLeftImageView)));

		launch(Launch.class);
		idleFor(1000);
		assertEquals(Main.class, follow().getClass());

		// an ad file that shows no picture: Main after the animation, as with no ad
		new File(app.getFilesDir(), "dorvonex/broken_adverse").createNewFile();
		// A file with the ad suffix that holds no picture still leads to Main.
		launch(Launch.class);
		idleFor(1000);
		assertEquals(Main.class, follow().getClass());
	}

	@Test
	public void launchKeepsTheServersAdAndShowsItOnTheNextStartBeforeMain() {
		// A stored version code sends this start straight to Main while the server's ad is kept in
		// the background.
		SharedPreferencesUtils.getUserEditor(app).putInt(SharedPreferencesUtils.SP_VERSION_CODE, 1).commit();
		launch(Launch.class);
		idleFor(1000);
		assertEquals(Main.class, follow().getClass());
		final File ad = new File(app.getFilesDir(), "dorvonex/launch_ad.png_adverse");
		waitFor(() -> ad.exists() && app.getCircleAdvertisement() != null);
		assertEquals(2, app.getCircleAdvertisement().getId());

		final Launch launch = launch(Launch.class);
		final ImageView advertise = (ImageView) launch.findViewById(R.id.advertise);
		// the ad is orange (green 0x83), the launch image yellow (green 0xb8)
		waitFor(() -> Color.green(centre(advertise)) < 0xa0);
		// One second in, the ad still shows and nothing has started; after three more seconds Main
		// opens.
		idleFor(1000);
		assertNull("Launch waits while the ad shows", shadowOf(app).getNextStartedActivity());
		idleFor(3000);
		assertEquals(Main.class, follow().getClass());
	}
}
