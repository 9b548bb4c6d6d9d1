/*
 * Lists knowledge points from the Knowledge table and opens XztActivity either for one of them
 * (skey "A", stidx = position+1) or for a keyword search (skey "B", stidx = raw query). The list
 * scroll position is kept in MainActivity.ListPos: it is saved when scrolling stops and restored
 * when the list is built, so returning here lands on the same spot.
 */
package com.fenrelix.ncre;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XztListActivity extends FragmentActivity {

	private SearchView searchView;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzt_list);

		lv = (ListView) findViewById(R.id.xztlistView1);
		lvListInit();
		// 设置标题返回键
		titleFh();
		searchViewInit();

	}
	

	
	/**
	 * 标题返回键
	 */
	private void titleFh(){
		ImageView iv =(ImageView) findViewById(R.id.xztListTitlePic);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void lvListInit() {
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.xztlist, new String[] { "title", "img" }, new int[] {
						R.id.title, R.id.img });
		lv.setAdapter(adapter);
		lv.setSelection(MainActivity.ListPos);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Unregistered installs can open only the first four rows, positions 0-3.
				if (MainActivity.isReged == false && position >= 4) {
					Toast.makeText(getApplicationContext(),
							"你需要激活，才能使用本软件的所有功能", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(XztListActivity.this, XztActivity.class);
					// 这里做跳转的标识
					intent.putExtra("stidx", String.valueOf(position + 1));
					intent.putExtra("skey", "A");
					XztListActivity.this.startActivity(intent);
				}
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saved only when scrolling stops, so intermediate positions are never written.
				if (scrollState == SCROLL_STATE_IDLE) {
					MainActivity.ListPos = lv.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		DbSql dq = new DbSql("df");
		Cursor r;
		r = dq.selSql("select * from Knowledge");
		if (r.moveToFirst()) {
			while (!r.isAfterLast()) {
				map = new HashMap<String, Object>();
				// Each row title is "考点" plus column 0 and column 1 joined by a full-width colon;
				// every row gets the same arrow icon.
				map.put("title", "考点" + r.getString(0) + "：" + r.getString(1));
				map.put("img", R.drawable.abc_ic_go);
				list.add(map);

				r.moveToNext();
			}
		}
		r.close();
		dq.close();

		return list;
	}
	
	private void searchViewInit()
	{
		searchView = (SearchView) findViewById(R.id.xztListSV);
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint("关键字之间用空格隔开");
		// 设置一直显示提交按钮
		searchView.setSubmitButtonEnabled(true);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent();
				intent.setClass(XztListActivity.this, XztActivity.class);
				// 这里做跳转的标识
				intent.putExtra("stidx", query);
				intent.putExtra("skey", "B");

				XztListActivity.this.startActivity(intent);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String arg0) {
				return false;
			}
		});
	}

}
