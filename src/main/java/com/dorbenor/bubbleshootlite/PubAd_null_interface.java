/*
 * Offers ad calls that do nothing: the constructor ignores its arguments and of_check_adpoint
 * always reports true, so callers proceed as if the check passed.
 */
package com.dorbenor.bubbleshootlite;

import android.app.Activity;

public class PubAd_null_interface {
	public PubAd_null_interface(int ii_shownum, Activity activity) {
	}

	public void of_init_adview() {
	}
	public void of_get_adpoint() {
	}
	public void of_show_adwall() {
	}
	public boolean of_check_adpoint() {
		return true;
	}
	
	public void of_resume() {
	}
	public void of_destroy() {
	}
	public void of_pause() {
	}
}
