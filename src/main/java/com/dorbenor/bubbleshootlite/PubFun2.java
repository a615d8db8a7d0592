/*
 * Static helpers that read and write settings, the opened level, a completion count and per-level
 * scores in the private preferences file named by config_name, decode bitmaps, size ad strips and
 * rectangles, and measure connected regions of a grid. of_find_screen_around turns a colour grid
 * into blank and solid cells in screen_around, then calls of_find_screen_around2 to flood from one
 * cell, and counts the cells the flood reached.
 */
package com.dorbenor.bubbleshootlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class PubFun2 {
	public static String config_name = "config.1";
	/**
	 * Returns the stored string, or an empty string when the key is absent.
	 */
	public static String of_get_config_value(Context c, String ls_key) {
		String ret = "";
		SharedPreferences sh = c.getSharedPreferences(config_name, 
                Context.MODE_PRIVATE);
		ret = sh.getString(ls_key, "");
		if (ret == null)
			ret = "";
		return ret;
	}
	
	public static boolean of_set_config_value(Context c, String ls_key, String ls_value) {
		SharedPreferences sh = c.getSharedPreferences(config_name, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putString(ls_key, ls_value);
		// commit writes synchronously and its boolean result is returned so callers can see a
		// failed write.
		return shedit.commit();
	}
	public static int of_get_game_level_opened(Context c) {
		int ret;
		SharedPreferences sh = c.getSharedPreferences(config_name, 
				Context.MODE_PRIVATE);
		ret = sh.getInt("max_level_opened", 1);
		// Enforces a floor of 6: a stored 3 or the default 1 reads as 6, while a stored 9 reads as
		// 9.
		if (ret < 6) {
			ret = 6;
		}
		return ret;
	}
	public static void of_save_game_level_opened(Context c, int max_level) {
		 SharedPreferences sh = c.getSharedPreferences(config_name, 
				 Context.MODE_PRIVATE);
		 SharedPreferences.Editor shedit = sh.edit();
		 shedit.putInt("max_level_opened", max_level);
		 shedit.commit();
	}
	public static int of_get_times(Context c) {
		int ret;
		SharedPreferences sh = c.getSharedPreferences(config_name, 
				Context.MODE_PRIVATE);
		ret = sh.getInt("times_finished", 0);
		if (ret < 1) {
			ret = 0;
		}
		return ret;
	}
	/**
	 * Read, increment and write back; returns the new count, e.g. 4 stored gives 5.
	 */
	public static int of_add_times(Context c) {
		int li_times;
		SharedPreferences sh = c.getSharedPreferences(config_name, 
				Context.MODE_PRIVATE);
		li_times = sh.getInt("times_finished", 0);
		li_times = li_times + 1;
		SharedPreferences.Editor shedit = sh.edit();
		shedit.putInt("times_finished", li_times);
		shedit.commit();
		return li_times;
	}
	public static void of_save_score(Context c, int gamelevel, int score) {
		SharedPreferences sh = c.getSharedPreferences(config_name, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor shedit = sh.edit();
		// Scores are keyed per level, e.g. level 3 uses score.3, and are overwritten whether
		// higher or lower.
		shedit.putInt("score."+gamelevel, score);
		shedit.commit();
	}
	public static int of_get_score(Context c, int gamelevel) {
		SharedPreferences sh = c.getSharedPreferences(config_name, 
				Context.MODE_PRIVATE);
		int score = sh.getInt("score."+gamelevel, 0);
		return score;
	}
	
	public static Bitmap of_readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses 2 bytes per pixel instead of 4.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is=context.getResources().openRawResource(resId);
		// BitmapFactory returns null when the stream cannot be decoded, so callers may receive
		// null.
		Bitmap bitmap=BitmapFactory.decodeStream(is,null,opt);
		try {
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * Maps screen width to an ad strip height by lower bounds, e.g. 599 gives 75 and 319 gives 38.
	 */
	public static int of_get_ad_height(int screen_width) {
		int li_ad_height;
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
	/**
	 * Scales a rectangle about its centre by radio, truncating the insets: width 100 with radio
	 * 0.8 gives dx 10, leaving width 80; a radio above 1 gives negative insets and enlarges it.
	 */
	public static Rect of_get_rect_by_radio(Rect r, float radio) {
		Rect ret;
		int dx = (int) (r.width() * (1-radio)/2);
		int dy = (int) (r.height() * (1-radio)/2);
		ret = new Rect(
				r.left+dx,
				r.top+dy,
				r.right-dx,
				r.bottom-dy
				);
		return ret;
	}
	/**
	 * With find_mode 1, cells holding a listed colour become blank (0) and the rest solid (3);
	 * with find_mode 2 listed colours become solid and all others blank; any other mode makes
	 * every cell solid. screen_around must be at least rowcount by columncount and is overwritten.
	 */
	public static int of_find_screen_around(int find_mode,int map_mode, int[] color_find,
			int ai_row,int ai_col,int rowcount, int columncount,
			int[][] screen, int[][] screen_around) {
		boolean lb_find;
		int ret = 0;
		int i,j,k;
		for (i = 0; i<rowcount; i++) {
			for (j = 0; j<columncount; j++) {
				lb_find = false;
				if (find_mode == 2) lb_find = true;
				for (k = 0; k<color_find.length; k++) {
					if (screen[i][j] == color_find[k]) {
						if (find_mode == 1)
							lb_find = true;
						else
							lb_find = false;
						break;
					}
				}
				if (lb_find) {
					screen_around[i][j] = 0;/* blank */
				}
				else {
					screen_around[i][j] = 3; /* solid */
				}
			}
		}
		// The start cell is marked 2 even when solid, so an in-range start always counts at least
		// 1, while an out-of-range start marks nothing and returns 0.
		of_find_screen_around2(map_mode,ai_row,ai_col,rowcount,columncount,screen_around);
		for (i = 0; i<rowcount; i++) {
			for (j = 0; j<columncount; j++) {
				if (screen_around[i][j] == 2)
					ret = ret+1;
			}
		}
		return ret;
	}
	/**
	 * Breadth-first fill: aai is a queue of row, column pairs, with li_current its head and
	 * li_count its tail. Cells are marked 2 when queued, so each is queued once and the queue
	 * never exceeds rowcount * columncount entries.
	 */
	private static void of_find_screen_around2(int map_mode,int r,int c,int rowcount,int columncount,int[][] screen_around) {
		int li_max,li_count,li_current;
		int[][] aai;
		if (r < 0 || c < 0 || r >= rowcount || c >= columncount)
			return;
		screen_around[r][c] = 2;
		li_max = rowcount * columncount+100;
		aai = new int[li_max][2];
		aai[0][0] = r;
		aai[0][1] = c;
		li_count = 1;
		li_current = 0;
		int row,col;
		/* breadth-first fill over blank cells, marking reached cells with 2 */
		while (li_current < li_count && li_count < li_max) {
			row = aai[li_current][0];
			col = aai[li_current][1];

			Point p1;
			Point p2;
			// map_mode 2 adds two diagonal neighbours per cell; other modes use only the four
			// orthogonal ones.
			if (map_mode==2) {
				/* staggered grid: the extra diagonal neighbours depend on row parity */
				if (row%2==0) {
					p1 = new Point(row-1,col+1);
					p2 = new Point(row+1,col+1);
				}
				else {
					p1 = new Point(row-1,col-1);
					p2 = new Point(row+1,col-1);
				}
				// Point x holds the row and y the column; diagonals outside the grid are skipped.
				if (p1.x >= 0 && p1.x < rowcount && p1.y >= 0 && p1.y < columncount) {
					if (screen_around[p1.x][p1.y] == 0) {
						aai[li_count][0] = p1.x;
						aai[li_count][1] = p1.y;
						li_count = li_count+1;
						screen_around[p1.x][p1.y] = 2;
					}
				}
	
				if (p2.x >= 0 && p2.x < rowcount && p2.y >= 0 && p2.y < columncount) {
					if (screen_around[p2.x][p2.y] == 0) {
						aai[li_count][0] = p2.x;
						aai[li_count][1] = p2.y;
						li_count = li_count+1;
						screen_around[p2.x][p2.y] = 2;
					}
				}
			}

			if (row < rowcount-1) {
				if (screen_around[row+1][col] == 0) {
					aai[li_count][0] = row+1;
					aai[li_count][1] = col;
					li_count = li_count+1;
					screen_around[row+1][col] = 2;
				}
			}

			if (row > 0) {
				if (screen_around[row-1][col] == 0) {
					aai[li_count][0] = row-1;
					aai[li_count][1] = col;
					li_count = li_count+1;
					screen_around[row-1][col] = 2;
				}
			}

			if (col < columncount-1) {
				if (screen_around[row][col+1] == 0) {
					aai[li_count][0] = row;
					aai[li_count][1] = col+1;
					li_count = li_count+1;
					screen_around[row][col+1] = 2;
				}
			}

			if (col > 0) {
				if (screen_around[row][col-1] == 0) {
					aai[li_count][0] = row;
					aai[li_count][1] = col-1;
					li_count = li_count+1;
					screen_around[row][col-1] = 2;
				}
			}

			li_current = li_current+1;
		}
	}
}
