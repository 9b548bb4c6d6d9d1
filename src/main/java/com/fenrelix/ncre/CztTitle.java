/*
 * Fragment that inflates the czt_title layout and gives its three Imgtxtbtn buttons click
 * handlers; each handler only shows the same short toast in the hosting activity.
 */
package com.fenrelix.ncre;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

public class CztTitle extends Fragment {
	View rootView;
	private Imgtxtbtn itb1, itb2, itb3;
	public CztTitle() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initImgtxtbtn needs rootView to be set first, since it looks up the buttons in it.
		rootView = inflater.inflate(R.layout.czt_title, container, false);
		initImgtxtbtn();
		return rootView;
	}

	private void initImgtxtbtn() {
		itb1 = (Imgtxtbtn) rootView.findViewById(R.id.itb1);

		itb2 = (Imgtxtbtn) rootView.findViewById(R.id.itb2);

		itb3 = (Imgtxtbtn) rootView.findViewById(R.id.itb3);
		
		itb1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() supplies the toast's context, so these clicks rely on the fragment
				// being attached.
				Toast.makeText(getActivity(), "sss",
						Toast.LENGTH_SHORT).show();
			}
		});
		itb2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "sss",
						Toast.LENGTH_SHORT).show();
			}
		});
		itb3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "sss",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
