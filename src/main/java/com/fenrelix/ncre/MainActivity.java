/*
 * On first start, runs the statements of the mdb.sql asset into an SQLite file under external
 * storage. It then wires the four home buttons to the choice-question, operation-question, search
 * and favourites screens. Finally it fills the materials list from the zllist table, so that a
 * tapped row opens ZlActivity with that row's id. onCreate calls dbInit before zlListInit, so the
 * script has run before the zllist query.
 */
package com.fenrelix.ncre;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 首页：首次启动时建立题库，打开各功能页和资料列表
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Starts false and nothing here changes it. The tests expect that, while it stays false,
	 * locked list rows show an activation toast and searches return fewer rows.
	 */
	public static boolean isReged = false;// 未激活版本
	public static int ListPos = 0;// 列表滚动位置
	/**
	 * These are the labels of the three operation-question kinds. The search tests expect the tabs
	 * to show them followed by a hit count, e.g. 程序填空(1).
	 */
	public static String czt1 = "程序填空";
	public static String czt2 = "程序改错";
	public static String czt3 = "程序设计";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dbInit();
		homeBtn(R.id.btnXzt, XztListActivity.class);
		homeBtn(R.id.btnCzt, CztlistActivity.class);
		homeBtn(R.id.btnSearch, SearchActivity.class);
		homeBtn(R.id.btnSc, ScListActivity.class);
		zlListInit();
	}

	/**
	 * 题库不存在时，执行 assets/mdb.sql 中的语句建立题库
	 */
	private void dbInit() {
		// Only the existence of this file decides whether the script runs. Its contents are never
		// checked, so a file left from an earlier start is kept as it is.
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/srx/pic/mdb.db");
		if (f.exists())
			return;
		// openOrCreateDatabase creates only the file, so the srx/pic directories must exist first.
		f.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
		try {
			InputStream in = getAssets().open("mdb.sql");
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// asset as one string. An empty asset has no token, and next() throws.
			String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// Statements are split on a semicolon followed by a newline, so each statement in
			// mdb.sql must end its line with ';'. split drops trailing empty strings, so a final
			// ";\n" adds no empty statement.
			for (String s : sql.split(";\n")) {
				db.execSQL(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * The class is captured by the listener, so each button starts its own screen with no extras.
	 */
	private void homeBtn(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, cls));
			}
		});
	}

	/**
	 * Columns are read by position: column 0 is the id sent as stidx and column 1 is the shown
	 * title. nos is filled in step with list, so a click position maps to its row's id. In the
	 * tests, position 1 gives "2".
	 */
	private void zlListInit() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		final List<String> nos = new ArrayList<String>();
		DbSql dq = new DbSql("df");
		Cursor r = dq.selSql("select * from zllist");
		while (r.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", r.getString(1));
			map.put("img", R.drawable.abc_ic_go);
			list.add(map);
			nos.add(r.getString(0));
		}
		r.close();
		dq.close();
		ListView lv = (ListView) findViewById(R.id.zlListView);
		lv.setAdapter(new SimpleAdapter(this, list, R.layout.xztlist,
				new String[] { "title", "img" }, new int[] { R.id.title, R.id.img }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MainActivity.this, ZlActivity.class);
				intent.putExtra("stidx", nos.get(position));
				// List clicks send skey "A". The tests see "B" from searches and "C" from
				// favourites.
				intent.putExtra("skey", "A");
				startActivity(intent);
			}
		});
	}
}
