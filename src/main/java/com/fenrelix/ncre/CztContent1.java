/*
 * Shows exam questions from the Operation table in a WebView, either one record picked by its
 * count value or the results of a keyword search over one of three question groups. newInstance
 * stores two strings in the fragment arguments, onCreate copies them into skey1 and skey2, and
 * onCreateView inflates the layout, sets up zooming and then picks a loader from skey2. Each
 * loader opens a DbSql, reads rows through a Cursor, builds one HTML page by string concatenation,
 * hands it to the WebView, and then closes the cursor and the DbSql. The search loaders highlight
 * matched terms with replaceStr, add each hit to the static CztActivity.searched_count, and write
 * their own hit count into a tab label of the host activity.
 */
package com.fenrelix.ncre;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CztContent1 extends Fragment {
	public int st_count=0;
	/**
	 * skey1 is the record count in mode "0" and the search keyword in modes "1" to "3", while
	 * skey2 is the mode. Both are set in onCreate, which runs before onCreateView reads them.
	 */
	private String skey1,skey2;
    /**
     * Assigned in onCreateView, and every loader below writes to it, so the loaders can only run
     * once the view has been created.
     */
    private WebView webView; 
	private View view3,view2,view1;
	/**
	 * The title view of the host activity, found by id in onCreate. Only mode "3" writes to it.
	 */
	private TextView titleText; 
	   /**
	    * Builds a fragment whose arguments carry value1 under key1 and value2 under key2. For
	    * example, newInstance("12", "0") shows the record with count 12, and newInstance("sort",
	    * "2") searches group two for "sort". Values kept in the arguments are restored when the
	    * system recreates the fragment, which plain fields are not.
	    */
	   static CztContent1 newInstance(String value1, String value2) {
	        CztContent1 newFragment = new CztContent1();
	        Bundle bundle = new Bundle(); 
            bundle.putString("key1", value1);  
            bundle.putString("key2", value2);  
	        newFragment.setArguments(bundle);

	        return newFragment;
	    }
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) { 
		     View rootView = inflater.inflate(R.layout.lay1, container,false);  
	         
		     webView = (WebView)rootView.findViewById(R.id.cztWebView);
		     
	    	  
	 		 // Pinch zoom is turned on while the on-screen zoom buttons stay hidden.
	 		 WebSettings ws = webView.getSettings();
	 		  ws.setBuiltInZoomControls(true);
	 	     ws.setSupportZoom(true);
	 	     ws.setDisplayZoomControls(false);
		 
	            // compareTo(...)==0 is a string equality test here. Any skey2 other than "0" to
	            // "3" loads nothing, so the WebView stays blank.
	            if(skey2.compareTo("0")==0){
	 		    	cztCreate(skey1);
	 		    	   
	             }
	            
	            else if(skey2.compareTo("1")==0){
		 		    searchText1(skey1);
		 		    }
		 	    else if(skey2.compareTo("2")==0){ 
		 		    searchText2(skey1); 
		 		  
		 		    }
		 	    else if(skey2.compareTo("3")==0){ 
		 		    // searched_count is shared static state that this class only adds to. The
		 		    // title and toast therefore show the total after this search plus whatever
		 		    // earlier calls added, not just the hits of group three.
		 		    searchText3(skey1);
		 		    titleText.setText("共搜索到"+CztActivity.searched_count+"题"); 
		 		   Toast.makeText(getActivity(),  "共搜索到"+CztActivity.searched_count+"题", Toast.LENGTH_SHORT).show();
		 		    }
		 	    
		 		return rootView; 
	 	   }
	 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  	Bundle bundle = getArguments();
		// Without arguments both keys fall back to "0", which means mode "0" with record count 0.
		// A bundle that lacks a key gives null instead.
		skey1 = bundle != null ? bundle.getString("key1") : "0";
		skey2 = bundle != null ? bundle.getString("key2") : "0";
		// Looked up among the activity's views rather than this fragment's layout, so the activity
		// must already have its content view set.
		titleText = (TextView) getActivity().findViewById(R.id.cztTitle);
		 
	}
	/**
	 * Loads the first row whose count equals stNo, ordered by Number. It shows column 3, then a
	 * dotted divider, then the answer built from columns 7 and 8. stNo goes into the SQL text as
	 * it is, so it has to be a number literal such as "12".
	 */
	public void cztCreate(String stNo)
	{
        String sql="select * from Operation where count="+stNo+"  order by Number";

 	    DbSql dbSql=new DbSql("df");  
 	    Cursor cursor=dbSql.selSql(sql); 
        // When no row matches, only a console line is printed and the WebView keeps its previous
        // page.
        if(cursor.moveToFirst()){
       	 String hml="<html><head></head><body><div id='11'></div>";
            hml=hml+cursor.getString(3);
            hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 1px #EAC100; height:10px'></div>";

     		 hml=hml+"【答案】"+cursor.getString(7)+cursor.getString(8)+"</body></html>";
     		 
   		     // The base URL is the srx folder on external storage, so relative paths in the stored
   		     // HTML, such as image sources, load from there.
   		     webView.loadDataWithBaseURL( "file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/srx/",hml,"text/html","UTF-8", "");
   		    
        } 	
        else{
      	    System.out.println("null");
        }		
        // Runs on both branches, closing the cursor before the DbSql that produced it.
        cursor.close();
        dbSql.close();
	}

    /**
     * Wraps an HTML fragment in a page and loads it with an empty base URL, so, unlike the other
     * loaders, relative paths in it do not resolve to the srx folder.
     */
    public void ss(String html){
    	String hml="<html><head></head><body><div id='11'></div>";
   	 	hml=hml+html;
   		 hml=hml+"</body></html>"; 
    	     webView.loadDataWithBaseURL("", hml,"text/html","UTF-8", ""); 

    }  
	/**
	 * 根据关键字搜索第一个类型
	 * 
	 * @param keyword 搜索关键词
	 *  
	 */
	public void searchText1(String keyword) {
		
		// Lower-cased to match the lower-cased column 4, and trimmed so that the split below gives
		// no empty leading term. An empty keyword splits into one empty term, which every row
		// contains, so all rows of the group are listed.
		String query = keyword.toLowerCase().trim();
        // The tab label for this group in the host activity. It receives the hit count at the end.
        TextView tv = (TextView)getActivity().findViewById(R.id.tv_tab_activity);  
		String sql;
		// Groups are chosen by count modulo 3: 1 here, 2 in searchText2 and 0 in searchText3. So
		// count 7 falls in group one and count 9 in group three. Without MainActivity.isReged only
		// counts up to 30 are searched.
		if(MainActivity.isReged){
		    sql="select * from operation where count%3=1";
		}
		else{
		      sql="select * from operation where count%3=1 and count<=30";	
		}
 	    DbSql dbSql=new DbSql("df");  
		Cursor cursor=dbSql.selSql(sql); 
 	    String hml="<html><head></head><body>";
         // An empty result skips both the page load and the label update, leaving them as they
         // were.
         if(cursor.moveToFirst()){ 
             int k=0;
        	 // Terms are split on runs of whitespace, so "sort  array" gives two terms. The three
        	 // branches below each test an exact term count, so each row is counted at most once.
        	 // With more than three terms, only the first three must match and get highlighted.
        	 String[] arr=query.split("\\s+"); 
         while(!cursor.isAfterLast()){

       	   String stno=cursor.getString(1);
       	   // Only column 4 is searched. Column 3 is appended after it without highlighting.
       	   String searchStr=cursor.getString(4).toLowerCase();
       	   if ((arr.length==1)&&(searchStr.indexOf(arr[0]) >= 0 ))
       		   {
       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt1+"题：第"+stno+"套</div>"; 
       		   // replaceStr runs on the original column text, not the lower-cased copy, so the
       		   // page keeps the stored letter case.
       		   hml=hml+replaceStr(cursor.getString(4),arr[0])+cursor.getString(3);
               // Group one takes the blank-filling answer from column 7, the correction answer
               // from column 9 and the design answer from column 10. The other two groups move
               // column 7 into a different slot.
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>";
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>"; 
               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";
               // k counts the hits of this call for the tab label, while searched_count adds up
               // across calls and is never reset here.
               CztActivity.searched_count=CztActivity.searched_count+1;k++;
               }
       		if ((arr.length==2)&&(searchStr.indexOf(arr[0]) >= 0 )&&(searchStr.indexOf(arr[1]) >= 0 ))
       		   {
       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt1+"题：第"+stno+"题</div>"; 
       	      // Each pass highlights one term. The second pass leaves the span tags of the first
       	      // pass alone because replaceStr copies tags unchanged.
       	      String htmstr=replaceStr(cursor.getString(4),arr[0]);
               htmstr=replaceStr(htmstr,arr[1]);

       		   hml=hml+htmstr+cursor.getString(3) ;
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>";
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>"; 
               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";

               CztActivity.searched_count=CztActivity.searched_count+1;k++;
               }
       		if ((arr.length>=3)&&(searchStr.indexOf(arr[0]) >= 0 )&&(searchStr.indexOf(arr[1]) >= 0 )&&(searchStr.indexOf(arr[2]) >= 0 ))
       		   {
       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt1+"题：第"+stno+"题</div>"; 
       	      String htmstr=replaceStr(cursor.getString(4),arr[0]);
               htmstr=replaceStr(htmstr,arr[1]);
               htmstr=replaceStr(htmstr,arr[2]);

       		   hml=hml+htmstr+cursor.getString(3);
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>";
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>"; 
               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";

               CztActivity.searched_count=CztActivity.searched_count+1;k++;
       		   }
       	   // Advancing at the end of every pass lets the loop stop once isAfterLast turns true.
       	   cursor.moveToNext(); 
       	   }

		     hml=hml+"</body></html>";
		     webView.loadDataWithBaseURL( "file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/srx/",hml,"text/html","UTF-8", "");
		     // For example, three hits show the group name followed by "(3)".
		     tv.setText(MainActivity.czt1+"("+k+")");
         } 
         cursor.close();
         dbSql.close();
		
	}
	/**
	 * 根据关键字搜索第二个类型
	 * 
	 * @param keyword 搜索关键词
	 *  
	 */
	public void searchText2(String keyword) {
			// Works the same way as searchText1, but over rows with count%3=2, and writes its
			// count to the label found by tv_tab_groups.
			String query = keyword.toLowerCase().trim();
		    TextView tv = (TextView)getActivity().findViewById(R.id.tv_tab_groups);
			String sql ;
			if(MainActivity.isReged){
		        sql="select * from operation where count%3=2";
			}
			else{
				sql="select * from operation where count%3=2 and count<=30";	
			}
	 	    DbSql dbSql=new DbSql("df");  
			Cursor cursor=dbSql.selSql(sql); 
	 	    String hml="<html><head></head><body>";
	 	  
	         if(cursor.moveToFirst()){ 
	             int k=0;
	        	 String[] arr=query.split("\\s+"); 
	         while(!cursor.isAfterLast()){

	       	   String stno=cursor.getString(1);
	       	   String searchStr=cursor.getString(4).toLowerCase();
	       	   if ((arr.length==1)&&(searchStr.indexOf(arr[0]) >= 0 ))
	       		   {
	       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt2+"题：第"+stno+"套</div>"; 
	               hml=hml+replaceStr(cursor.getString(4),arr[0])+cursor.getString(3)    ;
	               // In this group column 9 fills the blank-filling slot and column 7 the
	               // correction slot, the reverse of group one.
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>"; 
	               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";
	               CztActivity.searched_count=CztActivity.searched_count+1;k++;
	               }
	       		if ((arr.length==2)&&(searchStr.indexOf(arr[0]) >= 0 )&&(searchStr.indexOf(arr[1]) >= 0 ))
	       		   {
	       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt2+"题：第"+stno+"题</div>"; 
	       	      String htmstr=replaceStr(cursor.getString(4),arr[0]);
	               htmstr=replaceStr(htmstr,arr[1]);

	       		   hml=hml+htmstr+cursor.getString(3) ;
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>"; 
	               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";

	               CztActivity.searched_count=CztActivity.searched_count+1;k++;
	               }
	       		if ((arr.length>=3)&&(searchStr.indexOf(arr[0]) >= 0 )&&(searchStr.indexOf(arr[1]) >= 0 )&&(searchStr.indexOf(arr[2]) >= 0 ))
	       		   {
	       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt2+"题：第"+stno+"题</div>"; 
	       	      String htmstr=replaceStr(cursor.getString(4),arr[0]);
	               htmstr=replaceStr(htmstr,arr[1]);
	               htmstr=replaceStr(htmstr,arr[2]);

	       		   hml=hml+htmstr+cursor.getString(3);
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>"; 
	               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";

	               CztActivity.searched_count=CztActivity.searched_count+1;k++;
	       		   }
	       	   cursor.moveToNext(); 
	       	   }

			     hml=hml+"</body></html>";
			     webView.loadDataWithBaseURL( "file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/srx/",hml,"text/html","UTF-8", "");
			     tv.setText(MainActivity.czt2+"("+k+")");
	         } 	 
	         cursor.close();
	         dbSql.close();
	}

	/**
	 * 根据关键字搜索第三个类型
	 * 
	 * @param keyword 搜索关键词
	 *            
	 */
	public void searchText3(String keyword) {
			// Works the same way as searchText1, but over rows with count%3=0, such as counts 3, 6
			// and 9, and reports to the label found by tv_tab_friends.
			String query = keyword.toLowerCase().trim();
		    TextView tv = (TextView)getActivity().findViewById(R.id.tv_tab_friends);
			String sql ;
			if(MainActivity.isReged){
		        sql="select * from operation where count%3=0";
			}
			else{
				sql="select * from operation where count%3=0 and count<=30";	
			}
	 	    DbSql dbSql=new DbSql("df");  
			Cursor cursor=dbSql.selSql(sql); 
	 	    String hml="<html><head></head><body>";
	 	  
	         if(cursor.moveToFirst()){ 
	             int k=0;
	        	 String[] arr=query.split("\\s+"); 
	         while(!cursor.isAfterLast()){

	       	   String stno=cursor.getString(1);
	       	   String searchStr=cursor.getString(4).toLowerCase();
	       	   if ((arr.length==1)&&(searchStr.indexOf(arr[0]) >= 0 ))
	       		   {
	       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt3+"题：第"+stno+"套</div>"; 
	               hml=hml+replaceStr(cursor.getString(4),arr[0])+cursor.getString(3)    ;
	               // Group three puts column 7 in the design slot, with column 9 as the
	               // blank-filling answer and column 10 as the correction answer.
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>"; 
	               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";
	               CztActivity.searched_count=CztActivity.searched_count+1;k++;
	               }
	       		if ((arr.length==2)&&(searchStr.indexOf(arr[0]) >= 0 )&&(searchStr.indexOf(arr[1]) >= 0 ))
	       		   {
	       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt3+"题：第"+stno+"题</div>"; 
	       	      String htmstr=replaceStr(cursor.getString(4),arr[0]);
	               htmstr=replaceStr(htmstr,arr[1]);

	       		   hml=hml+htmstr+cursor.getString(3) ;
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>"; 
	               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";

	               CztActivity.searched_count=CztActivity.searched_count+1;k++;
	               }
	       		if ((arr.length>=3)&&(searchStr.indexOf(arr[0]) >= 0 )&&(searchStr.indexOf(arr[1]) >= 0 )&&(searchStr.indexOf(arr[2]) >= 0 ))
	       		   {
	       		   hml=hml+"<div style='font-weight:bold;color:red'>"+MainActivity.czt3+"题：第"+stno+"题</div>"; 
	       	      String htmstr=replaceStr(cursor.getString(4),arr[0]);
	               htmstr=replaceStr(htmstr,arr[1]);
	               htmstr=replaceStr(htmstr,arr[2]);

	       		   hml=hml+htmstr+cursor.getString(3);
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序填空题 答案】</font><font style='color:blue'>"+cursor.getString(9)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序改错题 答案】</font><font style='color:blue'>"+cursor.getString(10)+"</font></div>";
	               hml=hml+"<div  style='margin-top:8px;'><font style='font-weight:bold;'>【第"+stno+"套 程序设计题 答案】</font><font style='color:blue'>"+cursor.getString(7)+"</font></div>"; 
	               hml=hml+"<div style='margin-top:10px;padding-bottom:2px; border-top:dotted 2px #EAC100; height:10px'></div>";

	               CztActivity.searched_count=CztActivity.searched_count+1;k++;
	       		   }
	       	   cursor.moveToNext(); 
	       	   }

			     hml=hml+"</body></html>";
			     webView.loadDataWithBaseURL( "file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/srx/",hml,"text/html","UTF-8", "");
			     tv.setText(MainActivity.czt3+"("+k+")");
	         }   
	         cursor.close();
	         dbSql.close();
	}

	/**
	 * 
	 * <br> 方法说明：使用正则匹配，高亮的方式替换文本
	 * <br> 输入参数：@param text  原始内容  ，@param word 要搜索的关键词
	 * <br> 返回类型：String
	 */
	public String replaceStr(String text, String word) {

	    // Pattern.quote makes regex characters in the keyword literal, and (?i) makes the match
	    // ignore case for ASCII letters only, because UNICODE_CASE is not set. For example, text
	    // "a+B" with word "b" returns "a+<span style='background-color:yellow;'>B</span>". An
	    // empty word matches at every position, so an empty span is inserted between all
	    // characters. A tag, such as the span of an earlier pass, is matched as a whole and kept.
	    String wordReg = "(<[^<>]*>)|(?i)"+Pattern.quote(word);//不区分大小写匹配关键词
	    // appendReplacement and appendTail fill this buffer, in order, with the unmatched text and
	    // each replacement.
	    StringBuffer sb = new StringBuffer();
	    Matcher matcher = Pattern.compile(wordReg).matcher(text);
	     
	    // Alternation tries the tag pattern first at each position, so keyword letters inside
	    // markup, such as a style attribute, are never wrapped, which would break the tag.
	    // quoteReplacement keeps any $ or \ in the matched text literal; without it,
	    // appendReplacement would read them as group references.
	    while (matcher.find()) {
	    	//把关键词替换为背景黄色  
	        matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) != null ? matcher.group() : "<span style='background-color:yellow;'>" + matcher.group() + "</span>"));
	    }
	
	    // Copies the text after the last match, so with no match at all the result equals the
	    // input.
	    matcher.appendTail(sb);
	     
	    return sb.toString();
	}

}
