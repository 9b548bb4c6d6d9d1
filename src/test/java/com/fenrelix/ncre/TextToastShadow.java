/*
 * Shadow for Toast.makeText. It first calls ShadowToast's makeText so the toast is still recorded,
 * then sets the toast's view to a LinearLayout holding a TextView with the message, so code
 * reading that view finds one.
 */
package com.fenrelix.ncre;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * On the app's platform (target SDK below 30) a text toast's view is a LinearLayout holding the
 * message; Robolectric's own makeText leaves it null. This shadow gives the host that view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView message = new TextView(context);
		message.setText(text);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(message);
		toast.setView(layout);
		return toast;
	}
}
