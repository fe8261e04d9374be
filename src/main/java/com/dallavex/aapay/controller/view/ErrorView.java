/*
 * Layout that fills itself with the view_error layout. Every constructor calls getUi, so the
 * content is present whether the view is built in code or inflated from XML.
 */
package com.dallavex.aapay.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dallavex.aapay.R;

/**
 * Inflates view_error into this layout.
 */
public class ErrorView extends RelativeLayout {
	public ErrorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		getUi(context);
	}

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getUi(context);
	}

	public ErrorView(Context context) {
		super(context);
		getUi(context);
	}

	private void getUi(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views directly as children.
		inflater.inflate(R.layout.view_error, this);
	}
}
