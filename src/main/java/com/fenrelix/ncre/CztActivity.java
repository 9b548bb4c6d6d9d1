/*
 * Shows one question set, or search results, as three swipeable CztContent1 pages under a tab
 * strip with a sliding underline. onCreate reads the "stidx" and "skey" extras. With "A", stidx is
 * a set number: the pages for that set are built and the favourite button is wired. With "B",
 * stidx is search text and that button is hidden. Tab clicks move the pager; each page change
 * slides the underline, recolours the tabs and, in "A" mode, reloads the shown page's favourite
 * state from the Operation table.
 */
package com.fenrelix.ncre;

import android.app.LocalActivityManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CztActivity extends FragmentActivity {
	/**
	 * Shared by all instances. It is reset to 0 before each search and read after the three pages
	 * have searched, so the toast reports whatever value they left in it.
	 */
	public static int searched_count=0;

	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList1;
	private ArrayList<Fragment> fragmentsList2;
	private ImageView ivBottomLine;
	private TextView tvTabActivity, tvTabGroups, tvTabFriends, tvTabChat, tv;
	private Imgtxtbtn itbtn1;
	/**
	 * Width in pixels of the underline image, taken from its layout params; used to centre the
	 * underline under each third of the screen.
	 */
	private int bottomLineWidth;
	private View vczt;
	private String stidx;
	private WebView wv1,wv2,wv3;
	CztContent1 cztf1,cztf2,cztf3;
	private LocalActivityManager manager = null;
	/**
	 * Index of the page last selected. onPageSelected reads it as the start of the underline slide
	 * before overwriting it, and the favourite click uses it as tixing minus one.
	 */
	private int currIndex = 0;
	/**
	 * Computed the same way as position_one: the left edge of the underline under the first tab.
	 */
	private int offset = 0;
	private int position_one;
	private int position_two;
	private int position_three;
	private Resources resources;
	/**
	 * True when the shown page is not a favourite, so the next click marks it. shouCang,
	 * onPageSelected and the click handler keep it in step with the button label.
	 */
	private Boolean sc_flag=true;
	private SearchView searchView;
	private String skey2;
	/**
	 * True only in set mode ("A"); it gates the per-page favourite lookups in onPageSelected.
	 */
	private boolean type_flag;
	private static final String TAG = "MainActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read without checks. stidx is a set number in "A" mode and the raw query
		// in "B" mode.
		Bundle extras=getIntent().getExtras();
		stidx=extras.getString("stidx");
		skey2=extras.getString("skey");
		
		vczt = getLayoutInflater().inflate(R.layout.activity_czt, null);
		tv = (TextView) vczt.findViewById(R.id.cztTitle);
		
		 itbtn1 = (Imgtxtbtn) vczt.findViewById(R.id.cztSC);

		resources = getResources();
		// InitWidth and InitTextView run first so that the underline positions and tab views the
		// page listener uses are already set.
		InitWidth();
		InitTextView();
		if(skey2.compareTo("B")==0){			
		    itbtn1.setVisibility(View.GONE);
		    type_flag=false;
			InitViewPagerSearch(stidx);
		}
		else if(skey2.compareTo("A")==0){
		InitViewPager(Integer.valueOf(stidx));
		type_flag=true;
		shouCang();
		}		
		searchV();
		// The whole screen is built on the inflated view and attached only here, which is why
		// every lookup above goes through vczt.
		setContentView(vczt);
		titleFh();
	}
	private void InitTextView() {
		tvTabActivity = (TextView) vczt.findViewById(R.id.tv_tab_activity);
		tvTabGroups = (TextView) vczt.findViewById(R.id.tv_tab_groups);
		tvTabFriends = (TextView) vczt.findViewById(R.id.tv_tab_friends);

		tvTabActivity.setOnClickListener(new MyOnClickListener(0));
		tvTabGroups.setOnClickListener(new MyOnClickListener(1));
		tvTabFriends.setOnClickListener(new MyOnClickListener(2));
	
	}
	private void titleFh() {
		 ImageView iv= (ImageView) vczt.findViewById(R.id.cztTitlePic);
		 iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		
	}
	/**
	 * Reads whether page 1 (tixing=1) of this set is a favourite and sets the button and sc_flag
	 * to match. It then installs a click handler that flips the state for the page now shown,
	 * tixing = currIndex + 1.
	 */
	private void shouCang() {
		DbSql dq1 = new DbSql("d");
		Cursor cursor = dq1
				.selSql("select * from Operation where shoucang=1 and Number="+ stidx	+ " and tixing=1");
		if (cursor.getCount() > 0) {
			itbtn1.setText("取消收藏");
			itbtn1.setImageResource(R.drawable.quxiaoshoucang);
			sc_flag=false;
		} 
		else{
			itbtn1.setText("收藏");
			itbtn1.setImageResource(R.drawable.shoucang);
			sc_flag=true;
		}
		cursor.close();
		dq1.close();
		
			itbtn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new DbSql is opened for each click; execSql closes it after running the
					// statement.
					DbSql dq = new DbSql("d");
					// For set 3 on the second tab, currIndex is 1, so the row with Number=3 and
					// tixing=2 is updated.
					String s1= "update Operation set shoucang='1' where Number="+ stidx+" and tixing="+String.valueOf(currIndex+1);
					String s2 = "update Operation set shoucang='0' where Number="+ stidx+" and tixing="+String.valueOf(currIndex+1);
					String s3;
					String sql;
					if (sc_flag) {
						sql=s1;
						s3 = "收藏成功";				

						itbtn1.setImageResource(R.drawable.quxiaoshoucang);
						itbtn1.setText("取消收藏");
						sc_flag=false;
					} 
					else {
						sql=s2;
						s3 = "取消收藏成功";	

						itbtn1.setImageResource(R.drawable.shoucang);
						itbtn1.setText("收藏");
						sc_flag=true;	
					}
					dq.execSql(sql);
					
					Toast toast = Toast.makeText(getApplicationContext(), s3,
							Toast.LENGTH_SHORT);

					// Toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					// The toast's own view is cast to LinearLayout so an icon can be inserted
					// before the message at index 0.
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(
							getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.sub_orange);
					toastView.addView(imageCodeProject, 0);
					toast.show();

				}
			});
		}

	/**
	 * Maps set i to question ids (i-1)*3+1 through (i-1)*3+3, passed as text with mode "0"; set 2
	 * gives ids 4, 5 and 6.
	 */
	private void InitViewPager(int i) {
		tv.setText("第" + stidx + "套");
		mPager = (ViewPager) vczt.findViewById(R.id.vPager);

		fragmentsList1 = new ArrayList<Fragment>();
		cztf1 = CztContent1.newInstance(String.valueOf((i-1)*3+1), "0");
		cztf2 = CztContent1.newInstance(String.valueOf((i-1)*3+2), "0");
		cztf3 =	CztContent1.newInstance(String.valueOf((i-1)*3+3), "0");
		fragmentsList1.add(cztf1);
		fragmentsList1.add(cztf2);
		fragmentsList1.add(cztf3);

		
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList1));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit of 4 is above the page count, so all three fragments stay alive and the search
		// box can call each of them.
		mPager.setOffscreenPageLimit(4);
	
	}

	/**
	 * Each page gets the same search text, with its own mode "1", "2" or "3" in place of a
	 * question id.
	 */
	private void InitViewPagerSearch(final String searchText) {
		searched_count=0;//重置搜索到的题的数目
		mPager = (ViewPager) vczt.findViewById(R.id.vPager);
		fragmentsList1 = new ArrayList<Fragment>();
		cztf1 = CztContent1.newInstance(searchText, "1");
		cztf2 = CztContent1.newInstance(searchText, "2");
		cztf3 =	CztContent1.newInstance(searchText, "3");
		fragmentsList1.add(cztf1);
		fragmentsList1.add(cztf2);
		fragmentsList1.add(cztf3);


		
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList1));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setOffscreenPageLimit(4);
	
	}
	private void InitWidth() {
		ivBottomLine = (ImageView) vczt.findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the underline within a tab. With screenW 1080 and a width of 100, each tab is
		// 360 wide and offset is (360-100)/2 = 130.
		offset = (int) ((screenW / 3.0 - bottomLineWidth) / 2);
		ivBottomLine.setLeft(60);

		position_one = (int) ((screenW / 3.0 - bottomLineWidth) / 2);
		// Continuing that example, position_two is 360+130 = 490 and position_three is 720+130 =
		// 850; each third is truncated to int before adding.
		position_two = (int) (screenW / 3.0)
				+ (int) ((screenW / 3.0 - bottomLineWidth) / 2);
		position_three = (int) (screenW / 3.0) * 2
				+ (int) ((screenW / 3.0 - bottomLineWidth) / 2);

		// A zero-length animation with fillAfter parks the underline under the first tab before
		// any page change.
		TranslateAnimation animation = new TranslateAnimation(position_one,
				position_one, 0, 0);//position
		animation.setFillAfter(true);
		animation.setDuration(0);
		ivBottomLine.startAnimation(animation);
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
            // Opened on every page change, even in search mode, and closed after the switch.
            DbSql dq = new DbSql("d");
			Cursor cursor ;
			
		    switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					tvTabGroups.setTextColor(resources
							.getColor(R.color.white));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_three,
							position_one, 0, 0);
					tvTabFriends.setTextColor(resources
							.getColor(R.color.white));
				}
				tvTabActivity.setTextColor(resources
						.getColor(R.color.lightwhite));
				
				if(type_flag)
		    	{ 

				 cursor = dq.selSql("select * from Operation where shoucang=1 and Number="+ stidx	+ " and tixing=1");
					if (cursor.getCount() > 0) {
						itbtn1.setText("取消收藏");
						itbtn1.setImageResource(R.drawable.quxiaoshoucang);
						sc_flag=false;
					} 
					else{
						itbtn1.setText("收藏");
						itbtn1.setImageResource(R.drawable.shoucang);
						sc_flag=true;
						}
					cursor.close();
		    	}
				break;
			case 1:
				if (currIndex == 0) {
							animation = new TranslateAnimation(offset, position_two, 0, 0);
					tvTabActivity.setTextColor(resources
							.getColor(R.color.white));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);


					tvTabFriends.setTextColor(resources
							.getColor(R.color.white));
				}
				tvTabGroups.setTextColor(resources
						.getColor(R.color.lightwhite));
				
				
				
				if(type_flag)
		    	{ 

				 cursor = dq.selSql("select * from Operation where shoucang=1 and Number="+ stidx	+ " and tixing=2");
					if (cursor.getCount() > 0) {
						itbtn1.setText("取消收藏");
						itbtn1.setImageResource(R.drawable.quxiaoshoucang);
						sc_flag=false;
					} 
					else{
						itbtn1.setText("收藏");
						itbtn1.setImageResource(R.drawable.shoucang);
						sc_flag=true;	
						}
					cursor.close();
		    	}
				
				break;
			case 2:
				if (currIndex == 0) {

					animation = new TranslateAnimation(offset, position_three, 0, 0);
					tvTabActivity.setTextColor(resources
							.getColor(R.color.white));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					tvTabGroups.setTextColor(resources
							.getColor(R.color.white));
				}
				tvTabFriends.setTextColor(resources
						.getColor(R.color.lightwhite));
				
				
				
				
				if(type_flag)
		    	{ 

				 cursor = dq.selSql("select * from Operation where shoucang=1 and Number="+ stidx	+ " and tixing=3");
					if (cursor.getCount() > 0) {
						itbtn1.setText("取消收藏");
						itbtn1.setImageResource(R.drawable.quxiaoshoucang);
						sc_flag=false;
					} 
					else{
						itbtn1.setText("收藏");
						itbtn1.setImageResource(R.drawable.shoucang);
						sc_flag=true;
						}
					cursor.close();
		    	}
				
				break;
			}
			dq.close();

			// currIndex is updated only after the switch, because the switch needs the previous
			// page to choose where the slide starts.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	
	/**
	 * Submitting a query resets searched_count, passes the query to each of the three pages in
	 * turn and then toasts the count. Returning true marks the submit as handled here.
	 */
	private void searchV() {
		searchView=(SearchView) vczt.findViewById(R.id.cztSV);
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint("关键字之间用空格隔开");
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searched_count=0;
				cztf1.searchText1(query);
				cztf2.searchText2(query);
				cztf3.searchText3(query);
				Toast toast=Toast.makeText(getApplicationContext(), "共搜索到"+searched_count+"题", Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String arg0) {
				// Returning false leaves typing to SearchView; nothing is searched until the query
				// is submitted.
				return false;
				
			}
		});
	}
	/**
	 * 头标点击监听 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index for this tab. setCurrentItem fires onPageSelected, which moves the underline.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * Serves a fixed list of fragments in order, using the list as passed rather than a copy.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}
	}
}
