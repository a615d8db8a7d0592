/*
 * A LinearLayout that adds no behaviour; the constructor taking an AttributeSet lets it be
 * inflated from XML layouts.
 */
package com.dorbenor.bubbleshootlite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PubAdLinearLayout extends LinearLayout {
	public PubAdLinearLayout(Context context) {
		super(context);
	}

	public PubAdLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
