/*
 * Tests the choice-question screens, going each time from a fresh MainActivity through
 * XztListActivity to XztActivity, by point number or by search words. Answers are given by calling
 * getDa directly, the same object the page reaches through its cjtj JavaScript interface. Results
 * are read from the last HTML loaded, the last javascript: URL, the title, toasts and the soucang
 * column of xzt.
 */
package com.fenrelix.ncre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Choice questions: the list, practice and scoring, favourites and search (jobs 2 to 5). */
@RunWith(RobolectricTestRunner.class)
public class XztTest {
	private XztListActivity list() {
		MainActivity main = App.start();
		main.findViewById(R.id.btnXzt).performClick();
		return App.next(main, XztListActivity.class);
	}

	private XztActivity point(int n) {
		XztListActivity list = list();
		// n is the 1-based point number, so point(1) clicks position 0.
		shadowOf((ListView) list.findViewById(R.id.xztlistView1)).performItemClick(n - 1);
		return App.next(list, XztActivity.class);
	}

	private XztActivity search(String words) {
		XztListActivity list = list();
		((SearchView) list.findViewById(R.id.xztListSV)).setQuery(words, true);
		return App.next(list, XztActivity.class);
	}

	private static String page(XztActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.xztwebView1)).getLastLoadDataWithBaseURL().data;
	}

	private static String title(XztActivity a) {
		return ((TextView) a.findViewById(R.id.xztTitle)).getText().toString();
	}

	@Test
	public void listShowsThePointsAndOpensTheFirstFourButNotTheFifth() {
		XztListActivity list = list();
		ListView lv = (ListView) list.findViewById(R.id.xztlistView1);
		// Five points are listed. Positions 0 to 3 open, and position 4 is locked while
		// unregistered.
		assertEquals(5, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("考点1：数据结构与算法", ((TextView) row.findViewById(R.id.title)).getText());

		shadowOf(lv).performItemClick(3);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("4", intent.getStringExtra("stidx"));
		assertEquals("A", intent.getStringExtra("skey"));

		shadowOf(lv).performItemClick(4);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("你需要激活，才能使用本软件的所有功能", ShadowToast.getTextOfLatestToast());

		((SearchView) list.findViewById(R.id.xztListSV)).setQuery("栈", true);
		intent = shadowOf(list).getNextStartedActivity();
		assertEquals("栈", intent.getStringExtra("stidx"));
		assertEquals("B", intent.getStringExtra("skey"));
	}

	@Test
	public void practiceShowsThePointAndChecksTheCurrentAnswer() {
		XztActivity a = point(1);
		assertEquals("选择题：考点1", title(a));
		String page = page(a);
		assertTrue(page.contains("栈的存取原则是") && page.contains("队列的存取原则是"));
		assertTrue(page.contains("tijiao(3,\"D\",3)") && page.contains("解析：每比较一次范围减半。"));

		WebView wv = (WebView) a.findViewById(R.id.xztwebView1);
		// The registered cjtj object is the activity itself, so calling getDa here does what a tap
		// in the page does.
		XztActivity cjtj = (XztActivity) shadowOf(wv).getJavascriptInterface("cjtj");
		cjtj.getDa(2, "B", 2);
		// ckda checks only the current question: "B" on question 2 loads wrong2, and "A" then
		// loads right2.
		a.findViewById(R.id.ckda).performClick();
		assertEquals("javascript: jiaojuan('wrong2')", shadowOf(wv).getLastLoadedUrl());
		cjtj.getDa(2, "A", 2);
		a.findViewById(R.id.ckda).performClick();
		assertEquals("javascript: jiaojuan('right2')", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void handingInScoresTheRightAnswersOnly() {
		XztActivity a = point(1);
		WebView wv = (WebView) a.findViewById(R.id.xztwebView1);
		// Question 2's answer is A (see the test above), so "C" is wrong and the single point
		// comes from "B" on question 1. Question 3 is left unanswered, and the last call after
		// handing in marks it wrong3.
		a.getDa(1, "B", 1);
		a.getDa(2, "C", 2);
		a.findViewById(R.id.jjfh).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(a.getString(R.string.toast_xztjj_message),
				shadowOf(dialog).getMessage().toString());
		// The score is set only after the dialog's positive button is clicked, and idle runs the
		// work it posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals("本题得分：1", title(a));
		assertEquals("javascript: jiaojuan('wrong3')", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void favouriteStoresTheCurrentQuestion() {
		XztActivity a = point(2);
		// The toast names page question 2, while the row stored is SN 5 from the third argument.
		// The neighbouring SN 4 stays 0.
		a.getDa(2, "A", 5);
		a.findViewById(R.id.xztSC).performClick();
		assertEquals("第2题收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", App.value("select soucang from xzt where SN=5"));
		assertEquals("0", App.value("select soucang from xzt where SN=4"));
	}

	@Test
	public void favouritesModeShowsThePointsFavouritesAndClearsThem() {
		XztActivity a = point(1);
		a.getDa(2, "A", 2);
		a.findViewById(R.id.xztSC).performClick();
		MainActivity main = App.start();
		main.findViewById(R.id.btnSc).performClick();
		ScListActivity sc = App.next(main, ScListActivity.class);
		// Row 0 of the favourites right list is point 1. The page then holds only the stored
		// question (队列), not the unstored one (栈).
		shadowOf((ListView) sc.findViewById(R.id.scRightLV)).performItemClick(0);
		XztActivity c = App.next(sc, XztActivity.class);
		assertEquals("取消收藏", ((TextView) c.findViewById(R.id.xztSC).findViewById(R.id.txtbtn1)).getText());
		assertTrue(page(c).contains("队列的存取原则是") && !page(c).contains("栈的存取原则是"));
		// In favourites mode page question 1 is SN 2, the only stored question, so clicking
		// cancels it and sets soucang back to 0.
		c.getDa(1, "A", 2);
		c.findViewById(R.id.xztSC).performClick();
		assertEquals("第1题取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", App.value("select soucang from xzt where SN=2"));
	}

	@Test
	public void searchMatchesEveryWordAndHighlightsIt() {
		XztActivity a = search("存取");
		assertEquals("共搜索到2题", title(a));
		// While unregistered, the toast adds a notice after the count.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("共搜索到2题.未激活版本"));
		assertTrue(page(a).contains("<span style='background-color:yellow;'>存取</span>"));
		// The bottom bar is hidden for search results.
		assertEquals(View.GONE, a.findViewById(R.id.xztbottom).getVisibility());

		// A row must contain every word, so adding 队列 narrows 2 hits to 1.
		assertEquals("共搜索到1题", title(search("存取 队列")));
		assertTrue(page(search("长度 n")).contains(
				"<span style='background-color:yellow;'>长度</span>为<span style='background-color:yellow;'>n</span>的"));
		assertEquals("共搜索到1题", title(search("c语言 main 函数")));
		assertEquals("共搜索到0题", title(search("zzz")));
	}

	@Test
	public void unregisteredSearchLeavesOutTheFourthAndFifthPoints() {
		// The test relies on isReged still being false. It is static, so a value set by another
		// test in the same JVM would carry over.
		assertFalse(MainActivity.isReged);
		assertEquals("共搜索到0题", title(search("数据库")));
	}
}
