/*
 * Shows a set of multiple-choice questions from an SQLite table in a WebView, lets the user pick
 * answers, check one, favorite it and score the whole set, or shows keyword search results with
 * the matched words highlighted. onCreate picks the mode from the "skey" extra: xztCreate builds
 * an interactive page whose inline script reports each click back through getDa, while xztSearch
 * builds a read-only page. The arrays ksda (chosen letters) and da (correct letters) share one
 * index, question number minus one. The question last clicked in getDa decides which row the
 * favorite button and the check button act on, and the scoring dialog walks both arrays and calls
 * the page script to mark every question.
 */
package com.fenrelix.ncre;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XztActivity extends FragmentActivity {

	private View vxzt;
	private WebView wv;
	private SearchView searchView;
	private LinearLayout llayout;
	private Imgtxtbtn itbtn1;
	private String stidx,skey2;
	private TextView tv1;

	/**
	 * Static, so the value (1 keep answering, 2 submitted) is shared across instances and readable
	 * without one.
	 */
	public static Integer vFlag = 0;// 1继续答题，2交卷查看评分

	/**
	 * Question number (1-based, page order) of the last answer clicked; it starts at 1, so the
	 * check button looks at the first question before any click.
	 */
	private int curid = 1;
	/**
	 * Value passed from the page for the last clicked question, used as SN in the favorite update.
	 */
	private int curstid = 1;

	/**
	 * Letters the user chose, indexed by question number minus one; unanswered slots keep the char
	 * default 0.
	 */
	char[] ksda;
	/**
	 * Correct letters taken from the first char of column 3, with the same indexing as ksda.
	 */
	char[] da;
	int st_count = 0;
	private Imgtxtbtn itb1, itb2;
	/**
	 * true: the favorite button sets soucang to 1; false (mode "C"): it clears it.
	 */
	private boolean sc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bd = getIntent().getExtras();
		stidx = bd.getString("stidx");
		skey2 = bd.getString("skey");

		vxzt = getLayoutInflater().inflate(R.layout.activity_xzt, null);
		tv1 = (TextView) vxzt.findViewById(R.id.xztTitle);

		llayout = (LinearLayout) vxzt.findViewById(R.id.xztbottom);// 底部显示按钮的布局
		itbtn1 = (Imgtxtbtn) vxzt.findViewById(R.id.xztSC);// 收藏按钮

		webViewInit();
		// skey picks the mode: B treats stidx as search text, A lists every question of knowledge
		// point stidx, C only its favorited ones. webViewInit must run first because both paths
		// load into wv.
		if (skey2.compareTo("B") == 0) {// 按关键字查询
			xztSearch(stidx);

		} else if (skey2.compareTo("A") == 0 ){// 来源是题目列表 --》进入某考点的题目
			// parseInt keeps the concatenated SQL numeric; a non-numeric stidx throws
			// NumberFormatException here.
			xztCreate("select * from xzt where Knowledge=" + Integer.parseInt(stidx.trim()));
			tv1.setText("选择题：考点" + stidx);
			sc = true;
		}
		else if (skey2.compareTo("C") == 0)// 某考点中已收藏的题目
		{
			xztCreate("select * from xzt where soucang=1 and Knowledge=" + Integer.parseInt(stidx.trim()));
			tv1.setText("选择题：考点" + stidx);
			sc = false;
		}

		setContentView(vxzt);

		// Runs after the mode has set sc, so the button label and icon match mode C.
		xztscinit();

		searchV();
		titleFh();
		bottomBtnInit();
	}

	/**
	 * 标题返回键
	 */
	private void titleFh() {
		ImageView iv = (ImageView) vxzt.findViewById(R.id.xztTitlePic);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void xztscinit() {
		if (sc == false) {
			itbtn1.setText("取消收藏");
			itbtn1.setImageResource(R.drawable.quxiaoshoucang);
		}

		itbtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast toast;
				String sql;
				DbSql dq = new DbSql("d");
				// Acts on curstid, the question last answered through getDa; before any answer it
				// uses the default 1.
				if (sc == true) {
					sql = "update xzt set soucang='1' where SN=" + curstid;
					toast = Toast.makeText(getApplicationContext(), "第"
							+ curid + "题收藏成功", Toast.LENGTH_SHORT);
				} else {
					sql = "update xzt set soucang='0' where SN=" + curstid;
					toast = Toast.makeText(getApplicationContext(), "第"
							+ curid + "题取消收藏成功", Toast.LENGTH_SHORT);
				}
				dq.execSql(sql);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// Puts an icon before the toast text by treating the toast's view as a
				// LinearLayout and inserting the icon at index 0.
				LinearLayout ll = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				imageCodeProject.setImageResource(R.drawable.sub_orange);
				ll.addView(imageCodeProject, 0);
				toast.show();
			}
		});
	}

	private void searchV() {
		searchView = (SearchView) vxzt.findViewById(R.id.xztSV);

		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint("关键字之间用空格隔开");
		// 设置一直显示提交按钮
		searchView.setSubmitButtonEnabled(true);

		// Each submit rebuilds the page as search results, replacing the question page and hiding
		// its answering controls.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				xztSearch(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String arg0) {
				return false;
			}
		});

	}

	private void webViewInit() {
		wv = (WebView) vxzt.findViewById(R.id.xztwebView1);
		wv.getSettings().setJavaScriptEnabled(true);

		wv.getSettings().setDefaultTextEncodingName("utf-8");
		// Exposes this activity to page scripts as window.cjtj; from API 17 on, only methods
		// marked @JavascriptInterface, here getDa, can be called.
		wv.addJavascriptInterface(this, "cjtj");// 网页中的脚本通过 cjtj 调用本类方法

		// Consuming the long click suppresses the WebView's default text-selection behaviour.
		wv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});

	}

	// 网页中选择答案时由脚本调用，记录所选答案
	@JavascriptInterface
	public void getDa(int idx, String str, int id) {

		// idx is the 1-based question number written into the page, so idx 3 with "C" stores 'C'
		// in ksda[2]; only the first char of str is kept.
		this.ksda[idx - 1] = str.charAt(0);

		// Remember this question for the check and favorite buttons.
		curid = idx;
		curstid = id;

	}

	public void xztCreate(String sql) {
		// Reads the question bank directly from <external storage>/srx/pic/mdb.db, read-only; the
		// favorite update goes through DbSql instead.
		String databasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/srx" +
				File.separator+"pic"+File.separator+"mdb.db";
		System.out.println(databasePath);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null,
				SQLiteDatabase.OPEN_READONLY);

		int i = 0;

		Cursor r = db.rawQuery(sql, null);
		// With no rows the bottom check/submit bar is hidden and the WebView is left unchanged.
		if (r.getCount() <= 0) {
			llayout.setVisibility(View.GONE);

		}
		if (r.moveToFirst()) {

			// Sized count+1, though only indexes 0..count-1 are filled.
			ksda = new char[r.getCount() + 1];
			da = new char[r.getCount() + 1];
			st_count = r.getCount();

			String hml;
			// tijiao(idx, letter, id) computes m = letter code minus 65, so 'A'..'D' map to 0..3.
			// It shows only the m-th marker image named idx, reveals the answer block with id idx,
			// then reports to getDa. jiaojuan('right3') shows element 'right3' and, via substr(5),
			// block '3'; 'wrong' is also five letters, so both prefixes work.
			hml = "<html><head> "
					+ "<script language='javascript'>"
					+ "function tijiao(idx,xx,id){"
					+ " var obj = document.getElementsByName(idx); "
					+ "var m = xx.charCodeAt(0)-65;  "
					+ "obj[m].style.display = 'block'; "
					+ "for (i = 0; i < m; i++) obj[i].style.display='none'; "
					+ "for (i = m+1; i < obj.length; i++)  obj[i].style.display = 'none';"
					+ "document.getElementById(idx).style.display='block';"
					+ "window.cjtj.getDa(idx,xx,id);}"
					+ "function jiaojuan(stid){document.getElementById(stid).style.display='block';document.getElementById(stid.substr(5)).style.display='block';} "
					+ "</script>" + "</head>" + "<body>" + "<div id='11'></div>";

			// i is still 0-based when da[i] is written and is then incremented, so the page number
			// is i and the da index is i-1.
			while (!r.isAfterLast()) {
				da[i] = r.getString(3).charAt(0);
				i++;
				// Per question: text (col 1), hidden right/wrong stamps with ids
				// right<i>/wrong<i>, four options (cols 4-7), each with a marker image named i and
				// a call to tijiao with col 13, then a hidden block id=i with the answer (col 3)
				// and explanation (col 2). Column text is inserted as raw HTML.
				hml = hml
						+ "<div style='margin-top:10px;padding-bottom:2px; border-bottom:dotted 1px #EAC100;'><font color='#2894FF'>("
						+ i
						+ ")</font>"
						+ r.getString(1)
						+ "<img id='right"
						+ i
						+ "' src=\"file:///android_asset/mark_right.9.png\" style=\"position:absolute;z-index:1;width:60;height:60; right:30;display:none;\">"
						+ "<img id='wrong"
						+ i
						+ "' src=\"file:///android_asset/mark_wrong.9.png\" style=\"position:absolute;z-index:1;width:60;height:60; right:30;display:none;\">"
						+ " <div onClick='tijiao(" + i + ",\"A\","
						+ r.getString(13)
						+ ")'><img  name="
						+ i
						+ "  src=\"file:///android_asset/mark9.png\" style=\"position:absolute;z-index:1;width:20;height:20; left:4;display:none;\"> "
						+ "A. " + r.getString(4) + "</div> "
						+ " <div onClick='tijiao(" + i + ",\"B\","
						+ r.getString(13)
						+ ")'><img  name="
						+ i
						+ "   src=\"file:///android_asset/mark9.png\" style=\"position:absolute;z-index:1;width:20;height:20; left:4;display:none;\"> "
						+ "B. " + r.getString(5) + "</div> "
						+ " <div onClick='tijiao(" + i + ",\"C\","
						+ r.getString(13)
						+ ")'><img  name="
						+ i
						+ " src=\"file:///android_asset/mark9.png\" style=\"position:absolute;z-index:1;width:20;height:20; left:4;display:none;\"> "
						+ "C. " + r.getString(6) + "</div> "
						+ " <div onClick='tijiao(" + i + ",\"D\","
						+ r.getString(13)
						+ ")'><img  name="
						+ i
						+ " src=\"file:///android_asset/mark9.png\" style=\"position:absolute;z-index:1;width:20;height:20; left:4;display:none;\"> "
						+ "D. " + r.getString(7) + "</div> " + "<div id="
						+ i
						+ " style='display:none;color:#FF5809'>"
						+ "<div><font color='#D94600'>答案：</font>"
						+ r.getString(3) + "</div> "
						+ "<div style='color:blue'>解析："
						+ r.getString(2) + "</div></div>" + "</div>";

				r.moveToNext();

			}
			hml = hml + "</body></html>";
			// The base URL makes relative links in the column HTML resolve inside the srx
			// directory.
			wv.loadDataWithBaseURL("file://"
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/srx/", hml, "text/html",
					"UTF-8", "");
		} else {
			System.out.println("null");

		}
		r.close();
		db.close();
	}

	private void xztSearch(String keyword) {
		// Search results offer no answering or favorites, so the bottom bar and the favorite
		// button are hidden.
		llayout.setVisibility(View.GONE);
		itbtn1.setVisibility(View.GONE);

		String sql;
		// Unregistered installs search only knowledge points below 4.
		if (MainActivity.isReged == true) {
			sql = "select * from xzt";
		} else {
			sql = "select * from xzt where Knowledge<4";
		}
		DbSql dq = new DbSql("df");
		Cursor r = dq.selSql(sql);

		int i = 1;
		String hml;
		hml = "<html><head></head>" + "<body>";
		// 题目文本已转为小写，关键字同样转为小写再比较
		String searchStr = keyword.trim().toLowerCase();

		// Split on whitespace after trim, so the first token is empty only for a blank query; then
		// keys is [""], and since indexOf("") is 0, every row matches.
		String[] keys = searchStr.split("\\s+");

		if (r.moveToFirst()) {
			while (!r.isAfterLast()) {
				// Matching uses column 10, lowercased; highlighting is then applied to the
				// displayed columns.
				String sStr = r.getString(10).toLowerCase();

				// Exactly one branch applies per row: one key, two keys, or three or more keys,
				// where only the first three are required and highlighted.
				if (keys.length == 1 && sStr.indexOf(keys[0]) >= 0) {
					hml = hml
							+ "<div style='margin-top:10px;padding-bottom:2px; border-bottom:dotted 1px #EAC100;'><font color='#2894FF'>("
							+ i
							+ ")</font>"
							+ replaceStr(r.getString(1), keys[0])
							+ " <div> A. "
							+ replaceStr(r.getString(4), keys[0])
							+ "</div> "
							+ " <div> B. "
							+ replaceStr(r.getString(5), keys[0])
							+ "</div> "
							+ " <div> C. "
							+ replaceStr(r.getString(6), keys[0])
							+ "</div> "
							+ " <div> D. "
							+ replaceStr(r.getString(7), keys[0])
							+ "</div> "
							+ "<div style='color:red'>答案："
							+ r.getString(3)
							+ "</div>"
							+ "<div style='color:blue'>解析："
							+ r.getString(2) + "</div>" + "</div>";
					// i counts matches plus one, so the totals below show i-1.
					i++;
				}
				if (keys.length == 2 && sStr.indexOf(keys[0]) >= 0
						&& sStr.indexOf(keys[1]) >= 0) {
					String tm = replaceStr(r.getString(1), keys[0]);
					tm = replaceStr(tm, keys[1]);
					String item1 = replaceStr(r.getString(4), keys[0]);
					item1 = replaceStr(item1, keys[1]);
					String item2 = replaceStr(r.getString(5), keys[0]);
					item2 = replaceStr(item2, keys[1]);
					String item3 = replaceStr(r.getString(6), keys[0]);
					item3 = replaceStr(item3, keys[1]);
					String item4 = replaceStr(r.getString(7), keys[0]);
					item4 = replaceStr(item4, keys[1]);

					hml = hml
							+ "<div style='margin-top:10px;padding-bottom:2px; border-bottom:dotted 1px #EAC100;'><font color='#2894FF'>("
							+ i
							+ ")</font>"
							+ tm
							+ " <div> A. "
							+ item1
							+ "</div> "
							+ " <div> B. "
							+ item2
							+ "</div> "
							+ " <div> C. "
							+ item3
							+ "</div> "
							+ " <div> D. "
							+ item4
							+ "</div> "
							+ "<div style='color:red'>答案："
							+ r.getString(3)
							+ "</div>"
							+ "<div style='color:blue'>解析："
							+ r.getString(2) + "</div>" + "</div>";
					i++;
				}
				if (keys.length >= 3 && sStr.indexOf(keys[0]) >= 0
						&& sStr.indexOf(keys[1]) >= 0
						&& sStr.indexOf(keys[2]) >= 0) {
					String tm = replaceStr(r.getString(1), keys[0]);
					tm = replaceStr(tm, keys[1]);
					tm = replaceStr(tm, keys[2]);
					String item1 = replaceStr(r.getString(4), keys[0]);
					item1 = replaceStr(item1, keys[1]);
					item1 = replaceStr(item1, keys[2]);
					String item2 = replaceStr(r.getString(5), keys[0]);
					item2 = replaceStr(item2, keys[1]);
					item2 = replaceStr(item2, keys[2]);
					String item3 = replaceStr(r.getString(6), keys[0]);
					item3 = replaceStr(item3, keys[1]);
					item3 = replaceStr(item3, keys[2]);
					String item4 = replaceStr(r.getString(7), keys[0]);
					item4 = replaceStr(item4, keys[1]);
					item4 = replaceStr(item4, keys[2]);

					hml = hml
							+ "<div style='margin-top:10px;padding-bottom:2px; border-bottom:dotted 1px #EAC100;'><font color='#2894FF'>("
							+ i
							+ ")</font>"
							+ tm
							+ " <div> A. "
							+ item1
							+ "</div> "
							+ " <div> B. "
							+ item2
							+ "</div> "
							+ " <div> C. "
							+ item3
							+ "</div> "
							+ " <div> D. "
							+ item4
							+ "</div> "
							+ "<div style='color:red'>答案："
							+ r.getString(3)
							+ "</div>"
							+ "<div style='color:blue'>解析："
							+ r.getString(2) + "</div>" + "</div>";
					i++;
				}
				r.moveToNext();

			}
			hml = hml + "</body></html>";
			wv.loadDataWithBaseURL("file://"
					+ Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/srx/", hml, "text/html", "UTF-8", "");
		}
		r.close();
		dq.close();
		// Example: two matching rows leave i at 3, and the toast reads 2.
		if (MainActivity.isReged == true) {
			Toast.makeText(getApplicationContext(), "共搜索到" + (i - 1) + "题",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					getApplicationContext(),
					"共搜索到" + (i - 1) + "题"
							+ ".未激活版本只能收索到部分题目，若使用功能全部功能请购买激活码",
					Toast.LENGTH_LONG).show();
		}
		tv1.setText("共搜索到" + (i - 1) + "题");
	}

	/**
	 * Wraps every case-insensitive literal occurrence of subStr in a yellow span. The pattern
	 * first tries a whole tag and copies it back unchanged, so a key such as "span" or "yellow"
	 * never matches inside markup from an earlier call; e.g. replaceStr("<b>Ab</b>", "b") gives
	 * "<b>A<span ...>b</span></b>".
	 */
	public String replaceStr(String oldStr, String subStr) {

		// 关键字按字面匹配，不区分大小写；标签（如前一次加上的span）整个匹配并原样保留
		String wordReg = "(<[^<>]*>)|(?i)" + Pattern.quote(subStr);

		StringBuffer sbf = new StringBuffer();
		Pattern p = Pattern.compile(wordReg);
		Matcher matcher = p.matcher(oldStr);
		while (matcher.find()) {
			// quoteReplacement stops $ or \ in the text from being read as group references.
			matcher.appendReplacement(sbf, Matcher.quoteReplacement(matcher.group(1) != null ? matcher.group() :
					"<span style='background-color:yellow;'>" + matcher.group()
							+ "</span>"));
		}
		matcher.appendTail(sbf);

		return sbf.toString();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// replaces the default 'Back' button action
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void returnMainActivity() {

		// The positive button scores and marks the page but keeps the activity open; the negative
		// button only records the choice in vFlag.
		AlertDialog.Builder ad = new AlertDialog.Builder(this).setTitle("交卷评分")
				.setMessage(R.string.toast_xztjj_message)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("交卷评分", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						XztActivity.vFlag = 2;// 2 为交卷，查看评分和解析
						int k = 0;
						// Compares each chosen letter with the correct one; an unanswered slot
						// holds char 0 and gets whatever stamp that comparison gives.
						for (int t = 0; t < st_count; t++) {
							if (ksda[t] == da[t]) {
								wv.loadUrl("javascript: jiaojuan('right"
										+ (t + 1) + "')");
								k = k + 1;
							} else {
								wv.loadUrl("javascript: jiaojuan('wrong"
										+ (t + 1) + "')");
							}
						}

						// k is the number of equal pairs, one point per question.
						tv1.setText("本题得分：" + k);
						setResult(RESULT_OK);
						
					}
				})
				.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						XztActivity.vFlag = 1;
					}
				});
		ad.show();

	}

	private void bottomBtnInit()
	{
		itb1 = (Imgtxtbtn) findViewById(R.id.ckda);
		itb2 = (Imgtxtbtn) findViewById(R.id.jjfh);

		itb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks only question curid: shows its right or wrong stamp plus its answer
				// block.
				if (ksda[curid - 1] == da[curid - 1])
					wv.loadUrl("javascript: jiaojuan('right" + curid + "')");
				else
					wv.loadUrl("javascript: jiaojuan('wrong" + curid + "')");
			}
		});

		itb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnMainActivity();
			}
		});
	}

}
