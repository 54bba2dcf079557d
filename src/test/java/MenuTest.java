/*
 * Tests the main menu: its row wrapping, new game, continue, high scores and the help and about
 * pages, each reached through Phone's helpers. It also checks the store-backed values these read:
 * the save, the rankings and the descriptor settings. The last three tests call static helpers for
 * text wrapping, fixed-point maths and rectangles without opening any screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends Phone {
    /**
     * Polls the shown screen's selectedRow for up to a second, because a key press reaches the row
     * only through the game loop.
     */
    static void assertRow(int row) throws Exception {
        await("row " + row, 1000, () -> row() == row);
    }

    @Test
    public void menuWrapsAroundAndSkipsContinueWithoutSave() throws Exception {
        // With no save the continue row (1) is skipped. Down from row 0 lands on 2, up from 0
        // wraps to the last row 5, and down from 5 wraps to 0.
        Rotk.deleteSave();
        MenuScreen menu = menu();
        assertArrayEquals(GameText.menuLabels, (String[]) get(menu, "lines"));
        key(-2);
        assertRow(2);
        key(-1);
        assertRow(0);
        key(-1);
        assertRow(5);
        key(-2);
        assertRow(0);
        // A save made while the menu is shown makes row 1 reachable on the next press, without the
        // menu being reopened.
        Rotk.saveProgress(2, 0, 2, 3);
        key(-2);
        assertRow(1);
    }

    @Test
    public void newGameSavesAndShowsStageOneStoryThenLevelOne() throws Exception {
        Rotk.deleteSave();
        choose(0);
        assertEquals(1, screen(10).peekByte());
        // The pause checks that the story screen does not go on by itself but waits for a command.
        Thread.sleep(300);
        assertTrue("the story waits for its command", current() instanceof MenuScreen && mode() == 10);
        // A new game stores level 1, gold 0, 2 lives and 3 icons.
        assertArrayEquals(new int[] {1, 0, 2, 3}, stored());
        command("返回");
        screen(7);
        // The save is deleted again, because with a save in place new game would first show the
        // confirm screen (mode 12).
        Rotk.deleteSave();
        choose(0);
        screen(10);
        command("开始");
        BattleCanvas level = level();
        assertEquals(1, get(level, "levelNumber"));
        assertEquals(2, get(level, "lives"));
        assertEquals(3, level.magicCount);
    }

    @Test
    public void newGameOverASaveAsksFirst() throws Exception {
        Rotk.saveProgress(4, 900, 1, 1);
        choose(0);
        screen(12);
        command("取消");
        screen(7);
        // Cancel must leave the earlier save untouched.
        assertArrayEquals(new int[] {4, 900, 1, 1}, stored());
        choose(0);
        screen(12);
        command("确认");
        assertEquals(1, screen(10).peekByte());
        assertArrayEquals(new int[] {1, 0, 2, 3}, stored());
    }

    @Test
    public void continueOpensTheSavedLevelWithItsGoldLivesAndIcons() throws Exception {
        Rotk.saveProgress(3, 700, 1, 2);
        choose(1);
        assertEquals(3, screen(10).peekByte());
        command("开始");
        BattleCanvas level = level();
        assertEquals(3, get(level, "levelNumber"));
        assertEquals(700, get(level, "goldAmount"));
        assertEquals(1, get(level, "lives"));
        assertEquals(2, level.magicCount);
    }

    @Test
    public void highScoresShowTheStoredDefaults() throws Exception {
        choose(2);
        assertEquals(3, ((Byte) get(screen(2), "viewType")).byteValue());
        // Clearing rankNames makes loadRankings rebuild them from the store. The defaults pair the
        // character names with the scores 10000 down to 100.
        Rotk.rankNames = null;
        Rotk.loadRankings();
        assertArrayEquals(GameText.characterNames, Rotk.rankNames);
        assertArrayEquals(new int[] {10000, 9000, 8000, 7000, 100}, Rotk.rankScores);
        command("返回");
        screen(7);
    }

    /**
     * Paints the screen into an off-screen image and reads the pixel at the bottom centre. A white
     * pixel there (alpha masked off) counts as the page arrow being drawn.
     */
    static boolean arrowShown(MenuScreen screen) {
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, screen.getWidth() / 2, screen.getHeight() - 1, 1, 1);
        return (pixel[0] & 0xFFFFFF) == 0xFFFFFF;
    }

    @Test
    public void helpAndAboutPageTheirText() throws Exception {
        choose(3);
        MenuScreen help = screen(3);
        int page = help.visibleLines;
        int lines = ((String[]) get(help, "lines")).length;
        assertTrue(arrowShown(help));
        // Top row of the final page: with 5 visible lines and 12 lines, (12 - 1) / 5 * 5 = 10, so
        // the pages start at rows 0, 5 and 10.
        int last = (lines - 1) / page * page;
        for (int top = page; top <= last; top += page) {
            key(-2);
            assertRow(top);
        }
        // One more down press past the final page must leave the row where it is.
        key(-2);
        Thread.sleep(200);
        assertEquals("no page past the end", last, row());
        key(-1);
        assertRow(last - page);
        command("返回");
        screen(7);
        choose(4);
        MenuScreen about = screen(4);
        // The about text fits on one page, so a down press leaves row 0 and no arrow is drawn.
        key(-2);
        Thread.sleep(200);
        assertEquals(0, row());
        assertFalse(arrowShown(about));
        command("返回");
        screen(7);
    }

    @Test
    public void descriptorGivesTheVersionAndSwitchesSettingsOffInTheStore() throws Exception {
        // These values come from the test.jad descriptor that Phone loads. loadRankings turns
        // sound and vibration back off even after they were set on.
        assertEquals("1.0.0", Rotk.buildVersion);
        assertTrue(Rotk.vibrationDisabled && Rotk.soundDisabled);
        Rotk.soundEnabled = true;
        Rotk.vibrationEnabled = true;
        Rotk.loadRankings();
        assertFalse(Rotk.soundEnabled);
        assertFalse(Rotk.vibrationEnabled);
    }

    @Test
    public void saveRoundTripOverwriteAndDelete() {
        Rotk.saveProgress(5, 1234, 1, 4);
        assertArrayEquals(new int[] {5, 1234, 1, 4}, stored());
        Rotk.saveProgress(6, 99, 0, 0);
        assertArrayEquals(new int[] {6, 99, 0, 0}, stored());
        Rotk.deleteSave();
        assertFalse(Rotk.isSaveAvailable());
        // After deleteSave, loadSave still yields level 1, gold 0, 3 lives and 3 icons, one life
        // more than a new game stores.
        assertArrayEquals(new int[] {1, 0, 3, 3}, stored());
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndWordsAndCutsLongWords() {
        Font font = MenuScreen.bodyFont;
        // The cases are: a hard newline; whole words moved to the next line when "aaa b" would not
        // fit; and a word wider than the limit cut into pieces that fit.
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, MenuScreen.wrapText("aaa bbb\nccc", font, 1000));
        assertArrayEquals(new String[] {"aaa", "bbb", "ccc"},
                MenuScreen.wrapText("aaa bbb ccc", font, font.stringWidth("aaa b")));
        assertArrayEquals(new String[] {"abcd", "efgh", "ij"},
                MenuScreen.wrapText("abcdefghij", font, font.stringWidth("abcd") + 1));
        // With room for "ab...c", the expected split still falls right after the dots.
        assertArrayEquals(new String[] {"ab...", "cdef"},
                MenuScreen.wrapText("ab...cdef", font, font.stringWidth("ab...c")));
    }

    @Test
    public void fixedPointAndRectangleRules() {
        // The values are 16.16 fixed point: 98304 is 1.5, and 1.5 × 2 gives 3 << 16; 1 ÷ 4 gives
        // 16384, which is 0.25.
        assertEquals(3 << 16, Sprite.multiplyFixed(98304, 2 << 16));
        assertEquals(16384, Sprite.divideFixed(1 << 16, 4 << 16));
        // Overlap is strict while containment includes the far edge. The point 10,10 counts as
        // inside box, yet a box starting at x 10 does not overlap it.
        int[] box = {0, 0, 10, 10};
        assertTrue(Sprite.intersects(box, new int[] {9, 9, 5, 5}));
        assertFalse("touching edges do not overlap", Sprite.intersects(box, new int[] {10, 0, 5, 5}));
        assertTrue("edges are inside", Sprite.containsPoint(10, 10, box));
        assertFalse(Sprite.containsPoint(11, 5, box));
    }
}
