/*
 * Starts the app once, checks the row counts the bundled script creates, and checks that every
 * home button and both materials rows start the right screen with the expected extras.
 */
package com.fenrelix.ncre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startCreatesTheDatabaseAndTheHomeOpensEveryScreen() {
		MainActivity main = App.start();
		assertEquals("5", App.value("select count(*) from Knowledge"));
		assertEquals("12", App.value("select count(*) from xzt"));
		assertEquals("33", App.value("select count(*) from Operation"));
		assertEquals("2", App.value("select count(*) from zllist"));
		// System row 2 starts at "0". ZlTest reads the same row as the stored materials version.
		assertEquals("0", App.value("select value from system where id=2"));

		int[] buttons = { R.id.btnXzt, R.id.btnCzt, R.id.btnSearch, R.id.btnSc };
		Class<?>[] screens = { XztListActivity.class, CztlistActivity.class,
				SearchActivity.class, ScListActivity.class };
		// Each click queues one Intent and getNextStartedActivity removes it, so the screens are
		// checked one click at a time.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity()
					.getComponent().getClassName());
		}

		ListView zl = (ListView) main.findViewById(R.id.zlListView);
		assertEquals(2, zl.getCount());
		for (int i = 0; i < 2; i++) {
			shadowOf(zl).performItemClick(i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(ZlActivity.class.getName(), intent.getComponent().getClassName());
			// stidx is the zllist id, so rows 0 and 1 carry "1" and "2", with skey "A".
			assertEquals(String.valueOf(i + 1), intent.getStringExtra("stidx"));
			assertEquals("A", intent.getStringExtra("skey"));
		}
	}
}
