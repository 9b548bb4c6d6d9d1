/*
 * Test helpers that drive the app through Robolectric the way a user does. start builds
 * MainActivity. next and open take the Intent the previous screen last started, check its target
 * class, and build that screen from the same Intent so its extras arrive as on a device. The other
 * helpers read and write the database file the app creates, and each opens and closes its own
 * connection per call. openDatabases reports which databases the platform still holds open.
 */
package com.fenrelix.ncre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as a user does and follows the Intents that it sends. */
final class App {
	static MainActivity start() {
		// setup() runs the lifecycle up to resume, so onCreate has already built the database and
		// the home lists.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The screen that {@code from} has just started, created from the Intent that it sent. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return open(from, cls).get();
	}

	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// Each call removes the Intent from the queue, so a second screen from the same activity
		// needs a second click first. If nothing was started, this returns null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		// Runs work the new screen posted to the main looper during setup, before the caller
		// inspects it.
		idle();
		return screen;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/srx/pic/mdb.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** The databases open now, from the platform's own list of them. */
	static List<SQLiteDatabase> openDatabases() {
		List<SQLiteDatabase> open = new ArrayList<SQLiteDatabase>();
		// getActiveDatabases is a hidden static, so it is reached by reflection. Closed entries
		// are filtered out.
		for (SQLiteDatabase db : ReflectionHelpers.<List<SQLiteDatabase>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases"))
			if (db.isOpen())
				open.add(db);
		return open;
	}

	/** The first column of the first row of a query on the app's database file. */
	static String value(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		// moveToFirst's result is not checked, so a query with no rows makes getString throw.
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		db.close();
		return v;
	}

	static void exec(String sql, Object... args) {
		SQLiteDatabase db = db();
		// args are bound in order to the ? placeholders in sql.
		db.execSQL(sql, args);
		db.close();
	}
}
