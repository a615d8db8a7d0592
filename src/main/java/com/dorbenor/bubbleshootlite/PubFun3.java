/*
 * Static helpers for a second private preferences file, CONFIG_NAME: boolean and int values, an
 * action type, a play counter, best scores overall and per day, and a stage unlock flag.
 * Leaderboard and award methods return at once while ib_use_result_list is false; when it is true,
 * of_submit_award picks a score tier and records it through of_get_int and of_save_int.
 */
package com.dorbenor.bubbleshootlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.wiyun.engine.nodes.Director;

public class PubFun3 {
	public static boolean ib_use_result_list = false;
	/**
	 * Float version of the width-to-ad-height mapping, e.g. 480 gives 75.
	 */
	public static float of_get_ad_height(float screen_width) {
		float li_ad_height;
		if (screen_width >= 600) {
			li_ad_height = 100;
		} else if (screen_width >= 480) {
			li_ad_height = 75;
		} else if (screen_width >= 320) {
			li_ad_height = 50;
		} else {
			li_ad_height = 38;
		}
		return li_ad_height;
	}
	public static String CONFIG_NAME = "config_name_save_v1";
	public static void of_save_key(Context c, String ls_key, boolean lb_value) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putBoolean(ls_key, lb_value);
		shedit.commit();
	}
	public static boolean of_get_key(Context c, String ls_key) {
		// Missing keys read as true, not false.
		boolean lb_ret = true;
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		lb_ret= sh.getBoolean(ls_key, true);
		return lb_ret;
	}
	public static void of_save_int(Context c, String ls_key, int li_value) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putInt(ls_key, li_value);
		shedit.commit();
	}
	public static int of_get_int(Context c, String ls_key) {
		int li_ret = 0;
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		li_ret= sh.getInt(ls_key, 0);
		return li_ret;
	}
	public static int of_get_action_type(Context c) {
		int li_ret = of_get_int(c, "lqh.dream.diamond.actiontype");
		// Any stored value other than 2, including the missing default 0, reads as 1.
		return (li_ret != 2) ? 1: 2;
	}
	public static void of_save_action_type(Context c, int ai_value) {
		of_save_int(c,"lqh.dream.diamond.actiontype",ai_value);
	}

	public static int of_save_times(Context c) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		int t = sh.getInt("times", 0);
		t++;
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putInt("times", t);
		shedit.commit();
		return t;
	}
	public static int of_read_times(Context c) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		int t = sh.getInt("times", 0);
		return t;
	}
	public static int of_save_maxscore(Context c, int model, int score) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		String ls_key = "maxscore."+model;
		int t = sh.getInt(ls_key, 0);
		// Only a higher score is written; the best is returned, e.g. stored 500 and score 300
		// returns 500 and writes nothing.
		if (score > t) {
			SharedPreferences.Editor shedit = sh.edit();
			shedit.putInt(ls_key, score);
			shedit.commit();
			t = score;
		}
		return t;
	}
	public static int of_save_maxscore_today(Context c, int model, int score) {
		int today = of_get_today_number();
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		// Keying by today's number gives each day its own best, so a new day starts from 0.
		String ls_key = "maxscore_today."+model+"."+today;
		int t = sh.getInt(ls_key, 0);
		if (score > t) {
			SharedPreferences.Editor shedit = sh.edit();
			shedit.putInt(ls_key, score);
			shedit.commit();
			t = score;
		}
		return t;
	}
	public static int of_read_maxscore(Context c, int model) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		String ls_key = "maxscore."+model;
		int t = sh.getInt(ls_key, 0);
		return t;
	}
	public static int of_read_maxscore_today(Context c, int model) {
		int today = of_get_today_number();
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		String ls_key = "maxscore_today."+model+"."+today;
		int t = sh.getInt(ls_key, 0);
		return t;
	}
	public static int of_get_today_number() {
		int li_today;
		Time t = new Time();
		t.setToNow();
		// Time.month is zero-based, hence the +1, giving a yyyymmdd integer.
		li_today = t.year*10000+(t.month+1)*100+t.monthDay;
		return li_today;
	}

	public static void of_init_leaderboards(Activity ac) {
		if (!ib_use_result_list) return;
	}
	public static void of_open_leaderboards() {
		if (!ib_use_result_list) return;
	}
	public static void of_submit_score(int model, int maxscore) {
		if (!ib_use_result_list) return;
		// Models 1 and 2 return here, and model 3 does nothing further.
		if (model==1 || model==2)
			return;
		if (model==3) {
		}
	}
	public static void of_submit_award(int model, int score) {
		if (!ib_use_result_list) return;

		String[] ls_ids = {
				"530d9c15f6788b87",
				"49d3e85b4f43b63b",
				"691e30daa2084367",
				"8c94b88197b5bf90",
				"7a839376a3f06839",

		};

		int li_id = 0;

		// Each model has its own thresholds and li_id stays 0 below the lowest, e.g. model 1 with
		// 120000 picks 2; unknown models return without touching storage.
		if (model==1) {
			if (score >= 300000)
				li_id = 4;
			else  if (score >= 150000)
				li_id = 3;
			else  if (score >= 100000)
				li_id = 2;
			else  if (score >= 20000)
				li_id = 1;
		}
		else if (model==2) {
			if (score >= 150000)
				li_id = 4;
			else  if (score >= 100000)
				li_id = 3;
			else  if (score >= 50000)
				li_id = 2;
			else  if (score >= 10000)
				li_id = 1;
		}
		else if (model==3) {
			if (score >= 50000)
				li_id = 4;
			else  if (score >= 30000)
				li_id = 3;
			else  if (score >= 20000)
				li_id = 2;
			else  if (score >= 5000)
				li_id = 1;
		}
		else {
			return;
		}

		int li_saved = 0;
		// The context comes from the engine's Director rather than a parameter.
		Context cc = Director.getInstance().getContext();
		li_saved = of_get_int(cc, "wiyun_award_last");
		// The saved value is li_id + 1 so that 0 means nothing recorded; it only rises, e.g. saved
		// 3 with tier 1 leaves it at 3.
		if (li_id + 1 > li_saved) {
			String s = ls_ids[li_id];
			of_save_int(cc, "wiyun_award_last", li_id+1);
		}
	}
	public static boolean of_is_stagetype2_unlock(Context c) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		// Reads false until of_stagetype2_unlock sets it; nothing here resets it.
		boolean b = sh.getBoolean("stagetype_unlock", false);
		return b;
	}
	public static void of_stagetype2_unlock(Context c) {
		SharedPreferences sh = c.getSharedPreferences(CONFIG_NAME, 
                Context.MODE_PRIVATE);
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putBoolean("stagetype_unlock", true);
		shedit.commit();
	}
}
