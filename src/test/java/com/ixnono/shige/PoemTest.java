/*
 * Robolectric tests of the poem flow. Each test starts ShiGe against a fresh StandInServer, drives
 * the UI, waits on Tasks.finish, and then checks either the Intent sent to Result or the dialog
 * shown in its place. One test calls HttpUtil directly against a socket that never answers, and
 * the last one builds Result from a hand-made Intent to check copy, share and back.
 */
package com.ixnono.shige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.ClipboardManager;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A poem written by the poem server's stand-in, and the Result screen. */
@RunWith(RobolectricTestRunner.class)
public class PoemTest {
	/**
	 * JUnit runs the rule's before and after around every test, so each test gets its own server
	 * and folder.
	 */
	@Rule
	public StandInServer server = new StandInServer();
	private ShiGe shige;

	@Before
	public void start() {
		shige = Robolectric.setupActivity(ShiGe.class);
	}

	/**
	 * Inserts the whole title at position 0 in one edit, then taps start and waits for the request
	 * and the work it posts.
	 */
	private void ask(String title) throws InterruptedException {
		shige.message.getText().insert(0, title);
		shige.findViewById(R.id.start).performClick();
		Tasks.finish();
	}

	/**
	 * Gives null when no dialog has been shown yet; otherwise gives the message of the most recent
	 * one.
	 */
	private String latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void titleBringsItsPoemToResult() throws Exception {
		ask("春天");
		// getNextStartedActivity removes the Intent it returns and gives null when nothing was
		// started.
		Intent it = shadowOf(shige).getNextStartedActivity();
		assertEquals(Result.class.getName(), it.getComponent().getClassName());
		assertEquals("春天", it.getStringExtra("title"));
		String poem = it.getStringExtra("result_tv");
		// ShiGeServer writes one line per Han character of the title, and each line starts with
		// that character, so 春天 must arrive as exactly two lines.
		String[] lines = poem.split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("春") && lines[1].startsWith("天"));
	}

	@Test
	public void titleWithoutChineseIsTooHard() throws Exception {
		// The full-width comma is not a Han character, so ShiGeServer answers an empty poem
		// followed by x-T-x and the title; the app must answer with the too-hard dialog and start
		// nothing.
		ask("，");
		assertEquals("这个题目太难了，再出一题吧", latestDialog());
		assertNull(shadowOf(shige).getNextStartedActivity());
	}

	@Test
	public void noNetworkShowsTheNotice() {
		ConnectivityManager cm = (ConnectivityManager) shige.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ShiGe is expected to see no connection. No Tasks.finish
		// follows, so the notice must appear during the click itself.
		shadowOf(cm).setActiveNetworkInfo(null);
		shige.message.getText().insert(0, "春天");
		shige.findViewById(R.id.start).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示信息", shadowOf(dialog).getTitle().toString());
		assertTrue(latestDialog().startsWith("您的手机没有可用网络"));
	}

	@Test(expected = SocketTimeoutException.class)
	public void silentServerTimesOut() throws Exception {
		// Port 0 picks a free port. The operating system completes the connection into the backlog
		// within the 1000 ms connect limit, but nothing is ever read or written, so the 300 ms
		// read timeout fires. Passing proves that HttpUtil rethrows the timeout rather than
		// returning an empty string.
		try (ServerSocket silent = new ServerSocket(0)) {
			new HttpUtil(1000, 300).httpPostByte("http://127.0.0.1:" + silent.getLocalPort() + "/", new byte[] {1});
		}
	}

	@Test
	public void resultShowsCopiesSharesAndGoesBack() {
		Intent it = new Intent(shige, Result.class).putExtra("title", "春天").putExtra("result_tv", "春风\n天河\n");
		Result result = Robolectric.buildActivity(Result.class, it).setup().get();
		assertTrue(result.findViewById(R.id.resultContainer).getAnimation() instanceof Rotate3dAnimation);
		assertEquals("春天", ((TextView) result.findViewById(R.id.title)).getText().toString());
		assertEquals("春风\n天河\n", ((TextView) result.findViewById(R.id.result)).getText().toString());

		result.findViewById(R.id.result).performClick();
		ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy is the title wrapped in 《》, then a newline, then the poem unchanged.
		assertEquals("《春天》\n春风\n天河\n", clipboard.getText().toString());
		assertEquals("结果复制成功", ShadowToast.getTextOfLatestToast());

		result.findViewById(R.id.share).performClick();
		Intent sms = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		// The SMS body is the same text that was copied.
		assertEquals("《春天》\n春风\n天河\n", sms.getStringExtra("sms_body"));

		result.findViewById(R.id.back).performClick();
		// One second of main-looper time runs the delayed work, which covers an 800 ms rotation,
		// before finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(result.isFinishing());
	}
}
