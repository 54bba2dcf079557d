/**
 * Per-sprite AI state machine. The owner's tag ("o", "t", "g" or "b") fixes reach and attack
 * count. think() drives jumps and falls; act() drives combat, patrol and the frame
 * animations.
 */
public final class Enemy {

    /**
     * Melee reach in X. chase and isAdjacent accept the target only within this many units in X
     * and at most 4 in Y.
     */
    private int attackRange;
    /**
     * Minimum X gap for a ranged shot, used by alignForShot and cannotShoot. Only "o" and "g" set
     * it, so for every other tag it stays 0.
     */
    private int keepDistance;
    /**
     * Number of attacks allowed in a row in state 2 before attackCount is reset and the sprite
     * retreats or waits.
     */
    private int maxAttacks;
    private Sprite owner;
    /**
     * Behaviour code. act has no case for -1, so in that state only think's jump check and act's
     * animState 6 and 7 paths run.
     */
    public int state = -1;
    private int previousState = -1;
    /**
     * Shared between states: a countdown in ms for states 0, 3, 50 and 51, and the Y where the
     * move began for states 100, 101 and 102.
     */
    public int stateValue;
    /**
     * Horizontal speed in 16.16 fixed point. advance applies it toward the side the owner faces.
     */
    private int velocityX;
    /**
     * Vertical speed in 16.16. advance adds it to posY, so the positive start speed of a fall
     * raises posY.
     */
    private int velocityY;
    /**
     * Set when state 101 is entered. A landing on this same array is not counted.
     */
    private Object fallArea;
    /**
     * Stays false until the first updateDying call, which only starts the death timer.
     */
    private boolean dyingStarted;
    /**
     * Cleared while jumping or falling and set again on landing. clampPosition does nothing while
     * it is false.
     */
    public boolean grounded;
    /**
     * Starts at 10, above every maxAttacks. So the first time state 2 finds the target adjacent
     * with no cooldown, it resets the count and retreats or waits instead of attacking.
     */
    private int attackCount;
    /**
     * Patrol limits for states 4 and 5, set by setState and enforced by patrol.
     */
    private int minX;
    private int maxX;
    /**
     * Area found by the jump probe in think. Landing on it from state 101 in think costs no
     * damage.
     */
    private short[] landingArea;
    /**
     * Current area, compared by reference elsewhere. X spans area[0] to area[0] + area[2], and Y
     * spans area[1] to area[1] + area[3].
     */
    private short[] area;

    /**
     * Tags are tested in the order "o", "t", "g", "b", so only the first match applies. A sprite
     * with none of them keeps range, distance and attack limit at 0.
     */
    public Enemy(Sprite sprite) {
        this.fallArea = null;
        this.grounded = true;
        this.attackCount = 10;
        this.owner = sprite;
        this.dyingStarted = false;
        // "o" makes no setState call, so it stays in state -1 until a state is set from outside.
        // The other tags start chasing in state 1.
        if (this.owner.hasTag("o")) {
            this.attackRange = 28;
            this.keepDistance = 50;
            this.maxAttacks = 2;
        } else if (this.owner.hasTag("t")) {
            this.attackRange = 35;
            this.maxAttacks = 1;
            setState(1);
        } else if (this.owner.hasTag("g")) {
            this.attackRange = 35;
            this.keepDistance = 60;
            this.maxAttacks = 1;
            setState(1);
        } else if (this.owner.hasTag("b")) {
            this.attackRange = 35;
            this.maxAttacks = 3;
            setState(1);
        }
    }

    public int getState() {
        return this.state;
    }

    public void setState(int i) {
        this.previousState = this.state;
        this.state = i;
        // Both fall states store the current Y as the fall start and begin with downward speed
        // 3276800, which is 50.0 in 16.16.
        if (this.state == 101) {
            this.velocityY = 3276800;
            this.stateValue = this.owner.getPosY();
            // State 101 ignores this area, so the sprite cannot land back on the area it fell
            // from.
            this.fallArea = this.area;
            this.grounded = false;
            return;
        }
        // State 102 also zeroes horizontal speed, so the sprite drops straight down.
        if (this.state == 102) {
            this.velocityY = 3276800;
            this.velocityX = 0;
            this.stateValue = this.owner.getPosY();
            this.grounded = false;
            return;
        }
        // The patrol range is inset on both sides by the sprite's depth below area[1], plus 5.
        // minX is kept at least 1, and facing 1 starts the walk toward minX.
        if (this.state == 4) {
            // Example: area {10, 20, 100, 30} with posY 30 gives maxX = 110 - 10 - 5 = 95 and
            // minX = 10 + 10 + 5 = 25.
            this.maxX = (this.area[0] + this.area[2]) - (this.owner.getPosY() - this.area[1]);
            this.maxX -= 5;
            this.minX = this.area[0] + (this.owner.getPosY() - this.area[1]);
            this.minX += 5;
            if (this.minX < 1) {
                this.minX = 1;
            }
            this.owner.setFacing(1);
            return;
        }
        // State 5 patrols from the current X to the inset right edge. It leaves facing unchanged
        // and does not clamp minX.
        if (this.state == 5) {
            this.minX = this.owner.getPosX();
            this.maxX = (this.area[0] + this.area[2]) - (this.owner.getPosY() - this.area[1]);
            this.maxX -= 5;
        } else {
            if (this.state == 50) {
                // A 500 ms timer. In states 50 and 51, velocityX is reused as a step counter by
                // act.
                this.stateValue = 500;
                this.owner.frame = 1;
                this.velocityX = 0;
                return;
            }
            // State 51 starts at frame 0 with a 500 ms timer and leaves velocityX as it was.
            if (this.state == 51) {
                this.stateValue = 500;
                this.owner.frame = 0;
            }
        }
    }

    public void setArea(short[] area) {
        // The array is stored as given. seesTarget, chase and isAdjacent compare areas with ==, so
        // two sprites count as on one area only when they share the same array.
        this.area = null;
        this.area = area;
    }

    public void clampPosition() {
        // Airborne or climbing sprites are not clamped.
        if (!this.grounded || this.owner.climbing) {
            return;
        }
        boolean z = false;
        int posX = this.owner.getPosX();
        // X is held within Background.bounds[0] to bounds[0] + bounds[2], and z records whether
        // any clamp below changed the position.
        if (posX < Background.bounds[0]) {
            this.owner.setPosX(Background.bounds[0]);
            z = true;
        } else if (posX > Background.bounds[0] + Background.bounds[2]) {
            this.owner.setPosX(Background.bounds[0] + Background.bounds[2]);
            z = true;
        }
        int posY = this.owner.getPosY();
        // Y is held within area[1]..area[1] + area[3].
        short s = this.area[1];
        int i = s + this.area[3];
        if (posY < s) {
            this.owner.setPosY(s);
            z = true;
        } else if (posY > i) {
            this.owner.setPosY(i);
            z = true;
        }
        // The offset returned by getRectDistance is added to X after the other clamps. A result of
        // 0 leaves X unchanged.
        int rectDistance = this.owner.getRectDistance(this.area);
        if (rectDistance != 0) {
            this.owner.setPosX(this.owner.getPosX() + rectDistance);
            z = true;
        }
        // A tagged "o" with a projectile image goes back to state 2 after any correction.
        if (z && this.owner.bubbleImage != null && this.owner.hasTag("o")) {
            setState(2);
        }
    }

    public boolean bumpChest(Sprite sprite) {
        // Only the patrol states 4 and 5 react: facing is reversed (1 when facing right, else 0)
        // and true is returned. State 7 falls back to state 2, and every other state is
        // unaffected.
        if (this.state != 4 && this.state != 5) {
            if (this.state == 7) {
                setState(2);
                return false;
            }
            return false;
        }
        this.owner.setFacing(this.owner.isFacingRight() ? 1 : 0);
        return true;
    }

    public int randomPercent() {
        // Callers test for a result above 50, which passes for 51 to 99, that is 49 of the 100
        // values.
        return Math.abs(BattleCanvas.random.nextInt()) % 100;
    }

    public void think(int elapsed, BattleCanvas canvas) {
        // In state -1 the sprite is idle, and only animState 8 starts a jump.
        if (this.state == -1) {
            if (this.owner.getAnimState() == 8) {
                // setState has no branch for 100, so the jump values are set here: start Y, upward
                // speed -50.0 and forward speed 60.0 in 16.16.
                setState(100);
                this.stateValue = this.owner.getPosY();
                this.velocityY = -3276800;
                this.velocityX = 3932160;
                this.grounded = false;
                this.landingArea = null;
                int posX = this.owner.getPosX();
                int probeX = posX;
                // Probe ahead in steps of 24 for a platform to land on
                if (this.owner.isFacingRight()) {
                    // The probe stops at bounds[2] going right or below 0 going left. landingArea
                    // stays null if no area is found.
                    do {
                        // The owner's X is moved for each probe because findWaveFor takes the
                        // sprite itself.
                        probeX += 24;
                        this.owner.setPosX(probeX);
                        this.landingArea = canvas.findWaveFor(this.owner);
                        if (this.landingArea != null) {
                            break;
                        }
                    } while (probeX < Background.bounds[2]);
                } else {
                    do {
                        probeX -= 24;
                        this.owner.setPosX(probeX);
                        this.landingArea = canvas.findWaveFor(this.owner);
                        if (this.landingArea != null) {
                            break;
                        }
                    } while (probeX >= 0);
                }
                // X is restored, and the lookup is repeated at the real position with its result
                // unused.
                this.owner.setPosX(posX);
                canvas.findWaveFor(this.owner);
                return;
            }
            return;
        }
        if (this.state == 100) {
            // The jump ends once Y passes the start Y. The sprite is put back at that Y, and an
            // area is looked for there and, failing that, 20 units ahead on the facing side.
            if (this.owner.getPosY() > this.stateValue) {
                this.owner.setPosY(this.stateValue);
                short[] found = canvas.findWaveFor(this.owner);
                if (found == null) {
                    int step = 20;
                    if (!this.owner.isFacingRight()) {
                        step = -20;
                    }
                    this.owner.setPosX(this.owner.getPosX() + step);
                    found = canvas.findWaveFor(this.owner);
                    this.owner.setPosX(this.owner.getPosX() - step);
                }
                if (found == null) {
                    // With no area either way, the sprite falls in state 101 from the take-off Y
                    // and ignores its current area.
                    setState(101);
                    this.owner.setAnimState(0);
                    return;
                }
                // A landing, here or 20 units ahead, ends the jump in state -1.
                this.owner.setAnimState(0);
                setState(-1);
                this.grounded = true;
                return;
            }
            // Still airborne, so the sprite moves on with gravity.
            advance(elapsed, true);
            return;
        }
        if (this.state == 102) {
            // State 102 never lands. Once 50 units below its start Y, it takes 9999999 damage and
            // moves to state 103, which neither think nor act handles.
            if (this.owner.getPosY() > this.stateValue + 50) {
                this.owner.receiveDamage(9999999, null, 0, canvas, false);
                setState(103);
                return;
            } else {
                advance(elapsed, true);
                return;
            }
        }
        if (this.state == 101) {
            short[] found = canvas.findWaveFor(this.owner);
            // Counts only an area other than the one the sprite fell from.
            boolean landed = found != null && found != this.fallArea;
            if (!landed && this.owner.getPosY() <= Background.mapBottom) {
                advance(elapsed, true);
                return;
            }
            setState(-1);
            // Passing mapBottom without an area kills the sprite with 9999999 damage.
            if (!landed) {
                this.owner.receiveDamage(9999999, null, 0, canvas, false);
                return;
            }
            // Landing on the probed landingArea is free. Elsewhere, fall distance over 15 is
            // dealt as damage; for example, start Y 100 and landing Y 130 deal 30.
            if (found != this.landingArea) {
                int fallDistance = this.owner.getPosY() - this.stateValue;
                if (fallDistance > 15) {
                    this.owner.receiveDamage(fallDistance, null, 0, canvas, false);
                }
            }
            this.grounded = true;
        }
    }

    public void act(int elapsed, BattleCanvas game, Sprite target) {
        // animStates 6 and 7 take priority over the state machine.
        if (this.owner.getAnimState() == 6) {
            this.owner.handleKey(Integer.MIN_VALUE, elapsed, game);
            return;
        }
        if (this.owner.getAnimState() == 7) {
            updateDying(elapsed);
            return;
        }
        switch (this.state) {
            case 0:
                // elapsed is subtracted from the stateValue timers.
                this.stateValue -= elapsed;
                if (this.stateValue < 0) {
                    if (randomPercent() > 50) {
                        attack(target, elapsed, game);
                    }
                    if (this.owner.bubbleImage != null) {
                        setState(1);
                        return;
                    } else {
                        setState(1);
                        return;
                    }
                }
                return;
            case 1:
                // chase returns true once in melee reach. The sprite then fights in state 2 and
                // strikes at once 49 times in 100.
                if (chase(target, elapsed, game)) {
                    setState(2);
                    if (randomPercent() > 50) {
                        attack(target, elapsed, game);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // While animState is 2, 3 or 4, this state does nothing.
                if (this.owner.getAnimState() == 2 || this.owner.getAnimState() == 3 || this.owner.getAnimState() == 4) {
                    return;
                }
                // A target out of reach sends the sprite back to chasing, and 49 times in 100 into
                // a wait first. startWait sets state 0, except for "t", which stays in state 1.
                if (!isAdjacent(target)) {
                    setState(1);
                    if (randomPercent() > 50) {
                        startWait();
                        return;
                    }
                    return;
                }
                if (this.owner.cooldown > 0) {
                    this.owner.handleKey(Integer.MIN_VALUE, elapsed, game);
                    return;
                }
                // Example: with maxAttacks 2 and count 0, two turns attack (0 to 1, then 1 to 2),
                // and the third resets the count and retreats or waits.
                if (this.attackCount < this.maxAttacks) {
                    attack(target, elapsed, game);
                    return;
                }
                this.attackCount = 0;
                if (randomPercent() > 50) {
                    retreat(game);
                    return;
                } else {
                    startWait();
                    return;
                }
            case 3:
                // Counts down the timer set by retreat. On expiry the sprite chases again.
                this.stateValue -= elapsed;
                if (this.stateValue < 0) {
                    if (this.owner.bubbleImage != null) {
                        setState(1);
                        return;
                    } else {
                        setState(1);
                        return;
                    }
                }
                return;
            case 4:
                patrol(elapsed, target, game);
                return;
            case 5:
                patrol(elapsed, target, game);
                return;
            case 6:
                // While animState is 4 or bubbleVelocity is nonzero, only
                // handleKey(Integer.MIN_VALUE) runs.
                if (this.owner.getAnimState() == 4 || this.owner.bubbleVelocity != 0) {
                    this.owner.handleKey(Integer.MIN_VALUE, elapsed, game);
                    return;
                }
                // cannotShoot means too close or vertically off, so it melees instead and returns
                // to state 2.
                if (cannotShoot(target)) {
                    attack(target, elapsed, game);
                    setState(2);
                    return;
                } else if (this.owner.cooldown > 0) {
                    this.owner.handleKey(Integer.MIN_VALUE, elapsed, game);
                    return;
                } else {
                    scheduleAttack(elapsed, game);
                    return;
                }
            case 7:
                // alignForShot moves the sprite until it is lined up, and state 6 then handles the
                // shot.
                if (alignForShot(target, elapsed, game)) {
                    setState(6);
                    return;
                }
                return;
            case 8:
                // State 8 waits until seesTarget holds. A sprite without bubbleImage always goes
                // on to melee in state 2.
                if (seesTarget(target)) {
                    if (this.owner.bubbleImage != null) {
                        if (cannotShoot(target)) {
                            setState(2);
                            return;
                        } else {
                            setState(6);
                            return;
                        }
                    }
                    setState(2);
                    return;
                }
                return;
            case 50:
                // Example: setState(50) shows frame 1. Every 500 ms the frame goes to 0, then 1,
                // then 0 as velocityX steps from 0 to 3. After that it rises every 250 ms, and
                // reaching frame 2 ends the state in -1 about 2250 ms after entry.
                this.stateValue -= elapsed;
                if (this.stateValue <= 0) {
                    switch (this.velocityX) {
                        case 0:
                            this.owner.frame = 0;
                            this.velocityX = 1;
                            this.stateValue = 500;
                            break;
                        case 1:
                            this.owner.frame = 1;
                            this.velocityX = 2;
                            this.stateValue = 500;
                            break;
                        case 2:
                            this.owner.frame = 0;
                            this.velocityX = 3;
                            this.stateValue = 500;
                            break;
                        default:
                            this.owner.frame++;
                            this.stateValue = 250;
                            break;
                    }
                    if (this.owner.frame == 2) {
                        setState(-1);
                        return;
                    }
                    return;
                }
                return;
            case 51:
                // Frames rise from 0 to 2 and fall back to 0 in 500 ms steps, with an extra 1000
                // ms on frame 2. The state never ends by itself, and only velocityX values 0, 1
                // and 3 move the cycle on.
                this.stateValue -= elapsed;
                if (this.stateValue <= 0) {
                    switch (this.velocityX) {
                        case 0:
                            this.owner.frame--;
                            if (this.owner.frame < 0) {
                                this.owner.frame = 0;
                                this.velocityX = 1;
                            }
                            this.stateValue = 500;
                            break;
                        case 1:
                            this.owner.frame++;
                            this.stateValue = 500;
                            if (this.owner.frame >= 3) {
                                this.owner.frame = 2;
                                this.velocityX = 3;
                                this.stateValue = 1000;
                                break;
                            }
                            break;
                        case 3:
                            this.owner.frame--;
                            this.velocityX = 0;
                            this.stateValue = 500;
                            break;
                    }
                    return;
                }
                return;
            case 101:
                // Uses the same landing test as think's state 101, including the fallArea check.
                short[] found = game.findWaveFor(this.owner);
                boolean landed = found != null && found != this.fallArea;
                if (!landed && this.owner.getPosY() <= Background.mapBottom) {
                    advance(elapsed, true);
                    return;
                } else {
                    setState(-1);
                    if (landed) {
                        // Every landing here costs the full fall distance. With no area below,
                        // 99999 is dealt instead.
                        int fallDistance = this.owner.getPosY() - this.stateValue;
                        this.owner.receiveDamage(fallDistance, null, 0, game, false);
                        this.grounded = true;
                        return;
                    }
                    this.owner.receiveDamage(99999, null, 0, game, false);
                }
                break;
        }
    }

    private void attack(Sprite target, int elapsed, BattleCanvas game) {
        // Sends key 51 when the target is at or right of the owner and 49 otherwise. Each call
        // from any state counts toward maxAttacks.
        this.owner.handleKey(target.getPosX() >= this.owner.getPosX() ? 51 : 49, elapsed, game);
        this.attackCount++;
    }

    private void scheduleAttack(int elapsed, BattleCanvas game) {
        // Sends 57 when facing right and 55 otherwise. State 6 calls it when cannotShoot is false
        // and cooldown is 0.
        this.owner.handleKey(this.owner.isFacingRight() ? 57 : 55, elapsed, game);
    }

    // Fixed-point movement step; optionally applies gravity to the vertical speed
    private void advance(int elapsed, boolean applyGravity) {
        // elapsed << 16 over 1000 << 16. For example, 40 gives 0.04 in 16.16, scaling both
        // speeds.
        int step = Sprite.divideFixed(elapsed << 16, 65536000);
        // Example: velocityX 60.0 and step 0.04 give 2.4 in 16.16, added toward the facing side.
        this.owner.posX += (!this.owner.isFacingRight() ? -1 : 1) * Sprite.multiplyFixed(this.velocityX, step);
        if (applyGravity) {
            // Gravity of 150.0 per second in 16.16 is added before Y moves, so a jump's -50.0
            // turns downward after about a third of a second.
            this.velocityY += Sprite.multiplyFixed(9830400, step);
        }
        this.owner.posY += Sprite.multiplyFixed(this.velocityY, step);
    }

    /**
     * Walks between minX and maxX with keys 54 and 52, turning at each end, and chases once
     * seesTarget holds.
     */
    public void patrol(int elapsed, Sprite sprite, BattleCanvas game) {
        if (this.owner.isFacingRight()) {
            this.owner.handleKey(54, elapsed, game);
            if (this.owner.getPosX() > this.maxX) {
                this.owner.setPosX(this.maxX);
                this.owner.setFacing(1);
            }
        } else {
            this.owner.handleKey(52, elapsed, game);
            if (this.owner.getPosX() < this.minX) {
                this.owner.setPosX(this.minX);
                this.owner.setFacing(0);
            }
        }
        if (seesTarget(sprite)) {
            setState(1);
        }
    }

    public boolean seesTarget(Sprite sprite) {
        // The target must be on the same area. If owner.wasHit is set, facing is not checked.
        if (sprite.controller.area == this.area) {
            if (this.owner.wasHit) {
                return true;
            }
            // Facing must point at the target, and a target at the same X counts as being on the
            // left.
            return sprite.getPosX() <= this.owner.getPosX() ? !this.owner.isFacingRight() : this.owner.isFacingRight();
        }
        return false;
    }

    public void startWait() {
        if (this.owner.hasTag("t")) {
            return;
        }
        // nextInt() % 1250 lies in -1249..1249, so the wait lasts 250 to 1499 ms, with animState 5
        // shown meanwhile.
        this.stateValue = Math.abs(BattleCanvas.random.nextInt() % 1250) + 250;
        this.owner.setAnimState(5);
        setState(0);
    }

    // Counts down the dying timer and makes the sprite blink while it runs
    private void updateDying(int i) {
        // The first call only starts the timer: 200 for "g" and 5000 for every other tag.
        if (!this.dyingStarted) {
            this.dyingStarted = true;
            this.owner.deathTimer = this.owner.hasTag("g") ? (short) 200 : (short) 5000;
            return;
        }
        // "g" counts down only while its frame equals endFrame and never changes ready.
        if (this.owner.hasTag("g")) {
            if (this.owner.frame == this.owner.endFrame) {
                this.owner.deathTimer = (short) (this.owner.deathTimer - i);
                return;
            }
            return;
        }
        this.owner.deathTimer = (short) (this.owner.deathTimer - i);
        // Below 3000, ready flips every 500 ms: false down to 2500, true down to 2000, and so on,
        // true from 500 down to 0 and false below 0. Example: 2700 gives false.
        if (this.owner.deathTimer > 3000) {
            this.owner.ready = true;
            return;
        }
        if (this.owner.deathTimer > 2500) {
            this.owner.ready = false;
            return;
        }
        if (this.owner.deathTimer > 2000) {
            this.owner.ready = true;
            return;
        }
        if (this.owner.deathTimer > 1500) {
            this.owner.ready = false;
            return;
        }
        if (this.owner.deathTimer > 1000) {
            this.owner.ready = true;
            return;
        }
        if (this.owner.deathTimer > 500) {
            this.owner.ready = false;
        } else if (this.owner.deathTimer > 0) {
            this.owner.ready = true;
        }
        if (this.owner.deathTimer < 0) {
            this.owner.ready = false;
        }
    }

    private boolean alignForShot(Sprite sprite, int i, BattleCanvas battleCanvas) {
        int posX = sprite.getPosX();
        int posY = sprite.getPosY();
        int posX2 = this.owner.getPosX();
        int posY2 = this.owner.getPosY();
        // Facing is set toward the target before any move.
        int i2 = posX - posX2;
        int i3 = posY - posY2;
        int abs = Math.abs(i2);
        int abs2 = Math.abs(i3);
        this.owner.setFacing(posX <= posX2 ? 1 : 0);
        int i4 = 0;
        // When too close, the sprite backs away: key -1000 for a target on the left and -1001 for
        // one on the right, which KeyMappedCanvas maps to RIGHT and LEFT. Otherwise -1002 or
        // -1003, mapped to UP and DOWN, close a Y gap over 4.
        if (abs < this.keepDistance) {
            i4 = i2 < 0 ? -1000 : -1001;
        } else if (abs2 > 4) {
            i4 = i3 < 0 ? -1002 : -1003;
        }
        // Lined up means at least keepDistance away in X and within 4 in Y. Then no key is sent
        // and true is returned, e.g. keepDistance 50 with the target 60 away and 3 below.
        boolean z = abs >= this.keepDistance && abs2 <= 4;
        if (z) {
            i4 = posX <= posX2 ? 1 : 0;
            this.owner.setFacing(i4);
        }
        if (!z) {
            this.owner.handleKey(i4, i, battleCanvas);
        }
        return z;
    }

    private boolean chase(Sprite sprite, int i, BattleCanvas battleCanvas) {
        // A target on another area switches the sprite to patrol state 4, but this call still
        // moves it and may return true.
        if (sprite.controller.area != this.area) {
            setState(4);
        }
        int posX = sprite.getPosX();
        int posY = sprite.getPosY();
        int posX2 = this.owner.getPosX();
        int posY2 = this.owner.getPosY();
        int i2 = posX - posX2;
        int i3 = posY - posY2;
        int abs = Math.abs(i2);
        int abs2 = Math.abs(i3);
        this.owner.setFacing(posX <= posX2 ? 1 : 0);
        int i5;
        // The sprite moves sideways only once within 4 in Y: -1001 (LEFT) toward a target on the
        // left, -1000 (RIGHT) otherwise. A larger Y gap is closed first.
        if (abs2 <= 4) {
            i5 = i2 < 0 ? -1001 : -1000;
        } else {
            i5 = i3 < 0 ? -1002 : -1003;
        }
        this.owner.handleKey(i5, i, battleCanvas);
        // Example: with attackRange 35, a target 30 away and 2 below gives true.
        return abs <= this.attackRange && abs2 <= 4;
    }

    private boolean cannotShoot(Sprite sprite) {
        int posX = sprite.getPosX();
        int posX2 = this.owner.getPosX();
        int posY = sprite.getPosY();
        int posY2 = this.owner.getPosY();
        // With keepDistance 0, as for "t" and "b", only a Y gap over 4 makes this true.
        return Math.abs(posX - posX2) < this.keepDistance || Math.abs(posY - posY2) > 4;
    }

    private boolean isAdjacent(Sprite sprite) {
        int posX = sprite.getPosX();
        int posY = sprite.getPosY();
        int posX2 = this.owner.getPosX();
        int posY2 = this.owner.getPosY();
        int i = posX - posX2;
        int i2 = posY - posY2;
        int abs = Math.abs(i);
        int abs2 = Math.abs(i2);
        // Requires the same area as the target as well as melee reach.
        return sprite.controller.area == this.area && abs <= this.attackRange && abs2 <= 4;
    }

    private void retreat(BattleCanvas game) {
        // A retreat is a timed pause in state 3 with animState 0.
        setState(3);
        this.owner.setAnimState(0);
        if (this.owner.hasTag("o")) {
            // nextInt() % 1000 lies in -999..999, so "o" waits 1 to 1999 ms, while the others wait
            // 1500 ms.
            this.stateValue = (BattleCanvas.random.nextInt() % 1000) + 1000;
        } else {
            this.stateValue = 1500;
        }
    }
}
