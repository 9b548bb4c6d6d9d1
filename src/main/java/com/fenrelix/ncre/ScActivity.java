/*
 * Shows one saved Operation row and lets the user clear its shoucang flag. onCreate reads the
 * stidx and tx extras, strips the first and last characters of stidx to get the Number, and passes
 * it to cztCreate to render the page. quxiaoshoucang then wires the qxsc button, which uses the
 * same stidx and tx fields in its update.
 */
package com.fenrelix.ncre;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ScActivity extends FragmentActivity {
	private WebView wv;
	String stidx;
	String tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc);
		wv = (WebView) findViewById(R.id.scWebView);

		Bundle bundle = getIntent().getExtras();
		stidx = bundle.getString("stidx");
		tx = bundle.getString("tx");

		// stidx arrives as a list title such as "第5套" from ScRightFragment.getData2; substring(1,
		// length-1) keeps "5".
		cztCreate(stidx.substring(1, stidx.length() - 1), tx);
		quxiaoshoucang();
	}

	public void cztCreate(String stNo, String tx) {
		String biaoti = "";
		String sql = "select * from Operation where Number=" + stNo
				+ " and tixing=" + tx;

		TextView tv = (TextView) findViewById(R.id.scTitle);

		DbSql dq = new DbSql("df");
		Cursor cursor = dq.selSql(sql);

		// Only tx "1", "2" or "3" picks a heading from MainActivity; any other value leaves biaoti
		// empty.
		if (tx.compareTo("1") == 0) {
			biaoti = MainActivity.czt1 + "题";

		} else if (tx.compareTo("2") == 0) {
			biaoti = MainActivity.czt2 + "题";
		} else if (tx.compareTo("3") == 0) {
			biaoti = MainActivity.czt3 + "题";
		}

		String hml = "<html><head></head><body>";

		// Column 3 of the first matching row goes into the page as raw HTML; with no match, the
		// page body and scTitle stay empty.
		if (cursor.moveToFirst()) {

			hml += "<div style='font-weight:bold;color:red'>" + biaoti + "："
					+ stidx + "</div>";
			hml += cursor.getString(3) + "<br>";
			tv.setText(biaoti + ":" + "第" + stNo + "套");

		}
		cursor.close();
		dq.close();

		hml += "</body></html>";
		wv.loadDataWithBaseURL("", hml, "text/html", "UTF-8", "");

	}

	public void quxiaoshoucang() {

		Imgtxtbtn itbtn1 = (Imgtxtbtn) findViewById(R.id.qxsc);
		// The listener only updates the row and shows a toast; this page is not redrawn, and
		// ScListActivity recounts its categories in its own onResume.
		itbtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DbSql dq = new DbSql("d");
				String sql = "update Operation set shoucang='0' where Number="
						+ stidx.substring(1, stidx.length() - 1) + " and tixing="
						+ tx;
				dq.execSql(sql);
				Toast toast = Toast.makeText(getApplicationContext(), "取消收藏成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				imageCodeProject.setImageResource(R.drawable.sub_orange);
				// Index 0 places the image before the toast's own text view.
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}

		});

	}
}
