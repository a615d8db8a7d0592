/*
 * Builds a real PubAd on a Robolectric activity and swaps its adview for a counting subclass of
 * the no-ad interface. It then sends requests through PubAd's methods and its handler. The main
 * looper is drained before each check, because the handler runs there.
 */
package lqh.china.adpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorbenor.bubbleshootlite.PubAd_null_interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every ad request goes through PubAd to the no-ad interface. */
@RunWith(RobolectricTestRunner.class)
public class PubAdTest {

	/**
	 * The overrides only count calls and don't run the no-ad interface's own bodies.
	 */
	static class CountingAds extends PubAd_null_interface {
		int adwalls, pauses, resumes;

		CountingAds(Activity activity) {
			super(0, activity);
		}

		@Override
		public void of_show_adwall() {
			adwalls++;
		}

		@Override
		public void of_pause() {
			pauses++;
		}

		@Override
		public void of_resume() {
			resumes++;
		}
	}

	@Test
	public void requestsReachTheNoAdInterfaceAndTheOtherMessagesLeaveOrRate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PubAd ad = new PubAd(activity);
		CountingAds ads = new CountingAds(activity);
		ad.adview = ads;

		// of_ad_play_full_handler and message 50009 each add one adwall, giving the 2 asserted
		// below.
		ad.of_ad_play_full_handler();
		ad.myHandler.sendEmptyMessage(50009);
		ad.of_turan_pause();
		ad.of_turan_resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ads.adwalls);
		assertEquals(1, ads.pauses);
		assertEquals(1, ads.resumes);

		// Message 20001 is expected to start a market intent for this package, and 10001 to finish
		// the activity.
		ad.myHandler.sendEmptyMessage(20001);
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

		ad.myHandler.sendEmptyMessage(10001);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
