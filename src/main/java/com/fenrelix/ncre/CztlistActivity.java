/*
 * Lists every distinct set Number in the Operation table. Tapping a row opens CztActivity for that
 * set in "A" mode, and submitting a query opens it in "B" mode. The list position is saved to
 * MainActivity.ListPos whenever scrolling stops and restored when the list is rebuilt, so
 * returning here keeps the place. Rows beyond the first ten open only when MainActivity.isReged is
 * true.
 */
package com.fenrelix.ncre;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CztlistActivity extends FragmentActivity {
	private ListView lv;
	private SearchView searchView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cztlist);
		lv=(ListView) findViewById(R.id.listView1);
		lvListInit();
		searchViewInit();
		titleFh();
		
	}
	private void titleFh() {
		 ImageView iv= (ImageView) findViewById(R.id.cztListTitlePic);
		 iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		
	}
	private void lvListInit() {
        SimpleAdapter adapter = new SimpleAdapter(this, getData(),
                R.layout.xztlist, // ListItem的XML文件   
                new String[] { "title", "img" },new int[] { R.id.title, R.id.img });   
       lv.setAdapter(adapter);  
       // Restores the first visible row from the last idle scroll; ListPos is static on
       // MainActivity, so it carries across new instances.
       lv.setSelection(MainActivity.ListPos);
       lv.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,View view,  int position, long id) {
		   // Positions 0 to 9 always open. Position 0 is sent as stidx "1", so row order is taken
		   // as set-number order.
		   if (MainActivity.isReged==true||position<10) {
			Intent intent = new Intent();
			intent.setClass(CztlistActivity.this, CztActivity.class);
			intent.putExtra("stidx", String.valueOf(position+1));
			intent.putExtra("skey", "A");
			startActivity(intent);
		   }
		   else Toast.makeText(getApplicationContext(), "你需要激活，才能使用本软件的所有功能", Toast.LENGTH_SHORT).show();  
		}
		 
       });
       lv.setOnScrollListener(new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Saving only at SCROLL_STATE_IDLE records where the list came to rest, not every
			// frame.
			if (scrollState==SCROLL_STATE_IDLE) {
				MainActivity.ListPos=lv.getFirstVisiblePosition();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
		}
	});
}

    
	/**
	 * Each row becomes a map with a "title" built from the Number and a fixed arrow icon under
	 * "img", the keys SimpleAdapter binds to R.id.title and R.id.img. An empty table yields an
	 * empty list.
	 */
	private List<Map<String, Object>> getData()   
    
    {   
  	   List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();   
	   Map<String, Object> map = new HashMap<String, Object>();  
       DbSql dq = new DbSql("df");
       Cursor cursor = dq.selSql("select distinct Number from Operation");  
       if (cursor.moveToFirst()) {
		  while( cursor.isAfterLast() == false ){  
		        map = new HashMap<String, Object>();  
		        map.put("title", "第"+cursor.getString(0)+"套 操作题");   
		        map.put("img", R.drawable.abc_ic_go);   
		        list.add(map);  
		        cursor.moveToNext();
		  }
       }
       cursor.close();
       dq.close();
        return list;   
    } 
        private void searchViewInit() {
		searchView=(SearchView) findViewById(R.id.cztListSV);
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint("关键字之间用空格隔开");
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent();
				intent.setClass(CztlistActivity.this, CztActivity.class);
				// The raw query becomes stidx; CztActivity treats it as search text because skey
				// is "B".
				intent.putExtra("stidx", query);
				intent.putExtra("skey", "B");
				startActivity(intent);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String arg0) {
				return false;
				
			}
		});
	}
}
