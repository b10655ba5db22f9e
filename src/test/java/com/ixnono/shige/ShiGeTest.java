/*
 * Robolectric tests of ShiGe with no server: the layout of its input and buttons, how the title
 * field filters typing, the empty-title toast, the options menu and the first Back press. start
 * gives each test a newly created activity.
 */
package com.ixnono.shige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start screen, the title rules, the options menu and Back. */
@RunWith(RobolectricTestRunner.class)
public class ShiGeTest {
	private ShiGe shige;

	@Before
	public void start() {
		shige = Robolectric.setupActivity(ShiGe.class);
	}

	/**
	 * Inserting into the Editable at the cursor runs the field's InputFilters, the same way a
	 * keystroke would, so each rule sees every insertion.
	 */
	private void type(String text) {
		EditText message = shige.message;
		message.getText().insert(message.getSelectionStart(), text);
	}

	@Test
	public void startShowsTheTitleFieldAndButtonsInTheContainer() {
		ViewGroup container = (ViewGroup) shige.findViewById(R.id.shigeContainer);
		assertSame(shige.message, shige.findViewById(R.id.message_input));
		for (int id : new int[] {R.id.message_input, R.id.start, R.id.help, R.id.about}) {
			assertSame(container, shige.findViewById(id).getParent());
			assertTrue(shige.findViewById(id).isShown());
		}
	}

	@Test
	public void titleTakesUpToEightChineseCharacters() {
		type("春天");
		// A Latin letter is refused with a toast, and the text stays 春天; the digit on the next
		// line is refused the same way.
		type("a");
		assertEquals("春天", shige.message.getText().toString());
		assertEquals("题目只能是中文", ShadowToast.getTextOfLatestToast());
		type("7");
		assertEquals("春天", shige.message.getText().toString());

		// Six more characters bring the title to eight, the most allowed, so 红 is the ninth and is
		// refused with the length toast.
		type("的花开了满山");
		assertEquals("春天的花开了满山", shige.message.getText().toString());
		type("红");
		assertEquals("春天的花开了满山", shige.message.getText().toString());
		assertEquals("题目不能超过八个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTitleAsksForOne() {
		// Tapping start on an empty field only shows a toast.
		shige.findViewById(R.id.start).performClick();
		assertEquals("要输入题目哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuHoldsFeedbackAndExit() {
		shige.openOptionsMenu();
		Menu menu = shadowOf(shige).getOptionsMenu();
		assertNotNull(menu);
		assertEquals(2, menu.size());
		assertEquals("反馈", menu.getItem(0).getTitle());
		assertEquals("退出", menu.getItem(1).getTitle());
		assertNotNull(menu.getItem(0).getIcon());
		assertNotNull(menu.getItem(1).getIcon());

		// Clearing the logs means only calls made by this click are counted.
		ShadowLog.clear();
		// clickMenuItem takes a menu item id, not the index used above. The item with id 1 must
		// make exactly one call into UMFeedbackService, which logs every call under its own tag.
		assertTrue(shadowOf(shige).clickMenuItem(1));
		assertEquals(1, ShadowLog.getLogsForTag("UMFeedbackService").size());
	}

	@Test
	public void firstBackAsksForASecond() {
		// isExit is static and can keep its value from an earlier test, so it is reset to make
		// this press count as the first.
		ReflectionHelpers.setStaticField(ShiGe.class, "isExit", false);
		shige.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shige.isFinishing());
	}
}
