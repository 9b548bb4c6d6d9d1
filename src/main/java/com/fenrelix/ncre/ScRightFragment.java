/*
 * Fills the right pane with one of two lists, chosen by the key passed through newInstance. Key
 * "0" lists Knowledge rows, each with a count of the xzt entries whose soucang is '1', and a tap
 * opens XztActivity. Keys "1" to "3" list the Operation rows of that tixing whose shoucang is '1',
 * and a tap opens ScActivity with the row title and the key. The data is read in onCreateView, so
 * the list shows the database as it was when the view was built.
 */
package com.fenrelix.ncre;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScRightFragment extends Fragment {
	private String skey1;

	private ListView lv;
	private int listidx = 0;

	// 返回一个Fragment,使用类方法而不要用构造
	static ScRightFragment newInstance(String skey) {
		// The key travels in the arguments bundle so the framework can restore it when it
		// recreates the fragment through the empty constructor.
		ScRightFragment newFragment = new ScRightFragment();
		Bundle args = new Bundle();
		args.putString("key1", skey);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments the fragment falls back to the Knowledge list.
		skey1 = (args != null) ? args.getString("key1") : "0";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sc_right_fragment, container,
				false);
		lv = (ListView) rootView.findViewById(R.id.scRightLV);
		// Any key other than "0" to "3" leaves the list without an adapter.
		if ("0".equals(skey1)) {
			initListView1(skey1);

		} else if ("1".equals(skey1)) {
			initListView2(skey1);

		} else if ("2".equals(skey1)) {
			initListView2(skey1);

		} else if ("3".equals(skey1)) {
			initListView2(skey1);
		}

		return rootView;
	}

	// 对listview布局填充数据 和适配器
	public void initListView1(String key) {
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), getData(),// 数据源
				R.layout.sc_rightlist,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] {
				"title", "img" }, new int[] { R.id.title, R.id.img } // ListItem中对应的控件ID
		);
		// 添加并且显示
		lv.setAdapter(adapter);
		// 添加点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myi = new Intent();

				myi.setClass(ScRightFragment.this.getActivity(),
						XztActivity.class);
				// Positions start at 0, so the first row sends "1", which matches the counter used
				// in getData.
				myi.putExtra("stidx", String.valueOf(position + 1));
				myi.putExtra("skey", "C");
				startActivity(myi);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Only the position where scrolling settles is stored, in the shared
					// MainActivity.ListPos field.
					MainActivity.ListPos = lv.getFirstVisiblePosition();

				}
			}

			// 滚动时调用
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
		Cursor cs = dq
				.selSql("select * from Knowledge order by Number");

		if (cs.moveToFirst()) {
			// i is the row's place in Number order starting at 1, not a column value; the n-th
			// Knowledge row is counted with knowledge=n.
			int i = 1;
			while (cs.isAfterLast() == false) {

				Cursor temp = dq
						.selSql("select * from xzt where soucang='1' and knowledge="
								+ i);

				map = new HashMap<String, Object>();
				// The title joins columns 0 and 1 and the count; for example, a, b and 2 give
				// "a:b(2)".
				map.put("title",
						cs.getString(0) + ":" + cs.getString(1) + "("
								+ temp.getCount() + ")");
				// Each inner cursor is closed on its own row, so at most one extra cursor is open
				// at a time.
				temp.close();
				map.put("img", R.drawable.abc_ic_go);
				list.add(map);
				i++;
				cs.moveToNext();

			}
		}
		cs.close();
		dq.close();

		return list;
	}

	public void initListView2(String key) {

		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				getData2(key),// 数据源
				R.layout.sc_rightlist,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] {
				"title", "img" }, new int[] { R.id.title, R.id.img } // ListItem中对应的控件ID
		);

		// 添加并且显示
		lv.setAdapter(adapter);
		// 添加点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 数据是使用Map存储的，所以这里获取的是HashMap
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				// 获取map中为“title”的值
				String msg = map.get("title");

				Intent myi = new Intent();

				myi.setClass(ScRightFragment.this.getActivity(),
						ScActivity.class);
				myi.putExtra("stidx", msg);
				// skey1 is the tixing key "1" to "3", which ScActivity reads as tx.
				myi.putExtra("tx", skey1);
				startActivity(myi);
			}
		});

	}

	private List<Map<String, Object>> getData2(String tixing) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		DbSql dq = new DbSql("df");
		Cursor cs = dq
				.selSql("select * from Operation where shoucang='1' and tixing='"
						+ tixing + "' order by Number");

		if (cs.moveToFirst()) {

			while (cs.isAfterLast() == false) {

				map = new HashMap<String, Object>();
				// Column 1 is wrapped as "第" + value + "套", so 7 gives "第7套"; ScActivity strips
				// the first and last characters to get 7 back.
				map.put("title", "第" + cs.getString(1) + "套");
				map.put("img", R.drawable.abc_ic_go);
				list.add(map);
				cs.moveToNext();

			}
		}
		cs.close();
		dq.close();

		return list;
	}

}
