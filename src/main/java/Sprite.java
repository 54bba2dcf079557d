/*
 * Models one battle actor: a 16.16 fixed-point position, an animation strip chosen per state, hit
 * and attack boxes, an optional projectile (the bubble), and health, ammo and magic kept in stats
 * or on the BattleCanvas. handleKey turns key codes and elapsed milliseconds into movement, facing
 * and state changes. update steps frames and, when a one-shot state ends, sets a cooldown and
 * returns to state 0, while draw clips and paints the current frame. frameData holds three shorts
 * per state (frame count, frame width, anchor x), read by setAnimState and draw. Behaviour
 * branches on the single-letter tag and on the Enemy controller's state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
  // positions are stored as 16.16 fixed-point values
  public int posX;
  public int posY;
  private int anchorX;
  private int anchorY;
  public int spawnX;
  public int spawnY;
  /**
   * Starts at -1 so the first setAnimState(0) always loads a strip. prevAnimState keeps the state
   * before the last change, which lets a repeated attack by tag "a" become state 3.
   */
  private int animState = -1;
  private int prevAnimState = -1;
  private int frameCount = 0;
  public int frame;
  /**
   * startFrame and endFrame bound playback; facing left swaps them, so frames run from the last
   * index down to 0.
   */
  private int startFrame;
  public int endFrame;
  private int frameWidth;
  public Image image;
  private short[] frameData;
  private int facing;
  private String tag;
  public Enemy controller;
  public boolean animating;
  public boolean ready;
  public short deathTimer;
  public boolean climbing;
  public boolean queued;
  public boolean isChest;
  public boolean isCrack;
  public boolean isStatic;
  private int climbEdge;
  /**
   * One-hit-per-attack flag on the attacker: receiveDamage sets it on the first hit so the same
   * swing cannot hit again, and starting an attack or a magic cast clears it.
   */
  public boolean touched;
  public Image bubbleImage;
  /**
   * bubbleX is 16.16 fixed point like posX; bubbleY is plain pixels.
   */
  public int bubbleX;
  public int bubbleY;
  /**
   * Measured in pixels per second in 16.16. Zero means no bubble is in flight, which gates
   * drawing, moving and getBubbleRect.
   */
  public int bubbleVelocity;
  /**
   * Milliseconds left before the next action; any negative value means ready, and handleKey counts
   * it down.
   */
  public int cooldown;
  public int[] hitBox;
  public int[] attackBox;
  /**
   * Indices read here: 0 bonus kind, 3 move speed (pixels per second in 16.16), 4 attack
   * half-width, 5 health, 7 gold reward. Indices 8, 9, 10 and 11 are the cooldowns after states 3,
   * 2, 4 and 11, and 12 is the cooldown on entering state 6.
   */
  private int[] stats;
  
  {
     frame = (startFrame = 0);
     facing = 0;
     animating = (ready = true);
     deathTimer = 2500;
     climbing = false;
     queued = false;
     isChest = false;
     isCrack = false;
     isStatic = false;
     touched = false;
     bubbleImage = null;
     bubbleX = (this.bubbleY = 0);
     bubbleVelocity = 0;
     cooldown = -1;
     // Both boxes are allocated once and rewritten in place by updateHitBoxes and getBubbleRect.
     hitBox = new int[4];
     attackBox = new int[4];
     ammo = 25;
     wasHit = false;
  }
  
  /**
   * setStats calls setAnimState(0) before isStatic is set, so chests and cracks still load their
   * first animation. After that their state never changes.
   */
  public Sprite(String paramString, short[] paramArrayOfShort, int[] paramArrayOfInt, int paramInt1, int paramInt2) {
    tag = paramString;
    frameData = paramArrayOfShort;
    spawnX = paramInt1;
    spawnY = paramInt2;
    setStats(paramArrayOfInt);
    isChest = hasTag("c");
    isCrack = hasTag("p");
    isStatic = isChest || isCrack;
  }
  
  public void setKind(short paramShort)
  {
    stats[0] = paramShort;
  }
  
  public void setBubbleImage(Image paramImage)
  {
    bubbleImage = paramImage;
  }
  
  public void setStats(int[] paramArrayOfInt)
  {
    stats = null;
    // Copies the array, then re-enables animation so setAnimState(0) can load the idle strip.
    stats = new int[paramArrayOfInt.length];
    System.arraycopy(paramArrayOfInt, 0, stats, 0, paramArrayOfInt.length);
    animating = (ready = true);
    setAnimState(0);
  }
  
  public void setPosX(int paramInt) {
    // Stores whole pixels into 16.16, dropping any fraction; getPosX floors back to pixels with an
    // arithmetic shift.
    posX = (paramInt << 16);
  }
  
  public void setPosY(int paramInt) {
    posY = (paramInt << 16);
  }
  
  public int getPosX() {
    return posX >> 16;
  }
  
  public int getPosY() {
    return posY >> 16;
  }
  
  public int getFrameWidth() {
    return frameWidth;
  }
  
  public int getImageHeight() {
    return image.getHeight();
  }
  
  /**
   * Gives the screen x of the frame's left edge for a camera at paramInt: pixel x, minus the
   * anchor (mirrored when facing left), minus the camera.
   */
  public int toScreenX(int paramInt) {
    return getPosX() - getAnchorOffset() - paramInt;
  }
  
  public int toScreenY(int paramInt) {
    return getPosY() - anchorY - paramInt;
  }
  
  /**
   * The anchor is measured from the left edge when facing right and from the right edge when
   * facing left. Example: frame width 32 and anchorX 10 give 10 facing right and 22 facing left.
   */
  private int getAnchorOffset() {
    if (!isFacingRight())
      return frameWidth - anchorX;
    return anchorX;
  }
  
  /**
   * Must run before collidesWith, which only reads the stored boxes. attackBox is centred on posX
   * with half-width stats[4] and shares the hit box's top and height.
   */
  public void updateHitBoxes() {
    hitBox[0] = (getPosX() - getAnchorOffset());
    hitBox[1] = (getPosY() - anchorY);
    hitBox[2] = getFrameWidth();
    hitBox[3] = getImageHeight();
    attackBox[0] = (getPosX() - stats[4]);
    attackBox[1] = hitBox[1];
    attackBox[2] = (stats[4] * 2);
    attackBox[3] = hitBox[3];
  }
  
  /**
   * Writes the bubble's rectangle into hitBox and returns that array, so the sprite's own hit box
   * stays overwritten until updateHitBoxes runs again. Returns null when no bubble is in flight.
   */
  public int[] getBubbleRect()
  {
    if (bubbleVelocity != 0) {
      hitBox[0] = (bubbleX >> 16);
      hitBox[1] = bubbleY;
      hitBox[2] = bubbleImage.getWidth();
      hitBox[3] = bubbleImage.getHeight();
      return hitBox;
    }
    return null;
  }
  
  public boolean collidesWith(Sprite paramSprite, boolean paramBoolean1, boolean paramBoolean2)
  {
    // Boxes collide only when their bottom edges are within 9 pixels, and then only if the
    // rectangles overlap. Example: bottoms 100 and 108 go on to the overlap test; 100 and 110 do
    // not.
    int[] arrayOfInt1 = (paramBoolean1) ? attackBox : hitBox;
    int[] arrayOfInt2 = (paramBoolean2) ? paramSprite.attackBox : paramSprite.hitBox;
    if (Math.abs(arrayOfInt1[1] + arrayOfInt1[3] - (arrayOfInt2[1] + arrayOfInt2[3])) <= 9)
      return intersects(arrayOfInt1, arrayOfInt2);
    return false;
  }
  
  /**
   * Separates overlapping sprites by moving one of them a pixel back against its facing, and may
   * set controller states. Nothing happens if paramSprite1 has tag "t" or this sprite's controller
   * is in state 101 or 102.
   */
  public void resolveCollision(Sprite paramSprite1, Sprite paramSprite2, BattleCanvas paramBattleCanvas)
  {
    if (paramSprite1.hasTag("t")) {
      return;
    }
    if ((controller.getState() == 101) || (controller.getState() == 102) || (controller.getState() == 101))
    {
      return;
    }
    
    Sprite pushed;
    // When this sprite is paramSprite2 and paramSprite1 is a crack, nothing is pushed, and nothing
    // at all happens while this sprite is in state 9. Otherwise, a crack on frame 0 sets its
    // controller to 50 unless it is already 50 or 51. A crack on frame 2 puts this sprite's
    // controller in 102 and moves it to the crack's centre, provided this sprite is not in state
    // 8.
    if (this == paramSprite2) {
      if (paramSprite1.isCrack) {
        if (animState != 9) {
          if (paramSprite1.frame == 0) {
            if ((paramSprite1.controller.state != 51) && (paramSprite1.controller.state != 50))
              paramSprite1.controller.setState(50); 
          } else if ((paramSprite1.frame == 2) && (animState != 8)) {
            paramSprite2.controller.setState(102);
            paramSprite2.setPosX(paramSprite1.getPosX() + paramSprite1.getFrameWidth() / 2);
            paramSprite1.touched = false;
          } 
        }
        return;
      }
      else {
        pushed = this;
        if (!paramSprite1.isChest && !paramSprite1.isCrack) {
          paramSprite1.controller.setState(2);
        }
      }
    } else if (paramSprite1 == paramSprite2) {
      pushed = paramSprite1;
      if (hasTag("o"))
        controller.setState(2);
    } else if (isChest) {
      pushed = paramSprite1;
      pushed.controller.bumpChest(this);
    } else if (paramSprite1.isChest) {
      pushed = this;
      if (pushed.controller.bumpChest(paramSprite1))
        return;
    } else {
      // Neither sprite is a chest, so paramSprite2's x is the reference. If both sprites are at or
      // left of it, the leftmost is pushed; if both are at or right of it, the rightmost is
      // pushed; if they lie on opposite sides, nothing moves. Equal x picks paramSprite1.
      int i = paramSprite2.getPosX();
      int j = getPosX();
      int k = paramSprite1.getPosX();
      if ((j <= i) && (k <= i)) {
        pushed = j < k ? this : paramSprite1;
      } else {
        if ((j < i) || (k < i))
          return;
        pushed = j > k ? this : paramSprite1;
      }
    }
    // Sprites in state 9 stay put; the one-pixel move also drops any fractional x.
    if (pushed.animState != 9)
    {
      if (pushed.isFacingRight())
        pushed.setPosX(pushed.getPosX() - 1);
      else
        pushed.setPosX(pushed.getPosX() + 1);
    }
  }
  
  public boolean isFacingRight() {
    return facing == 0;
  }
  
  /**
   * True when this sprite is in front of paramSprite along paramSprite's facing: further right if
   * it faces right, further left otherwise.
   */
  public boolean isAhead(Sprite paramSprite) {
    if (!paramSprite.isFacingRight())
      return getPosX() < paramSprite.getPosX();
    return getPosX() > paramSprite.getPosX();
  }
  
  /**
   * Runs only while animating, only for a real change, and only on a non-static sprite. It reads
   * the state's three frameData entries, sets the start and end frames from the facing, and
   * fetches the strip keyed by tag plus state. anchorY becomes the strip height, so posY marks the
   * sprite's bottom.
   */
  public void setAnimState(int paramInt) {
    if (animating) {
      if ((animState != paramInt) && (!isStatic)) {
        onAnimStateChange(paramInt);
        boolean bool = hasTag("t");
        int i = paramInt;
        // Except for tag "t", the hurt state 6 loads state 7's strip and cache key. It is then
        // relabelled 6 below, with endFrame equal to startFrame so it shows a single frame. Every
        // sprite entering state 6 also gets cooldown stats[12].
        if ((!bool) && (paramInt == 6)) {
          paramInt = 7;
        }
        prevAnimState = animState;
        animState = paramInt;
        int j = paramInt * 3;
        frameCount = frameData[(j + 0)];
        frameWidth = frameData[(j + 1)];
        anchorX = frameData[(j + 2)];
        startFrame = isFacingRight() ? 0 : frameCount - 1;
        endFrame = isFacingRight() ? frameCount - 1 : 0;
        frame = startFrame;
        image = null;
        image = BattleCanvas.getCachedImage(new StringBuffer().append(tag).append(animState).toString(), animState, frameData);
        anchorY = image.getHeight();
        if (i == 6) {
          if (!bool) {
            animState = 6;
            endFrame = startFrame;
          }
          cooldown = stats[12];
        }
      }
    }
  }
  
  private void onAnimStateChange(int paramInt) {}
  
  public int getAnimState() {
    return animState;
  }
  
  private int ammo = 25;
  
  public int getAmmo()
  {
    return ammo;
  }
  
  public boolean wasHit = false;
  
  public boolean isStriking() {
    // True only on the last frame of attack states 2 and 3.
    if ((animState == 2) || (animState == 3))
      return frame == endFrame;
    return false;
  }
  
  /**
   * Only tag "a" heals; health is capped at BattleCanvas.unitStatsA[5] and the bar is resized.
   */
  public void addHealth(int paramInt, BattleCanvas paramBattleCanvas)
  {
    if (hasTag("a")) {
      int j = stats[5] += paramInt;
      int k = paramBattleCanvas.unitStatsA[5];
      if (j > k) {
        stats[5] = k;
      }
      updateHealthBar(paramBattleCanvas);
    }
  }
  
  public void setHealth(int paramInt) {
    if (hasTag("b")) {
      stats[5] = paramInt;
    }
  }
  
  public int getHealth() {
    return stats[5];
  }
  
  /**
   * Magic icons stay within 0..5.
   */
  public void addMagic(int paramInt, BattleCanvas paramBattleCanvas) {
    paramBattleCanvas.magicCount += paramInt;
    if (paramBattleCanvas.magicCount > 5) {
      paramBattleCanvas.magicCount = 5;
    } else if (paramBattleCanvas.magicCount < 0) {
      paramBattleCanvas.magicCount = 0;
    }
    BattleCanvas.requestRedraw();
  }
  
  /**
   * Only tag "a" gains ammo, capped at 99.
   */
  public void addAmmo(int paramInt, BattleCanvas paramBattleCanvas)
  {
    if (hasTag("a")) {
      ammo += paramInt;
      if (ammo > 99) {
        ammo = 99;
      }
    }
  }
  
  /**
   * paramBoolean bypasses both the one-hit-per-attack check on the attacker's touched flag and the
   * chest pickup path.
   */
  public void receiveDamage(int paramInt1, Sprite paramSprite, int paramInt2, BattleCanvas paramBattleCanvas, boolean paramBoolean)
  {
    // Set on every call, even when the hit is then ignored.
    wasHit = true;
    if ((paramSprite != null) && (!paramBoolean)) {
      if (paramSprite.touched) {
        return;
      }
      paramSprite.touched = true;
    }
    // A chest pays out once: clearing animating blocks further state changes and makes update show
    // frame 1.
    if ((isChest) && (!paramBoolean)) {
      if (animating) {
        int i = stats[0];
        paramBattleCanvas.showMessage(GameText.bonusNames[i], getPosX(), getPosY() - 15, 2000);
        deathTimer = 2000;
        animating = false;
        paramBattleCanvas.treasureFound += 1;
      }
      return;
    }
    if (isCrack) {
      return;
    }
    if ((animState == 5) || (animState == 7))
      return;
    stats[5] -= paramInt1;
    if (hasTag("a"))
      Rotk.doNothing();
    // On reaching 0, tag "a" zeroes its health bar. Other sprites pay stats[7] gold, count a kill
    // and show "+gold" 15 pixels above them, with the text pulled back to mapBottom - 15 when it
    // would fall below mapBottom; tag "b" also removes the enemy bar. Sprites that survive enter
    // hurt state 6, and non-"a" sprites also set their controller to state 2.
    if (stats[5] <= 0) {
      setAnimState(7);
      stats[5] = 0;
      bubbleVelocity = 0;
      if (hasTag("a")) {
        paramBattleCanvas.healthBarRect[2] = 0;
      } else if (!isStatic) {
        int j = stats[7];
        paramBattleCanvas.addGold(j);
        if (hasTag("b"))
          paramBattleCanvas.enemyBarRect = null;
        int k = getPosY() - 15;
        if (k > Background.mapBottom)
          k = Background.mapBottom - 15;
        paramBattleCanvas.killCount += 1;
        paramBattleCanvas.showMessage(new StringBuffer().append("+").append(j).toString(), getPosX(), k, 2000);
      }
    } else {
      setAnimState(6);
      if (hasTag("a")) {
        updateHealthBar(paramBattleCanvas);
      } else {
        if (bubbleImage != null)
        {
          controller.setState(2);
        } else {
          controller.setState(2);
        }
      }
    }
  }
  private void updateHealthBar(BattleCanvas paramBattleCanvas) {
    // Bar width = barRect[2] * health / max health, in 16.16. Example: health 30 of 120 and a
    // 40-pixel bar give a ratio of 16384 (0.25) and a width of 10.
    int i = divideFixed(getStat(5) << 16, paramBattleCanvas.unitStatsA[5] << 16);
    int j = multiplyFixed(BattleCanvas.barRect[2] << 16, i);
    paramBattleCanvas.healthBarRect[2] = (j >> 16);
    BattleCanvas.requestRedraw();
  }
  
  public int getStat(int paramInt) {
    return stats[paramInt];
  }
  
  public boolean hasTag(String paramString) {
    return tag.equals(paramString);
  }
  
  /**
   * Steps one frame toward endFrame per call. On the last frame, states 0, 1 and 9 loop unless
   * queued is set, and states 5 and 8 hold. State 7 clears animating, which freezes the sprite;
   * other states set the cooldown for what just finished and return to 0. Frame -1 and state 6
   * stop here, chests show frame 0 when closed and 1 when opened, and cracks are not stepped.
   */
  public void update(BattleCanvas paramBattleCanvas) {
    if (frame == -1)
      return;
    if (animState == 6) {
      return;
    }
    if (isChest) {
      frame = (animating ? 0 : 1);
      return;
    }
    if (isCrack)
      return;
    if (frame != endFrame) {
      frame += (isFacingRight() ? 1 : -1);
    } else if ((animState != 0) && (animState != 1) && (animState != 9)) {
      if ((animState != 5) && (animState != 8)) {
        if (animState == 7) {
          animating = false;
        } else if (animState == 11) {
          // Magic fires only for tag "a" with a charge left; it spends one charge and starts
          // cooldown stats[11].
          if ((hasTag("a")) && (paramBattleCanvas.magicCount > 0)) {
            paramBattleCanvas.updateAttacks();
            addMagic(-1, paramBattleCanvas);
            cooldown = stats[11];
            BattleCanvas.requestRedraw();
          }
          setAnimState(0);
        } else if (animState == 2) {
          cooldown = stats[9];
          setAnimState(0);
        } else if (animState == 3) {
          cooldown = stats[8];
          setAnimState(0);
        } else if (animState == 4) {
          cooldown = stats[10];
          setAnimState(0);
        } else {
          setAnimState(0);
        }
      }
    } else if (!queued) {
      frame = startFrame;
    }
  }
  
  /**
   * Clips to one frame width at the sprite's screen position, trimmed at the left screen edge and
   * below the HUD. It then draws the whole strip shifted so the current frame falls inside the
   * clip. Example: frame 2 of width 32 draws the strip 64 pixels left of the sprite's x.
   */
  public void draw(Graphics paramGraphics, int paramInt1, int paramInt2) {
    int i = toScreenX(paramInt1);
    int j = toScreenY(paramInt2);
    // Except for tag "t", state 6 uses state 7's frame width, matching what setAnimState loads
    // for it.
    int k = animState == 6 && !hasTag("t") ? 7 : animState;
    int m = 0;
    short s = frameData[(k * 3 + 1)];
    // In controller states 102 and 103, posY minus the controller's stateValue rows are cut from
    // the bottom; a negative value hides the sprite.
    if (hasTag("a")) {
      if ((controller.getState() == 102) || (controller.getState() == 103)) {
        int n = controller.stateValue;
        m = getPosY() - n;
        if (m < 0) {
          return;
        }
      }
    }
    int n = i;
    int i1 = j;
    int i2 = s;
    int i3 = image.getHeight() - m;
    // Past the left edge, the clip narrows by the overflow instead of starting off screen.
    if (n < 0) {
      i2 += n;
      n = 0;
    }
    if (i1 < BattleCanvas.hudImage.getHeight()) {
      i3 = i1 + i3 - BattleCanvas.hudImage.getHeight();
      i1 = BattleCanvas.hudImage.getHeight();
    }
    if (i3 < 0) {
      i3 = 0;
    }
    paramGraphics.setClip(n, i1, i2, i3);
    drawFrame(paramGraphics, i - frame * s, j, s, facing);
    // bubbleImage holds two halves side by side, and the clip shows one of them. Facing right
    // shows the left half; facing left shifts the image left by half its width, so the right half
    // shows.
    if ((bubbleImage != null) && (bubbleVelocity != 0)) {
      int i4 = (bubbleX >> 16) - paramInt1;
      int i5 = bubbleY - paramInt2;
      int i6 = bubbleImage.getWidth() / 2;
      paramGraphics.setClip(i4, i5, i6, bubbleImage.getHeight());
      if (facing == 1) {
        i4 -= i6;
      }
      paramGraphics.drawImage(bubbleImage, i4, i5, 20);
    }
  }
  
  /**
   * Facing 1 shifts the drawn strip left by its full width, frameCount * frameWidth; other values
   * draw it unshifted.
   */
  private void drawFrame(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    switch (paramInt4) {
    case 0: 
    default: 
      paramGraphics.drawImage(image, paramInt1, paramInt2, 20);
      break;
    

    case 1: 
      int i = paramInt3 * frameCount;
      paramGraphics.drawImage(image, paramInt1 - i, paramInt2, 20);
    }
    
  }

  /**
   * paramInt1 is a key code (Integer.MIN_VALUE for release) and paramInt2 is the milliseconds
   * since the last call. Keys map by game action or number key: left 4, right 6, up 2, down 8,
   * attacks 1 and 3, state 8 on 5, bubble on 7 and 9, magic on 0. In state 7, or with the
   * controller in state 101 or 102, no input is taken, though a flying bubble still moves first.
   */
  public void handleKey(int paramInt1, int paramInt2, BattleCanvas paramBattleCanvas) {
    int i = 0;
    int j = 0;
    try {
      i = paramBattleCanvas.getGameAction(paramInt1);
    } catch (IllegalArgumentException localIllegalArgumentException) {
      i = 0;
    }
    
    if (bubbleVelocity != 0) {
      moveBubble(paramInt2, paramBattleCanvas);
    }
    if (animState == 7) {
      return;
    }
    if ((controller.getState() == 101) || (controller.getState() == 102) || (controller.getState() == 101))
    {
      return;
    }
    
    // The cooldown counts down by the elapsed time, or by 40 ms when none is given. While hurt
    // with time left, tag "a" may still move but keeps its hurt animation (j = 1); other sprites
    // take no input.
    if (cooldown >= 0) {
      int k = paramInt2 > 0 ? paramInt2 : 40;
      cooldown -= k;
      if ((animState == 6) && (cooldown > 0)) {
        if (!hasTag("a"))
          return;
        j = 1;
      }
      else {
        setAnimState(0);
      }
    }
    // Input is taken only in states 0, 1, 5 and 9, or while hurt as above, so attacks and casts
    // run to their end.
    boolean bool = (j != 0) || (animState == 0) || (animState == 1) || (animState == 5) || (animState == 9);
    
    if (!bool)
      return;
    // Integer.MIN_VALUE returns to state 0. While climbing, it sets queued instead, which holds
    // the loop on its last frame.
    if ((j == 0) && (paramInt1 == Integer.MIN_VALUE))
    {

      if (!climbing)
        setAnimState(0);
      else {
        queued = true;
      }
      return;
    }
    
    if ((!climbing) && ((i == 2) || (paramInt1 == 52)))
    {
      // Step = speed * elapsed / 1000 in 16.16, since 65536000 is 1000 << 16. Example: 40 ms gives
      // 2621 (0.04), and a speed of 100 << 16 then moves 262100, about 4 pixels.
      posX -= multiplyFixed(stats[3], divideFixed(paramInt2 << 16, 65536000));
      if (isFacingRight())
        setFacing(1);
      if (j == 0)
        setAnimState(1);
    } else if ((!climbing) && ((i == 5) || (paramInt1 == 54)))
    {
      posX += multiplyFixed(stats[3], divideFixed(paramInt2 << 16, 65536000));
      if (!isFacingRight())
        setFacing(0);
      if (j == 0)
        setAnimState(1);
    } else if ((i == 1) || (paramInt1 == 50))
    {
      int k = 1;
      int m = stats[3];
      // For tag "a", standing in a climbRects rectangle snaps x to its centre, switches to state 9
      // at half speed and stores the rectangle's top edge (bottom edge going down) in climbEdge.
      // Leaving places the sprite 1 px past that edge.
      if ((j == 0) && (hasTag("a"))) {
        queued = false;
        int[] n = paramBattleCanvas.findHitRect(getPosX(), getPosY(), paramBattleCanvas.climbRects);
        if (n != null) {
          setPosX(n[0] + n[2] / 2);
          k = 9;
          climbing = true;
          climbEdge = n[1];
          m /= 2;
        } else if (climbing) {
          paramBattleCanvas.findWaveFor(this);
          setPosY(climbEdge - 1);
          climbing = false;
        }
      }
      posY -= multiplyFixed(m, divideFixed(paramInt2 << 16, 65536000));
      if (j == 0) {
        setAnimState(k);
      }
    } else if ((i == 6) || (paramInt1 == 56))
    {
      int k = 1;
      int m = stats[3];
      if ((j == 0) && (hasTag("a"))) {
        queued = false;
        int[] n = paramBattleCanvas.findHitRect(getPosX(), getPosY(), paramBattleCanvas.climbRects);
        if (n != null) {
          setPosX(n[0] + n[2] / 2);
          k = 9;
          climbing = true;
          climbEdge = (n[1] + n[3]);
          m /= 2;
        } else if (climbing) {
          paramBattleCanvas.findWaveFor(this);
          climbing = false;
          setPosY(climbEdge + 1);
        }
      }
      posY += multiplyFixed(m, divideFixed(paramInt2 << 16, 65536000));
      if (j == 0)
        setAnimState(k);
    }
    // Actions other than movement need the sprite to be neither climbing nor hurt.
    if (!climbing) {
      if (j == 0) {
        if ((paramInt1 != 49) && (paramInt1 != 51)) {
          if ((paramInt1 == 48) && (paramBattleCanvas.magicCount > 0)) {
            touched = false;
            if (cooldown < 0) {
              setAnimState(11);
            }
          } else if (paramInt1 == 53) {
            setAnimState(8);
          }
          else if (((paramInt1 == 55) || (paramInt1 == 57)) && (cooldown < 0) && (bubbleVelocity == 0) && (bubbleImage != null))
          {
            if (hasTag("a")) {
              if (ammo == 0)
                return;
              ammo -= 1;
              BattleCanvas.requestRedraw();
            }
            // Key 9 fires right and key 7 fires left, at 8192000 (125 << 16, 125 pixels per
            // second). The bubble starts 17 pixels above posY, and for tag "o" it also starts 10
            // pixels ahead of posX.
            int m = (paramInt1 == 57) ? 0 : 1;
            setFacing(m);
            setAnimState(4);
            bubbleVelocity = (m == 0 ? 8192000 : -8192000);
            int n = 17;
            int i1 = hasTag("o") ? 655360 : 0;
            if (m == 0)
              i1 *= -1;
            bubbleX = (posX - i1);
            bubbleY = (getPosY() - n);
          }
        } else {
          setFacing((paramInt1 == 51) ? 0 : 1);
          if (cooldown < 0) {
            int k = 2;
            // Tag "a" alternates attacks: one started right after a state 2 attack uses state 3.
            if ((prevAnimState == 2) && (hasTag("a")))
              k = 3;
            touched = false;
            setAnimState(k);
          }
        }
      }
    }
  }
  /**
   * Moves the bubble by velocity * elapsed / 1000, as handleKey does for steps, and stops it once
   * it is more than 128 pixels from the sprite. A non-positive elapsed time does nothing.
   */
  public void moveBubble(int paramInt, BattleCanvas paramBattleCanvas) {
    if (paramInt <= 0)
      return;
    bubbleX += multiplyFixed(bubbleVelocity, divideFixed(paramInt << 16, 65536000));
    if (Math.abs(getPosX() - (bubbleX >> 16)) > 128)
      bubbleVelocity = 0;
  }
  
  /**
   * Mirrors the frame index and swaps the playback bounds. Example: with frameCount 4, frame 1
   * becomes frame 2, which then plays toward 0 when facing 1.
   */
  public void setFacing(int paramInt) {
    facing = paramInt;
    if (paramInt == 1) {
      int i = frameCount - 1;
      frame = (i - frame);
      startFrame = i;
      endFrame = 0;
    } else {
      int i = frameCount - 1;
      frame = (i - frame);
      startFrame = 0;
      endFrame = i;
    }
  }
  
  // 16.16 fixed-point multiplication
  public static final int multiplyFixed(int paramInt1, int paramInt2) {
    return (int)(((long) paramInt1 * paramInt2) >> 16);
  }
  
  // 16.16 fixed-point division
  public static final int divideFixed(int paramInt1, int paramInt2) {
    // Long arithmetic keeps the 32-bit shift from overflowing; a zero divisor throws
    // ArithmeticException.
    return (int)((((long) paramInt1 << 32) / paramInt2) >> 16);
  }
  
  /**
   * Rectangles are x, y, width, height and open on the far edges, so boxes that only touch do not
   * intersect.
   */
  public static final boolean intersects(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    if (paramArrayOfInt1[0] >= paramArrayOfInt2[0] + paramArrayOfInt2[2]) return false;
    if (paramArrayOfInt1[1] >= paramArrayOfInt2[1] + paramArrayOfInt2[3]) return false;
    if (paramArrayOfInt1[0] + paramArrayOfInt1[2] <= paramArrayOfInt2[0]) return false;
    if (paramArrayOfInt1[1] + paramArrayOfInt1[3] <= paramArrayOfInt2[1]) return false;
    return true;
  }
  
  /**
   * Inclusive on all four edges, unlike intersects.
   */
  public static final boolean containsPoint(int paramInt1, int paramInt2, int[] paramArrayOfInt1)
  {
    if (paramInt1 >= paramArrayOfInt1[0]) if (paramInt1 <= paramArrayOfInt1[0] + paramArrayOfInt1[2]) {
      return (paramInt2 >= paramArrayOfInt1[1]) && (paramInt2 <= paramArrayOfInt1[1] + paramArrayOfInt1[3]);
    }
    return false;
  }
  
  /**
   * True when posY lies between the rectangle's top and bottom, edges included, and
   * getRectDistance is 0.
   */
  public boolean isInside(short[] paramArrayOfShort)
  {
    int i = getPosY();
    int j = paramArrayOfShort[1];
    int k = j + paramArrayOfShort[3];
    if (i >= j) { if (i <= k) {
        return getRectDistance(paramArrayOfShort) == 0;
      }
    }
    return false;
  }
  
  /**
   * Gives the horizontal distance from posX to a slanted band in a short rectangle x, y, w, h;
   * both bounds shift left one pixel for each pixel posY lies below the top. At posY equal to the
   * top, the band runs from x + 24 * (h / 24) to x + w. Returns a negative gap past the right
   * bound, a positive gap before the left bound, and 0 inside. Example: rectangle 100, 50, 60, 48
   * at posY 60 gives bounds 138 to 150.
   */
  public int getRectDistance(short[] paramArrayOfShort) {
    int i = getPosX();
    int j = getPosY();
    int k = paramArrayOfShort[1];
    int m = paramArrayOfShort[0] + paramArrayOfShort[2];
    int n = k - j + m;
    if (i > n)
      return n - i;
    int i1 = paramArrayOfShort[3] / 24;
    int i2 = k - j + (paramArrayOfShort[0] + 24 * i1);
    if (i < i2)
      return i2 - i;
    return 0;
  }
}
