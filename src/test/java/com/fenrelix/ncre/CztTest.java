/*
 * Robolectric tests of the operation-question screens. Each test starts a fresh MainActivity and
 * clicks through to CztlistActivity and then CztActivity. The list, set and search helpers return
 * the screen in each state. page, text, scText and scImage read its tab pages, labels and
 * favourite button. Favourites are checked in the shoucang column of Operation, read straight from
 * the database file.
 */
package com.fenrelix.ncre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Operation questions: set list, set tabs, favourites, search, CztTitle and Imgtxtbtn (jobs 6 to 9, 14, 15). */
@RunWith(RobolectricTestRunner.class)
public class CztTest {
	private CztlistActivity list() {
		MainActivity main = App.start();
		main.findViewById(R.id.btnCzt).performClick();
		return App.next(main, CztlistActivity.class);
	}

	private CztActivity set(int n) {
		CztlistActivity list = list();
		// n is the 1-based set number, so set(5) clicks position 4.
		shadowOf((ListView) list.findViewById(R.id.listView1)).performItemClick(n - 1);
		return App.next(list, CztActivity.class);
	}

	private CztActivity search(String words) {
		CztlistActivity list = list();
		((SearchView) list.findViewById(R.id.cztListSV)).setQuery(words, true);
		return App.next(list, CztActivity.class);
	}

	private static String page(CztActivity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		CztActivity.MyFragmentPagerAdapter adapter = (CztActivity.MyFragmentPagerAdapter) pager.getAdapter();
		// Each tab is a fragment holding its own WebView. page returns the HTML string last loaded
		// with a base URL, not a URL.
		WebView wv = (WebView) adapter.getItem(i).getView().findViewById(R.id.cztWebView);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	private static String text(CztActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String scText(CztActivity a) {
		return ((TextView) a.findViewById(R.id.cztSC).findViewById(R.id.txtbtn1)).getText().toString();
	}

	private static int scImage(CztActivity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.cztSC).findViewById(R.id.imgbtn1)).getDrawable();
		// getCreatedFromResId gives the resource the drawable was made from, so it can be compared
		// with R.drawable ids.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void listShowsTheSetsAndOpensTheFirstTenButNotTheEleventh() {
		CztlistActivity list = list();
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// The list shows 11 rows, and position 10 is the eleventh set.
		assertEquals(11, lv.getCount());
		View row = lv.getAdapter().getView(10, null, lv);
		assertEquals("第11套 操作题", ((TextView) row.findViewById(R.id.title)).getText());

		// Positions are 0-based, so position 9 sends stidx "10".
		shadowOf(lv).performItemClick(9);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("10", intent.getStringExtra("stidx"));
		assertEquals("A", intent.getStringExtra("skey"));

		// While unregistered, the eleventh set is locked: no Intent is started and a toast is
		// shown instead.
		shadowOf(lv).performItemClick(10);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("你需要激活，才能使用本软件的所有功能", ShadowToast.getTextOfLatestToast());

		((SearchView) list.findViewById(R.id.cztListSV)).setQuery("数组", true);
		intent = shadowOf(list).getNextStartedActivity();
		assertEquals("数组", intent.getStringExtra("stidx"));
		assertEquals("B", intent.getStringExtra("skey"));
	}

	@Test
	public void setShowsItsThreeRowsOnTabs() {
		CztActivity a = set(5);
		assertEquals("第5套", text(a, R.id.cztTitle));
		// Tab i shows the row whose kind (tixing) is i + 1, so set 5 gives three pages with
		// different answers.
		assertTrue(page(a, 0).contains("函数fun求数组的最大值，请在下划线处填空。") && page(a, 0).contains("【答案】a[i]>max"));
		assertTrue(page(a, 1).contains("【答案】max=a[0]"));
		assertTrue(page(a, 2).contains("【答案】if(a[i]<min) min=a[i]"));

		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		TextView groups = (TextView) a.findViewById(R.id.tv_tab_groups);
		// tv_tab_groups is tab index 1. The selected tab's text turns lightwhite and the others
		// stay white.
		groups.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.lightwhite), groups.getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.white),
				((TextView) a.findViewById(R.id.tv_tab_activity)).getCurrentTextColor());
		a.findViewById(R.id.tv_tab_friends).performClick();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void favouriteIsStoredForTheTabAndFollowsPageChanges() {
		CztActivity a = set(2);
		assertEquals("收藏", scText(a));
		// Tab 1 holds tixing 2, so the favourite is stored only for Number=2, tixing=2, and the
		// tixing 1 row stays 0.
		a.findViewById(R.id.tv_tab_groups).performClick();
		a.findViewById(R.id.cztSC).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消收藏", scText(a));
		assertEquals(R.drawable.quxiaoshoucang, scImage(a));
		assertEquals("1", App.value("select shoucang from Operation where Number=2 and tixing=2"));
		assertEquals("0", App.value("select shoucang from Operation where Number=2 and tixing=1"));

		// The button follows the current page's own row: tab 0 shows 收藏 while tab 1 keeps 取消收藏.
		a.findViewById(R.id.tv_tab_activity).performClick();
		assertEquals("收藏", scText(a));
		a.findViewById(R.id.tv_tab_groups).performClick();
		assertEquals("取消收藏", scText(a));
		a.findViewById(R.id.cztSC).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", App.value("select shoucang from Operation where Number=2 and tixing=2"));
	}

	@Test
	public void searchFillsTheThreeTabsAndSearchesAgain() {
		CztActivity a = search("数组");
		// The favourite button is hidden for search results. Each tab shows its kind's hit count,
		// and the title shows the total, 1+1+1 = 3.
		assertEquals(View.GONE, a.findViewById(R.id.cztSC).getVisibility());
		assertEquals("程序填空(1)", text(a, R.id.tv_tab_activity));
		assertEquals("程序改错(1)", text(a, R.id.tv_tab_groups));
		assertEquals("程序设计(1)", text(a, R.id.tv_tab_friends));
		assertEquals("共搜索到3题", text(a, R.id.cztTitle));
		assertTrue(page(a, 0).contains("<span style='background-color:yellow;'>数组</span>"));

		((SearchView) a.findViewById(R.id.cztSV)).setQuery("fun 求和", true);
		assertEquals("共搜索到3题", ShadowToast.getTextOfLatestToast());
		assertEquals("程序改错(1)", text(a, R.id.tv_tab_groups));
		assertTrue(page(a, 1).contains("求和"));
	}

	@Test
	public void searchWithTwoWordsOrNoMatch() {
		CztActivity a = search("数组 最大值");
		// Rows must contain every word. "数组 最大值" matches one 程序填空 row and no 程序设计 row, giving 2 in
		// all.
		assertEquals("程序填空(1)", text(a, R.id.tv_tab_activity));
		assertEquals("程序设计(0)", text(a, R.id.tv_tab_friends));
		assertEquals("共搜索到2题", text(a, R.id.cztTitle));
		// Words are highlighted one after another in the page text. The later word "n" is
		// therefore also wrapped where it appears inside the earlier span around "fun", giving
		// nested spans.
		assertTrue(page(search("fun n"), 0).contains(
				"求和 <span style='background-color:yellow;'>fu<span style='background-color:yellow;'>n</span></span> 填空"));

		a = search("zzz");
		assertEquals("程序填空(0)", text(a, R.id.tv_tab_activity));
		assertEquals("程序改错(0)", text(a, R.id.tv_tab_groups));
		assertEquals("程序设计(0)", text(a, R.id.tv_tab_friends));
		assertEquals("共搜索到0题", text(a, R.id.cztTitle));
	}

	@Test
	public void unregisteredSearchLeavesOutSetsPastCountThirty() {
		// While unregistered, a word found only in later rows gives 0, and "fun", which the empty
		// search also reaches 30 times, stops at 30.
		assertEquals("共搜索到0题", text(search("斐波那契"), R.id.cztTitle));
		assertEquals("共搜索到30题", text(search("fun"), R.id.cztTitle));
	}

	@Test
	public void titleFragmentButtonsEachShowAToast() {
		CztActivity a = set(1);
		for (int id : new int[] { R.id.itb1, R.id.itb2, R.id.itb3 }) {
			// The reset makes each button's toast checked on its own, not left over from the
			// button before.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("sss", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void imgtxtbtnShowsItsXmlAttributes() {
		CztActivity a = set(1);
		TextView text = (TextView) a.findViewById(R.id.cztSC).findViewById(R.id.txtbtn1);
		assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
		assertEquals(R.drawable.shoucang, scImage(a));
		ImageView image = (ImageView) a.findViewById(R.id.cztSC).findViewById(R.id.imgbtn1);
		assertEquals(40, image.getLayoutParams().width);
		assertEquals(28f, text.getTextSize(), 0.01);
	}
}
