/*
 * Checks the main menu reached after the splash: the delayed ad request, the music and sound
 * toggles with their saved keys and button pictures, the store link, the back key, and the menu
 * music restarting on return from the puzzle-type screen.
 */
package com.dorbenor.bubbleshootlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.wiyun.engine.opengl.Texture2D;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu. */
public class MainMenuTest extends GameTestBase {

	@Test
	public void asksForAFullScreenAdOneSecondAfterOpening() {
		start();
		// Swapped in before the menu opens, so the later request is captured.
		RecordingAd ad = new RecordingAd(activity);
		game.ad = ad;
		// Nothing is asked by 3.0 s. One 50009 request has come by 3.2 s.
		idle(2100 + 900);
		assertTrue(ad.messages.isEmpty());
		idle(200);
		assertEquals(Arrays.asList(50009), ad.messages);
	}

	@Test
	public void musicAndSoundButtonsToggleSaveAndSwapTheirPictures() {
		LayerMain menu = startToMenu();
		assertTrue(PubSoundPool.ib_music);

		tap(menu.rButtonMusic);
		assertFalse(PubSoundPool.ib_music);
		assertFalse(PubFun3.of_get_key(activity, "ibmusic"));
		assertSame(Texture2D.make(R.drawable.button_music_disabled), menu.sButtonMusic.getTexture());

		// Cleared so the next tap can be seen starting the menu track.
		PubSoundPool.ii_current_backmusic = 0;
		tap(menu.rButtonMusic);
		assertTrue(PubFun3.of_get_key(activity, "ibmusic"));
		assertEquals("menu music starts", R.raw.music_menu, PubSoundPool.ii_current_backmusic);
		assertSame(Texture2D.make(R.drawable.button_music), menu.sButtonMusic.getTexture());

		tap(menu.rButtonSound);
		assertFalse(PubSoundPool.get_sound());
		assertFalse(PubFun3.of_get_key(activity, "ibsound"));
		assertSame(Texture2D.make(R.drawable.button_sound_disabled), menu.sButtonSound.getTexture());
	}

	@Test
	public void rateOpensTheStorePageAndBackLeaves() {
		LayerMain menu = startToMenu();
		tap(menu.rButtonRate);
		idle(10);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The link is built from the activity's package name.
		assertEquals("market://details?id=com.dorbenor.bubbleshootlite", store.getDataString());

		assertFalse(activity.isFinishing());
		back();
		idle(10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void musicRestartsWhenTheMenuShowsAgainAndReleasesTheLastPlayer() {
		// Gives every media source empty info, so Robolectric's player can load the music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		LayerMain menu = startToMenu();
		MediaPlayer first = PubSoundPool.mp;
		tap(menu.rButtonPuzzle);
		idle(300);
		LayerSelectStageType types = screen(LayerSelectStageType.class);
		PubSoundPool.ii_current_backmusic = 0;
		tap(types.rButtonExit);
		idle(100);
		assertSame(menu, screen(LayerMain.class));
		assertEquals(R.raw.music_menu, PubSoundPool.ii_current_backmusic);
		assertNotSame(first, PubSoundPool.mp);
		// The first player must be released, not merely replaced.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}
}
