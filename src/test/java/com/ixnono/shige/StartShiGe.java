/*
 * Launches ShiGe rather than checking it: with ShiGeServer running and the title property set, it
 * types the title, taps start, and prints the Result screen's title and poem, or else whatever
 * dialog or toast came instead. It asserts nothing, so it passes whatever the app shows.
 */
package com.ixnono.shige;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts ShiGe under Robolectric with the servers' stand-in, and with -Dtitle=... asks for a poem:
 * mvn -B test -Dtest=StartShiGe -Dtitle=春天
 */
@RunWith(RobolectricTestRunner.class)
public class StartShiGe {
	@Rule
	public StandInServer server = new StandInServer();

	@Test
	public void start() throws Exception {
		ShiGe shige = Robolectric.setupActivity(ShiGe.class);
		System.out.println("ShiGe is up: " + shige.message.getHint());
		String title = System.getProperty("title");
		// Without -Dtitle, it stops after printing the hint, which only shows that the activity
		// came up.
		if (title == null) {
			return;
		}
		for (char c : title.toCharArray()) {
			// Each character is inserted at the cursor on its own, so the field's filters judge it
			// as typed, and refused characters are dropped.
			shige.message.getText().insert(shige.message.getSelectionStart(), String.valueOf(c));
		}
		shige.start.performClick();
		Tasks.finish();
		Intent it = shadowOf(shige).getNextStartedActivity();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (it == null) {
			// A dialog, if any was shown, is printed in preference to the latest toast.
			System.out.println(dialog == null ? ShadowToast.getTextOfLatestToast() : shadowOf(dialog).getMessage());
			return;
		}
		Result result = Robolectric.buildActivity(Result.class, it).setup().get();
		System.out.println(((TextView) result.findViewById(R.id.title)).getText());
		System.out.println(((TextView) result.findViewById(R.id.result)).getText());
	}
}
