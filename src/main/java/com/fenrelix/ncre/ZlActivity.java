/*
 * Shows one zllist entry in a WebView. onCreate reads the row index from the intent, and
 * contentShow either renders the stored HTML fragment directly or decodes a stored URL. For URL
 * entries, getZlVersion decodes a version address from the system table. When the device is
 * online, getData fetches that address on a worker thread and compares the result with the stored
 * version, clearing the cache folder when they differ. The worker then posts a result code to
 * msgHandler, so the url field must be set before getZlVersion runs.
 */
package com.fenrelix.ncre;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ZlActivity extends FragmentActivity {
	
	private Imgtxtbtn itbtn;
	
	private View vzl;
	
	private TextView tv;
	private WebView wv;
	private WebSettings ws;
	
	/**
	 * Row number in zllist, taken from the intent extras and concatenated into the query in
	 * contentShow.
	 */
	private String stidx;
	private String skey2;
	private String zlversion;
	
	/**
	 * Decoded page address for type "2" entries; read later by msgHandler and the offline branch.
	 */
	private String url;
	
	/**
	 * Last stored version value; starts at "0" until getData reads system row id 2.
	 */
	private String zlver = "0";
	
	/**
	 * Built with the looper of the thread that constructs the activity, so loadUrl runs there
	 * rather than on the worker. Every result code (1 same version, 2 new version, 3 file not
	 * found, 4 other error) loads the same url; the code only records which path led there.
	 */
	private final Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
					wv.loadUrl(url);
				break;
			case 2:
				wv.loadUrl(url);
				break;
			case 3:
				wv.loadUrl(url);
				break;
			case 4:
				wv.loadUrl(url);
				break;
			}
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		stidx = bundle.getString("stidx");
		skey2 = bundle.getString("skey");
		
		vzl = getLayoutInflater().inflate(R.layout.activity_zl, null);
		setContentView(vzl);
		
		tv = (TextView) vzl.findViewById(R.id.zlTitle);
		wv = (WebView) vzl.findViewById(R.id.zl);
		
		initWeb();
		
		contentShow();
	}
	
	/**
	 * Columns used: 1 is the title, 2 the content, 3 the type. Type "1" renders column 2 as HTML,
	 * type "2" treats it as an encoded address, and any other type leaves the WebView empty.
	 */
	private void contentShow(){
		DbSql ds = new DbSql("df");
		Cursor cs = ds.selSql("select * from zllist where No="+stidx);
		if(cs.moveToFirst()){
			String zltype = cs.getString(3);
			tv.setText(cs.getString(1));
			if(zltype.compareTo("1") == 0){
				zlShow(cs.getString(2));
			}else if(zltype.compareTo("2") == 0){
				 
					String s = cs.getString(2);
					// Drops three characters from each end of the stored text, then Base64-decodes
					// the middle.
					url = new String(Base64.decode(s.substring(3, s.length()-3).getBytes(), Base64.DEFAULT));
				
				getZlVersion();
			}
		}
		cs.close();
		ds.close();
	}
	
	@SuppressWarnings("deprecation")
	private void zlShow(String data){

		String html = "<html><head></head><body>";
		html += data;
		html += "</body></html>";
		// The base URL points at the srx folder on external storage, so relative image or link
		// paths in the fragment resolve there.
		wv.loadDataWithBaseURL("file://" + Environment.getExternalStorageDirectory() .getAbsolutePath()+"/srx/", html, "text/html", "UTF-8", "");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Back first walks the WebView history; only with no history left does it close the
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()){
			wv.goBack();
			rs = true;
		}else{
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
			}
			rs = super.onKeyDown(keyCode, event);
		}
		
		return rs;
	}
	
	private void getZlVersion(){
		String s = "";
		DbSql ds = new DbSql("df2");
		Cursor cs = ds.selSql("select * from system where id=7");
		if(cs.moveToFirst()){
			s = cs.getString(2);
		}
		cs.close();
		ds.close();
		
		// Same unwrapping as in contentShow: three characters cut from each end, then
		// Base64-decoded into the version address.
		zlversion = new String(Base64.decode(s.substring(3, s.length()-3).getBytes(), Base64.DEFAULT));
		
		
		if(isNetConnected()){
			Thread versionThread = new Thread(new Runnable() {
				public void run() {
					 getData(zlversion);
				}
			} );
			versionThread.start();
		}else{
			// Offline, the page loads at once; LOAD_CACHE_ELSE_NETWORK in initWeb lets a cached
			// copy serve it.
			wv.loadUrl(url);
		}
	}
	
	public void getData(String address){
		
		Message msg = msgHandler.obtainMessage();
		
		// Stays "1" if the response has no lines.
		String data="1";    

		URL url = null;    
		HttpURLConnection conn = null;

		try {    
			url = new URL(address);    
	     
	        conn=(HttpURLConnection) url.openConnection();    
	        conn.connect();    
	         
	        BufferedReader bfr=new BufferedReader(new InputStreamReader(conn.getInputStream()));    
	         
	        String lines;  
	        while(true){  
	        	lines=bfr.readLine();
	        	if(lines==null){
	        		break;
	        	}else{
	        		// Only the last line of the response is kept.
	        		data=lines;
	        	}

	        } 

	        DbSql ds = new DbSql("s");
			Cursor cursor = ds.selSql("select * from system where id=2");
			
			if(cursor.moveToFirst()){
				zlver=cursor.getString(2);
			}
			cursor.close();

			// Compares the second character of the trimmed last line with the stored version, e.g.
			// "v5" gives "5"; a match means the cached pages are current.
			if(data.trim().substring(1,2).compareTo(zlver)==0){
				ds.close();
				msg.arg1 = 1;
				msgHandler.sendMessage(msg);
			}else{
				// Stores the new version before clearing the cache, so the next visit with the
				// same version skips the cleanup.
				ds.execSql("update system set value="+data.trim().substring(1,2)+" where id=2");

				//不会清理到系统文件夹 (清除cacheDir下面的缓存文件)
				clearCacheFolder(getCacheDir(), System.currentTimeMillis());
				
				msg.arg1 = 2;
				msgHandler.sendMessage(msg);
			}
	        
	        conn.getInputStream().close();
			return ;
		} catch (FileNotFoundException e) {  
			msg.arg1 = 3;
			msgHandler.sendMessage(msg);
		} catch (Exception e) {  
			msg.arg1 = 4;
			msgHandler.sendMessage(msg);
		} finally {
			if(conn != null){
				conn.disconnect();
			}
		}   
	}  
	
	/**
	 * True as soon as any network reports itself connected; false if the service or the list is
	 * absent.
	 */
	private boolean isNetConnected() {   
		  
		boolean rs = false;
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					if (ni.isConnected()) {
						rs = true;
						break;
					}
				}
			}
		}

		return rs;  
	}  
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb(){

		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  

		WebSettings ws = wv.getSettings();

		ws.setJavaScriptEnabled(true);  

		ws.setAllowFileAccess(true);  

		ws.setBuiltInZoomControls(true);  

		ws.setSupportZoom(true);  

		ws.setDisplayZoomControls(false);//隐藏webview缩放按钮  


		ws.setDomStorageEnabled(true);  

		// Starting app cache quota of 8 MB (1024*1024*8 bytes); the chrome client below raises it
		// when reached.
		ws.setAppCacheMaxSize(1024*1024*8); 

		String appCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/srx";  

		ws.setAppCachePath(appCacheDir);  

		ws.setAllowFileAccess(true);  

		ws.setAppCacheEnabled(true);  

		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);  

		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 

		wv.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				String data = "页面没有找着，请检查网络";
				view.stopLoading();
				view.clearView();
				// Stops the failed load and writes a message into the page body through a
				// javascript: URL.
				view.loadUrl("javascript:document.body.innerHTML=\""+"we"+data+"\"");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this WebView; returning true stops the system from
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});

		wv.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space asked for, e.g. 3 MB needed gives a 6 MB quota.
				quotaUpdater.updateQuota(spaceNeeded*2);
			}

		});

	}
	
	/**
	 * With time set to the current moment, almost every file qualifies. Subfolders are emptied
	 * first so their own delete can succeed, and the return value counts the files and folders
	 * removed.
	 */
	private int clearCacheFolder(File dir, long time) {       
		
		int deletedFiles = 0;          
		if (dir!= null && dir.isDirectory()) {      
			try {                        
				for (File child:dir.listFiles()) {        
					if (child.isDirectory()) {              
						deletedFiles += clearCacheFolder(child, time);          
					}          
					if (child.lastModified() < time) {             
						if (child.delete()) {                       
							deletedFiles++;           
						}          
					}        
				}                     
			} catch(Exception e) {           
				e.printStackTrace();        
			}    
		}          
		return deletedFiles;  
	} 
}
