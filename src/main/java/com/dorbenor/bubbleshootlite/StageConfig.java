/*
 * Stores stage progress in the app's private SharedPreferences file PubFun3.CONFIG_NAME, under
 * keys built from a stage type and level number. Per type it keeps the count of opened stages; per
 * stage a state code, the last score and the best score, where a lower positive score is better
 * and 9999 marks no best yet.
 */
package com.dorbenor.bubbleshootlite;

import android.app.Activity;
import android.content.SharedPreferences;

public class StageConfig {

	public static String get_state_key(int ai_type, int ai_level_no) {

		// Type 1, level 5 gives stage_state_1_5; the other key builders follow the same pattern.
		String ls_key_state = "stage_state_" + ai_type + "_" + ai_level_no;
		return ls_key_state;

	}

	public static String get_score_last_key(int ai_type, int ai_level_no) {

		String ls_key_state = "stage_score_last_" + ai_type + "_" + ai_level_no;
		return ls_key_state;

	}

	public static String get_score_max_key(int ai_type, int ai_level_no) {

		String ls_key_state = "stage_score_max_" + ai_type + "_" + ai_level_no;
		return ls_key_state;

	}

	public static int COUNT_STAGE_0 = 99;
	public static int COUNT_STAGE_1 = 99;

	public static int of_get_opened_count(Activity ac, int ai_type) {
		SharedPreferences sh = ac.getSharedPreferences(PubFun3.CONFIG_NAME,
				Activity.MODE_PRIVATE);

		String ls_key = "stage_opened_count_" + ai_type;

		int ret = sh.getInt(ls_key, 0);
		// An unset count reads 0; type 0 then reports 1 so its first stage is open, other types
		// stay 0.
		if (ret == 0) {
			if (ai_type == 0) {
				ret = 1;
			}
		}

		return ret;

	}

	public static void of_save_opened_count(Activity ac, int ai_type,
			int ai_opened_count) {

		SharedPreferences sh = ac.getSharedPreferences(PubFun3.CONFIG_NAME,
				Activity.MODE_PRIVATE);

		String ls_key = "stage_opened_count_" + ai_type;

		int li_opened_count_old = sh.getInt(ls_key, 0);
		// The stored count only grows: a smaller value is ignored, an equal one is rewritten.
		if (li_opened_count_old > ai_opened_count) {

			return;
		}

		SharedPreferences.Editor shedit = sh.edit();

		shedit.putInt(ls_key, ai_opened_count);

		shedit.commit();

	}

	public static int of_get_score_best(Activity ac, int ai_type,
			int ai_level_no) {

		int ret = 0;

		SharedPreferences sh = ac.getSharedPreferences(PubFun3.CONFIG_NAME,
				Activity.MODE_PRIVATE);

		String ls_score_max_key = StageConfig.get_score_max_key(ai_type,
				ai_level_no);

		int li_score_max = sh.getInt(ls_score_max_key, 9999);
		// Maps the 9999 default and any non-positive value to 0.
		if (li_score_max >= 9999 || li_score_max <= 0) {

			li_score_max = 0;
		}
		ret = li_score_max;
		return ret;
	}

	public static boolean of_save_score(Activity ac, int ai_type,
			int ai_level_no, int ai_score_last, int ai_state) {

		boolean lb_new_record = false;

		SharedPreferences sh = ac.getSharedPreferences(PubFun3.CONFIG_NAME,
				Activity.MODE_PRIVATE);

		String ls_state_key = StageConfig.get_state_key(ai_type, ai_level_no);

		String ls_score_last_key = StageConfig.get_score_last_key(ai_type,
				ai_level_no);

		String ls_score_max_key = StageConfig.get_score_max_key(ai_type,
				ai_level_no);

		// State 9 means none stored; the higher state below 9 is kept, so stored 2 and new 1 keep
		// 2, and a new 9 never replaces anything.
		int li_state = sh.getInt(ls_state_key, 9);
		int li_score_max = sh.getInt(ls_score_max_key, 9999);

		if (li_state == 9) {

			if (ai_state < 9) {
				li_state = ai_state;
			}
		} else {

			if (ai_state < 9 && li_state < 9) {

				if (ai_state > li_state) {
					li_state = ai_state;
				}
			}
		}

		// A record needs a positive score below the stored best: best 120 and score 95 store 95
		// and return true.
		if (ai_score_last < li_score_max
				&& ai_score_last > 0) {

			lb_new_record = true;
			li_score_max = ai_score_last;
		}

		SharedPreferences.Editor shedit = sh.edit();

		shedit.putInt(ls_score_max_key, li_score_max);

		// The last score is written every time, record or not.
		shedit.putInt(ls_score_last_key, ai_score_last);

		shedit.putInt(ls_state_key, li_state);

		shedit.commit();

		return lb_new_record;

	}
}
