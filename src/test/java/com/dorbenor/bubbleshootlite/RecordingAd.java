package com.dorbenor.bubbleshootlite;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import lqh.china.adpub.PubAd;

/** A PubAd whose handler only records the messages the game sends it. */
class RecordingAd extends PubAd {
	final ArrayList<Integer> messages = new ArrayList<Integer>();

	RecordingAd(Activity activity) {
		super(activity);
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
	}
}
