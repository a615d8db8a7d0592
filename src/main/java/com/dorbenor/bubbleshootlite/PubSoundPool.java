/*
 * Holds the game's audio as static state shared by every caller: one looping MediaPlayer for music
 * and one SoundPool of preloaded effects. of_pre_load must run before play_action, since it
 * creates the pool, records the audio service and maximum music volume, and sets ib_ready. Music
 * plays only while ib_music is true and effects only while ib_sound is true; both start false.
 */
package com.dorbenor.bubbleshootlite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class PubSoundPool {

	public static boolean ib_ready = false;

	public static boolean ib_sound = false;
	
	public static boolean ib_music = false;

	public static MediaPlayer mp;
	public static SoundPool spool;
	public static int ii_current_backmusic;

	public static int sound_button_start;
	public static int sound_cheers;
	public static int	sound_combo_7;
	public static int sound_clear;
	public static int	sound_fireworks_01;
	public static int	sound_fireworks_02;
	public static int	sound_gameover;
	public static int sound_isgreat;
	public static int	sound_knock;
	public static int	sound_menu;
	public static int	sound_pop_star;
	public static int	sound_select;
	public static int	sound_target_achieved;
	public static int	sound_time_out;
	public static int	sound_diamond_add_time;
	public static int	sound_diamond_destroy;
	public static int	sound_diamond_get;
	public static int	sound_diamond_land;
	public static int	sound_diamond_list_more;
	public static int	sound_diamond_select;
	public static int	sound_diamond_pre_destroy;
	
	public static Context c;

	public static AudioManager mgr;

	public static float streamVolumeMax;
	
	public static void of_play( Context ac ) {

		// Math.random() * 3 lies in [0, 3), so the cast gives 0 to 2 and li_mode is 1, 2 or 3.
		int	li_mode = (int) (Math.random() * 3) + 1;

		if(li_mode == 1) {
			of_play( ac, R.raw.music_menu );
		}
			
		if(li_mode == 2) {
			of_play( ac, R.raw.music_menu );
		}
			
		if(li_mode == 3) {
			of_play( ac, R.raw.music_menu );
		}
		
	}
	
	public static void of_play( Context aC, int ai_resourceId ) {

		// Returns before stopping anything, so a track already playing keeps playing.
		if( !ib_music ) {
			
			return;
		}
		
		try {

			// The previous track is stopped and released first so two tracks never overlap.
			of_stop();
			if (mp != null) mp.release();
			// Any exception from creating or starting the track is caught and dropped, leaving the
			// music silent.
			mp = MediaPlayer.create( aC, ai_resourceId );
			ii_current_backmusic = ai_resourceId;
			mp.setLooping(true);
			mp.start();

		} catch( Exception ae ) {

		}
	}
	
	public static void of_stop() {
		// Pauses and stops only a playing track and does not release it; of_play releases the old
		// player before creating a new one.
		if (mp != null) {
			try {
				if (mp.isPlaying()) {
					mp.pause();
					mp.stop();
				}
			} catch (Exception ae) {

			}
		}
	}
	
	public static void of_pre_load (Context ac)	{

		c = ac;
		mgr= (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		streamVolumeMax= mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		try {
			// Up to 40 effects can sound at once, all on the music stream.
			spool = new SoundPool(40, AudioManager.STREAM_MUSIC, 0);
			
			// load returns a sound id, not the R.raw id; these stored ids are what play_action
			// takes as its argument.
			sound_button_start = spool.load(ac, R.raw.sound_button_start, 0);
			sound_cheers = spool.load(ac, R.raw.sound_cheers, 0);
			sound_fireworks_01 = spool.load(ac, R.raw.sound_fireworks_01, 0);
			sound_fireworks_02 = spool.load(ac, R.raw.sound_fireworks_02, 0);
			sound_gameover = spool.load(ac, R.raw.sound_gameover, 0);
			sound_isgreat = spool.load(ac, R.raw.sound_isgreat, 0);
			sound_knock = spool.load(ac, R.raw.sound_knock, 0);
			sound_pop_star = spool.load(ac, R.raw.sound_pop_star, 0);
			sound_select = spool.load(ac, R.raw.sound_select, 0);
			sound_clear = spool.load(ac, R.raw.sound_clear, 0);
			sound_target_achieved = spool.load(ac, R.raw.sound_target_achieved, 0);
			
			sound_time_out = spool.load(ac, R.raw.sound_time_out, 1);
			sound_diamond_add_time = spool.load(ac, R.raw.sound_diamond_add_time, 1);
			sound_diamond_destroy = spool.load(ac, R.raw.sound_diamond_destroy, 1);
			sound_diamond_get = spool.load(ac, R.raw.sound_diamond_get, 1);
			sound_diamond_land = spool.load(ac, R.raw.sound_diamond_land, 1);
			sound_diamond_list_more = spool.load(ac, R.raw.sound_diamond_list_more, 1);
			sound_diamond_select = spool.load(ac, R.raw.sound_diamond_select, 1);
			sound_diamond_pre_destroy = spool.load(ac, R.raw.sound_diamond_pre_destroy, 1);
			sound_combo_7 = spool.load(ac, R.raw.sound_combo_clear7, 1);
			
			// Reached only if every load returned without an exception; otherwise ib_ready stays
			// false and play_action does nothing.
			ib_ready = true;
		
		} catch( Exception ae ) {
			
			ib_ready = false;
		}
	}

	public static void play_action( int ai_resourceId ) {

		float	lf_volume= 0.8f;		
			
		if( !ib_sound ) {
			
			return;
		}
		
		if( !ib_ready
				|| spool == null ) {
			
			return;
		}
		
		// Volume is the music stream's current level over its maximum, so level 6 of 15 plays at
		// 0.4 on both channels; a maximum of 0 keeps 0.8.
		if( streamVolumeMax > 0 ) {
			
			float	streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);   
			
			lf_volume = streamVolumeCurrent/ streamVolumeMax;
		}
		
		// Priority 0, no loop so the effect plays once, normal rate 1.0.
		spool.play(ai_resourceId, lf_volume, lf_volume, 0, 0, 1.0f);
	}
	
	public static void set_sound(boolean ab_sound) {
		
		ib_sound = ab_sound;
		
	}

	public static boolean get_sound() {
		
		return ib_sound;
		
	}

}
