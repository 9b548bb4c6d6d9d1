/*
 * Compound button that inflates the imgtxtbtn layout into itself and styles its TextView and
 * ImageView from the Imgtxtbtn XML attributes. The constructor reads the attributes once through
 * initWidget; the later setters change only the text part or the image part.
 */
package com.fenrelix.ncre;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Imgtxtbtn extends LinearLayout {

	private TextView mTextView = null;

	private ImageView mImageView = null;

	/**
	 * This two-argument constructor is the only one, so the view is created from XML layouts.
	 */
	public Imgtxtbtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.imgtxtbtn, this, true);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Imgtxtbtn);

		initWidget(a);

	}


	private void initWidget(TypedArray a) {

		mTextView = (TextView) findViewById(R.id.txtbtn1);

		// Defaults when an attribute is absent: opaque white text, a size of 20 pixels, a 20 by 20
		// image, resource ids of 0 and an alpha of 255.
		String strText = a.getString(R.styleable.Imgtxtbtn_text);

		int color = a.getColor(R.styleable.Imgtxtbtn_textColor, 0xFFFFFFFF);

		float textSize = a.getDimension(R.styleable.Imgtxtbtn_textSize, 20);

		mTextView.setText(strText);
		mTextView.setTextColor(color);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		mImageView = (ImageView) findViewById(R.id.imgbtn1);

		int im_height = (int) a.getDimension(R.styleable.Imgtxtbtn_imageHeight, 20);

		int im_width = (int) a.getDimension(R.styleable.Imgtxtbtn_imageWidth, 20);

		int nSrc = a.getResourceId(R.styleable.Imgtxtbtn_image, 0);

		int nBackground = a.getResourceId(R.styleable.Imgtxtbtn_background, 0);
		
		int nAlpha = a.getInt(R.styleable.Imgtxtbtn_alpha, 255);

		mImageView.setAlpha(nAlpha);	
		mImageView.setImageResource(nSrc);
		mImageView.setBackgroundResource(nBackground);

		LayoutParams params = new LayoutParams(im_width, im_height);
		mImageView.setLayoutParams(params);

		// Recycled last, after every attribute read, since the TypedArray can't be used once it is
		// returned.
		a.recycle();
	}

	public void setText(String strText) {
		mTextView.setText(strText);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	/**
	 * Unlike the constructor's pixel size, this one-argument form sets the size in scaled pixels.
	 */
	public void setTextSize(int textSize) {
		mTextView.setTextSize(textSize);
	}

	public void setImageResource(int nSrc) {
		mImageView.setImageResource(nSrc);
	}

	@Override
	public void setBackgroundResource(int nBackground) {
		mImageView.setBackgroundResource(nBackground);
	}

	public void setImageAlpha(int nAlpha) {
		mImageView.setAlpha(nAlpha);
	}
}
