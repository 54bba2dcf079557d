import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleCanvas extends KeyMappedCanvas implements GameInput, CommandListener {

  public static int screenWidth;

  public static int screenHeight;

  public static int centerX;

  public static int centerY;

  private static int hudBottomY;

  /**
   * Rectangle describing the position and size of the health bar
   */
  public static final int[] barRect = {51, 12, 67, 4};

  /**
   * Like barRect this is x, y, width, height. The boss bar is scaled from its width.
   */
  public static final int[] focusBarRect = {37, 140, 67, 4};

  public static final int[] statusRect = {45, 23, 38, 4};

  /**
   * Widget for displaying numbers using image strips
   */
  public static DigitSprite numberSprite;

  /**
   * Frame layout for the hero images
   */
  private static final short[] scriptA = {1, 19, 10, 3, 23, 9, 2, 40, 10, 3, 51, 18, 2, 21, 7, 0, 0, 0, 0, 0, 0, 3, 38, 20, 2, 19, 7, 2, 19, 11, 0, 0, 0, 3, 34, 20, 0, 0, 0};

  /**
   * Frame layout for the soldier images
   */
  private static final short[] scriptB = {1, 21, 9, 2, 22, 8, 2, 50, 18, 0, 0, 0, 2, 28, 11, 1, 21, 8, 0, 0, 0, 3, 50, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  /**
   * Frame layout for the tiger images
   */
  private static final short[] scriptC = {1, 36, 12, 2, 42, 12, 2, 61, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 45, 25, 1, 47, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  /**
   * Frame layout for the "g" monster images
   */
  public static final short[] scriptD = {1, 34, 15, 2, 37, 10, 2, 50, 14, 0, 0, 0, 0, 0, 0, 1, 21, 10, 0, 0, 0, 3, 43, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  /**
   * Frame layout for the boss images
   */
  public static final short[] scriptE = {1, 25, 12, 2, 28, 14, 2, 48, 17, 0, 57, 14, 0, 0, 0, 1, 20, 6, 0, 0, 0, 3, 43, 18, 0, 0, 0, 0, 0, 0, 0, 34, 14, 0, 0, 0, 0, 0, 0};

  /**
   * Frame layout for pickup items
   */
  private static final short[] smallScriptA = {2, 16, 6};

  /**
   * Frame layout for "p" sprites
   */
  private static final short[] smallScriptB = {3, 16, 0};

  /**
   * The array of default statistics for the hero
   */
  public final int[] unitStatsA = {
          10, 10, 50,
          32 << 16, 5, 100, 500, 0, 800, 300, 750, 500, 500, 10
  };

  /**
   * The array of default statistics for a soldier
   */
  public final int[] unitStatsB = {
          3, 5, 0,
          14 << 16, 6, 40, 500, 200, 500, 400, 3000, 700, 700, 10
  };

  /**
   * The array of default statistics for a tiger
   */

  public final int[] unitStatsC = {
          10, 0, 0, 8 << 16,
          13, 200, 2000, 1000, 1000, 700, 1000, 1000, 700, 30
  };

  /**
   * The default statistics for "g" monsters
   */

  public final int[] unitStatsD = {
          3, 5, 0, 22 << 16,
          6, 30, 500, 100, 600, 300, 3000, 700, 900, 10
  };

  /**
   * The default statistics for the boss
   */
  public final int[] unitStatsE = {
          15, 5, 0,
          35 << 16, 6, 500, 500, 10000, 400, 300, 3000, 700, 900, 10
  };

  /**
   * The default statistics for pickup items
   */
  public final int[] skillStatsA = {
          0, 0, 0, 0, 7, 0, 1000, 0, 0, 0, 0, 0, 0, 0
  };

  /**
   * The default statistics for "p" sprites
   */
  public final int[] skillStatsB = {
          0, 0, 0, 0, 0, 0, 10000, 0, 0, 0, 0, 0, 0, 0
  };

  /**
   * update and paint synchronize on this vector.
   */
  private Vector actors = new Vector(5, 1); // 绘制的角色

  private Sprite heroActor; // 主角

  private Sprite bossActor;

  private Background map;

  /**
   * Timer for updating sprite animation frames
   */
  private int frameTimer = 0;

  /**
   * HUD image containing life indicators, health bar and score panel
   */
  public static Image hudImage;

  /**
   * Filled rectangle representing health
   */
  public int[] healthBarRect = new int[4];

  /**
   * Number of magic icons displayed in HUD
   */
  public int magicCount = 5;

  /**
   * Filled rectangle representing target health
   */
  public int[] enemyBarRect = null;

  /**
   * Life image
   */
  private Image magicIcon;

  /**
   * Reference to current set of statistics
   */
  public int[] currentStats = null;

  private int lives = 3; // 剩余生命数

  private Background background = null; // 菜单背景

  /**
   * Integer.MIN_VALUE means no key is held.
   */
  private int lastKey = Integer.MIN_VALUE;

  private byte[][] mapGrid; // 场景数据
  /**
   * One short array per wave, in file order; the wave index selects from it.
   */
  private Vector waveList = new Vector(15, 1); // 关卡数据列表

  /**
   * Trigger data of the current wave
   */
  public short[] currentWave;

  /**
   * Trigger data of the previous wave
   */
  public short[] previousWave;

  /**
   * 关卡索引
   */
  private int waveIndex;

  /**
   * 单位移动范围(可移动的区域)
   */
  public Vector climbRects = new Vector(2, 1);

  /**
   * Cache of loaded images
   */
  private static Hashtable imageCache;

  /**
   * Random number generator
   */
  public static final Random random = new Random();

  /**
   * Flag indicating when screen should be refreshed
   */
  private static boolean redrawNeeded = true;

  /**
   * Flag for `preloading'
   */
  private boolean started = false;

  /**
   * 输入状态（菜单选择是否被触发）
   */
  private byte pendingState = 0;

  /**
   * Delay before the player respawns
   */
  private int respawnTimer = Integer.MIN_VALUE;

  /**
   * A region that must be reached to advance the level
   */
  private int[] exitRect = null;

  /**
   * Font for floating messages
   */
  private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  /**
   * The five message arrays are parallel, one slot per floating message. A null text marks a free
   * slot.
   */
  private String[] messages = new String[5];

  private int[] messageTimers = new int[5];

  private int[] messageXs = new int[5];

  private int[] messageYs = new int[5];

  private int[] messageMinYs = new int[5];

  /**
   * Monospace font
   */
  private Font monoFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  /**
   * Player score
   */
  private int goldAmount = 0;

  /**
   * 屏幕范围
   */
  public int[] viewRect = new int[4];

  /**
   * Respawn position of the player
   */
  public int pendingX, pendingY;

  /**
   * Flag indicating paused state
   */
  private boolean paused = false;

  /**
   * Marker set when menu is displayed
   */
  private boolean menuOpen = false;

  /**
   * Flag indicating `Game Over' state
   */
  private boolean gameOver = false;

  /**
   * 关卡号
   */
  private int levelNumber = 1;

  /**
   * 当前关卡是否已完成
   */
  private boolean levelWon = false;

  /**
   * 场景总数
   */
  private int totalScenes = 0;

  /**
   * 杀怪数量
   */
  public int killCount = 0;

  /**
   * 宝箱总数量
   */
  private int treasureTotal = 0;

  /**
   * 发现宝箱数量
   */
  public int treasureFound = 0;

  /**
   * 完成度
   */
  private int completionPercent = 0;

  /**
   * 当前关卡奖励
   */
  private int reward = 0;

  /**
   * Bonus for remaining lives
   */
  private int livesBonus = 0;

  /**
   * Health carried over from a defeated boss
   */
  private int bossHealth = -1;

  /**
   * Total running time
   */
  private long elapsedTime = 0;

  public String menuLabel;

  public String rightCommandLabel;

  /**
   * Scratch rectangle for trigger areas
   */
  public int[] actorRect = new int[4];

  /**
   * Arrow image used for soldiers
   */
  public Image arrowImage;

  public String pendingLabel = null;

  public BattleCanvas(Rotk midlet) {
  }

  /**
   * Initializes the level from the saved progress
   */
  public void init() {
    screenWidth = getWidth();
    screenHeight = getHeight();
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;
    started = false;
    // With started false, this repaint shows the loading screen before the blocking loads below.
    this.repaint();
    this.serviceRepaints();


    // Initialize number widget
    if (numberSprite == null) numberSprite = new DigitSprite("/numbers.png");

    // Restore saved state information
    levelNumber = Rotk.savedLevel;
    goldAmount = Rotk.savedGold;
    lives = Rotk.savedLives;
    magicCount = Rotk.savedMagic;

    // Load arrow image
    if (arrowImage == null) {
      try {
        arrowImage = Image.createImage("/arrow.png");
      } catch (Exception e) {
      }
    }

    // Initialize background
    if (background == null) {
      background = MenuScreen.createBackground(screenWidth, screenHeight);
    }

    // Instantiate image cache
    if (imageCache == null) imageCache = new Hashtable();

    byte tileSet = 0;

    // Load level data from file
    try {
      // Map file layout: byte tileset, short chest total, short scene total, byte starting wave,
      // short width, short height, then width * height tile bytes row by row.
      String mapPath = "m" + levelNumber + ".dat"; // 地图文件
      InputStream is = this.getClass().getResourceAsStream(mapPath);
      DataInputStream dis = new DataInputStream(is);
      // Read tileset index
      tileSet = dis.readByte();

      // Read total chests of the level
      treasureTotal = dis.readShort();

      // Read total scenes of the level
      totalScenes = dis.readShort();

      // 当前关卡索引
      waveIndex = dis.readByte();

      // Read map width
      short mapWidth = dis.readShort();

      // Read map height
      short mapHeight = dis.readShort();

      // Read map data
      mapGrid = null;
      mapGrid = new byte[mapHeight][mapWidth];
      for (int y = 0; y < mapHeight; y++) {
        for (int x = 0; x < mapWidth; x++) {
          mapGrid[y][x] = dis.readByte();
        }
      }

      // Read trigger data
      byte waveSize = dis.readByte(); // 波中的控制信息数量
      // Wave records follow, each a byte count and then that many shorts, starting with the area's
      // x, y, width, height. A zero count or end of file ends the list.
      while (waveSize != 0) {
        // short[]{ x, y, width, height,
        //          type 1: 1, x, y, width, height,
        //          other types: type, x, y, state, ...}
        short[] wave = new short[waveSize];
        for (int i = 0; i < waveSize; i++) {
          wave[i] = dis.readShort();
        }
        waveList.addElement(wave);
        wave = null;
        try {
          waveSize = dis.readByte();
        } catch (EOFException eof) {
          waveSize = 0;
        }
      }
      dis.close();
      dis = null;
      is = null;
    } catch (IOException ioe) {
    }

    // Initialize health bar Image and "free" life images
    if (hudImage == null) {
      try {
        loadHud();
        // hudBottomY is the screen height left under the HUD and serves as the view height.
        hudBottomY = screenHeight - hudImage.getHeight();
        magicIcon = Image.createImage("/p.png");
        requestRedraw();
      } catch (Exception e) {
      }
    }
    try {
      Image tileSheet = Image.createImage("/tiles" + tileSet + ".png");
      map = new Background(tileSheet, mapGrid, screenWidth, screenHeight);
      tileSheet = null;
    } catch (Exception e) {
    }

    //  加载角色图像（主角等）
    loadImages("a", scriptA);

    //  设置怪物
    loadWave(waveIndex);

    //  生命值
    System.arraycopy(barRect, 0, healthBarRect, 0, barRect.length);

    //  首次更新时立即刷新帧
    frameTimer = 200;

    //  加载怪物图像
    if (levelNumber < 3) {
      // Levels 1 and 2 use "g" monsters as default enemies; later levels use soldiers.
      loadImages("g", scriptD);
      currentStats = unitStatsD;
    } else {
      loadImages("o", scriptB);
      currentStats = unitStatsB; // 敌人的状态信息
    }
    //  加载老虎图像
    loadImages("t", scriptC);

    //  头目
    loadImages("b", scriptE);

    //  表示已初始化
    started = true;

    this.setCommandListener(this);
  }

  /**
   * 加载怪物
   */
  private void loadWave(int trigger) {
    System.gc();
    waveIndex = trigger;
    // On the first load there is no earlier wave, so previousWave points at the same array as
    // currentWave.
    boolean initialize = currentWave == null;
    previousWave = currentWave;
    currentWave = (short[]) waveList.elementAt(waveIndex);
    if (initialize) previousWave = currentWave;

    // Collect movement areas and create the hero
    climbRects.removeAllElements();
    int rectCount1 = 0;
    try {
      if (currentWave.length > 4) { // 包含控制信息
        // Entries after the four-short area come in two widths: code 1 is code, x, y, width,
        // height (five shorts); any other code is code, x, y, state (four shorts). Each branch
        // leaves the index on the entry's last short, and the loop header steps past it.
        for (rectCount1 = 4; rectCount1 < currentWave.length; rectCount1++) {
          short itemCode = currentWave[rectCount1++];
          short rectX = currentWave[rectCount1++];
          short rectY = currentWave[rectCount1++];
          if (itemCode == 1) { // 可以移动的范围
            short rectWidth = currentWave[rectCount1++];
            short rectHeight = currentWave[rectCount1];
            int[] bounds = {rectX, rectY, rectWidth, rectHeight};
            climbRects.addElement(bounds); // 所有可以移动的范围
          } else if (currentWave[rectCount1] == -1 && itemCode == 50) { // 创建主角精灵
            createActor(itemCode, rectX, rectY, currentWave);
            currentWave[rectCount1] = 1;
            map.followSprite((Sprite) actors.elementAt(actors.size() - 1), true);
          }
        }
      }
    } catch (Exception e) {
      System.out.println("error here " + rectCount1 + " " + currentWave.length);
    }
  }

  /**
   * Spawns or removes actors as trigger areas enter or leave the view
   */

  public void updateTriggers() {
    // The view is the visible map area under the HUD, in map coordinates.
    viewRect[0] = map.getScrollX();
    viewRect[1] = map.getScrollY() + hudImage.getHeight();
    viewRect[2] = screenWidth;
    viewRect[3] = hudBottomY;
    int triggerCount = waveList.size();

    for (int i = 0; i < triggerCount; i++) {
      short[] data = (short[]) waveList.elementAt(i);
      actorRect[0] = data[0];
      actorRect[1] = data[1];
      actorRect[2] = data[2];
      actorRect[3] = data[3];

      // The wave area is stretched 44 pixels upward: the top is raised by 44 and the height grows
      // by 44, so the bottom stays put. Actors spawn a little before their area scrolls into view.
      int EXTENT = 44;

      actorRect[1] -= EXTENT;

      actorRect[3] += EXTENT;

      boolean active = Sprite.intersects(viewRect, actorRect);

      if (data.length > 4) {
        for (int j = 4; j < data.length; j++) {
          short type = data[j++];
          if (type != 1) {
            short x = data[j++];
            short y = data[j++];
            short flags = data[j];
            // State -1 means not spawned and 1 means spawned. Spawning flips it to 1 so the entry
            // is not created twice while the area stays in view.
            if (active && flags == -1) {

              // An entry spawns when either its point or the point 44 pixels above it lies in the
              // view.
              boolean spawn = Sprite.containsPoint(x, y - EXTENT, viewRect);

              actorRect[1] += EXTENT;
              actorRect[3] -= EXTENT;

              spawn |= Sprite.containsPoint(x, y, viewRect);
              if (spawn) {
                createActor(type, x, y, data);
                data[j] = 1;
              }
            }
            else if (!active && flags == 1) { // Clean up when outside bounds
              // Once the area leaves the view, actors whose spawnX and spawnY equal this entry's x
              // and y are marked dead with a negative deathTimer so update removes them. The entry
              // returns to -1 so it can spawn again.
              for (int k = 0; k < actors.size(); k++) {
                Sprite s = (Sprite) actors.elementAt(k);
                if (s != heroActor && s.animating &&
                        (s.spawnX == x) && (s.spawnY == y)) {
                  s.animating = false;
                  s.deathTimer = -1;
                  data[j] = -1;
                }
              }
            }
          } else {
            // Code 1 entries carry one more short than the others. These three steps plus the
            // header's step skip x, y, width and height.
            j++;
            j++;
            j++;
          }
        }
      }
    }
  }

  public short[] findWaveFor(Sprite actor) {
    int px = actor.getPosX();
    int py = actor.getPosY();
    int triggerCount = waveList.size();
    for (int i = 0; i < triggerCount; i++) {
      short[] data = (short[]) waveList.elementAt(i);
      // viewRect is borrowed as scratch here. updateTriggers and updateAttacks refill it before
      // using it as the view.
      viewRect[0] = data[0];
      viewRect[1] = data[1];
      viewRect[2] = data[2];
      viewRect[3] = data[3];

      boolean overlap = Sprite.containsPoint(px, py, viewRect);
      // The first wave whose area holds the actor's position, and which the actor accepts, becomes
      // current. That position becomes the respawn point.
      if (overlap && actor.isInside(data)) {
        loadWave(i);
        pendingX = px;
        pendingY = py;
        actor.controller.setArea(data);
        return currentWave;
      }
    }
    return null;
  }

  private Sprite createActor(short type, short x, short y, short[] data) {
    Sprite result = null;
    // Entry codes: 51 to 55 soldier, 56 tiger, 61 and 62 "g" monster, 50 hero, 30 to 39 pickup, 60
    // and 67 "p", 29 exit area, 63 boss.
    if (type >= 51 && type <= 55) { // 士兵
      // resetStats runs only when the enemy kind changes; currentStats then follows the new table.
      if (currentStats != unitStatsB) {
        resetStats();
        currentStats = unitStatsB;
      }
      result = new Sprite("o", scriptB, unitStatsB, x, y);
      if (type == 55) result.setBubbleImage(arrowImage);
    } else if (type == 56) { // creates a tiger  老虎
      if (currentStats != unitStatsC) {
        resetStats();
        currentStats = unitStatsC;
      }
      result = new Sprite("t", scriptC, unitStatsC, x, y);
    } else if (type == 61 || type == 62) {  // 怪物
      if (currentStats != unitStatsD) {
        resetStats();
        currentStats = unitStatsD;
      }
      result = new Sprite("g", scriptD, unitStatsD, x, y);
    } else if (type == 50) {                         // 主角
      result = new Sprite("a", scriptA, unitStatsA, x, y);
      heroActor = result;
      Image knifeImage = null;
      try {
        knifeImage = Image.createImage("/knife.png");
      } catch (Exception e) {
      }
      result.setBubbleImage(knifeImage);
    } else if (type >= 30 && type <= 39) {           // creates a pickup item
      result = new Sprite("c", smallScriptA, skillStatsA, x, y);
      // The pickup kind is the code minus 30, so code 37 gives kind 7.
      result.setKind((short) (type - 30));
    } else if (type == 60) {                        // creates a "p" sprite
      result = new Sprite("p", smallScriptB, skillStatsB, x, y);
    } else if (type == 67) {                        // creates a "p" sprite
      result = new Sprite("p", smallScriptB, skillStatsB, x, y);
    } else if (type == 29) {                        // marks the level exit area
      if (exitRect == null) {
        exitRect = new int[4];
      }
      exitRect[0] = x;
      exitRect[1] = data[1];
      exitRect[2] = 24;
      exitRect[3] = data[3];
      return result;
    } else if (type == 63) {                        // creates the boss
      if (currentStats != unitStatsE) {
        resetStats();
        currentStats = unitStatsE;
      }
      result = new Sprite("b", scriptE, unitStatsE, x, y);
      bossActor = result;
      // The first boss builds its bar from focusBarRect. A later boss takes the stat value that
      // update kept in bossHealth when the previous boss was removed.
      if (enemyBarRect == null) { // Create a new health bar
        enemyBarRect = new int[4];
        System.arraycopy(focusBarRect, 0, enemyBarRect, 0, enemyBarRect.length);
      } else { // Restore the value of the previous boss
        bossActor.setHealth(bossHealth);
      }
    }
    result.setPosX(x);
    result.setPosY(y);
    actors.addElement(result);
    // Every non-chest sprite, the hero included, gets an Enemy controller. Its starting state
    // depends on the entry code, and codes 51 and 61 also start facing direction 1.
    if (!result.isChest) {
      result.controller = new Enemy(result);
      result.controller.setArea(data);
      if (type == 51 || type == 61) {
        result.controller.setState(8);
        result.setFacing(1);
      } else if (type == 52 || type == 62) result.controller.setState(8);
      else if (type == 53) result.controller.setState(4);
      else if (type == 54) result.controller.setState(5);
      else if (type == 55) result.controller.setState(6);
      else if (type == 60) result.controller.setState(-1);
      else if (type == 67) result.controller.setState(51);
    }
    return result;
  }

  public void finishLevel() {
    int totalCount = treasureTotal + totalScenes;
    int foundCount = (treasureFound
            + killCount) * 100;
    // With no chests and no scenes the percentage keeps its earlier value, which starts at 0.
    if (totalCount != 0) {
      completionPercent =
              Sprite.divideFixed(foundCount, totalCount);
      completionPercent =
              Sprite.multiplyFixed(completionPercent, 6553600);
      completionPercent >>= 16;
      // The stored percentage is this integer quotient. Example: 3 chests plus 7 kills gives 1000;
      // 4 chests plus 16 scenes gives 20; the result is 50 and the reward is 500.
      completionPercent = foundCount / totalCount;
    }
    reward = completionPercent * 10;
    addGold(reward); //  奖励
    livesBonus = lives * 100; // 命数 * 100
    // Finishing level 6 deletes the save. Any other level saves progress pointing at the next
    // level with the current gold, lives and magic icons.
    if (levelNumber == 6) Rotk.deleteSave(); // 从最后一关退出
    else
      Rotk.saveProgress(levelNumber + 1, goldAmount, lives, magicCount);
    levelWon = true;
  }

  /**
   * Animates the game for the given duration, typically called from component thread
   */
  public void update(long timeSlice, boolean motionAllowed) {
    if (paused || levelWon || gameOver) return;

    elapsedTime += timeSlice;
    synchronized (actors) {
      // The exit check comes first. finishLevel sets levelWon, so every later call returns at the
      // top.
      if (exitRect != null &&
              Sprite.containsPoint(heroActor.getPosX(), heroActor.getPosY(), exitRect) && !levelWon) { // 到达下一关
        finishLevel();
        return;
      }
      int delta = (int) timeSlice;
      // Actors added later in this tick wait until the next tick to update. Removal happens only
      // in the final pass, so these indices stay valid.
      int actorCount = actors.size();

      // Update floating messages
      for (int i = 0; i < this.messages.length; i++) {
        if (messages[i] != null) {
          messageTimers[i] -= delta;
          // Messages rise one pixel per call and stop 30 pixels above their start. A message ends
          // once its timer drops below zero.
          messageYs[i]--;
          if (messageYs[i] < messageMinYs[i]) messageYs[i] = messageMinYs[i];
          if (messageTimers[i] < 0) messages[i] = null;
        }
      }

      // Update sprites
      for (int i = 0; i < actorCount; i++) {
        Sprite sprite = (Sprite) actors.elementAt(i);
        if (sprite.controller != null) { // 行动
          if (sprite != heroActor) sprite.controller.act(delta, this, heroActor);
          else sprite.controller.think(delta, this);
        } else { // 掉落物品
          // A sprite with no controller that has stopped animating loses deathTimer by the elapsed
          // time. It is removed once the value goes negative, so 1000 lasts about 1000 ms.
          if (!sprite.animating) sprite.deathTimer -= delta;
        }
      }

      // Animate
      frameTimer += timeSlice;
      // Animation frames advance at most once per 200 ms. init primes the timer to 200 so the
      // first tick advances them.
      if (frameTimer >= 200) {
        for (int i = 0; i < actorCount; i++) {
          ((Sprite) actors.elementAt(i)).update(this);
        }
        frameTimer = 0;
      }

      // Resolve collisions
      resolveCollisions();

      // Finish controller updates
      for (int i = 0; i < actorCount; i++) {
        Sprite s = (Sprite) actors.elementAt(i);
        if (s.controller != null) {
          s.controller.clampPosition();
        }
      }

      // Respawn
      if (!heroActor.animating) { // 主角死亡
        // Integer.MIN_VALUE means no respawn delay is running. The first tick after death arms a
        // 3000 ms delay.
        if (respawnTimer == Integer.MIN_VALUE) respawnTimer = 3000; // 3s
        else {
          respawnTimer -= timeSlice;
          if (respawnTimer < 0) {
            respawnTimer = Integer.MIN_VALUE;
            --lives;
            requestRedraw();

            // A count of 0 still respawns. The game ends when the decrement reaches -1, which is
            // then shown as 0.
            if (lives >= 0) { // 主角复活
              heroActor.animating = true;
              heroActor.addHealth(10000, this);
              heroActor.ready = true;
              heroActor.deathTimer = 1000;
              // The hero moves back to the respawn point only after falling below the map or while
              // in state 103. Otherwise it revives where it fell.
              if (heroActor.getPosY() >= Background.mapBottom ||
                      heroActor.controller.getState() == 103) {
                heroActor.setPosX(pendingX);
                heroActor.setPosY(pendingY);
              }
              heroActor.controller.grounded = true;
              heroActor.controller.setState(-1);
              heroActor.setAnimState(0);
              findWaveFor(heroActor); // Restore monster state
            } else { // 没有生命了, 游戏结束
              lives = 0;
              // Game over stores the current level with 0 gold, 2 lives and 3 magic icons.
              Rotk.saveProgress(levelNumber, 0, 2, 3);
              gameOver = true;
            }
          }
        }
      }

      //Adjust scroll offset
      boolean redraw = false;
      // There is no scrolling in controller states 102 and 103. Triggers are re-checked only when
      // followSprite reports a scroll.
      if (!(heroActor.controller.getState() == 102 || heroActor.controller.getState() == 103)) redraw = map.followSprite(heroActor, motionAllowed);
      if (redraw) updateTriggers(); // Check triggers

      // Remove expired actors
      boolean removed = false;
      // Walking backwards lets removeElementAt drop an element without skipping the next one.
      for (int i = actors.size() - 1; i >= 0; i--) {
        Sprite sprite = (Sprite) actors.elementAt(i);
        if (sprite.deathTimer < 0) {
          actors.removeElementAt(i);
          removed = true;
          // A boss removed while the bar exists stores its stat value in bossHealth for the next
          // boss. finishLevel runs here only when no bar exists.
          if (sprite.hasTag("b")) { // killed the boss
            if (enemyBarRect == null) finishLevel(); // 关卡完成
            else bossHealth = sprite.getHealth();
          }
        }
      }
    }
  }

  private int findFreeMessageSlot() {
    for (int i = 0; i < messages.length; i++) {
      if (messages[i] == null) return i;
    }
    return -1;
  }

  public void refresh() {
    this.repaint();
  }

  public int[] findHitRect(int boxX, int boxY, Vector rects) {
    if (rects == null) return null;
    int rCount = rects.size();
    for (int i = 0; i < rCount; i++) {
      int[] rect = (int[]) rects.elementAt(i);
      if (Sprite.containsPoint(boxX, boxY, rect)) {
        return rect;
      }
    }
    return null;
  }

  /**
   * Every live, ready, non-static sprite not tagged "a" whose hit box overlaps the view takes the
   * hero's default stat 2 (50) as damage.
   */
  public void updateAttacks() {
    for (int i = 0; i < actors.size(); i++) {
      Sprite atk = (Sprite) actors.elementAt(i);
      if (!atk.isStatic) {
        if (atk.animating && atk.ready && !atk.hasTag("a")) {
          viewRect[0] = map.getScrollX();
          viewRect[1] = map.getScrollY() + hudImage.getHeight();
          viewRect[2] = screenWidth;
          viewRect[3] = hudBottomY;
          atk.updateHitBoxes();
          if (Sprite.intersects(viewRect, atk.hitBox)) {
            atk.setAnimState(0);
            atk.receiveDamage(unitStatsA[2], heroActor, 5, this, true);
          }
        }
      }
    }
  }

  /**
   * Examine objects to see if collisions have occurred
   */
  private void resolveCollisions() {
    int actorCount = actors.size();
    for (int i = 0; i < actorCount; i++) {                   // Bounding boxes
      Sprite sprite = (Sprite) actors.elementAt(i);
      sprite.updateHitBoxes();
      // Each pair is tested once, with the later sprite as other. Chests never start a pair, and
      // neither do sprites that stopped animating unless they are cracks.
      int start = i + 1;
      if (sprite.isChest) start = actorCount;
      if (!sprite.animating && !sprite.isCrack) start = actorCount;

      for (int j = start; j < actorCount; j++) {
        Sprite other = (Sprite) actors.elementAt(j);
        other.updateHitBoxes();

        // Also consider landing action
        if (sprite.isCrack && other == heroActor) { // Thin collision boxes
          // The crack box is trimmed 5 pixels from the top for this test and restored after it.
          // The hero's position must lie 5 pixels or more below the crack's top edge to land.
          int eCheat = 5;
          sprite.hitBox[1] += eCheat;
          sprite.hitBox[3] -= eCheat;
          if (Sprite.containsPoint(heroActor.getPosX(), heroActor.getPosY(), sprite.hitBox)) {
            if (heroActor.controller.getState() != 102 && heroActor.controller.getState() != 103) {
              heroActor.resolveCollision(sprite, heroActor, this);
              // The respawn point becomes the crack's top edge, a hero width plus 5 pixels to
              // its left.
              pendingX = sprite.hitBox[0] - heroActor.hitBox[2] - 5;
              pendingY = sprite.hitBox[1];
            }
          }
          sprite.hitBox[1] -= eCheat;
          sprite.hitBox[3] += eCheat;
        } else if (other.animating && sprite.collidesWith(other, true, true)) { // Thick collision boxes
          sprite.resolveCollision(other, heroActor, this);
          sprite.updateHitBoxes();
        }
      }
    }
    Sprite hero = heroActor;

    // Update bounding boxes for main character sprite
    hero.updateHitBoxes();
    // hero.isStriking() gates the hero's attack, and at most one sprite is hit per tick. After that
    // hit, the remaining sprites go to the else branch and can damage the hero.
    boolean trackAhead = hero.isStriking();
    boolean done = false;

    // Examine remaining sprites for collisions
    Sprite sprite;
    for (int i = 0; i < actorCount; i++) {
      sprite = (Sprite) actors.elementAt(i);
      if (sprite != heroActor) {
        sprite.updateHitBoxes();
        if (hero.collidesWith(sprite, false, false)) {
          if (trackAhead && !done) {
            if (sprite.isAhead(hero) && hero.collidesWith(sprite, false, true)) {
              applyEffect(sprite, hero);

              int baseDamage = hero.getStat(0);
              // Special effect if backstabbed
              if (!(sprite.isStatic) &&
                      sprite.isFacingRight() == hero.isFacingRight()) {

                baseDamage *= 2;
                showMessage("致命一击！", sprite.getPosX(), sprite.getPosY() - 15, 2000);
                sprite.setFacing(sprite.getPosX() <= hero.getPosX() ? 0 : 1);
              }

              sprite.receiveDamage(baseDamage, hero, hero.getStat(13), this, false);
              done = true;
            }
          } else {
            if (sprite.isStriking() && hero.isAhead(sprite) && hero.collidesWith(sprite, true, false))
              hero.receiveDamage(sprite.getStat(0), sprite, sprite.getStat(13), this, false);
          }
        }
      }
    }

    hero.updateHitBoxes();

    // Projectile hits go both ways; a hit zeroes the shooter's bubbleVelocity.
    int[] bubbleBox = hero.getBubbleRect();
    for (int i = 0; i < actorCount; i++) {
      sprite = (Sprite) actors.elementAt(i);

      if (sprite != heroActor) {
        sprite.updateHitBoxes();
        if (bubbleBox != null && !sprite.isCrack && sprite.animating &&
                Sprite.intersects(bubbleBox, sprite.attackBox)) {
          sprite.receiveDamage(hero.getStat(1), hero, 5, this, true);
          hero.bubbleVelocity = 0;
        }
        int[] rect = sprite.getBubbleRect();
        if (!sprite.isCrack && rect != null &&
                Sprite.intersects(rect, heroActor.attackBox)) {
          heroActor.receiveDamage(sprite.getStat(1), sprite, 5, this, true);
          sprite.bubbleVelocity = 0;
        }
      }
    }
  }

  public void applyEffect(Sprite source, Sprite target) { // 拾取物品
    // Only a live chest has an effect. The effect code comes from its stat 0, and codes outside 0
    // to 9 do nothing.
    if (source.isChest && source.animating) { // 物品的效果
      int effect = source.getStat(0);
      switch (effect) {
        // Healing uses the hero's default stat 5: 100 / 2 = 50 for code 0, and 100 for code 1.
        case 0: // 回复血量
          target.addHealth(unitStatsA[5] / 2, this);
          requestRedraw();
          break;
        case 1:
          target.addHealth(unitStatsA[5], this);
          requestRedraw();
          break;
        case 2:
          target.addAmmo(5, this);
          requestRedraw();
          break;
        case 3:
          target.addAmmo(10, this);
          requestRedraw();
          break;
        case 4:
          target.addMagic(1, this);
          break;
        case 5:
          target.addMagic(5, this);
          requestRedraw();
          break;
        case 6: // 加命
          lives++;
          requestRedraw();
          break;

        // 金币
        case 7:
          addGold(500);
          break;
        case 8:
          addGold(1000);
          break;
        case 9:
          addGold(5000);
          break;
      }
    }
  }

  public static void requestRedraw() {
    redrawNeeded = true;
  }

  /**
   * Adds an amount to the player's score
   *
   * @param amount Value to award
   */
  public void addGold(int amount) {
    goldAmount += amount;
    requestRedraw();
  }

  /**
   * Passes the held key to the hero
   */
  public void applyInput(int elapsed) {
    // Keys are ignored while paused. KEY_NUM5 is delivered once and then cleared; any other key
    // stays held until keyReleased.
    if (paused) return;
    heroActor.handleKey(lastKey, elapsed, this);
    if (lastKey == Canvas.KEY_NUM5) lastKey = Integer.MIN_VALUE;
  }

  public void showMessage(String text, int cX, int startY, int ttl) {
    int slot = findFreeMessageSlot();
    // At most five messages show at once. A new one is dropped when every slot is taken.
    if (slot == -1) return;
    messages[slot] = text;
    messageTimers[slot] = ttl;
    messageXs[slot] = cX;
    int sX = map.getScrollX();
    int tW = smallFont.stringWidth(messages[slot]) / 2;
    // Centred text is pushed back so it stays 2 pixels inside the visible width. Example: with
    // scroll 100 and text 60 wide (half 30), x 120 would start at 90, so x becomes 132.
    if (messageXs[slot] - tW < sX) {
      messageXs[slot] = sX + tW + 2;
    } else {
      int scX = sX + screenWidth;
      int edge = messageXs[slot] + tW - scX;
      if (edge > 0) messageXs[slot] -= edge + 2;
    }
    messageYs[slot] = startY;
    // Coordinates are in map space; paint subtracts the scroll.
    messageMinYs[slot] = messageYs[slot] - 30;
  }

  public void paint(Graphics g) {
    if (!started) {
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(0x000000);
      g.fillRect(0, 0, screenWidth, screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("载入中...", centerX, centerY, Graphics.HCENTER | Graphics.BASELINE);
      return;
    }
    synchronized (actors) { // 同步块
      if (!levelWon) { // 关卡未完成
        setHudClip(g);
        map.drawTiles(g);
        int k;
        boolean sCycle = true;

        // Actor depth sorting
        int actorCount = actors.size();
        while (sCycle) {
          sCycle = false;
          k = 0;
          // Depth sort: swap the first adjacent pair that is out of order and start over, until a
          // pass makes no swap. Cracks sort as y -1 so they draw first, and pairs where either
          // sprite is not ready keep their order.
          for (int i = 1; i < actorCount; i++) { // 从第二个角色开始
            Sprite s1 = (Sprite) actors.elementAt(k);
            Sprite s2 = (Sprite) actors.elementAt(i);
            int y1 = s1.isCrack ? -1 : s1.getPosY();
            int y2 = s2.isCrack ? -1 : s2.getPosY();
            if (y1 > y2 && s1.ready && s2.ready) {
              actors.setElementAt(s1, i);
              actors.setElementAt(s2, k);
              sCycle = true;
              break;
            }
            k++;
          }
        }

        // Sprites
        for (int i = 0; i < actorCount; i++) { // 绘制对象
          Sprite s = (Sprite) actors.elementAt(i);
          if (s.ready) {
            s.draw(g, map.getScrollX(), map.getScrollY());
          }
        }
        setHudClip(g);

        // Messages
        g.setColor(0xFF0000);
        g.setFont(smallFont);
        for (int i = 0; i < messages.length; i++) {
          if (this.messages[i] != null) {
            g.drawString(messages[i], messageXs[i] - map.getScrollX(),
                    messageYs[i] - map.getScrollY(),
                    Graphics.HCENTER | Graphics.TOP);
          }
        }
      }

      g.setClip(0, 0, screenWidth, screenHeight);
      if (hudImage != null) g.drawImage(hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);

      // Magic icons run in a row that starts 15 pixels right of the bar and 3 pixels below it.
      int lx = barRect[0] + 15, ly = barRect[1] + barRect[3] + 3;   // 生命值

      for (int i = 0; i < magicCount; i++) {
        g.drawImage(magicIcon, lx, ly, Graphics.TOP | Graphics.LEFT);
        lx += magicIcon.getWidth();
      }

      // Always draw health
      int bColor = 0x00FF00;
      // With a 67-pixel bar the fill turns yellow below 33 pixels and red below 16.
      if (healthBarRect[2] < (barRect[2] / 4)) bColor = 0xFF0000;
      else if (healthBarRect[2] < (barRect[2] / 2)) bColor = 0xFFFF00;

      g.setColor(bColor);
      g.fillRect(healthBarRect[0], healthBarRect[1], healthBarRect[2], healthBarRect[3]);

      // Draw numbers overlay
      numberSprite.drawNumber(goldAmount, barRect[0] + 20, barRect[1] - 3, g, 36, true, 6);
      numberSprite.drawNumber(heroActor.getAmmo(), hudImage.getWidth() - 15, hudImage.getHeight() - 7, g, 40, true, 2);
      numberSprite.drawNumber(lives, 2, hudImage.getHeight() - 1, g, 36);

      // Draw the boss health bar
      if (enemyBarRect != null) {
        // Colour the background
        g.setColor(0xFFFFFF);
        g.fillRect(2 + smallFont.stringWidth("头目 ") + 10, screenHeight - (2 + (focusBarRect[3] + 2)),
                focusBarRect[2] + 2, focusBarRect[3] + 2);

        // Fill the red region by the boss's remaining health
        g.setColor(0xFF0000);
        // The width is stat 5 over the boss default of 500, in 16.16 fixed point, times 67.
        // Example: 250 left gives ratio 0.5 and a 33-pixel fill.
        int ratio = Sprite.divideFixed(bossActor.getStat(5) << 16, unitStatsE[5] << 16);
        int scaledWidth = Sprite.multiplyFixed(focusBarRect[2] << 16, ratio);
        enemyBarRect[2] = scaledWidth >> 16;

        g.fillRect(2 + smallFont.stringWidth("头目 ") + 11, screenHeight - (2 + (focusBarRect[3] + 1)),
                enemyBarRect[2], focusBarRect[3]);
        // Label
        g.setFont(MenuScreen.bodyFont);
        g.drawString("头目 ", 2, screenHeight - 2, Graphics.BASELINE | Graphics.LEFT);
      }

      else if (elapsedTime < 5000) { // 每关开始显示
        // The level banner shows for the first 5000 ms of play time, unless a boss bar is shown.
        g.setColor(0xFF0000);
        g.setFont(MenuScreen.bodyFont);
        if (levelNumber == 1) g.drawString("第 一 关", getWidth() / 2 - 20,
                getHeight() / 2, Graphics.BASELINE | Graphics.LEFT);
        else if (levelNumber == 2) g.drawString("第 二 关", getWidth() / 2 - 20,
                getHeight() / 2, Graphics.BASELINE | Graphics.LEFT);
        else if (levelNumber == 3) g.drawString("第 三 关", getWidth() / 2 - 20,
                getHeight() / 2, Graphics.BASELINE | Graphics.LEFT);
        else if (levelNumber == 4) g.drawString("第 四 关", getWidth() / 2 - 20,
                getHeight() / 2, Graphics.BASELINE | Graphics.LEFT);
        else if (levelNumber == 5) g.drawString("第 五 关", getWidth() / 2 - 20,
                getHeight() / 2, Graphics.BASELINE | Graphics.LEFT);
        else if (levelNumber == 6) g.drawString("第 六 关", getWidth() / 2 - 20,
                getHeight() / 2, Graphics.BASELINE | Graphics.LEFT);
      }

    }
    if (!levelWon && !gameOver) {
      // Labels are compared by reference, and matching string literals are the same object.
      // Nulling the commands makes the block at the end rebuild both with the new labels.
      if (menuLabel != "菜单") {
        menuLabel = "菜单";
        rightCommandLabel = " ";
        removeCommand(Rotk.backCommand);
        removeCommand(Rotk.selectCommand);

        Rotk.backCommand = null;
        Rotk.selectCommand = null;

      }
    }

    // Levelup block
    if (levelWon) {
      drawMap(g);
      int colX1 = screenWidth / 2 - 2;
      int colX2 = screenWidth / 2 + 2;
      int yPos = 2;
      int dY = g.getFont().getHeight();
      g.setColor(0xFF0000);
      g.setFont(MenuScreen.titleFont);
      g.drawString("任务完成!", centerX, yPos, Graphics.HCENTER | Graphics.TOP);
      yPos += dY * 3 / 2;
      g.setFont(MenuScreen.bodyFont);
      g.drawString("杀敌:", colX1, yPos, Graphics.RIGHT | Graphics.TOP);
      g.drawString("" + killCount + " 场景 " + totalScenes, colX2, yPos, Graphics.LEFT | Graphics.TOP );
      yPos += dY;
      g.drawString("宝箱:", colX1, yPos, Graphics.RIGHT | Graphics.TOP);
      g.drawString("" + treasureFound + " 场景 " + treasureTotal, colX2, yPos, Graphics.LEFT | Graphics.TOP);
      yPos += dY;
      g.drawString("完成度:", colX1, yPos, Graphics.RIGHT | Graphics.TOP);
      g.drawString("" + completionPercent + "%", colX2, yPos, Graphics.LEFT | Graphics.TOP);
      yPos += dY;
      g.drawString("奖励:", colX1, yPos, Graphics.RIGHT | Graphics.TOP);
      g.drawString("" + reward, colX2, yPos, Graphics.LEFT | Graphics.TOP);

    if (rightCommandLabel != "继续") {
        menuLabel = " ";
        rightCommandLabel = "继续";

        menuLabel = "菜单";

        removeCommand(Rotk.backCommand);
        removeCommand(Rotk.selectCommand);

        Rotk.backCommand = null;
        Rotk.selectCommand = null;
      }
    }

    if (gameOver) {
      drawMap(g);
      int yPos = hudImage.getHeight() + 24;
      g.setColor(0xFF0000);
      g.setFont(MenuScreen.titleFont);
      g.drawString("游戏结束", centerX, yPos, Graphics.HCENTER | Graphics.TOP);
      g.setFont(MenuScreen.bodyFont);
      g.drawString("东山再起!", centerX, yPos + 20, Graphics.HCENTER | Graphics.TOP);

      if (menuLabel != "退出") {
        menuLabel = "退出";
        rightCommandLabel = "";
        removeCommand(Rotk.backCommand);
        removeCommand(Rotk.selectCommand);
        Rotk.backCommand = null;
        Rotk.selectCommand = null;
      }
    }
    // Commands are rebuilt only after being nulled above, not on every repaint.
    if (Rotk.backCommand == null) {
      Rotk.backCommand =
              new Command(menuLabel, Command.EXIT, 1);

      Rotk.selectCommand =
              new Command(rightCommandLabel, Command.OK, 1);


      this.addCommand(Rotk.selectCommand);

      this.addCommand(Rotk.backCommand);
      Rotk.paintCanvas(this);

    }
  }

  /**
   * 裁剪区域
   */
  public static void setHudClip(Graphics g) {
    // Clipping below the HUD keeps the map and sprites from covering it.
    int top = 0;
    if (hudImage != null) {
      top = hudImage.getHeight();
    }
    g.setClip(0, top, screenWidth, screenHeight - top);
  }

  /**
   * Loads the HUD image only once and returns its height.
   */
  public static int loadHud() {
    if (hudImage == null) {
      try {
        hudImage = Image.createImage("/hud.png");
      } catch (IOException e) {
      }
    }
    return hudImage.getHeight();
  }

  private void drawMap(Graphics g) {
    g.setClip(0, 0, screenWidth, screenHeight);
    // The menu background is drawn shifted up by the HUD height, and the shift is undone
    // afterwards.
    g.translate(0, -hudImage.getHeight());
    background.drawTiles(g); // 菜单背景
    g.translate(0, hudImage.getHeight());
  }

  /**
   * Sets the paused flag when the canvas is hidden
   */
  public void hideNotify() {
    paused = true;
  }

  /**
   * Clears the held key and the paused flag when the canvas is shown
   */
  public void showNotify() {
    // Clearing the key on show stops a key held while hidden from staying pressed.
    lastKey = Integer.MIN_VALUE;
    paused = false;
  }

  public synchronized void keyPressed(int keyCode) { // 按键
    if (!started) return;
    // 106 is the code the back command sends. It sets the value requestedState reports to 7, or
    // to 11 on game over when the gold score qualifies for ranking.
    if (keyCode == 106) {
      if (gameOver) {
        if (Rotk.qualifiesForRank(goldAmount)) {
          Rotk.newScore = goldAmount;
          pendingState = 11;
        } else pendingState = 7;
      } else if (menuOpen) pendingState = 7; // 从菜单退出
      else if (!paused) { // 未暂停
        // Dropping the cache releases loaded images; init creates a new cache before images load
        // again.
        imageCache = null;
        System.gc();
        pendingState = 7; // 从关卡退出
      } else {
        imageCache = null;
        System.gc();
        pendingState = 7; // 从暂停退出
      }
    }
    // The select command sends 105, and -5 is also accepted. After level 6 the gold goes to
    // ranking when it qualifies; otherwise the next level number is stored in Rotk.storyStage.
    if (keyCode == 105 || keyCode == -5) {
      if (levelWon) { // 任务完成
        if (levelNumber == 6) {
          if (Rotk.qualifiesForRank(goldAmount)) {
            Rotk.storyStage = 0;
            Rotk.newScore = goldAmount;
            pendingState = 11;  // 排行榜
          } else {
            Rotk.storyStage = 0;
            pendingState = 7;
          }
        } else {
          Rotk.storyStage = (byte) ++levelNumber;
          pendingState = 10; // 下一关
        }
      } else if (menuOpen) menuOpen = !menuOpen; // 继续游戏
      else if (paused) menuOpen = true;  // 打开菜单
    }
    // Keys are recorded only during play; after a win or game over lastKey is left alone.
    if (!(levelWon || gameOver)) lastKey = keyCode; // 记录按下的键
  }

  /**
   * Clears the held key
   *
   * @param keyCode Code
   */
  public synchronized void keyReleased(int keyCode) {
    if (!(levelWon || gameOver)) lastKey = Integer.MIN_VALUE;
  }

  /**
   * Invoked when the gamescreen is about to be dismissed
   */
  public void dispose() {
    // Dispose of level related resources
    actors = null;
    map = null;
    hudImage = null;
    healthBarRect = null;
    imageCache = null;
    arrowImage = null;
  }

  /**
   * Returns the cached image for the specified tag, loading it if necessary
   *
   * @param id The sprite identifier
   * @param slot The animation slot
   * @param animationScript Frame layout of the images
   * @return The image, or null if it could not be loaded
   */
  public static final Image getCachedImage(String id, int slot, short[] animationScript) {
    // Images are cached under id plus "i", the same key loadImage stores them under, so a hit
    // skips the file load.
    String tag = id + "i";
    Image loadedImage = (Image) imageCache.get(tag);
    if (loadedImage != null) return loadedImage;
    else return loadImage(id, slot, animationScript);
  }

  /**
   * Loads the image for the specified tag and stores it in the cache
   *
   * @param id The sprite identifier
   * @param slot The animation slot
   * @param data Frame layout of the images
   * @return The image, or null if it could not be loaded
   */

  public static Image loadImage(String id, int slot, short[] data) {
    Image image = null;
    String key = id + ".png";
    try {
      // The file is "/" + id + ".png". A failed load is swallowed and null is returned.
      image = Image.createImage("/" + key);
      if (image != null) {
        String imageKey = id + "i";
        imageCache.put(imageKey, image);
      }
    } catch (Exception ikfe) {
    }
    return image;
  }

  /**
   * Loads images for multiple animation states
   *
   * @param id The sprite ID
   * @param animationScript Frame layout of the images
   */
  public void loadImages(String id, short[] animationScript) { // 加载动画图像
    // Only the first 12 triplets are read. A slot whose first value is nonzero loads image id +
    // slot, e.g. "a0" and "a1" for the hero.
    for (int i = 0; i < 12; i++) {
      boolean slotOccupied = animationScript[i * 3] != 0;
      if (slotOccupied) {
        String key = new StringBuffer(id).append(i).toString();
        loadImage(key, i, animationScript);
      }
    }
  }

  public void resetStats() {
  }

  public byte stateId() {
    return 0;
  }

  public boolean isReady() {
    return started;
  }

  public byte requestedState() {
    return pendingState;
  }

  public byte peekByte() {
    return 1;
  }

  /**
   * Commands go through keyPressed with the same codes the keys use.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (command == Rotk.backCommand) {
      keyPressed(106);

    } else if (command == Rotk.selectCommand) {
      keyPressed(105);
    } else if (command == Rotk.selectCommand) {
      keyPressed(-5);
    }
  }

}
