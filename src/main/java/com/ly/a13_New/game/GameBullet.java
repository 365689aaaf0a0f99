/*
 * Models one projectile: a shot fired by the player's role (mode 0) or a hostile shot aimed at the
 * role (mode set nonzero by launch). activate reads the role's current gun from Data.gunData,
 * works out damage, speed, spread and start point, and sets the velocity. After that, update is
 * called each frame and runs a three-state machine: 1 is flight with collision tests, 2 is the hit
 * animation and 3 is the explosion. draw renders the matching animation frames, and changeState
 * ties each state to animation frame 0, 1 or 2. When the hit or explosion animation finishes,
 * update hands the bullet to GameLogic.moveBullet. Bullets read and change each other's
 * durability, and all of them share the static image and the global Data fields, such as the
 * alternating barrel flag.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.map.GameMap;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.pyy.MathFP;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.CollisionTools;

import java.util.Vector;

public class GameBullet extends StandardElement {

    /**
     * Horizontal step added to x by each move call. activate and rotate derive it from speed and
     * angle, and move may swap in the pending velocity.
     */
    private float velocityX;

    /**
     * Static, so every bullet shares it. Each constructor overwrites it with the first flight
     * image, which is only used to build the default frame set.
     */
    private static Image bulletImage = null;

    /**
     * 1 means flight, 2 means the hit animation and 3 means the explosion. Other bullets read it
     * directly to skip shots that are no longer flying.
     */
    public int state;

    /**
     * Number of update calls the colour-index-1 tint lasts while animating is true. animTimer must
     * go above this value before the tint is cleared.
     */
    private int frameLimit;

    /**
     * Result of the most recent damage roll in hitBullet, hitEnemy, hitBoss or hitBossWeakPoint.
     * update reads it right after the call to show the critical marker.
     */
    private boolean critical;

    /**
     * Muzzle position saved at activation. draw measures the laser trail length from this point to
     * the current position.
     */
    private int originX;

    /**
     * Flight direction in degrees, used to compute velocity. orientation is the sprite rotation.
     * Both start from separate role angles and get the same spread offset.
     */
    private int angle;

    private int orientation;

    private boolean animating;

    private int animTimer;

    private int originY;

    /**
     * Only guns 3, 8, 12 and 16 assign it, so any other gun keeps whatever image an earlier
     * activation left here.
     */
    private Image trailImage;

    /**
     * 0 for the role's own shots, and any other value for hostile shots. Hostile shots damage the
     * role, have durability and follow the target and pending-velocity logic in move.
     */
    public int mode;

    /**
     * Pending velocity. While it is nonzero, a hostile bullet neither hurts the role nor expires
     * at the bottom edge. move copies it into the real velocity once the bullet reaches targetX
     * and targetY.
     */
    private float nextVelocityX;

    private float nextVelocityY;

    private int gunId;

    /**
     * Hit points of a hostile bullet. Only applyDurabilityChange lowers it, and it reacts only
     * when mode is nonzero.
     */
    private int durability;

    private int level;

    private float velocityY;

    /**
     * Taken from gun data column 0 and possibly raised by skill 10 in activate. It is multiplied
     * by the angle's cosine and sine to get the velocity.
     */
    private int speed;

    /**
     * Base damage per hit. It is truncated to int when applied, then may be doubled, quadrupled or
     * replaced by a critical roll.
     */
    private float damage;

    /**
     * Distance from the role's current position at which a mode-0 bullet explodes in move.
     */
    private int range;

    /**
     * Degrees of spread added per shot-counter step. It is multiplied by a factor of 0 to 2 that
     * grows with total shots.
     */
    private int swingAmplitude;

    /**
     * Decides hit behaviour. Kinds 0 and 3 stop at the first target they touch. Kinds 1 and 2
     * pierce and hit every overlapping target each frame. Kind 2 also draws a laser trail and
     * plays the laser sound. Kind 3 plays the rocket sound.
     */
    private int kind;

    /**
     * Number of shot-counter steps in each quarter of the spread sweep. A value of 0 turns the
     * spread off.
     */
    private int cycle;

    /**
     * Half the side of the square area damaged when a hit or explosion animation ends. A value of
     * 0 skips all splash damage.
     */
    private int splashRadius;
    /**
     * Point where a hostile bullet switches to its pending velocity. move compares it exactly with
     * the float position.
     */
    private float targetX;
    private float targetY;
    private float x;
    private float y;
    /**
     * Top-left corner of the collision box. It is recomputed from the centre (x, y) minus half the
     * width and height before each test.
     */
    private int hitboxX;
    private int hitboxY;
    private int hitboxWidth;
    private int hitboxHeight;

    public Cartoon animation;

    /**
     * Starts in flight state at 400,480 with a 12x12 box. It builds a three-image cartoon of
     * flight, hit and explosion frames, so changeState can pick frame 0, 1 or 2 for states 1, 2
     * and 3.
     */
    public GameBullet() {
        this.state = 1;
        this.frameLimit = 3;
        this.x = 400.0f;
        this.y = 480.0f;
        this.hitboxWidth = 12;
        this.hitboxHeight = 12;
        bulletImage = MainGame.bulletImages[0];
        Image[] frames = new Image[]{bulletImage, MainGame.bulletHitImages[0], MainGame.bulletBoomImages[0]};
        int[] counts = new int[]{1, 2, 2};
        this.animation = new Cartoon(frames, counts);
        this.animation.setFrameIndex(0);
    }

    @Override
    public final void releaseResources() {
        this.animation = null;
    }

    /**
     * Returns true only when durability is above 0 and the approximate distance to the role is at
     * most n. For example, a bullet with durability 0 returns false even if it sits on the role.
     */
    public final boolean isInRange(int n) {
        boolean b = false;
        if (this.durability > 0) {
            final GameRole role = GameLogic.getRole();
            final int approxDistance = Util.approxDistance((int) (this.x - role.getPosX()), (int) (this.y - role.getPosY()));
            if (approxDistance <= n) {
                return true;
            }
        }
        return b;
    }

    /**
     * Prepares a reused bullet as the role's shot. It clears the pending velocity, resets the box
     * and mode, and loads the current gun's stats. Then it applies gun-0, last-gun, equipment,
     * role and skill modifiers, picks frames and muzzle, adds spread and computes the velocity.
     */
    public final void activate() {
        this.nextVelocityX = 0.0f;
        this.nextVelocityY = 0.0f;
        this.hitboxWidth = 12;
        this.hitboxHeight = 12;
        this.mode = 0;
        final GameRole gameRole = GameLogic.getRole();
        this.gunId = gameRole.getCurrentGunId();
        if (this.gunId == 3) {
            this.trailImage = MainGame.laserBackImage0;
        } else if (this.gunId == 8) {
            this.trailImage = MainGame.laserBackImage1;
        } else if (this.gunId == 12) {
            this.trailImage = MainGame.laserBackImage2;
        } else if (this.gunId == 16) {
            this.trailImage = MainGame.laserBackImage3;
        }
        // Reads columns 0, 1, 2, 5, 6, 7 and 9 of the gun's row: speed, damage, range, spread
        // amplitude, kind, spread cycle and splash radius.
        this.speed = Data.gunData[this.gunId][0];
        this.damage = Data.gunData[this.gunId][1];
        this.range = Data.gunData[this.gunId][2];
        this.swingAmplitude = Data.gunData[this.gunId][5];
        this.kind = Data.gunData[this.gunId][6];
        this.cycle = Data.gunData[this.gunId][7];
        this.splashRadius = Data.gunData[this.gunId][9];
        // For gun 0, damage comes from the light gun power table. A switched trial uses level 1,
        // an unswitched trial uses level 2, and otherwise the stored light gun level is used.
        if (this.gunId == 0) {
            if (Data.newGunTrial) {
                if (Data.newGunTrialSwitched) {
                    this.damage = Data.getLightGunPower(1);
                } else {
                    this.damage = Data.getLightGunPower(2);
                }
            } else {
                this.damage = Data.getLightGunPower(Data.lightGunLevel);
            }
        }
        // The last row of the gun table takes its damage from skill value (1, 9). Every other gun
        // computes n here without using it.
        final int n = Data.getSkillValue(1, 9);
        if (this.gunId == Data.gunData.length - 1) {
            this.damage = n;
        }
        // Equipped items 0 and 5 each add 50 percent to damage.
        int n2 = 0;
        if (Data.isEquipped(0)) {
            n2 = 50;
        }
        if (Data.isEquipped(5)) {
            n2 += 50;
        }
        // Role bonus is (stat 0 + level * 10) / 10 in integer maths. For stat 30 and level 5, that
        // is 80 / 10 = 8. With both items, damage becomes (100 + 8 + 100) * d / 100, so a base of
        // 10 becomes 20.8.
        final int n3 = (Data.roleStats[Data.currentRole][0] + Data.roleLevels[Data.currentRole] * 10) / 10;
        this.damage = (n2 + n3 + 100) * this.damage / 100.0f;
        this.critical = false;
        // When skill slot 6 holds skill 10, speed grows by that skill's value in percent. For
        // speed 8 and value 25, (125 * 8) / 100 = 10 after integer division.
        if (Data.equippedSkills[Data.currentRole][6] == 10) {
            final int n4 = Data.getSkillValue(10, Data.skillLevels[10]);
            this.speed = (100 + n4) * this.speed / 100;
        }
        // Row 0 holds frame codes and row 1 holds the per-frame counts for Cartoon. A code of 203
        // selects boom image 3, 105 selects hit image 5 and 7 selects flight image 7. Negative
        // codes leave the slot null, and more than three codes would overflow the three-slot
        // array.
        final int[] array = Data.bulletFrames[this.gunId][0];
        final int[] array2 = Data.bulletFrames[this.gunId][1];
        final Image[] array3 = new Image[3];
        // frame codes: 200+ boom images, 100+ hit images, otherwise flight images
        for (int i = 0; i < array.length; ++i) {
            if (array[i] >= 200) {
                array3[i] = MainGame.bulletBoomImages[array[i] - 200];
            } else if (array[i] >= 100) {
                array3[i] = MainGame.bulletHitImages[array[i] - 100];
            } else if (array[i] >= 0) {
                array3[i] = MainGame.bulletImages[array[i]];
            }
        }
        // Gun 0 may override all three frames. A switched trial uses MainGame.bulletImage, and
        // level 0 uses the old bullet image when one exists.
        if (this.gunId == 0) {
            if (Data.newGunTrial) {
                if (Data.newGunTrialSwitched) {
                    array3[1] = (array3[0] = MainGame.bulletImage);
                    array3[2] = MainGame.bulletImage;
                }
            } else if (Data.lightGunLevel == 0 && MainGame.oldBulletImage != null) {
                array3[0] = (array3[1] = MainGame.oldBulletImage);
                array3[2] = MainGame.oldBulletImage;
            }
        }
        this.animation.setFrames(array3, array2);
        this.animation.setFrameIndex(0);
        if (this.gunId == 6 || this.gunId == 18) {
            // these guns alternate between two barrels
            if (Data.alternateSide) {
                this.x = gameRole.getShellLeftX();
                this.y = gameRole.getShellLeftY();
                this.originX = gameRole.getShellLeftX();
                this.originY = gameRole.getShellLeftY();
                Data.alternateSide = !Data.alternateSide;
            } else {
                this.x = gameRole.getShellRightX();
                this.y = gameRole.getShellRightY();
                this.originX = gameRole.getShellRightX();
                this.originY = gameRole.getShellRightY();
                Data.alternateSide = !Data.alternateSide;
            }
        } else {
            this.x = gameRole.getShellX();
            this.y = gameRole.getShellY();
            this.originX = gameRole.getShellX();
            this.originY = gameRole.getShellY();
        }
        this.hitboxX = (int) (this.hitboxX + (this.x - this.hitboxWidth / 2));
        this.hitboxY = (int) (this.hitboxY + (this.y - this.hitboxHeight / 2));
        // Flight direction comes from the aim angle and sprite rotation from the body angle. The
        // spread below shifts both by the same amount.
        this.angle = gameRole.getAimAngle();
        this.orientation = gameRole.getBodyAngle();
        final int shotCounter = gameRole.getShotCounter();
        final int totalShotCounter = gameRole.getTotalShotCounter();
        // Spread multiplier is totalShotCounter / (cycle * 4) + 1, capped at 2, or 0 when cycle is
        // 0. With cycle 3, a total of 5 gives 1 and a total of 12 gives 2, so spread doubles after
        // the first full sweep.
        int n5;
        if (this.cycle != 0) {
            n5 = totalShotCounter / (this.cycle * 4) + 1;
        } else {
            n5 = 0;
        }
        int n6;
        if (n5 >= 2) {
            n6 = 2;
        } else {
            n6 = n5;
        }
        final int n7 = this.swingAmplitude * n6;
        // sweep the spread angle back and forth over four phases of the shot cycle
        if (shotCounter >= 0 && shotCounter <= this.cycle) {
            this.angle += shotCounter * n7;
            this.orientation += n7 * shotCounter;
        } else if (shotCounter > this.cycle && shotCounter <= this.cycle * 2) {
            this.angle += (this.cycle * 2 - shotCounter) * n7;
            this.orientation += n7 * (this.cycle * 2 - shotCounter);
        } else if (shotCounter > this.cycle * 2 && shotCounter <= this.cycle * 3) {
            this.angle += (this.cycle * 2 - shotCounter) * n7;
            this.orientation += n7 * (this.cycle * 2 - shotCounter);
        } else if (shotCounter > this.cycle * 3 && shotCounter < this.cycle * 4) {
            this.angle += (shotCounter - this.cycle * 4) * n7;
            this.orientation += n7 * (shotCounter - this.cycle * 4);
        } else if (shotCounter >= this.cycle * 4) {
            gameRole.resetShotCounter();
        }
        // Applies the final rotation and resets to flight frame 0 before the velocity is derived
        // from the adjusted angle.
        this.animation.setRotation(this.orientation);
        this.changeState(1);
        // MathFP results are divided by 4096 to get fractions. Y is negated because screen y grows
        // downward, so an angle of 90 gives roughly (0, -speed), which moves straight up.
        this.velocityX = (float) this.speed * MathFP.cos((int) (25736.0f * this.angle / 360.0f)) / 4096.0f;
        this.velocityY = (float) (-this.speed) * MathFP.sin((int) (25736.0f * this.angle / 360.0f)) / 4096.0f;
    }

    /**
     * Sets the state and selects frame 0, 1 or 2 for states 1, 2 or 3. Any other value changes the
     * state but leaves the frame as it was. Sounds play only on entering a hit or explosion.
     */
    public final void changeState(final int state) {
        this.state = state;
        switch (this.state) {
            case 1: {
                this.animation.setFrameIndex(0);
                break;
            }
            // Hit sound depends on kind. Kind 0 plays the laser hit and kind 3 the rocket hit.
            // Kinds 1 and 2 play nothing here, because update plays their sound for each pierce.
            case 2: {
                this.animation.setFrameIndex(1);
                if (this.kind == 0) {
                    AudioTools.playSound("Sound/HitLaster.mp3");
                    break;
                }
                if (this.kind == 3) {
                    AudioTools.playSound("Sound/HitRocket.mp3");
                    break;
                }
                break;
            }
            case 3: {
                this.animation.setFrameIndex(2);
                // The explosion sound plays only for the role's kind-3 shots, so hostile rockets
                // and other kinds explode silently.
                if (this.kind != 0 && this.kind == 3 && this.mode == 0) {
                    AudioTools.playSound("Sound/HitRocket.mp3");
                    break;
                }
                break;
            }
        }
    }

    public final void setVelocityX(final float n) {
        this.velocityX = n;
    }

    public final void setVelocityY(final float n) {
        this.velocityY = n;
    }

    public final void setKind(final int kind) {
        this.kind = kind;
    }

    /**
     * Draws at the rounded centre position. In flight the animation advances only on even
     * MainGame.frameCount values, so flight frames run at half rate. Hit and explosion frames
     * advance on every draw, which is what eventually sets animation.finished for update.
     */
    public final void draw(final GraphicsGL graphicsGL) {
        switch (this.state) {
            case 1: {
                if (this.kind == 2 && this.mode == 0 && this.gunId != 0) {
                    // laser trail stretched from the muzzle to the current position
                    final int approxDistance = Util.approxDistance((int) this.x - this.originX, (int) this.y - this.originY);
                    final float cosScaled = Util.cosScaled(approxDistance, this.angle);
                    final float sinScaled = Util.sinScaled(approxDistance, this.angle);
                    final float n = Util.cosScaled(8, this.angle);
                    final float n2 = Util.sinScaled(8, this.angle);
                    GlTools.drawRegion(graphicsGL, this.trailImage, 0, 0, this.trailImage.getWidth(), approxDistance, 65552, (int) (this.x - cosScaled / 2.0f + n), (int) (this.y - sinScaled / 2.0f + n2), false, this.orientation, 100);
                }
                // Shows the tint frame colour while animating. update clears both the tint and the
                // flag once the timer passes frameLimit.
                if (this.animating) {
                    this.animation.setColorIndex(1);
                }
                this.animation.setPosition((int) this.x, (int) this.y);
                this.animation.draw(graphicsGL);
                if (MainGame.frameCount % 2 == 0) {
                    this.animation.update();
                    break;
                }
                break;
            }
            case 2: {
                this.animation.setPosition((int) this.x, (int) this.y);
                this.animation.draw(graphicsGL);
                this.animation.update();
                break;
            }
            case 3: {
                this.animation.setPosition((int) this.x, (int) this.y);
                this.animation.draw(graphicsGL);
                this.animation.update();
                break;
            }
        }
    }

    @Override
    public final void loadResources() {
    }

    /**
     * Moves the centre and keeps the box centred on it. For x = 100 and width 12, hitboxX becomes
     * 94.
     */
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
        this.hitboxX = (int) this.x - this.hitboxWidth / 2;
        this.hitboxY = (int) this.y - this.hitboxHeight / 2;
    }

    /**
     * Turns angle and orientation by n degrees, resets to flight and recomputes the velocity from
     * the current speed. Any pending velocity is left as it was.
     */
    public final void rotate(final int n) {
        this.angle += n;
        this.orientation += n;
        this.animation.setRotation(this.orientation);
        this.changeState(1);
        // degrees to MathFP angle units (2 * PI * 4096)
        this.velocityX = (float) this.speed * MathFP.cos((int) (25736.0f * this.angle / 360.0f)) / 4096.0f;
        this.velocityY = (float) (-this.speed) * MathFP.sin((int) (25736.0f * this.angle / 360.0f)) / 4096.0f;
    }

    /**
     * Replaces the frame set and restarts at frame 0, so later changeState calls index into these
     * frames.
     */
    public final void setImages(final Image[] frames, final int[] counts) {
        this.animation.setFrames(frames, counts);
        this.animation.setFrameIndex(0);
    }

    /**
     * Takes effect at the next hitbox recomputation in update, setPosition or checkCollision.
     */
    public final void setWidth(final int hitboxWidth) {
        this.hitboxWidth = hitboxWidth;
    }

    public final void setHeight(final int hitboxHeight) {
        this.hitboxHeight = hitboxHeight;
    }

    /**
     * Stored as float, while hit code truncates it back to int.
     */
    public final void setDamage(final int damage) {
        this.damage = damage;
    }

    public final void setLevel(final int n) {
        this.level = n;
    }

    public final void resetDamage() {
        this.damage = 1.0f;
    }

    /**
     * Adds n, usually negative, to a hostile bullet's durability. The first time it drops to 0 or
     * below, the bullet switches to its explosion. The state-3 check stops later hits from
     * restarting that animation. Mode-0 bullets ignore the call.
     */
    public final void applyDurabilityChange(final int n) {
        if (this.mode != 0) {
            this.durability += n;
            if (this.durability <= 0 && this.state != 3) {
                this.changeState(3);
            }
        }
    }

    public final void launch() {
        // Marks the bullet as hostile. activate always sets mode back to 0, so launch must come
        // after any activation.
        this.mode = 1;
    }

    public final void setDurability(final int durability) {
        this.durability = durability;
    }

    /**
     * Nonzero values make move wait until the bullet reaches the target before applying them.
     * Meanwhile the bullet cannot hurt the role and does not expire past the bottom edge.
     */
    public final void setPendingVelocity(final int nextVelocityX, final int nextVelocityY) {
        this.nextVelocityX = nextVelocityX;
        this.nextVelocityY = nextVelocityY;
    }

    /**
     * move requires an exact float match. For example, from x = 100 with velocity 5, a target of
     * 120 is reached after four steps, but a target of 122 is never matched.
     */
    public final void setTarget(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * Runs one frame of the state machine. Flight handles collisions and movement, while the hit
     * and explosion states wait for the animation to finish before applying splash damage and
     * handing the bullet to GameLogic.moveBullet.
     */
    public final void update() {
        int mapCodeAt = 0;
        switch (this.state) {
            case 1: {
                if (this.animating) {
                    // The tint clears on the update after the timer passes frameLimit. With
                    // frameLimit 3, that is the fourth update.
                    if (++this.animTimer > this.frameLimit) {
                        this.animTimer = 0;
                        this.animation.setColorIndex(0);
                        this.animating = false;
                    }
                }
                // Role shots test hostile bullets, then enemies, then the boss, then map cells,
                // and only then move. Every test uses this frame's position and velocity.
                if (this.mode == 0) {
                    this.hitboxX = (int) this.x - this.hitboxWidth / 2;
                    this.hitboxY = (int) this.y - this.hitboxHeight / 2;
                    // Kinds 0 and 3 stop at the first flying hostile bullet they touch. They snap
                    // to the contact point from checkCollision and explode. The break leaves only
                    // the loop.
                    final Vector bullets = GameLogic.getBullets();
                    switch (this.kind) {
                        case 0:
                        case 3: {
                            for (int i = 0; i < bullets.size(); ++i) {
                                final GameBullet gameBullet = (GameBullet) bullets.elementAt(i);
                                if (gameBullet.mode != 0 && gameBullet.mode != 0) {
                                    final int[] checkCollision = gameBullet.checkCollision(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY);
                                    if (gameBullet.state == 1 && checkCollision != null) {
                                        this.setPosition(checkCollision[0], checkCollision[1]);
                                        this.changeState(3);
                                        this.hitBullet(gameBullet);
                                        // On a critical roll, a marker is added at the struck
                                        // bullet, 10 pixels above its centre.
                                        if (this.critical) {
                                            GameLogic.getGround().addNumber(0, (int) gameBullet.x, (int) gameBullet.y - 10, 4);
                                            break;
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Piercing kinds damage every overlapping hostile bullet and stay in
                        // flight, so a bullet still overlapping next frame is hit again.
                        case 1:
                        case 2: {
                            for (int j = 0; j < bullets.size(); ++j) {
                                final GameBullet gameBullet2 = (GameBullet) bullets.elementAt(j);
                                if (gameBullet2.mode != 0) {
                                    final int[] checkCollision2 = gameBullet2.checkCollision(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY);
                                    if (checkCollision2 != null) {
                                        this.hitBullet(gameBullet2);
                                        if (this.critical) {
                                            GameLogic.getGround().addNumber(0, (int) gameBullet2.x, (int) gameBullet2.y - 10, 4);
                                        }
                                        if (this.kind == 2) {
                                            AudioTools.playSound("Sound/HitLaster.mp3");
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                    this.hitboxX = (int) this.x - this.hitboxWidth / 2;
                    this.hitboxY = (int) this.y - this.hitboxHeight / 2;
                    final Vector enemies = GameLogic.getEnemies();
                    switch (this.kind) {
                        case 0:
                        case 3: {
                            // Stopping kinds snap to the enemy contact point from traceCollision
                            // and enter the hit animation on the first enemy struck.
                            for (int k = 0; k < enemies.size(); ++k) {
                                final GameEnemy gameEnemy = (GameEnemy) enemies.elementAt(k);
                                final int[] traceCollision = gameEnemy.traceCollision(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY);
                                if (traceCollision != null) {
                                    this.setPosition(traceCollision[0], traceCollision[1]);
                                    this.changeState(2);
                                    this.hitEnemy(gameEnemy);
                                    if (this.critical) {
                                        GameLogic.getGround().addNumber(0, gameEnemy.getPosX(), gameEnemy.getPosY() - 10, 4);
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 1:
                        case 2: {
                            // Piercing kinds use a plain overlap test, damage every overlapping
                            // enemy and keep flying.
                            for (int l = 0; l < enemies.size(); ++l) {
                                final GameEnemy gameEnemy2 = (GameEnemy) enemies.elementAt(l);
                                if (gameEnemy2.hitTest(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY)) {
                                    this.hitEnemy(gameEnemy2);
                                    if (this.critical) {
                                        GameLogic.getGround().addNumber(0, gameEnemy2.getPosX(), gameEnemy2.getPosY() - 10, 4);
                                    }
                                    if (this.kind == 2) {
                                        AudioTools.playSound("Sound/HitLaster.mp3");
                                    }
                                }
                            }
                            break;
                        }
                    }
                    GameLogic.getBoss();
                    if (GameBoss.isActive()) {
                        this.hitboxX = (int) this.x - this.hitboxWidth / 2;
                        this.hitboxY = (int) this.y - this.hitboxHeight / 2;
                        final GameBoss boss = GameLogic.getBoss();
                        // Against the boss, stopping kinds try the body first and check the weak
                        // points only when the body misses. Piercing kinds test both, so one frame
                        // can damage the body and a weak point. Entry 4 of the weak-point result
                        // is the weak point index.
                        switch (this.kind) {
                            case 0:
                            case 3: {
                                final int[] collideBodyRect = boss.collideBodyRect(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY);
                                if (collideBodyRect != null) {
                                    this.setPosition(collideBodyRect[0], collideBodyRect[1]);
                                    this.changeState(2);
                                    this.hitBoss();
                                    if (this.critical) {
                                        GameLogic.getGround().addNumber(0, boss.getPosX(), boss.getPosY() - 10, 4);
                                        break;
                                    }
                                    break;
                                } else {
                                    final int[] hitTestBullet = boss.hitTestBullet(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY);
                                    if (hitTestBullet != null) {
                                        this.setPosition(hitTestBullet[0], hitTestBullet[1]);
                                        this.changeState(2);
                                        this.hitBossWeakPoint(hitTestBullet[4]);
                                        if (this.critical) {
                                            GameLogic.getGround().addNumber(0, boss.getPosX(), boss.getPosY() - 10, 4);
                                            break;
                                        }
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            case 1:
                            case 2: {
                                if (boss.collidesWith(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY)) {
                                    this.hitBoss();
                                    if (this.critical) {
                                        GameLogic.getGround().addNumber(0, boss.getPosX(), boss.getPosY() - 10, 4);
                                    }
                                    if (this.kind == 2) {
                                        AudioTools.playSound("Sound/HitLaster.mp3");
                                    }
                                }
                                final int[] hitTestBullet2 = boss.hitTestBullet(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, (int) this.velocityX, (int) this.velocityY);
                                if (hitTestBullet2 != null) {
                                    this.hitBossWeakPoint(hitTestBullet2[4]);
                                    if (this.critical) {
                                        GameLogic.getGround().addNumber(0, boss.getPosX(), boss.getPosY() - 10, 4);
                                    }
                                    if (this.kind == 2) {
                                        AudioTools.playSound("Sound/HitLaster.mp3");
                                        break;
                                    }
                                    break;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // explode on solid map cells while on screen
                    if (!(this.x < 0.0f) && !(this.x > 800.0f) && !(this.y < 0.0f) && !(this.y > 480.0f) && GameLogic.getRole().getWeaponType() != 2) {
                        // The cell is levelCells[map][y / tileHeight][x / tileWidth]. If tileWidth
                        // were 40, x = 130 would give column 3. A row or column outside the grid
                        // prints a message and leaves the code at 0. Any code of 2 or more
                        // explodes the bullet.
                        GameLogic.getBoss();
                        if (!GameBoss.isActive()) {
                            final int n = (int) this.y / GameMap.tileHeight;
                            final boolean b = n >= 0 && n < GameMap.rowCount;
                            if (!b) {
                                System.out.println("\u884c\u5217\u9519\u8bef (int)curY = " + (int) this.y);
                            }
                            if (b) {
                                final int n2 = (int) this.x / GameMap.tileWidth;
                                if (n2 >= 0 && n2 < GameMap.columnCount) {
                                    mapCodeAt = GameMap.levelCells[Data.getMapIndex()][n][n2];
                                } else {
                                    System.out.println("\u884c\u5217\u9519\u8bef (int)curX = " + (int) this.x);
                                }
                                if (mapCodeAt >= 2) {
                                    this.changeState(3);
                                }
                            }
                        }
                    }
                    this.move();
                } else {
                    // Hostile branch. With no pending velocity and an overlap with the role's
                    // blocked area, damage goes to the shield when one is up and to the role
                    // otherwise. Kind 2 keeps going and spawns an effect at a random offset each
                    // overlapping frame. Other kinds explode.
                    this.hitboxX = (int) this.x - this.hitboxWidth / 2;
                    this.hitboxY = (int) this.y - this.hitboxHeight / 2;
                    GameLogic.getRole();
                    if (this.nextVelocityX == 0.0f && this.nextVelocityY == 0.0f && GameRole.isInBlockedArea(this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight)) {
                        if (GameLogic.getSkill().hasShield()) {
                            GameLogic.getSkill().onShieldHit();
                            GameLogic.getSkill().addShieldHp(-(int) this.damage);
                        } else {
                            GameLogic.getRole().applyDamage(-this.damage);
                        }
                        if (this.kind != 2) {
                            this.changeState(3);
                        } else {
                            GameLogic.getGround().addEffect(5, (int) this.x + Util.randomInt(-20, 20), (int) this.y + Util.randomInt(-10, 10));
                        }
                    }
                    // Movement pauses while time stop or the boss laser is active, but the role
                    // hit test above still runs every frame.
                    if (!GameLogic.getSkill().isTimeStopActive() && !GameLogic.getBoss().isLaserActive()) {
                        this.move();
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                // For every bullet except the role's gun-0 beam, this waits for the hit animation
                // to finish. It then splashes enemies only, not bullets or the boss, before the
                // hand-off.
                if (this.gunId != 0 || this.mode != 0) {
                    if (this.animation.finished) {
                        if (this.splashRadius != 0) {
                            final Vector enemies2 = GameLogic.getEnemies();
                            for (int n3 = 0; n3 < enemies2.size(); ++n3) {
                                final GameEnemy gameEnemy3 = (GameEnemy) enemies2.elementAt(n3);
                                if (gameEnemy3.traceCollision((int) this.x - this.splashRadius, (int) this.y - this.splashRadius, this.splashRadius * 2, this.splashRadius * 2, (int) this.velocityX, (int) this.velocityY) != null) {
                                    this.hitEnemy(gameEnemy3);
                                }
                            }
                        }
                        GameLogic.moveBullet(1, 0, this);
                        break;
                    }
                    break;
                } else {
                    // continuous beam attached to the role's gun
                    final GameRole gameRole = GameLogic.getRole();
                    this.animation.setRotation(gameRole.getBodyAngle());
                    this.x = gameRole.getShellX();
                    this.y = gameRole.getShellY();
                    final int muzzleX = gameRole.getBeamStartX();
                    final int muzzleY = gameRole.getBeamStartY();
                    final int farX = gameRole.getBeamEndX();
                    final int farY = gameRole.getBeamEndY();
                    this.hitEnemies(muzzleX, muzzleY, farX, farY);
                    this.hitBullets(muzzleX, muzzleY, farX, farY);
                    GameLogic.getBoss();
                    if (GameBoss.isActive() && this.gunId == 0 && this.mode != 1) {
                        final GameBoss boss2 = GameLogic.getBoss();
                        if (boss2.collidesBody(muzzleX, muzzleY, farX, farY)) {
                            this.hitBoss();
                            // With a 20 percent chance per update, an effect is added near the
                            // boss. Type 8 is used in trials or above level 0, and type 7 at light
                            // gun level 0.
                            if (Util.randomInt(0, 99) < 20) {
                                if (Data.newGunTrial) {
                                    if (!Data.newGunTrialSwitched) {
                                    }
                                    GameLogic.getGround().addEffect(8, boss2.posX + Util.randomInt(-20, 20), boss2.posY + Util.randomInt(-20, 20));
                                } else if (Data.lightGunLevel == 0) {
                                    GameLogic.getGround().addEffect(7, boss2.posX + Util.randomInt(-20, 20), boss2.posY + Util.randomInt(-20, 20));
                                } else {
                                    GameLogic.getGround().addEffect(8, boss2.posX + Util.randomInt(-20, 20), boss2.posY + Util.randomInt(-20, 20));
                                }
                            }
                        }
                        // hitWeakPoint returns the index of the weak point crossed, or a negative
                        // value for none. The effect is centred on that weak point's rectangle.
                        final int hitWeakPoint = boss2.hitWeakPoint(muzzleX, muzzleY, farX, farY);
                        if (hitWeakPoint >= 0) {
                            if (Util.randomInt(0, 99) < 20) {
                                GameLogic.getGround().addEffect(7, boss2.weakPointCollidePostion[hitWeakPoint][0] + boss2.weakPointCollidePostion[hitWeakPoint][2] / 2, boss2.weakPointCollidePostion[hitWeakPoint][1] + boss2.weakPointCollidePostion[hitWeakPoint][3] / 2);
                            }
                            this.hitBossWeakPoint(hitWeakPoint);
                        }
                        break;
                    }
                    break;
                }
            }
            case 3: {
                // Once the explosion animation ends, the role's shots splash enemies, hostile
                // bullets and the boss body and weak points. Each splash uses a square of side 2 *
                // splashRadius around the centre. Then the bullet is handed off.
                if (this.animation.finished) {
                    if (this.mode == 0) {
                        this.splashEnemies();
                        this.splashBullets();
                        GameLogic.getBoss();
                        if (GameBoss.isActive() && this.splashRadius != 0) {
                            final GameBoss boss3 = GameLogic.getBoss();
                            if (boss3.collideBodyRect((int) this.x - this.splashRadius, (int) this.y - this.splashRadius, this.splashRadius * 2, this.splashRadius * 2, (int) this.velocityX, (int) this.velocityY) != null) {
                                this.hitBoss();
                            }
                            final int[] hitTestBullet3 = boss3.hitTestBullet((int) this.x - this.splashRadius, (int) this.y - this.splashRadius, this.splashRadius * 2, this.splashRadius * 2, (int) this.velocityX, (int) this.velocityY);
                            if (hitTestBullet3 != null) {
                                this.hitBossWeakPoint(hitTestBullet3[4]);
                            }
                        }
                    }
                    GameLogic.moveBullet(1, 0, this);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Beam version of bullet hits. It tests the line from (x1, y1) to (x2, y2) against each flying
     * bullet's freshly centred box. Role bullets in the list are unaffected, because
     * applyDurabilityChange ignores mode 0.
     */
    private void hitBullets(final int x1, final int y1, final int x2, final int y2) {
        if (this.gunId == 0 && this.mode != 1) {
            final Vector bullets = GameLogic.getBullets();
            for (int i = 0; i < bullets.size(); ++i) {
                final GameBullet gameBullet = (GameBullet) bullets.elementAt(i);
                boolean b;
                if (gameBullet.state != 1) {
                    b = false;
                } else {
                    gameBullet.hitboxX = (int) (gameBullet.x - gameBullet.hitboxWidth / 2);
                    gameBullet.hitboxY = (int) (gameBullet.y - gameBullet.hitboxHeight / 2);
                    b = Util.isLineHittingRect(x1, y1, x2, y2, gameBullet.hitboxX, gameBullet.hitboxY, gameBullet.hitboxWidth, gameBullet.hitboxHeight);
                }
                if (b) {
                    this.hitBullet(gameBullet);
                }
            }
        }
    }

    /**
     * Damage is truncated. With skill 8 in slot 5, a roll below its value doubles the damage.
     * Otherwise a roll below skill 9's value sets the damage to the target's whole durability,
     * which destroys it in one hit.
     */
    private void hitBullet(final GameBullet gameBullet) {
        int n = (int) this.damage;
        if (Data.equippedSkills[Data.currentRole][5] == 8) {
            if (Util.randomInt(0, 99) < Data.getSkillValue(8, Data.skillLevels[8])) {
                n *= 2;
                this.critical = true;
            } else {
                this.critical = false;
            }
        } else if (Util.randomInt(0, 99) < Data.getSkillValue(9, Data.skillLevels[9])) {
            n = gameBullet.durability;
            this.critical = true;
        } else {
            this.critical = false;
        }
        gameBullet.applyDurabilityChange(-n);
    }

    /**
     * Used only by the gun-0 role beam. Every enemy crossed by the line takes a hit. Enemies in
     * phase 0 or 1 also have a 20 percent chance per update of an effect near their body centre.
     */
    private void hitEnemies(final int x1, final int y1, final int x2, final int y2) {
        if (this.gunId == 0 && this.mode != 1) {
            final Vector enemies = GameLogic.getEnemies();
            for (int i = 0; i < enemies.size(); ++i) {
                final GameEnemy gameEnemy = (GameEnemy) enemies.elementAt(i);
                if (gameEnemy.isHitByLine(x1, y1, x2, y2)) {
                    if ((gameEnemy.phase == 0 || gameEnemy.phase == 1) && Util.randomInt(0, 99) < 20) {
                        // drawY is posY - (spriteHeight - height) / 2 - height. For posY 200,
                        // spriteHeight 60 and height 40, that gives 200 - 10 - 40 = 150, and the
                        // effect lands at 170.
                        gameEnemy.drawY = (int) gameEnemy.posY - (gameEnemy.spriteHeight - gameEnemy.height) / 2 - gameEnemy.height;
                        if (Data.newGunTrial) {
                            GameLogic.getGround().addEffect(8, gameEnemy.getPosX(), gameEnemy.drawY + gameEnemy.height / 2);
                        } else if (Data.lightGunLevel == 0) {
                            GameLogic.getGround().addEffect(7, gameEnemy.getPosX() + Util.randomInt(-10, 10), gameEnemy.drawY + gameEnemy.height / 2 + Util.randomInt(-10, 10));
                        } else {
                            GameLogic.getGround().addEffect(8, gameEnemy.getPosX() + Util.randomInt(-10, 10), gameEnemy.drawY + gameEnemy.height / 2 + Util.randomInt(-10, 10));
                        }
                    }
                    this.hitEnemy(gameEnemy);
                }
            }
        }
    }

    public static void recycle() {
    }

    /**
     * Only enemies in phase 0 or 1 take damage. Others are ignored and critical keeps its previous
     * value. With skill 8 in slot 5, a successful roll doubles the damage. Otherwise a roll below
     * skill 9's value quadruples it.
     */
    private void hitEnemy(final GameEnemy gameEnemy) {
        int n = (int) this.damage;
        if (gameEnemy.phase == 0 || gameEnemy.phase == 1) {
            if (Data.equippedSkills[Data.currentRole][5] == 8) {
                if (Util.randomInt(0, 99) < Data.getSkillValue(8, Data.skillLevels[8])) {
                    n *= 2;
                    this.critical = true;
                } else {
                    this.critical = false;
                }
            } else if (Util.randomInt(0, 99) < Data.getSkillValue(9, Data.skillLevels[9])) {
                n *= 4;
                this.critical = true;
            } else {
                this.critical = false;
            }
            gameEnemy.takeDamage(-n);
            gameEnemy.stop();
            gameEnemy.setHurt();
        }
    }

    /**
     * Both skill checks are independent, but slot 5 holds one value, so at most one applies. For
     * damage 20.8, the hit is 20, or 80 on a skill-9 critical. With neither skill, critical keeps
     * its last value.
     */
    private void hitBoss() {
        int n = (int) this.damage;
        final GameBoss boss = GameLogic.getBoss();
        if (Data.equippedSkills[Data.currentRole][5] == 8) {
            if (Util.randomInt(0, 99) < Data.getSkillValue(8, Data.skillLevels[8])) {
                n *= 2;
                this.critical = true;
            } else {
                this.critical = false;
            }
        }
        if (Data.equippedSkills[Data.currentRole][5] == 9) {
            if (Util.randomInt(0, 99) < Data.getSkillValue(9, Data.skillLevels[9])) {
                n *= 4;
                this.critical = true;
            } else {
                this.critical = false;
            }
        }
        boss.takeDamage(-n);
        boss.setHurt();
    }

    /**
     * Same rolls as hitBoss, but the damage and flash go to weak point n only.
     */
    private void hitBossWeakPoint(final int n) {
        int n2 = (int) this.damage;
        final GameBoss boss = GameLogic.getBoss();
        if (Data.equippedSkills[Data.currentRole][5] == 8) {
            if (Util.randomInt(0, 99) < Data.getSkillValue(8, Data.skillLevels[8])) {
                n2 *= 2;
                this.critical = true;
            } else {
                this.critical = false;
            }
        }
        if (Data.equippedSkills[Data.currentRole][5] == 9) {
            if (Util.randomInt(0, 99) < Data.getSkillValue(9, Data.skillLevels[9])) {
                n2 *= 4;
                this.critical = true;
            } else {
                this.critical = false;
            }
        }
        boss.damageWeakPoint(n, -n2);
        boss.flashWeakPoint(n);
    }

    /**
     * Hits each bullet whose flight box meets the square of side 2 * splashRadius around this
     * bullet's centre.
     */
    private void splashBullets() {
        if (this.splashRadius != 0) {
            final Vector bullets = GameLogic.getBullets();
            for (int i = 0; i < bullets.size(); ++i) {
                final GameBullet gameBullet = (GameBullet) bullets.elementAt(i);
                if (gameBullet.checkCollision((int) this.x - this.splashRadius, (int) this.y - this.splashRadius, this.splashRadius * 2, this.splashRadius * 2, (int) this.velocityX, (int) this.velocityY) != null) {
                    this.hitBullet(gameBullet);
                }
            }
        }
    }

    /**
     * Returns null unless this bullet is flying. Otherwise it recentres its own box and asks
     * CollisionTools to sweep both boxes with their velocities. Callers read entries 0 and 1 of
     * the result as the contact point.
     */
    private int[] checkCollision(int x, int y, int w, int h, int dx, int dy) {
        int[] collision;
        if (this.state != 1) {
            collision = null;
        } else {
            this.hitboxX = (int) (this.x - this.hitboxWidth / 2);
            this.hitboxY = (int) (this.y - this.hitboxHeight / 2);
            collision = CollisionTools.computeCollision(x, y, w, h, dx, dy, this.hitboxX, this.hitboxY, this.hitboxWidth, this.hitboxHeight, this.velocityX, this.velocityY);
        }
        return collision;
    }

    /**
     * Same square as splashBullets, tested with traceCollision for each enemy.
     */
    private void splashEnemies() {
        if (this.splashRadius != 0) {
            final Vector enemies = GameLogic.getEnemies();
            for (int i = 0; i < enemies.size(); ++i) {
                final GameEnemy gameEnemy = (GameEnemy) enemies.elementAt(i);
                if (gameEnemy.traceCollision((int) this.x - this.splashRadius, (int) this.y - this.splashRadius, this.splashRadius * 2, this.splashRadius * 2, (int) this.velocityX, (int) this.velocityY) != null) {
                    this.hitEnemy(gameEnemy);
                }
            }
        }
    }

    /**
     * Steps by the velocity, then checks end conditions. A role shot explodes once its distance
     * from the role's current position, not from the muzzle, reaches range. A hostile shot with no
     * pending velocity explodes when its y passes 528.
     */
    private void move() {
        final GameRole gameRole = GameLogic.getRole();
        this.x = this.x + velocityX;
        this.y = this.y + velocityY;
        if (this.mode == 0 && Util.approxDistance((int) this.x - gameRole.getPosX(), (int) this.y - gameRole.getPosY()) >= this.range) {
            this.changeState(3);
        }
        if (this.mode == 1 && this.nextVelocityX == 0.0f && this.nextVelocityY == 0.0f && (int) this.y > 528) {
            this.changeState(3);
        }
        // on reaching the target point, switch to the pending velocity
        if (this.mode == 1 && (this.nextVelocityX != 0.0f || this.nextVelocityY != 0.0f) && this.x == targetX && this.y == targetY) {
            // At the target, effect 5 is added and the pending velocity becomes the real one. The
            // boss's last bullet, if it is standing still, is released at the same moment with its
            // own pending velocity. getLastBullet must return a bullet here.
            GameLogic.getGround().addEffect(5, (int) targetX, (int) targetY);
            this.velocityX = this.nextVelocityX;
            this.velocityY = this.nextVelocityY;
            this.nextVelocityX = 0.0f;
            this.nextVelocityY = 0.0f;
            final GameBullet lastBullet = GameLogic.getBoss().getLastBullet();
            if (lastBullet.velocityX == 0.0f && lastBullet.velocityY == 0.0f) {
                lastBullet.velocityX = lastBullet.nextVelocityX;
                lastBullet.velocityY = lastBullet.nextVelocityY;
                lastBullet.setPendingVelocity(0, 0);
                GameLogic.getGround().addEffect(5, (int) lastBullet.x, (int) lastBullet.y);
            }
        }
    }

}
