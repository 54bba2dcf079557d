/*
 * Plays levels through Phone's emulator. Each test saves its starting progress and continues it
 * through the menu and story screen into a ready BattleCanvas. It then drives the hero with number
 * keys, or moves him directly with place, and waits on the level's and sprites' fields read in
 * place or by reflection. The tests cover fighting, walking, falling, pausing, level exits, the
 * boss, name entry and the rankings kept in the record store.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends Phone {
    /** Saves the progress and continues it from the main menu into the level. */
    static BattleCanvas start(int level, int gold, int lives, int icons) throws Exception {
        Rotk.saveProgress(level, gold, lives, icons);
        choose(1);
        screen(10);
        command("开始");
        return level();
    }

    static Sprite hero(BattleCanvas level) throws Exception {
        return (Sprite) get(level, "heroActor");
    }

    /**
     * Actors can appear after the level starts, so this polls for up to 3 seconds for one with the
     * tag.
     */
    static Sprite actor(BattleCanvas level, String tag) throws Exception {
        await(tag + " on screen", 3000, () -> find(level, tag) != null);
        return find(level, tag);
    }

    /**
     * Does a linear scan of the level's actors; returns null when no actor has the tag.
     */
    static Sprite find(BattleCanvas level, String tag) throws Exception {
        for (Object actor : (Vector) get(level, "actors")) {
            if (((Sprite) actor).hasTag(tag)) {
                return (Sprite) actor;
            }
        }
        return null;
    }

    static int gold(BattleCanvas level) throws Exception {
        return ((Integer) get(level, "goldAmount")).intValue();
    }

    static boolean won(BattleCanvas level) throws Exception {
        return ((Boolean) get(level, "levelWon")).booleanValue();
    }

    /** Puts the hero on a spot of the map, as the game does when it lands in a wave. */
    static void place(BattleCanvas level, int x, int y) throws Exception {
        Sprite hero = hero(level);
        hero.setPosX(x);
        hero.setPosY(y);
        level.findWaveFor(hero);
    }

    /** Puts the hero at the exit of the last area and waits for the level's end. */
    static void reachExit(BattleCanvas level) throws Exception {
        place(level, 448, 84);
        await("the exit", 3000, () -> won(level));
    }

    /** Waits for the hero to finish a stroke and its cooldown, before the next one. */
    static void idle(Sprite hero) throws Exception {
        // The hero can take the next stroke only when animation state 0 is reached and cooldown
        // has dropped below zero.
        await("the hero's cooldown", 3000, () -> hero.getAnimState() == 0 && hero.cooldown < 0);
    }

    @Test
    public void heroFightsWalksClimbsAndJumpsThroughLevelOne() throws Exception {
        BattleCanvas level = start(1, 0, 2, 3);
        Sprite hero = hero(level);
        Sprite monster = actor(level, "g");
        // Key '4' walks left to the walk area's edge at x 36. Key '3' then opens the chest for 500
        // gold.
        key('4');
        await("the walk area's left edge", 1000, () -> hero.getPosX() == 36);
        key('3');
        await("the chest's gold", 2000, () -> level.treasureFound == 1 && gold(level) == 500);
        int thrown = 0;
        // The monster keeps 30 health until a knife lands. Each throw uses one of 25 knives, and
        // after 5 throws the loop gives up. A hit leaves the monster on 20.
        while (monster.getStat(5) == 30 && thrown < 5) {
            // a monster waiting (animation 5) takes no damage, so throw again
            idle(hero);
            key('9');
            assertEquals(25 - ++thrown, hero.getAmmo());
            await("the knife's flight", 2000, () -> hero.bubbleVelocity == 0);
        }
        assertEquals(20, monster.getStat(5));
        idle(hero);
        // Key '0' casts magic for one icon (3 down to 2), and the magic kills the monster.
        key('0');
        await("the magic kills", 2000, () -> level.killCount == 1 && monster.getStat(5) == 0);
        assertEquals(2, level.magicCount);
        // The hero goes right to the ladder at x 200, climbs to the upper area (wave 180) at y 72,
        // and goes on to the gap at x 296. Key '5' jumps, and he lands in wave 320 with controller
        // state -1, past x 330.
        holdUntil('6', "the ladder", () -> hero.getPosX() >= 200);
        holdUntil('2', "the upper area's far side", () -> level.currentWave[0] == 180 && hero.getPosY() == 72);
        holdUntil('6', "the gap", () -> hero.getPosX() >= 296);
        key('5');
        await("the landing", 3000, () -> level.currentWave[0] == 320 && hero.controller.getState() == -1);
        assertTrue(hero.getPosX() > 330);
    }

    @Test
    public void levelPausesWhileAnotherScreenHidesItAndGoesOnWhenShown() throws Exception {
        BattleCanvas level = start(1, 0, 2, 3);
        // Another Displayable hides the canvas. After a 200 ms settle, elapsedTime must not move
        // for 500 ms, and it must move again once the level is shown.
        Form call = new Form("call");
        Display.getDisplay(midlet).setCurrent(call);
        await("the other screen", 2000, () -> current() == call);
        Thread.sleep(200);
        long time = (Long) get(level, "elapsedTime");
        Thread.sleep(500);
        assertEquals(time, get(level, "elapsedTime"));
        Display.getDisplay(midlet).setCurrent(level);
        await("play again", 2000, () -> (Long) get(level, "elapsedTime") > time);
    }

    @Test
    public void hitTigerIsDrawnAsWideAsItsHitFrame() throws Exception {
        BattleCanvas level = start(3, 0, 2, 3);
        // Places the hero near the tiger in level 3 so that a thrown knife can reach it and put it
        // into hit state 6.
        place(level, 230, 84);
        Sprite tiger = actor(level, "t");
        key('9');
        await("the tiger's hit", 3000, () -> tiger.getAnimState() == 6);
        Image image = Image.createImage(100, 100);
        // Draws the tiger into a blank 100 × 100 image with its origin at 10,50. Row 60 must then
        // have exactly as many non-white pixels as the tiger's frame width.
        tiger.draw(image.getGraphics(), tiger.toScreenX(0) - 10, tiger.toScreenY(0) - 50);
        int[] row = new int[100];
        image.getRGB(row, 0, 100, 0, 60, 100, 1);
        int drawn = 0;
        for (int pixel : row) {
            drawn += (pixel & 0xFFFFFF) == 0xFFFFFF ? 0 : 1;
        }
        assertEquals(tiger.getFrameWidth(), drawn);
    }

    @Test
    public void crackDropsTheHeroWhoRevivesWithALifeLessThenTheGameIsOver() throws Exception {
        // The game starts with one life. Magic clears the monster, and at x 180 the hero falls
        // (state 102). The revival spends the last life, leaving 0 lives and health 100. A second
        // fall ends the game.
        BattleCanvas level = start(1, 0, 1, 3);
        Sprite hero = hero(level);
        actor(level, "g");
        key('0');
        await("the monster out of the way", 2000, () -> level.killCount == 1);
        hero.setPosX(180);
        await("the fall", 5000, () -> hero.controller.getState() == 102);
        await("the revival", 8000, () -> hero.animating && hero.controller.getState() == -1);
        assertEquals(0, get(level, "lives"));
        assertEquals(100, hero.getStat(5));
        holdUntil('6', "the second fall", () -> hero.controller.getState() == 102);
        await("game over", 8000, () -> (Boolean) get(level, "gameOver"));
        // After game over the save reads as a fresh level 1 with 2 lives, not the 1 life this game
        // started with.
        assertArrayEquals(new int[] {1, 0, 2, 3}, stored());
        command("退出");
        // The monster's 100 gold reaches the lowest default ranking score, so exit leads to name
        // entry.
        await("name entry for the monster's 100 gold", 3000, () -> current() instanceof NameEntryForm);
    }

    @Test
    public void exitShowsTheSummaryAndSavesTheNextLevel() throws Exception {
        BattleCanvas level = start(1, 100, 2, 3);
        key('3');
        await("the chest", 2000, () -> level.treasureFound == 1);
        reachExit(level);
        // The 100 starting gold plus the chest's 500 make 600. A reward of 330 for 33 percent then
        // brings the total to 930.
        assertEquals(33, get(level, "completionPercent"));
        assertEquals(330, get(level, "reward"));
        assertEquals(930, gold(level));
        // The next level is saved with the new gold and the current lives and icons.
        assertArrayEquals(new int[] {2, 930, 2, 3}, stored());
        command("继续");
        assertEquals(2, screen(10).peekByte());
        command("开始");
        assertEquals(2, get(level(), "levelNumber"));
    }

    @Test
    public void lastLevelDeletesTheSaveAndGoesToTheMenuWithoutARankingScore() throws Exception {
        // At the end of level 6 the save is deleted. With 0 gold there is no ranking score, so
        // continue goes straight to the main menu.
        BattleCanvas level = start(6, 0, 2, 3);
        reachExit(level);
        assertFalse(Rotk.isSaveAvailable());
        command("继续");
        screen(7);
    }

    @Test
    public void killedBossFinishesLevelSixOnceRemoved() throws Exception {
        BattleCanvas level = start(6, 0, 2, 3);
        place(level, 340, 84);
        Sprite boss = actor(level, "b");
        // With health 5 one knife kills the boss. The null enemyBarRect marks the death, but the
        // level counts as won only after the boss is removed.
        boss.setHealth(5);
        key('9');
        await("the boss's death", 2000, () -> level.enemyBarRect == null);
        assertFalse(won(level));
        await("the boss's removal", 8000, () -> won(level));
        assertFalse(Rotk.isSaveAvailable());
    }

    @Test
    public void nameEntryStoresTheUpperCasedNameWithTheScore() throws Exception {
        // The rankings are reset to their defaults. A score of 5000 then takes the last slot
        // (index 4), in place of the 100.
        Rotk.resetRankings(false);
        BattleCanvas level = start(6, 5000, 2, 3);
        reachExit(level);
        command("继续");
        await("name entry", 3000, () -> current() instanceof NameEntryForm);
        TextField name = (TextField) get(current(), "nameField");
        // The field holds at most 3 characters, and the name is stored upper-cased.
        assertEquals(3, name.getMaxSize());
        name.setString("abc");
        command("完成");
        screen(7);
        Rotk.rankNames = null;
        Rotk.loadRankings();
        assertEquals("ABC", Rotk.rankNames[4]);
        assertEquals(5000, Rotk.rankScores[4]);
    }

    @Test
    public void menuCommandLeavesTheLevel() throws Exception {
        start(2, 0, 2, 3);
        command("菜单");
        screen(7);
        // Leaving by the menu command keeps the progress exactly as start saved it.
        assertArrayEquals(new int[] {2, 0, 2, 3}, stored());
    }

    @Test
    public void knifeWithoutAmmoAndMagicWithoutIconsDoNothing() throws Exception {
        // With no icons, magic starts no animation 11 and the count stays 0. Ammo is then forced
        // to 0 by reflection, so the knife key must neither spend a knife nor launch one.
        BattleCanvas level = start(1, 0, 2, 0);
        Sprite hero = hero(level);
        key('0');
        Thread.sleep(300);
        assertNotEquals(11, hero.getAnimState());
        assertEquals(0, level.magicCount);
        java.lang.reflect.Field ammo = Sprite.class.getDeclaredField("ammo");
        ammo.setAccessible(true);
        ammo.setInt(hero, 0);
        key('9');
        Thread.sleep(300);
        assertEquals(0, hero.getAmmo());
        assertEquals(0, hero.bubbleVelocity);
    }

    @Test
    public void rankingsQualifyInsertInPlaceAndReload() {
        // A score of 100 qualifies and 99 does not. 8500 goes in between 9000 and 8000, the
        // entries below shift down and the lowest (100) drops off. Reloading from the store gives
        // the same arrays.
        Rotk.resetRankings(false);
        assertTrue(Rotk.qualifiesForRank(100));
        assertFalse(Rotk.qualifiesForRank(99));
        Rotk.insertRanking(8500, "ABC");
        int[] scores = {10000, 9000, 8500, 8000, 7000};
        String[] names = {"魔王", "精灵", "ABC", "人类", "矮人"};
        assertArrayEquals(scores, Rotk.rankScores);
        assertArrayEquals(names, Rotk.rankNames);
        Rotk.rankScores = null;
        Rotk.rankNames = null;
        Rotk.loadRankings();
        assertArrayEquals(scores, Rotk.rankScores);
        assertArrayEquals(names, Rotk.rankNames);
    }
}
