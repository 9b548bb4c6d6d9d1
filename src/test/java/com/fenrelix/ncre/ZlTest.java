/*
 * Tests the materials screen. Row 0 of the home list shows an HTML page from the database. Row 1
 * loads PAGE after fetching a version file, and the tests point that fetch at a local HttpServer
 * by rewriting system row 7. They then check the version stored in system row 2 and the app's
 * cache directory. loaded polls because the address has not been loaded yet when setup returns.
 */
package com.fenrelix.ncre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Materials (job 13), with the version file served by this test on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ZlTest {
	private static final String PAGE = "http://127.0.0.1:8765/index.html";
	private HttpServer server;

	@After
	public void stop() {
		// Frees the server's port after each test. Tests that never call serve leave server null.
		if (server != null)
			server.stop(0);
	}

	/** Serves {@code version} as the version file, or nothing (404) when it is null. */
	private void serve(String version) throws Exception {
		// Port 0 lets the system pick a free port, bound to loopback only.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		if (version != null) {
			// With no context for /ver.txt, HttpServer answers 404 to the request.
			server.createContext("/ver.txt", ex -> {
				byte[] b = version.getBytes(StandardCharsets.UTF_8);
				// The length is counted in UTF-8 bytes, since each Chinese character takes several
				// bytes.
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
		}
		server.start();
	}

	private ZlActivity open(int row, boolean pointAtServer) {
		MainActivity main = App.start();
		if (pointAtServer) {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ver.txt";
			// Rewrites row 7 after start, so the app's own script value is replaced by the server
			// URL in Base64 between "zl@" and "#ok".
			App.exec("update system set value=? where id=7",
					"zl@" + Base64.getEncoder().encodeToString(url.getBytes()) + "#ok");
		}
		shadowOf((ListView) main.findViewById(R.id.zlListView)).performItemClick(row);
		return App.next(main, ZlActivity.class);
	}

	private static String loaded(ZlActivity a) throws InterruptedException {
		WebView wv = (WebView) a.findViewById(R.id.zl);
		// Gives up after 100 tries of 50 ms each, about five seconds, and returns null if nothing
		// loaded.
		for (int i = 0; i < 100 && shadowOf(wv).getLastLoadedUrl() == null; i++) {
			Thread.sleep(50);
			App.idle();
		}
		return shadowOf(wv).getLastLoadedUrl();
	}

	@Test
	public void htmlMaterialShowsItsRowAndOnlyBackCloses() {
		ZlActivity a = open(0, false);
		assertEquals("搜索帮助", ((TextView) a.findViewById(R.id.zlTitle)).getText());
		String page = shadowOf((WebView) a.findViewById(R.id.zl)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("多个关键字之间用空格隔开"));
		// A volume key leaves the screen open, and only the back key finishes it.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void sameVersionLoadsTheAddress() throws Exception {
		serve("资料\nv0\n");
		assertEquals(PAGE, loaded(open(1, true)));
		// "资料\nv0\n" leaves the stored version at its starting "0".
		assertEquals("0", App.value("select value from system where id=2"));
	}

	@Test
	public void newVersionIsStoredAndTheCacheCleared() throws Exception {
		serve("v3\n");
		MainActivity main = App.start();
		File old = new File(main.getCacheDir(), "old.html");
		old.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 60000);
		assertEquals(PAGE, loaded(open(1, true)));
		// "v3\n" replaces the stored version with "3", and the file placed in the cache directory
		// is deleted.
		assertEquals("3", App.value("select value from system where id=2"));
		assertFalse(old.exists());
	}

	@Test
	public void missingVersionFileStillLoadsTheAddress() throws Exception {
		serve(null);
		assertEquals(PAGE, loaded(open(1, true)));
		// A 404 still loads PAGE and leaves the stored version at "0".
		assertEquals("0", App.value("select value from system where id=2"));
	}
}
