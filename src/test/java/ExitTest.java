/*
 * Tests the exit row of the main menu (row 5). Its confirm screen (mode 12) first goes back to the
 * menu on cancel. On confirm it passes to a GameCanvas on page 2. There key -7 ends the MIDlet
 * without a platform request, and key -6 ends it after requesting the portal address.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExitTest extends Phone {
    @Test
    public void exitAsksFirstThenItsScreenEndsTheMidletWithOrWithoutThePortal() throws Exception {
        choose(5);
        screen(12);
        command("取消");
        screen(7);
        choose(5);
        screen(12);
        command("确认");
        await("the exit screen", 3000, () -> current() instanceof GameCanvas);
        GameCanvas exit = (GameCanvas) current();
        await("its page", 3000, () -> exit.page == 2);
        assertFalse(destroyed);
        exit.keyPressed(-7);
        assertTrue(destroyed);
        assertNull(requestedUrl);
        // Cleared so that the second key's destroy is seen on its own, while requestedUrl is still
        // null from the first key.
        destroyed = false;
        exit.keyPressed(-6);
        assertTrue(destroyed);
        assertEquals("http://portal.example", requestedUrl);
    }
}
