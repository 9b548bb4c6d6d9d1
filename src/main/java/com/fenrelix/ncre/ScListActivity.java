/*
 * Two-pane screen that lists four saved-question categories with counts on the left and shows the
 * entries of one category in a ScRightFragment on the right. onResume first recounts the flagged
 * rows and re-shows the fragment for curleftid, then rebuilds the left list, so coming back from
 * ScActivity after clearing an item shows fresh numbers. curleftid links the two panes: item
 * clicks set it, and each later resume restores that category.
 */
package com.fenrelix.ncre;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScListActivity extends FragmentActivity {
    ListView lv;
    private TextView title;
    private ScRightFragment scRightFragment;
    /**
     * Counts filled by initnum and read by getData; they stay 0 until the first onResume.
     */
    private int xztnum = 0;
    private int czt1num = 0;
    private int czt2num = 0;
    private int czt3num = 0;

    // 保存当前左ListView选中的项
    private int curleftid = 0;

    // 保存当前右ListView选中的项
    private int currightid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc_list);
        title = (TextView) findViewById(R.id.scListTitle);
        curleftid = 0;
        currightid = 0;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // initnum must run before listInit, because getData reads the counts that initnum fills
        // in.
        initnum(curleftid);
        listInit();
    }

    private void listInit() {
        ListView lv = (ListView) findViewById(R.id.sclistView1);
        final SimpleAdapter adapter = new SimpleAdapter(this, getData(),
                R.layout.sc_leftlist, new String[]{
                "title", "info"}, new int[]{R.id.sctitle,
                R.id.scinfo});
        lv.setAdapter(adapter);
        // Positions follow the order in getData: 0 is the xzt category and 1 to 3 are tixing 1 to
        // 3, and the same number is passed as the fragment key.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                if (position == 0) {

                    scRightFragment = ScRightFragment
                            .newInstance("0");
                    ft.replace(R.id.scRightFragment, scRightFragment);
                    ft.commit();
                    title.setText("试题收藏(选择题)");
                    // Remembered so onResume re-shows this category instead of the first one.
                    curleftid = 0;
                }
                if (position == 1) {

                    scRightFragment = ScRightFragment
                            .newInstance("1");
                    ft.replace(R.id.scRightFragment, scRightFragment);
                    ft.commit();
                    title.setText("试题收藏(" + MainActivity.czt1 + "题)");
                    curleftid = 1;
                }
                if (position == 2) {

                    scRightFragment = ScRightFragment
                            .newInstance("2");
                    ft.replace(R.id.scRightFragment, scRightFragment);
                    ft.commit();
                    title.setText("试题收藏(" + MainActivity.czt2 + "题)");
                    curleftid = 2;
                }
                if (position == 3) {

                    scRightFragment = ScRightFragment
                            .newInstance("3");
                    ft.replace(R.id.scRightFragment, scRightFragment);
                    ft.commit();
                    title.setText("试题收藏(" + MainActivity.czt3 + "题)");
                    curleftid = 3;
                }

            }
        });

    }

    private void itemBackChanged(View view) {

        view.setBackgroundResource(R.drawable.icon_finish2);
    }

    // 对listview布局填充数据 和适配器

    private List<Map<String, Object>> getData() {

        // Builds the four rows in the fixed order that onItemClick relies on; each map supplies
        // the title and count text bound to sctitle and scinfo.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("title", "选择题");

        map.put("info", "(共" + xztnum + "题)");
        list.add(map);

        map = new HashMap<String, Object>();

        map.put("title", MainActivity.czt1 + "题");
        map.put("info", "(共" + czt1num + "题)");
        list.add(map);

        map = new HashMap<String, Object>();

        map.put("title", MainActivity.czt2 + "题");
        map.put("info", "(共" + czt2num + "题)");
        list.add(map);

        map = new HashMap<String, Object>();

        map.put("title", MainActivity.czt3 + "题");
        map.put("info", "(共" + czt3num + "题)");
        list.add(map);

        return list;
    }

    /**
     * Recounts each category with a separate query, then replaces the right pane with a new
     * fragment for the category in curleftid.
     */
    private void initnum(int id) {

        DbSql dq = new DbSql("df");

        String sql;

        // getCount on a full select gives the number of tixing 1 rows whose shoucang is '1'.
        sql = "select * from Operation where shoucang='1' and tixing=1";
        Cursor cursor = dq.selSql(sql);
        czt1num = cursor.getCount();
        cursor.close();

        sql = "select * from Operation where shoucang='1' and tixing=2";
        cursor = dq.selSql(sql);
        czt2num = cursor.getCount();
        cursor.close();

        sql = "select * from Operation where shoucang='1' and tixing=3";
        cursor = dq.selSql(sql);
        czt3num = cursor.getCount();
        cursor.close();

        // The xzt table has its own column, soucang, compared with an unquoted 1.
        sql = "select * from xzt where soucang=1";
        cursor = dq.selSql(sql);
        xztnum = cursor.getCount();
        cursor.close();
        // The helper is closed only after all four cursors have been closed.
        dq.close();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (curleftid == 0) {
            scRightFragment = ScRightFragment.newInstance("0");
        } else if (curleftid == 1) {
            scRightFragment = ScRightFragment.newInstance("1");
        } else if (curleftid == 2) {
            scRightFragment = ScRightFragment.newInstance("2");
        } else if (curleftid == 3) {
            scRightFragment = ScRightFragment.newInstance("3");
        }
        ft.replace(R.id.scRightFragment, scRightFragment);
        // This runs on every onResume, so the right pane is rebuilt each time the screen comes
        // back.
        ft.commit();

    }

}
