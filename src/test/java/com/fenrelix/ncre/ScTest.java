/*
 * Tests the search page and the favourites screen. Favourites are made through the app's own
 * buttons, then ScListActivity's lists and the screens they open are read. Every helper starts a
 * fresh MainActivity. makeFavourites leaves two choice questions of point 1 marked, plus the
 * first-tab rows of operation sets 2 and 3, and the later tests count these. In ScListActivity the
 * left list holds the categories with counts, and the right list holds the chosen category's
 * items.
 */
package com.fenrelix.ncre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search page and the favourites (jobs 10 to 12). */
@RunWith(RobolectricTestRunner.class)
public class ScTest {
	private static SearchActivity searchPage(String words) {
		MainActivity main = App.start();
		main.findViewById(R.id.btnSearch).performClick();
		SearchActivity s = App.next(main, SearchActivity.class);
		((EditText) s.findViewById(R.id.edtSearch)).setText(words);
		return s;
	}

	/** Favourites made with the app's own buttons: two questions of point 1, set 2 and set 3 of kind 1. */
	private static void makeFavourites() {
		MainActivity main = App.start();
		main.findViewById(R.id.btnXzt).performClick();
		XztListActivity xl = App.next(main, XztListActivity.class);
		shadowOf((ListView) xl.findViewById(R.id.xztlistView1)).performItemClick(0);
		XztActivity x = App.next(xl, XztActivity.class);
		for (int i = 1; i <= 2; i++) {
			// In XztTest the favourite stores the question named by getDa's third argument, so
			// here questions 1 and 2 of point 1 are stored.
			x.getDa(i, "A", i);
			x.findViewById(R.id.xztSC).performClick();
		}
		main.findViewById(R.id.btnCzt).performClick();
		CztlistActivity cl = App.next(main, CztlistActivity.class);
		for (int i = 1; i <= 2; i++) {
			// Positions 1 and 2 are sets 2 and 3. A fresh CztActivity is on tab 0, so each
			// favourite marks the tixing 1 row.
			shadowOf((ListView) cl.findViewById(R.id.listView1)).performItemClick(i);
			App.next(cl, CztActivity.class).findViewById(R.id.cztSC).performClick();
		}
	}

	private static ActivityController<ScListActivity> favourites() {
		MainActivity main = App.start();
		main.findViewById(R.id.btnSc).performClick();
		// Returns the controller rather than the activity, so a test can pause and resume the
		// screen.
		return App.open(main, ScListActivity.class);
	}

	private static String row(ListView lv, int i, int id) {
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView right(ScListActivity sc) {
		return (ListView) sc.findViewById(R.id.scRightLV);
	}

	@Test
	public void searchPageOpensBothSearchesWithTheWords() {
		SearchActivity s = searchPage("存取");
		assertTrue(((TextView) s.findViewById(R.id.txtSearch)).getText().toString().contains("搜索帮助"));
		s.findViewById(R.id.btnXztSearch).performClick();
		XztActivity x = App.next(s, XztActivity.class);
		assertEquals("存取", x.getIntent().getStringExtra("stidx"));
		assertEquals("B", x.getIntent().getStringExtra("skey"));
		assertEquals("共搜索到2题", ((TextView) x.findViewById(R.id.xztTitle)).getText().toString());

		((EditText) s.findViewById(R.id.edtSearch)).setText("阶乘");
		s.findViewById(R.id.btnCztSearch).performClick();
		CztActivity c = App.next(s, CztActivity.class);
		assertEquals("阶乘", c.getIntent().getStringExtra("stidx"));
		assertEquals("共搜索到3题", ((TextView) c.findViewById(R.id.cztTitle)).getText().toString());
	}

	@Test
	public void emptySearchWordMatchesEveryQuestion() {
		SearchActivity s = searchPage("");
		s.findViewById(R.id.btnXztSearch).performClick();
		XztActivity x = App.next(s, XztActivity.class);
		assertEquals("共搜索到8题", ((TextView) x.findViewById(R.id.xztTitle)).getText().toString());
		s.findViewById(R.id.btnCztSearch).performClick();
		CztActivity c = App.next(s, CztActivity.class);
		assertEquals("共搜索到30题", ((TextView) c.findViewById(R.id.cztTitle)).getText().toString());
	}

	@Test
	public void favouritesListsTheCategoriesWithTheirCounts() {
		makeFavourites();
		// Snapshots the open databases before the screen is built. Any database the screen leaves
		// open after setup would show up in stillOpen.
		List<SQLiteDatabase> before = App.openDatabases();
		ScListActivity sc = favourites().get();
		List<SQLiteDatabase> stillOpen = App.openDatabases();
		stillOpen.removeAll(before);
		assertEquals(0, stillOpen.size());
		ListView left = (ListView) sc.findViewById(R.id.sclistView1);
		assertEquals("选择题", row(left, 0, R.id.sctitle));
		assertEquals("(共2题)", row(left, 0, R.id.scinfo));
		assertEquals("程序填空题", row(left, 1, R.id.sctitle));
		assertEquals("(共2题)", row(left, 1, R.id.scinfo));
		// The right list starts on the first category and shows each point with its favourite
		// count. Point 1 has the 2 just stored.
		assertEquals("1:数据结构与算法(2)", row(right(sc), 0, R.id.title));
		assertEquals("2:程序设计基础(0)", row(right(sc), 1, R.id.title));

		shadowOf(right(sc)).performItemClick(0);
		Intent intent = shadowOf(sc).getNextStartedActivity();
		assertEquals(XztActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("stidx"));
		// Favourites mode opens XztActivity with the point number as stidx and skey "C".
		assertEquals("C", intent.getStringExtra("skey"));

		// The category click refreshes the lists through posted work, which idle runs.
		shadowOf(left).performItemClick(1);
		App.idle();
		assertEquals("试题收藏(程序填空题)", ((TextView) sc.findViewById(R.id.scListTitle)).getText());
		assertEquals(2, right(sc).getCount());
		assertEquals("第3套", row(right(sc), 1, R.id.title));
		shadowOf(right(sc)).performItemClick(1);
		intent = shadowOf(sc).getNextStartedActivity();
		assertEquals(ScActivity.class.getName(), intent.getComponent().getClassName());
		// The set's title is sent as stidx and the kind as tx, "1" for the first-tab kind.
		assertEquals("第3套", intent.getStringExtra("stidx"));
		assertEquals("1", intent.getStringExtra("tx"));
	}

	@Test
	public void categoryWithNoFavouritesIsEmpty() {
		makeFavourites();
		ScListActivity sc = favourites().get();
		ListView left = (ListView) sc.findViewById(R.id.sclistView1);
		// Row 3 is 程序设计题, where nothing was stored, so its right list is empty.
		assertEquals("(共0题)", row(left, 3, R.id.scinfo));
		shadowOf(left).performItemClick(3);
		App.idle();
		assertEquals("试题收藏(程序设计题)", ((TextView) sc.findViewById(R.id.scListTitle)).getText());
		assertEquals(0, right(sc).getCount());
	}

	@Test
	public void favouriteSetShowsItsRowAndCancelsIt() {
		makeFavourites();
		ActivityController<ScListActivity> list = favourites();
		ScListActivity sc = list.get();
		shadowOf((ListView) sc.findViewById(R.id.sclistView1)).performItemClick(1);
		App.idle();
		shadowOf(right(sc)).performItemClick(0);
		ScActivity set = App.next(sc, ScActivity.class);
		// The title joins the category name and the set title.
		assertEquals("程序填空题:第2套", ((TextView) set.findViewById(R.id.scTitle)).getText());
		String page = shadowOf((WebView) set.findViewById(R.id.scWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("程序填空题：第2套") && page.contains("函数fun计算n的阶乘"));

		set.findViewById(R.id.qxsc).performClick();
		assertEquals("0", App.value("select shoucang from Operation where Number=2 and tixing=1"));
		// Pausing and resuming makes the list recount, so the 程序填空题 count drops from 2 to 1 after
		// the cancel.
		list.pause().resume();
		App.idle();
		assertEquals("(共1题)", row((ListView) sc.findViewById(R.id.sclistView1), 1, R.id.scinfo));
	}
}
