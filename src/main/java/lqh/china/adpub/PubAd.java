package lqh.china.adpub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorbenor.bubbleshootlite.PubAd_null_interface;

/**
 * The game's ad wrapper. Requests arrive as messages on the main thread; the ads themselves go
 * through PubAd_null_interface, which shows none.
 */
public class PubAd {

	Activity activity;
	PubAd_null_interface adview;

	public Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001: // leave the game
				activity.finish();
				break;
			case 20001: // this package's store page
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
				break;
			case 50009: // full-screen ad
				adview.of_show_adwall();
				break;
			}
		}
	};

	public PubAd(Activity activity) {
		this.activity = activity;
		this.adview = new PubAd_null_interface(0, activity);
	}

	public void of_ad_play_full_handler() {
		myHandler.sendEmptyMessage(50009);
	}

	public void of_turan_pause() {
		adview.of_pause();
	}

	public void of_turan_resume() {
		adview.of_resume();
	}
}
