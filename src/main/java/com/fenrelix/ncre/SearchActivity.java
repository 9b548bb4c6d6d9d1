/*
 * Search screen with a keyword box and two buttons. Each button starts XztActivity or CztActivity
 * with the box text as stidx and skey "B". The text is sent exactly as typed, including an empty
 * string, with no check made here.
 */
package com.fenrelix.ncre;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SearchActivity extends FragmentActivity {
	private EditText edt = null;
	private Button xztBtn = null;
	private Button cztBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		edt = (EditText) findViewById(R.id.edtSearch);
		xztBtn = (Button) findViewById(R.id.btnXztSearch);
		cztBtn = (Button) findViewById(R.id.btnCztSearch);

		TextView tv = (TextView) findViewById(R.id.txtSearch);
		// fromHtml is needed so &nbsp; and <br> render as indentation and blank lines.
		tv.setText(Html
				.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;未激活版本只能搜索部分题目，"
						+ "若使用本软件全部功能，请购买激活码." + "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "注意：关键字之间用空格隔开,不会使用搜索功能的同学可以查看首页的搜索帮助"
						+ "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "方法1：请对照题目的要求，在框中输"
						+ "入关键字，然后单击“查询选择题”或“查询操作题”则从题库中"
						+ "查找对应的题目,尽可能使用有代表性的查询关键字，"
						+ "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "方法2：在主界面中点击打开“选择题”或“操作题”，在打开的界面中点击标题栏中右侧的“搜索”图标,输入相应的关键字进行搜索。"));

		xztBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myi = new Intent();
				myi.setClass(SearchActivity.this, XztActivity.class);
				// The text is read when the button is clicked, so any edits made before the click
				// are included.
				myi.putExtra("stidx", edt.getText().toString());
				// The "B" sent here differs from the "C" that ScRightFragment sends along with a
				// row number.
				myi.putExtra("skey", "B");
				startActivity(myi);
			}
		});
		cztBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myi = new Intent();
				myi.setClass(SearchActivity.this, CztActivity.class);
				myi.putExtra("stidx", edt.getText().toString());
				// Same extras as the other button; only the target activity differs.
				myi.putExtra("skey", "B");
				startActivity(myi);
			}
		});
	}
}
