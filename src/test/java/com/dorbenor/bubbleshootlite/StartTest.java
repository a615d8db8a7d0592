/*
 * Checks start-up timing: the splash comes first and ignores back, sounds are ready by 0.1 s, and
 * the main menu is shown by 2 s.
 */
package com.dorbenor.bubbleshootlite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The README's start command: the launcher shows the splash, then the main menu. */
public class StartTest extends GameTestBase {

	@Test
	public void splashLoadsSoundsThenOpensTheMainMenu() {
		// ib_ready is static, so it is cleared first to show that this start sets it.
		PubSoundPool.ib_ready = false;
		start();
		idle(50);
		System.out.println("Start: " + screen(PubLayerSplash.class).getClass().getSimpleName());
		assertFalse(PubSoundPool.ib_ready);
		back();
		assertFalse("the splash swallows back", activity.isFinishing());

		idle(100);
		assertTrue("sounds load at 0.1 s", PubSoundPool.ib_ready);

		idle(1900);
		LayerMain menu = screen(LayerMain.class);
		System.out.println("After 2 s: " + menu.getClass().getSimpleName());
		assertNotNull(menu.sButtonArcade);
		assertNotNull(menu.sButtonPuzzle);
	}
}
