/*
 * Checks that Help and About open from ShiGe, carry a Rotate3dAnimation on their containers, and
 * close on Back only after delayed work has run. Robolectric only records started activities, so
 * open captures ShiGe's Intent and builds the screen from it.
 */
package com.ixnono.shige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Help and About rotate in from ShiGe and out again on Back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Taps the button on ShiGe, and starts the screen that it opens after the rotation. */
	private <T extends Activity> T open(ActivityController<ShiGe> shige, int button, Class<T> screen) {
		shige.get().findViewById(button).performClick();
		// The Intent is read only after a second of looper time, because the start comes after the
		// rotation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent it = shadowOf(shige.get()).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/**
	 * Sends only ACTION_DOWN. The screen must still be open right afterwards and closed after one
	 * second of looper time, so Back has to finish it through delayed work.
	 */
	private static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void helpOpensAndBackCloses() {
		ActivityController<ShiGe> shige = Robolectric.buildActivity(ShiGe.class).setup();
		Help help = open(shige, R.id.help, Help.class);
		assertTrue(help.findViewById(R.id.helpContainer).getAnimation() instanceof Rotate3dAnimation);
		back(help);
		// Takes ShiGe through the lifecycle calls of coming back to it. The check that follows
		// expects its container to carry the rotation again, not only after creation.
		shige.pause().stop().restart().start().resume();
		assertTrue(shige.get().findViewById(R.id.shigeContainer).getAnimation() instanceof Rotate3dAnimation);
	}

	@Test
	public void aboutShowsTheVersionName() {
		ActivityController<ShiGe> shige = Robolectric.buildActivity(ShiGe.class).setup();
		About about = open(shige, R.id.about, About.class);
		assertTrue(about.findViewById(R.id.aboutContainer).getAnimation() instanceof Rotate3dAnimation);
		// Expects the manifest's versionName as Robolectric reads it.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.versionNumber)).getText().toString());
		back(about);
	}
}
