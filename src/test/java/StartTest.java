/*
 * Follows start-up. The TitleScreen shows two logos, in screenState 1 and then 2, and then the
 * splash (mode 6) appears. The splash ignores a key in its first 2 seconds and takes one after,
 * going on to the main menu (mode 7) before its 5 seconds are up.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends Phone {
    @Test
    public void logosThenSplashThatTakesAKeyOnlyAfterTwoSeconds() throws Exception {
        await("the title screen", 2000, () -> current() instanceof TitleScreen);
        TitleScreen title = (TitleScreen) current();
        assertNotNull(title.logoFirst);
        assertNotNull(title.logoSecond);
        assertEquals(1, title.screenState);
        await("the second logo", 4000, () -> title.screenState == 2);
        MenuScreen splash = screen(6);
        long shown = System.currentTimeMillis();
        assertNotNull(get(splash, "introImage"));
        key(-5);
        Thread.sleep(500);
        assertEquals("a key in the first 2 s is ignored", 6, mode());
        await("2 s of splash", 3000, () -> ((Integer) get(splash, "elapsedTime")).intValue() > 2000);
        key(-5);
        screen(7);
        // 4500 ms leaves slack under the 5-second splash for the polling and the key delays.
        assertTrue("the key cut the 5 s splash short", System.currentTimeMillis() - shown < 4500);
    }
}
