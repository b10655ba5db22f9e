/*
 * Tests ShiGe.checkUpdate against a ver.json written into the server's folder. A newer public
 * version brings a dialog whose positive button downloads the named APK and starts the installer.
 * A version that is unpublished or not newer shows nothing. A failed download starts nothing.
 */
package com.ixnono.shige;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** checkUpdate() against the update server's stand-in (the app's versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public StandInServer server = new StandInServer();
	private ShiGe shige;

	@Before
	public void start() {
		shige = Robolectric.setupActivity(ShiGe.class);
	}

	private void serve(String verCode, boolean isPublic) throws Exception {
		// For serve("2", true), this writes a one-entry list with verCode "2" as a string and
		// public as the bare boolean true; the other fields never change.
		String json = "[{\"verCode\":\"" + verCode + "\",\"verName\":\"1.1\",\"apkname\":\"shige-1.1.apk\","
				+ "\"public\":" + isPublic + ",\"size\":\"120K\",\"content\":\"更快,更好\"}]";
		Files.write(new File(server.folder(), "ver.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void newerPublicVersionIsDownloadedAndInstalled() throws Exception {
		// The bytes cycle through every value, so a download with missing or misplaced bytes fails
		// assertArrayEquals.
		byte[] apk = new byte[3000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		Files.write(new File(server.folder(), "shige-1.1.apk").toPath(), apk);
		serve("2", true);

		// No Tasks.finish comes before the dialog is read, so checkUpdate must fetch ver.json and
		// show the dialog during the call.
		shige.checkUpdate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		// The expected text puts the name and size in the first line, then a blank line, and then
		// the content split at its comma into one line per part.
		assertEquals("发现新版本:1.1（120K）, 是否更新?\n\n更快\n更好", shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Tasks.finish();
		// The file is saved as download/ShigeUpdate.apk under external storage, not under the name
		// it was served as.
		File saved = new File(Environment.getExternalStorageDirectory(), "download/ShigeUpdate.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(shige).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
	}

	@Test
	public void failedDownloadStartsNoInstaller() throws Exception {
		// Only ver.json is written, so ShiGeServer answers 404 for shige-1.1.apk.
		serve("2", true);
		shige.checkUpdate();
		AlertDialog packageMissing = ShadowAlertDialog.getLatestAlertDialog();
		// Both dialogs are taken while the server is still up, because checkUpdate needs ver.json
		// to show one.
		shige.checkUpdate();
		AlertDialog serverGone = ShadowAlertDialog.getLatestAlertDialog();

		packageMissing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Tasks.finish();
		assertNull(shadowOf(shige).getNextStartedActivity());

		// This stops the server and deletes its folder, so the second download cannot connect; the
		// rule calls after again when the test ends.
		server.after(); // the update server goes away before 更新 is tapped
		serverGone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Tasks.finish();
		assertNull(shadowOf(shige).getNextStartedActivity());
	}

	@Test
	public void unpublishedOrNotNewerShowsNothing() throws Exception {
		// A newer version that is not public must show no dialog.
		serve("2", false);
		shige.checkUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// This overwrites ver.json. Version 1 is not newer than the app's own 1, so no dialog must
		// appear, and the latest dialog stays null across the whole test.
		serve("1", true);
		shige.checkUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
