/*
 * Runs the boss enemy of a boss stage: it loads the boss's images, draws it, moves it, fires its
 * bullets and takes hits. Two kinds share the class. When bossKind for the chapter is 0, an
 * AnuPlayer animation is driven by the numbered state machine in setBossState and update, and the
 * boss opens weak points before a melee strike. Any other kind is drawn from body and hand
 * cartoons and shuttles between three x stops through the phase field. loadResources must finish
 * before draw does anything, and it calls resetBattle to fill hp and the weak point arrays; update
 * and draw share tick, idleTick, cartoonFrame, posY and those arrays. Once takeDamage drops hp to
 * zero the phase turns DEAD, draw plays the fade and explosions, and update opens the win screen
 * after tick passes 75.
 */
package com.ly.a13_New.game;

import com.obvetor.framework.GlTools;
import com.obvetor.framework.GraphicsGL;
import com.obvetor.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.anu.AnuData;
import com.ly.a13_New.anu.AnuPlayer;
import com.ly.a13_New.element.StandardElement;
import com.ly.a13_New.map.GameMap;
import com.ly.a13_New.pyy.Cartoon;
import com.ly.a13_New.pyy.Util;
import com.ly.a13_New.screen.MainGame;
import com.ly.a13_New.tools.AudioTools;
import com.ly.a13_New.tools.CollisionTools;
import com.ly.a13_New.tools.DeviceConfig;

/**
 * Overrides loadResources and releaseResources of StandardElement; load and requestUnload either
 * call them directly or post this element to the current screen.
 */
public class GameBoss extends StandardElement {

    /**
     * Frame counter raised once per draw call and reset to 0 when the phase becomes DEAD; update
     * reads it for the 75 tick win delay, so the death timing follows draw calls, not updates.
     */
    private int tick = 0;
    private volatile boolean loaded;// 由加载它的线程置位，绘制线程读取
    /**
     * Counts updates in the IDLE phase of a moving boss and is zeroed by setPhase(IDLE); it also
     * gates the low hp laser to the first 20 ticks of a rest, steps the body bob on even values
     * and paces the laser damage.
     */
    private int idleTick = 0;
    /**
     * Bounds of the rest length: a moving boss leaves IDLE once idleTick passes a fresh
     * randomInt(45, 55) drawn each update, and only while cartoonFrame is back at 0.
     */
    private int idleMin = 45;
    private int idleMax = 55;

    private Image bodyImage;
    private Image[] frameImages;
    private Cartoon bodyCartoon;
    /**
     * Movement phase, one of IDLE, SPEED_MOVE or DEAD, kept apart from state; the first boss only
     * passes through IDLE and DEAD here, since its poses live in state.
     */
    private int phase;

    /**
     * Hit box rebuilt by setPosition and the collision methods: left and top are the corner of a
     * width by height rectangle centred on posX, posY.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * hp starts at maxHp and is lowered by takeDamage with negative values; at 0 or below the boss
     * is dead and further damage is ignored.
     */
    private int hp;
    private int maxHp;
    /**
     * Centre of the boss; for moving bosses drawBody rewrites posY every frame as baseY plus the
     * bob offset.
     */
    public int posX;
    public int posY;
    // 0: weak points as laid out, 1: mirrored, 2: preparing an attack
    public int facing = -1;

    private static final int IDLE = 0;
    private static final int SPEED_MOVE = 1;
    private static final int DEAD = 3;

    /**
     * Animation state of the first boss, 0 to 10 as handled in setBossState, and 11 after death;
     * other kinds never change it.
     */
    public int state;
    private Image handImage;
    private Cartoon leftHandCartoon;
    private Cartoon rightHandCartoon;
    private Image bulletBoomImage;
    private Cartoon[] bulletBoomCartoons;

    /**
     * Set to 4 by resetBattle; it must divide the 200 pixel spacing of the stops below.
     */
    private int moveSpeed;

    /**
     * Per state countdowns of the first boss: setBossState loads the sequence length of the new
     * state and update decrements it, moving on when it reaches 0. loadResources sizes it by the
     * animation's sequence count.
     */
    public int[] boss0StateFrames;
    /**
     * x where the current move leg began; setPhase reads it when the boss stands at centerX to
     * keep going the same way.
     */
    private int moveStart;

    /**
     * Signed step added to posX on each SPEED_MOVE update, plus or minus moveSpeed.
     */
    private int moveDir;
    /**
     * attackTimer counts toward the timed single shot, spawnTimer toward the big attack, and
     * warningTimer toward the flashing warning shown about 10 updates before that attack.
     */
    private int attackTimer;
    private int spawnTimer;
    private int warningTimer;
    private int warningStart;

    /**
     * The three stops of a moving boss. They are 200 apart and moveSpeed is 4, so posX lands on
     * them exactly; setPhase compares posX with ==, so a speed that does not divide 200 would
     * leave the boss between stops keeping its old direction.
     */
    private int leftX = 200;
    private int centerX = 400;
    private int rightX = 600;
    /**
     * Resting y of moving bosses before the bob offset, also the y of the first boss.
     */
    private int baseY = 150;

    private Image shadowImage;
    private Image weakImage;
    private Cartoon weakCartoon;
    /**
     * Per weak point rotation in degrees, advanced by 3 each draw and wrapped to 0 at 360.
     */
    private int[] weakPoint_angle;

    private Image hitLightImage;
    /**
     * Scale a hit weak point jumps to; flashWeakPoint ignores hits while the scale is still above
     * it.
     */
    private float hitLightMax = 1.2f;

    private Image laserFireImage;
    private Cartoon laserFireCartoon;

    /**
     * Shared index into shadowScales, bodyScalePercents and bodyOffsets, 8 entries each, stepped
     * by drawBody on even idleTick values.
     */
    private int cartoonFrame;

    private Image hpFillImage;
    private Image hpBackImage;

    /**
     * For the first boss, updates since the weak points last opened. Over rageThreshold in state 0
     * it opens them, over rageRetreat during the charge it lets the strike start, and draw uses it
     * to shift the weak point colour.
     */
    private int rageTimer;

    public int hitWidth = 100;
    public int hitHeight = 200;
    /**
     * Offsets of up to three damage marks drawn on the body. An x of 0 means the mark is not
     * placed yet, so update fills them as hp falls under 80, 50 and 20 percent.
     */
    private int[][] hurtPostion = new int[3][2];
    /**
     * Parallel weak point arrays sized by resetBattle to the layout length: alive flags, 60 by 60
     * hit rectangles as x, y, w and h, remaining hp, and the hit flash step.
     */
    private boolean[] weakPointAlive;
    public int[][] weakPointCollidePostion;
    private int[] weakPointHp;
    private int[] weakPointHit;

    private boolean vulnerable; //是否可攻击弱点(出现弱点时可攻击)
    /**
     * Set by setHurt and cleared by update after hurtDuration + 1 updates. While it is set, the
     * first boss is drawn red and the other kinds switch their cartoons to colour index 1.
     */
    private boolean hurt;
    private int hurtTimer;
    private int hurtDuration = 3;

    /**
     * Defaults only; resetBattle replaces both from the attack tables or the guide values.
     */
    private int shootInterval = 20;
    private int spawnInterval = 100;

    /**
     * Centre bullet of the latest formation attack, returned by getLastBullet.
     */
    private GameBullet lastBullet;

    /**
     * Bullet sprites: slot 0 for timed shots, 1 for formation bullets and 2 for the formation
     * centre; bullets_boom[0] is the hit image of all of them.
     */
    private Image[] bullets_shoot = new Image[3];
    private Image[] bullets_boom = new Image[1];
    /**
     * Number of death explosions shown so far, raised every boomInterval + 1 draws up to the
     * number of boomOffsets.
     */
    private int boomsShown;
    private int boomTimer;
    private int boomInterval = 4;
    /**
     * Draw scale per weak point: 3.0 when the points open, then shrinking by 0.05 per draw to 1,
     * or the hit flash started by flashWeakPoint.
     */
    private float[] scale;
    private float[] shadowScales = {0.96f, 0.97f, 0.98f, 0.99f, 1.0f, 0.99f, 0.98f, 0.97f};
    private float[] breathScales = {0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f, 0.99f, 0.98f, 0.97f, 0.97f, 0.96f, 0.95f, 0.94f};
    private int[] bodyScalePercents = {100, 99, 98, 97, 96, 97, 98, 99};
    private int[] bodyOffsets = {0, 1, 2, 4, 5, 4, 2, 1};
    /**
     * Raised by update ahead of each big attack; draw flashes hitLightImage while it holds and
     * clears it 35 frames after warningStart.
     */
    private boolean warning;
    private Image getHitImage;
    private Cartoon[] getHitCartoons = new Cartoon[3];
    private int levelIndex;
    private int stageIndex;
    /**
     * Weak point colour last built in draw; damageWeakPoint also hands it to spawnBoom when a
     * point breaks.
     */
    public int alpha;

    /**
     * Six random explosion offsets, rolled once in loadResources within plus or minus 60 by plus
     * or minus 50 of the centre.
     */
    private int[][] boomOffsets = new int[6][2];
    /**
     * rageThreshold is the number of updates between weak point openings; rageRetreat is the
     * minimum number of updates after an opening before the strike in state 5 or 8 may start.
     */
    private int rageThreshold = 300;
    private int rageRetreat = 100;

    /**
     * Weak point offsets from the centre for the current kind, taken from weakPointLayouts; facing
     * 1 negates the x offset.
     */
    private int[][] weakPointPostion;
    /**
     * resetBattle overwrites this with one twentieth of the starting hp.
     */
    private int weakPointHpMax = 200;
    /**
     * Damage of the first boss's strike, taken from the shield when one is up, otherwise from the
     * role.
     */
    private int hitFaceValue = 10;
    private int spawnRandom;
    public boolean attackFlag;

    public int[][] nitooDummy;

    protected AnuPlayer animPlayer;
    public Image bigBulletImage;
    /**
     * Length of the idle sequence, refilled into the state 0 countdown each time it runs out.
     */
    public int idleFrames;

    /**
     * Weak point layouts indexed by bossKind: kind 0 has one point, and kinds 1 to 3 share the
     * same three.
     */
    private int[][][] weakPointLayouts = {
            {{-130, -80}},
            {{-150, 100}, {-75, 100}, {155, 100}},
            {{-150, 100}, {-75, 100}, {155, 100}},
            {{-150, 100}, {-75, 100}, {155, 100}},
    };

    /**
     * Bullet formations, each a list of offsets from the formation centre; update picks one at
     * random for each big attack of a moving boss.
     */
    private int[][][] attackPostion = {
            {{50, 0}, {35, -35}, {-35, -35}, {-50, 0}, {-35, 35}, {35, 35}},
            {{50, 0}, {35, -35}, {-35, -35}, {-50, 0}, {-35, 35}, {35, 35}, {0, 70}, {70, 35}, {70, -35}, {0, -70}, {-70, -35}, {-70, 35}},
            {{0, 70}, {70, 35}, {70, -35}, {0, -70}, {-70, -35}, {-70, 35}},
            {{50, 0}, {35, -35}, {-35, -35}, {-50, 0}, {-35, 35}, {35, 35}, {0, 70}, {0, -70}},
            {{70, 0}, {-70, 0}, {0, 50}, {0, -50}, {35, -35}, {-35, -35}, {35, 35}, {-35, 35}},
            {{50, 0}, {35, -35}, {-35, -35}, {-50, 0}, {-35, 35}, {35, 35}, {70, 35}, {70, -35}, {-70, -35}, {-70, 35}},
            {{0, -60}, {0, -90}, {0, -120}, {0, -150}, {25, -50}, {-25, -50}, {25, -80}, {-25, -80}, {25, -110}, {-25, -110}},
            {{50, 0}, {0, -50}, {-50, 0}, {50, 50}},
            {{40, 40}, {40, -40}, {-40, -40}, {-40, 40}},
            {{0, 80}, {-80, 0}, {80, 0}, {0, -80}},
            {{70, 70}, {70, -70}, {-70, -70}, {-70, 70}},
            {{50, 0}, {0, -50}, {-50, 0}, {50, 50}, {0, 80}, {-80, 0}, {80, 0}, {0, -80}},
            {{50, 0}, {0, -50}, {-50, 0}, {50, 50}, {0, 80}, {-80, 0}, {80, 0}, {0, -80}, {0, 110}, {-110, 0}, {110, 0}, {0, -110}},
            {{40, 40}, {40, -40}, {-40, -40}, {-40, 40}, {70, 70}, {70, -70}, {-70, -70}, {-70, 70}},
            {{40, 40}, {40, -40}, {-40, -40}, {-40, 40}, {70, 70}, {70, -70}, {-70, -70}, {-70, 70}, {100, 100}, {100, -100}, {-100, -100}, {-100, 100}},
            {{50, 0}, {0, -50}, {-50, 0}, {50, 50}, {40, 40}, {40, -40}, {-40, -40}, {-40, 40}},
            {{0, 80}, {-80, 0}, {80, 0}, {0, -80}, {70, 70}, {70, -70}, {-70, -70}, {-70, 70}},
            {{0, 110}, {-110, 0}, {110, 0}, {0, -110}, {100, 100}, {100, -100}, {-100, -100}, {-100, 100}},
            {{50, 0}, {0, -50}, {-50, 0}, {50, 50}, {0, 80}, {-80, 0}, {80, 0}, {0, -80}, {40, 40}, {40, -40}, {-40, -40}, {-40, 40}, {70, 70}, {70, -70}, {-70, -70}, {-70, 70}},
            {{50, 0}, {0, -50}, {-50, 0}, {50, 50}, {0, 80}, {-80, 0}, {80, 0}, {0, -80}, {0, 110}, {-110, 0}, {110, 0}, {0, -110}, {40, 40}, {40, -40}, {-40, -40}, {-40, 40}, {70, 70}, {70, -70}, {-70, -70}, {-70, 70}, {100, 100}, {100, -100}, {-100, -100}, {-100, 100}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}, {25, -35}, {-25, -35}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}, {25, -35}, {-25, -35}, {25, -60}, {-25, -60}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}, {25, -35}, {-25, -35}, {25, -60}, {-25, -60}, {25, -85}, {-25, -85}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}, {80, 0}, {-80, 0}, {-55, 55}, {0, 80}, {55, 55}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}, {25, -35}, {-25, -35}, {80, 0}, {-80, 0}, {-55, 55}, {0, 80}, {55, 55}, {52, -35}, {-52, -35}},
            {{50, 0}, {-50, 0}, {-35, 35}, {0, 50}, {35, 35}, {25, -35}, {-25, -35}, {25, -60}, {-25, -60}, {25, -85}, {-25, -85}, {80, 0}, {-80, 0}, {-55, 55}, {0, 80}, {55, 55}, {52, -35}, {-52, -35}}
    };

    /**
     * Current laser beam width and length, recomputed by draw while the laser shows.
     */
    private int laserWidth = 21;
    private int laserLength = 200;

    /**
     * This and the five tables below have 12 entries each and are indexed by stageIndex, so
     * Data.chapter must stay under 12. This one is the y offset of the laser and the warning light
     * below the centre.
     */
    private int[] laserOffsetY = {65, 60, 64, 64, 65, 60, 64, 65, 64, 60, 64, 65};

    /**
     * Boss kind per chapter; the kind picks the weak point layout and the image names, and kind 0
     * is the animated first boss.
     */
    private int[] bossKind = {0, 1, 3, 2, 0, 1, 3, 0, 2, 1, 3, 0};

    /**
     * Hand frame count and the number of ticks between hand frames, per chapter.
     */
    private int[] handFrameCounts = {2, 4, 2, 3, 2, 4, 2, 2, 3, 4, 2, 2};

    private int[] handFrameDelays = {2, 3, 5, 4, 2, 3, 5, 2, 4, 3, 5, 2};

    /**
     * Hand distance from the centre per chapter; the left hand is drawn at minus x and the right
     * hand at plus x, both at plus y.
     */
    private int handOffsetX[] = {67, 78, 91, 106, 67, 78, 91, 67, 106, 78, 91, 67};

    private int handOffsetY[] = {79, 67, 2, 49, 79, 67, 2, 79, 49, 67, 2, 79};

    public GameBoss() {
    }

    /**
     * The boss exists on stage 5 of any chapter but 0, or while the guide plot is ready;
     * loadResources, releaseResources, resetBattle, draw and update all do nothing when this is
     * false.
     */
    public static boolean isActive() {
        return Data.stage == 5 && Data.chapter != 0 || GameGuide.getInstance().isPlotOneReady();
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * Moves the centre and rebuilds the hit box. The box is 130 by 130 for the first boss,
     * otherwise 70% of the body image: a 200 by 180 image gives 140 by 126, and left = posX - 70.
     * Other kinds need bodyImage loaded first.
     */
    private void setPosition(int x, int y) {
        posX = x;
        posY = y;

        if (isFirstBoss()) {
            width = 130;
            height = 130;
        } else {
            width = bodyImage.getWidth() * 7 / 10;
            height = bodyImage.getHeight() * 7 / 10;
        }
        left = posX - width / 2;
        top = posY - height / 2;
    }

    /**
     * Plays the animation sequence with the same number as the new state and stores its length as
     * that state's countdown. Only states 0, 3 and 7 play with -1 as the second argument. States 5
     * and 8 also close the weak points, so shots land on the body during the strike. A value
     * outside 0 to 10 plays nothing new but still writes the current sequence length into
     * boss0StateFrames at that index.
     */
    private void setBossState(int state) {
        this.state = state;
        switch (this.state) {
            case 0: {
                System.out.println("boss站立");
                animPlayer.play(0, -1);
                // State 0 loops, so update refills its countdown from idleFrames instead of
                // leaving the state.
                idleFrames = animPlayer.getSequenceLength();
                break;
            }
            case 1: {
                System.out.println("boss伸手");
                animPlayer.play(1, 0);
                break;
            }
            case 2: {
                System.out.println("boss扎地");
                animPlayer.play(2, 0);
                break;
            }
            case 3: {
                System.out.println("boss续力");
                animPlayer.play(3, -1);
                break;
            }
            case 4: {
                System.out.println("boss收手");
                animPlayer.play(4, 0);
                break;
            }
            case 5: {
                System.out.println("boss攻击");
                vulnerable = false;
                animPlayer.play(5, 0);
                break;
            }
            case 6: {
                System.out.println("boss伸手2");
                animPlayer.play(6, 0);
                break;
            }
            case 7: {
                System.out.println("boss续力2");
                animPlayer.play(7, -1);
                break;
            }
            case 8: {
                System.out.println("boss攻击2");
                vulnerable = false;
                animPlayer.play(8, 0);
                break;
            }
            case 9: {
                System.out.println("boss收手2");
                animPlayer.play(9, 0);
                break;
            }
            case 10: {
                System.out.println("boss预备攻击");
                animPlayer.play(10, 0);
                break;
            }
            default:
                break;
        }

        boss0StateFrames[this.state] = animPlayer.getSequenceLength();
        System.out.println("boss0Frames[boss0State] = " + boss0StateFrames[this.state]);
    }

    /**
     * Sets up the fight from the tables in Data: attack intervals and hp by game mode, then the
     * weak point arrays for the chapter's kind. In normal mode hp comes from normalHpTable at
     * clears / 6, capped at index 11, plus 100000 for each six clears past 68. For example, 80
     * clears gives extraLevels (80 - 68) / 6 + 1 = 3 and maxHp = 300000 + normalHpTable[11], while
     * 30 clears gives normalHpTable[5].
     */
    private void resetBattle() {
        if (isActive()) {
            boomTimer = 0;
            warning = false;
            vulnerable = false;
            // Adds 0 to 20 updates to every gap between big attacks and warnings until the next
            // reset.
            spawnRandom = Util.randomInt(0, 20);
            cartoonFrame = 0;
            idleTick = 0;
            // The first boss is placed by loadResources, so only its pose is reset here; other
            // kinds restart at the centre stop.
            if (!isFirstBoss()) {
                setPosition(centerX, baseY);
            } else {
                setBossState(0);
            }
            if (Data.gameMode == 0) {

                // Reads stageIndex as it stands here; loadResources sets it from Data.chapter
                // before calling this method.
                shootInterval = Data.normalAttackParams[stageIndex][0];
                spawnInterval = Data.normalAttackParams[stageIndex][1];
                int clearedCount = Data.getClearedCount();

                int extraLevels = 0;
                if (clearedCount > 68) {
                    extraLevels = (clearedCount - 68) / 6 + 1;
                } else {
                    extraLevels = 0;
                }
                int rateIndex = clearedCount / 6;
                if (rateIndex <= 11) {
                    maxHp = Data.normalHpTable[rateIndex];
                } else {
                    maxHp = Data.normalHpTable[11];
                }
                maxHp = extraLevels * 100000 + maxHp;
                // 检查是否为新手引导
                if (isGuideActive()) {
                    // The guide overrides the table values: shots every 7 updates, big attacks
                    // every 85, and hp 120000, which gives weak points of 6000.
                    shootInterval = 7;
                    spawnInterval = 85;
                    maxHp = 120000;
                }
                hp = maxHp;
            } else {
                shootInterval = Data.challengeAttackParams[stageIndex][0];
                spawnInterval = Data.challengeAttackParams[stageIndex][1];
                maxHp = Data.challengeHpTable[stageIndex];
                hp = maxHp;
            }

            moveSpeed = 4;

            attackTimer = 0;
            spawnTimer = 0;
            warningTimer = 0;
            boomsShown = 0;
            rageTimer = 0;
            // Rewinds the death explosions so a new fight shows them from their first frame.
            for (int i = 0; i < bulletBoomCartoons.length; i++) {
                bulletBoomCartoons[i].setFrameIndex(0);
            }

            setPhase(IDLE);

            // Zeroed offsets mean no damage marks, so update rolls them afresh as hp drops.
            for (int i = 0; i < hurtPostion.length; i++) {
                hurtPostion[i][0] = 0;
                hurtPostion[i][1] = 0;
            }
            levelIndex = Data.levelIndex;
            stageIndex = Data.chapter;
            // The array sizes follow the layout, 1 for kind 0 and 3 otherwise, so all the weak
            // point arrays are rebuilt together here.
            weakPointPostion = weakPointLayouts[bossKind[stageIndex]];
            weakPointAlive = null;
            weakPointAlive = new boolean[weakPointPostion.length];
            weakPoint_angle = null;
            weakPoint_angle = new int[weakPointPostion.length];
            scale = null;
            scale = new float[weakPointPostion.length];

            for (int i = 0; i < scale.length; i++) {
                scale[i] = 1f;
            }
            weakPointHit = null;
            weakPointHit = new int[weakPointPostion.length];
            weakPointHp = null;
            weakPointHp = new int[weakPointPostion.length];
            // Each weak point gets hp / 20, for example 6000 for 120000.
            weakPointHpMax = (hp / 20);
            for (int i = 0; i < weakPointHp.length; i++) {
                weakPointHp[i] = weakPointHpMax;
            }
            if (weakPointCollidePostion != null) {
                for (int i = 0; i < weakPointCollidePostion.length; i++) {
                    weakPointCollidePostion[i] = null;
                }
                weakPointCollidePostion = null;
            }
            // Filled with real rectangles only when update opens the weak points.
            weakPointCollidePostion = new int[weakPointPostion.length][4];
        }
    }

    /**
     * True during the guide's first sub-stage once its damage tip is ready; it switches hp, gold
     * and bullet damage to the guide values.
     */
    private static boolean isGuideActive() {
        GameGuide guide = GameGuide.getInstance();
        return guide.isDamagedTipReady() && guide.subStage == 0;
    }

    public final boolean isFirstBoss() {
        return isActive() && bossKind[stageIndex] == 0;
    }

    /**
     * && binds tighter than ||, so this is true for the first boss charging in state 3 or 7, and
     * for any active boss in the DEAD phase.
     */
    public final boolean isLaserActive() {
        return isActive() && isFirstBoss() && (state == 3 || state == 7) || isActive() && phase == DEAD;
    }

    /**
     * Adds damage to hp, so callers pass a negative amount. The hp <= 0 guard makes the kill run
     * only once: it sets the DEAD phase, pays gold, raises the kill count, sets state 11 for the
     * first boss and notifies the UI.
     */
    public final void takeDamage(int damage) {
        if (hp <= 0) return;
        hp += damage;
        if (hp <= 0) {
            setPhase(DEAD);
            if (isGuideActive()) {
                // A guide kill pays maxHp / 1000, which is 120 for 120000, against maxHp / 100
                // otherwise.
                Data.gold += maxHp / 1000;
            } else {
                Data.gold += maxHp / 100;
            }
            Data.bossKillCount++;
            if (isFirstBoss()) {
                // State 11 matches neither the spawn nor the rage check in update, so the dead
                // first boss starts no big attack and opens no weak points.
                setBossState(11);
            }
            GameUi ui = GameLogic.getUi();
            ui.onEnemyKilled();
        }
    }

    /**
     * Lowers a live weak point's hp by a negative damage; dead points ignore hits. When a point
     * breaks, an explosion spawns where it was drawn: x is mirrored for facing 1, and none spawns
     * for facing 2. If no point is left, vulnerable turns false, which makes the charging state in
     * update retract instead of striking.
     */
    public final void damageWeakPoint(int index, int damage) {
        if (weakPointAlive[index]) {
            weakPointHp[index] += damage;
            if (weakPointHp[index] <= 0) {
                System.out.println("弱点" + index + "挂了");
                weakPointAlive[index] = false;
                if (facing == 0) {
                    GameLogic.getGround().spawnBoom(posX + weakPointPostion[index][0], posY + weakPointPostion[index][1], alpha);
                } else if (facing == 1) {
                    GameLogic.getGround().spawnBoom(posX - weakPointPostion[index][0], posY + weakPointPostion[index][1], alpha);
                }
                // Any survivor keeps the boss open, and the return skips the close below.
                for (int i = 0; i < weakPointAlive.length; i++) {
                    if (weakPointAlive[i]) {
                        vulnerable = true;
                        System.out.println("弱点" + index + "还活着");
                        return;
                    }
                }
                System.out.println("弱点被击破");
                vulnerable = false;
            }
        }
    }

    /**
     * Tests a line segment against each weak point rectangle built in update and returns the first
     * index crossed, alive or not, or -1 while the points are closed; damageWeakPoint then ignores
     * dead indices.
     */
    public final int hitWeakPoint(int x1, int y1, int x2, int y2) {
        if (vulnerable == true) {
            left = posX - width / 2;
            top = posY - height / 2;
            for (int i = 0; i < weakPointPostion.length; i++) {
                boolean point = Util.isLineHittingRect(x1, y1, x2, y2, weakPointCollidePostion[i][0], weakPointCollidePostion[i][1], weakPointCollidePostion[i][2], weakPointCollidePostion[i][3]);
                if (point) return i;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Loads images and cartoons for the current chapter, then resets the fight. stageIndex is set
     * first because isFirstBoss and every per-chapter table read depend on it. loaded is cleared
     * at the start and set only at the end, so a draw on another thread skips the boss until
     * everything exists.
     */
    @Override
    public final void loadResources() {
        if (!isActive()) {
            System.out.println("不是boss 放弃加载boss");
            return;
        }

        System.out.println("开始加载boss0");
        loaded = false;
        levelIndex = Data.levelIndex;
        stageIndex = Data.chapter;
        weakImage = GlTools.createImage("MainGame/Boss/Weak.png");
        weakCartoon = new Cartoon(weakImage, 4);

        laserFireImage = GlTools.createImage("MainGame/Boss/LasterFire.png");
        laserFireCartoon = new Cartoon(laserFireImage, 3);

        if (isFirstBoss()) {
            getHitImage = GlTools.createImage("MainGame/Boss/Hurt.png");
            getHitCartoons[0] = new Cartoon(getHitImage, 3);
            getHitCartoons[1] = new Cartoon(getHitImage, 3);
            getHitCartoons[2] = new Cartoon(getHitImage, 3);
        } else {
            getHitImage = GlTools.createImage("MainGame/Boss/Hurt.png");
            getHitCartoons[0] = new Cartoon(getHitImage, 3);
            getHitCartoons[1] = new Cartoon(getHitImage, 3);
            getHitCartoons[2] = new Cartoon(getHitImage, 3);
        }
        System.out.println("开始加载boss1");
        hpFillImage = GlTools.createImage("MainGame/Boss/UpHpRect.png");
        hpBackImage = GlTools.createImage("MainGame/Boss/DownHpRect.png");

        // The hit light image name follows the boss kind.
        hitLightImage = GlTools.createImage("MainGame/Boss/Effect" + String.valueOf(bossKind[stageIndex]) + ".png");

        shadowImage = GlTools.createImage("MainGame/Boss/Shadow.png");
        for (int i = 0; i < bullets_shoot.length; i++) {
            bullets_shoot[i] = GlTools.createImage("MainGame/Boss/BulletShoot" + String.valueOf(i) + ".png");
        }
        for (int i = 0; i < bullets_boom.length; i++) {
            bullets_boom[i] = GlTools.createImage("MainGame/Boss/BulletBoom" + String.valueOf(i) + ".png");
        }
        bulletBoomImage = GlTools.createImage("MainGame/Bullet/BulletBoom4.png");
        // One explosion cartoon per offset, so boomsShown indexes both arrays.
        bulletBoomCartoons = new Cartoon[boomOffsets.length];
        for (int i = 0; i < bulletBoomCartoons.length; i++) {
            bulletBoomCartoons[i] = new Cartoon(bulletBoomImage, 10);
        }
        for (int i = 0; i < boomOffsets.length; i++) {
            boomOffsets[i][0] = Util.randomInt(-60, 60);
            boomOffsets[i][1] = Util.randomInt(-50, 50);
        }
        System.out.println("开始加载boss2");

        if (!isFirstBoss()) {
            // Moving bosses need body and hand images. The body must exist before resetBattle
            // calls setPosition below, which reads its size.
            handImage = GlTools.createImage("MainGame/Boss/Action" + String.valueOf(bossKind[stageIndex]) + ".png");
            leftHandCartoon = new Cartoon(handImage, handFrameCounts[stageIndex]);
            rightHandCartoon = new Cartoon(handImage, handFrameCounts[stageIndex]);
            // The right hand reuses the same image, mirrored.
            rightHandCartoon.setMirrored(true);

            bodyImage = GlTools.createImage("MainGame/Boss/Boss" + String.valueOf(bossKind[stageIndex]) + ".png");

            bodyCartoon = new Cartoon(bodyImage, 1);
        }
        if (isFirstBoss()) {
            bigBulletImage = GlTools.createImage("MainGame/Boss/Boss0/BigBullet.png");

            animPlayer = new AnuPlayer();
            String txt = "MainGame/Boss/Boss0/all";
            // The animation text and data of the first boss share the base name all, with .txt and
            // .anu suffixes.
            String[] strings = GameTools.readLines(txt + ".txt");

            AnuData data = new AnuData(txt + ".anu", strings, false, false, GlTools.GL_NEAREST);
            animPlayer.setData(data);
            animPlayer.play(0, -1);
            // Sized before setBossState, which writes into this array.
            boss0StateFrames = new int[animPlayer.getSequenceCount()];
            setBossState(0);
            // baseY + 30 - 30 is baseY, so the first boss sits at (400, 150).
            setPosition(centerX, baseY + 30 - 30);
        }

        // Runs last so that its hp and weak point setup see the kind and images chosen above.
        resetBattle();
        isFirstBoss();
        loaded = true;
        System.out.println("开始加载boss3");
    }

    /**
     * Draws the boss for its kind and phase, and also moves its visual state on: tick, weak point
     * spin and scale, hit mark and hand frames, the body bob and, for the low hp laser, damage to
     * the player. It does nothing until loaded is set.
     */
    public final void draw(GraphicsGL g) {
        if (!isActive() || !loaded) {// 关卡中途出场的boss加载完才画
            return;
        }

        tick++;
        // Wraps the tick long before an int could overflow.
        if (tick > 99999999) {
            tick = 0;
        }

        if (isFirstBoss()) {

            switch (phase) {
                case DEAD:
                    // Death timeline shared by both kinds: solid for ticks 0 to 24, blinking 4 on
                    // and 4 off until 51, then fading from 255 by 20 per tick to 55 at 62, and
                    // hidden after that.
                    if (tick <= 24) {
                        animPlayer.draw(g, posX, posY);
                    } else if (tick > 24 && tick < 52) {
                        if ((tick % 8) < 4) {
                            animPlayer.draw(g, posX, posY);
                        }
                    } else if (tick >= 52 && tick <= 62) {
                        g.setAlpha(255 - (tick - 52) * 20);
                        animPlayer.draw(g, posX, posY);
                        g.setAlpha(255);
                    }

                    // Another explosion starts every boomInterval + 1 draws, 5 with the default of
                    // 4, capped at six.
                    boomTimer++;
                    if (boomTimer > boomInterval) {
                        boomTimer = 0;
                        boomsShown++;
                        if (boomsShown > boomOffsets.length) {
                            boomsShown = boomOffsets.length;
                        }
                    }
                    for (int i = 0; i < boomsShown; i++) {
                        bulletBoomCartoons[i].setPosition(posX + boomOffsets[i][0], posY + boomOffsets[i][1]);
                        bulletBoomCartoons[i].draw(g);
                        bulletBoomCartoons[i].update();
                        // Finished explosions are hidden but stay in the loop, so boomsShown never
                        // shrinks.
                        if (bulletBoomCartoons[i].finished) {
                            bulletBoomCartoons[i].setVisible(false);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (phase != DEAD) {

                // Red while hurt; the colour goes back to white right after the body is drawn so
                // later sprites are not tinted.
                if (hurt) {
                    g.setColor(0xffff0000);
                }
                animPlayer.draw(g, posX, posY);
                g.setColor(0xffffffff);

                // Marks placed right of the centre are mirrored, and for this kind they animate
                // every third tick.
                for (int i = 0; i < hurtPostion.length; i++) {
                    if (hurtPostion[i][0] != 0) {

                        getHitCartoons[i].setPosition(posX + hurtPostion[i][0], posY + hurtPostion[i][1]);
                        if (hurtPostion[i][0] > 0) {
                            getHitCartoons[i].setMirrored(true);
                        }

                        getHitCartoons[i].draw(g);
                        if (tick % 3 == 0) {
                            getHitCartoons[i].update();
                        }
                    }
                }

                if (vulnerable) {

                    // Builds the weak point colour with full alpha, full red and a green channel
                    // of 255 - 3 * rageTimer, clamped at 0. A rageTimer of 0 gives 0xffffff00, 50
                    // gives 0xffff6900, and 85 or more gives pure red as the strike nears.
                    alpha = 255 - rageTimer * 3;
                    if (alpha <= 0) {
                        alpha = 0;
                    }
                    alpha = alpha << 8;
                    alpha = 0xffff0000 | alpha;

                    g.setColor(alpha);
                    for (int i = 0; i < weakPointPostion.length; i++) {
                        if (weakPointAlive[i]) {

                            weakCartoon.setTint(alpha);
                            weakCartoon.setRotation(weakPoint_angle[i]);
                            weakCartoon.setScale((int) (100.0F * scale[i]));
                            // Drawn at the layout offset for facing 0 and mirrored in x for facing
                            // 1, matching the rectangles update built; facing 2 keeps the last
                            // position.
                            if (facing == 0) {
                                weakCartoon.setPosition(posX + weakPointPostion[i][0], posY + weakPointPostion[i][1]);
                            } else if (facing == 1) {
                                weakCartoon.setPosition(posX - weakPointPostion[i][0], posY + weakPointPostion[i][1]);
                            }

                            weakCartoon.draw(g);

                            if ((tick % 2) == 0) {
                                weakCartoon.update();
                            }
                            weakPoint_angle[i] += 3;

                            if (weakPoint_angle[i] >= 360) {
                                weakPoint_angle[i] = 0;
                            }

                            // Hit flash from flashWeakPoint: the scale drops by 0.04 times the
                            // step on each draw, so the drawn sizes run 1.2, 1.16, 1.08 and 0.96,
                            // then back to 1 after step 4. Without a flash, the opening scale of 3
                            // shrinks by 0.05 per draw until it reaches 1.
                            if (weakPointHit[i] > 0) {
                                scale[i] = scale[i] - weakPointHit[i] * 0.04f;
                                weakPointHit[i] += 1;
                                if (weakPointHit[i] > 4) {
                                    scale[i] = 1f;
                                    weakPointHit[i] = 0;
                                }
                            } else if (scale[i] > 1f) {
                                scale[i] -= 0.05f;
                            } else {
                                scale[i] = 1f;
                            }
                        }
                    }
                    g.setColor(0xffffffff);
                }
                drawHpBar(g);
                return;
            }
        } else {
            switch (phase) {
                case IDLE:
                    // The shadow pulses with the same frame index that bobs the body.
                    g.drawRegion(shadowImage, posX, posY + 80, false, 0.0F, shadowScales[cartoonFrame]);
                    // Kind 0 never reaches this branch, so kind 1 draws its hands first, under the
                    // body, while kinds 2 and 3 draw them over it.
                    if (bossKind[stageIndex] != 0 && bossKind[stageIndex] != 1) {
                        drawBody(g);
                        drawHand(g);
                    } else {
                        drawHand(g);
                        drawBody(g);
                    }
                    // The warning light blinks 4 frames on and 4 off by the screen frame count. It
                    // is cleared only on a visible frame, once more than 35 frames have passed
                    // since warningStart.
                    if (warning) {
                        if ((MainGame.frameCount % 8) < 4) {
                            g.drawImage(hitLightImage, posX, posY + laserOffsetY[stageIndex], 65552);
                            if (MainGame.frameCount - warningStart > 35) {
                                warning = false;
                            }
                        }
                    }

                    // For this kind the marks animate every second tick.
                    for (int i = 0; i < hurtPostion.length; i++) {
                        if (hurtPostion[i][0] != 0) {
                            getHitCartoons[i].setPosition(posX + hurtPostion[i][0], posY + hurtPostion[i][1]);
                            getHitCartoons[i].draw(g);
                            if ((tick % 2) == 0) {
                                getHitCartoons[i].update();
                            }
                        }
                    }
                    drawHpBar(g);
                    // At or below 30% hp (30000 of 100000 gives 30), a boss resting at the centre
                    // stop fires a laser during the first 20 updates of each rest. hp * 100 must
                    // fit in an int.
                    if ((hp * 100) / maxHp <= 30) {
                        if (idleTick < 20) {
                            if (phase == IDLE) {
                                if (posX == centerX) {
                                    // The beam width pulses over 11 idle ticks: 25 for 0 to 5, 21
                                    // at 6, 17 at 7 to 9 and 21 at 10.
                                    if ((idleTick % 11) < 6) {
                                        laserWidth = 25;
                                    } else if ((idleTick % 11) == 6) {
                                        laserWidth = 21;

                                    } else if ((idleTick % 11) == 7 || (idleTick % 11) == 8 || (idleTick % 11) == 9) {
                                        laserWidth = 17;

                                    } else {
                                        laserWidth = 21;
                                    }

                                    // The beam always ends at y 390, whatever its start: with posY
                                    // 150 and offset 65 its length is 480 - 215 - 90 = 175.
                                    laserLength = 480 - (posY + laserOffsetY[stageIndex]) - 90;

                                    // Three layers, each a solid band with faint side strips at
                                    // falling alpha: a blue glow 8 pixels wider than the beam, the
                                    // light beam itself, and a core 12 pixels narrower.
                                    g.setColor(0xff1254ee);
                                    g.fillRect(posX - (laserWidth / 2 + 4), posY + laserOffsetY[stageIndex], laserWidth + 8, laserLength);
                                    g.setAlpha(255 * 8 / 10);
                                    g.fillRect(posX - (laserWidth / 2 + 4) - 1, posY + laserOffsetY[stageIndex], 2, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 + 4) + 1, posY + laserOffsetY[stageIndex], 2, laserLength);

                                    g.setAlpha(255 * 6 / 10);
                                    g.fillRect(posX - (laserWidth / 2 + 4) - 3, posY + laserOffsetY[stageIndex], 2, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 + 4) + 3, posY + laserOffsetY[stageIndex], 2, laserLength);

                                    g.setAlpha(255 * 4 / 10);
                                    g.fillRect(posX - (laserWidth / 2 + 4) - 5, posY + laserOffsetY[stageIndex], 2, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 + 4) + 5, posY + laserOffsetY[stageIndex], 2, laserLength);

                                    g.setAlpha(255 * 2 / 10);
                                    g.fillRect(posX - (laserWidth / 2 + 4) - 7, posY + laserOffsetY[stageIndex], 2, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 + 4) + 7, posY + laserOffsetY[stageIndex], 2, laserLength);

                                    g.setAlpha(0xff);
                                    g.setColor(0xffcefffd);
                                    g.fillRect(posX - (laserWidth / 2), posY + laserOffsetY[stageIndex], laserWidth, laserLength);
                                    g.setAlpha(255 * 8 / 10);
                                    g.fillRect(posX - (laserWidth / 2) - 1, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2) + 1, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(255 * 6 / 10);
                                    g.fillRect(posX - (laserWidth / 2) - 2, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2) + 2, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(255 * 4 / 10);
                                    g.fillRect(posX - (laserWidth / 2) - 3, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2) + 3, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(255 * 2 / 10);
                                    g.fillRect(posX - (laserWidth / 2) - 4, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2) + 4, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(0xff);

                                    g.setColor(0xfffffddd);
                                    g.fillRect(posX - (laserWidth / 2) + 6, posY + laserOffsetY[stageIndex], laserWidth - 12, laserLength);
                                    g.setAlpha(255 * 8 / 10);
                                    g.fillRect(posX - (laserWidth / 2 - 6) - 1, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 - 6) + 1, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(255 * 6 / 10);
                                    g.fillRect(posX - (laserWidth / 2 - 6) - 2, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 - 6) + 2, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(255 * 4 / 10);
                                    g.fillRect(posX - (laserWidth / 2 - 6) - 3, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 - 6) + 3, posY + laserOffsetY[stageIndex], 1, laserLength);

                                    g.setAlpha(255 * 2 / 10);
                                    g.fillRect(posX - (laserWidth / 2 - 6) - 4, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.fillRect(posX + (laserWidth / 2 - 6) + 4, posY + laserOffsetY[stageIndex], 1, laserLength);
                                    g.setAlpha(0xff);

                                    g.setColor(0xffffffff);

                                    laserFireCartoon.setPosition(posX, posY + laserOffsetY[stageIndex]);
                                    laserFireCartoon.draw(g);
                                    laserFireCartoon.update();
                                    // Damage is dealt here in draw, on every draw call while
                                    // idleTick is even. Each call takes 1 from the shield if one
                                    // is up, otherwise from the role, and adds a spark near (400,
                                    // 390), but only while the role lives and MainGame.state is 0.
                                    if (idleTick % 2 == 0) {
                                        if (GameLogic.getRole().getHp() > 0) {
                                            if (MainGame.state == 0) {
                                                if (GameLogic.getSkill().hasShield()) {
                                                    GameLogic.getSkill().onShieldHit();
                                                    GameLogic.getSkill().addShieldHp(-1);
                                                } else {
                                                    GameLogic.getRole().addHp(-1);
                                                }
                                                GameLogic.getGround().addEffect(5, Util.randomInt(-10, 10) + 400, Util.randomInt(-10, 10) + 390);
                                            }
                                        }
                                    }
                                    g.setColor(0xffffffff);
                                }
                            }
                        }
                    }
                    break;
                // The same as IDLE but without the laser, so a moving boss never fires it while
                // travelling.
                case SPEED_MOVE:
                    g.drawRegion(shadowImage, posX, posY + 80, false, 0.0F, shadowScales[cartoonFrame]);

                    if (bossKind[stageIndex] != 0 && bossKind[stageIndex] != 1) {
                        drawBody(g);
                        drawHand(g);
                    } else {
                        drawHand(g);
                        drawBody(g);
                    }
                    if (warning) {
                        if ((MainGame.frameCount % 8) < 4) {
                            g.drawImage(hitLightImage, posX, posY + laserOffsetY[stageIndex], 65552);
                            if (MainGame.frameCount - warningStart > 35) {
                                warning = false;
                            }
                        }
                    }

                    for (int i = 0; i < hurtPostion.length; i++) {
                        if (hurtPostion[i][0] != 0) {
                            getHitCartoons[i].setPosition(posX + hurtPostion[i][0], posY + hurtPostion[i][1]);
                            getHitCartoons[i].draw(g);
                            if ((tick % 2) == 0) {
                                getHitCartoons[i].update();
                            }
                        }
                    }
                    drawHpBar(g);
                    break;

                // Same death timeline as the first boss. Body and hands fade by setting alpha on
                // each cartoon, and each cartoon is set back to 255 after drawing.
                case DEAD:
                    if (tick <= 24) {
                        // bodyCartoon keeps the position drawBody last gave it.
                        bodyCartoon.draw(g);
                        leftHandCartoon.setPosition(posX - handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
                        leftHandCartoon.draw(g);
                        rightHandCartoon.setPosition(posX + handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
                        rightHandCartoon.draw(g);
                    } else if (tick > 24 && tick < 52) {
                        if ((tick % 8) < 4) {
                            bodyCartoon.draw(g);
                            leftHandCartoon.setPosition(posX - handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
                            leftHandCartoon.draw(g);
                            rightHandCartoon.setPosition(posX + handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
                            rightHandCartoon.draw(g);
                        }
                    } else if (tick >= 52 && tick <= 62) {
                        bodyCartoon.setAlpha(255 - (tick - 52) * 20);
                        leftHandCartoon.setAlpha(255 - (tick - 52) * 20);
                        rightHandCartoon.setAlpha(255 - (tick - 52) * 20);
                        bodyCartoon.draw(g);
                        leftHandCartoon.setPosition(posX - handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
                        leftHandCartoon.draw(g);
                        rightHandCartoon.setPosition(posX + handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
                        rightHandCartoon.draw(g);
                        bodyCartoon.setAlpha(255);
                        leftHandCartoon.setAlpha(255);
                        rightHandCartoon.setAlpha(255);
                    }

                    boomTimer++;
                    if (boomTimer > boomInterval) {
                        boomTimer = 0;
                        boomsShown++;
                        if (boomsShown > boomOffsets.length) {
                            boomsShown = boomOffsets.length;
                        }
                    }
                    for (int i = 0; i < boomsShown; i++) {
                        bulletBoomCartoons[i].setPosition(posX + boomOffsets[i][0], posY + boomOffsets[i][1]);
                        bulletBoomCartoons[i].draw(g);
                        bulletBoomCartoons[i].update();
                        if (bulletBoomCartoons[i].finished) {
                            bulletBoomCartoons[i].setVisible(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Frees what loadResources created. The null checks cover only the parts loaded for one kind:
     * body, hands and frame images for moving bosses, and the big bullet and animation for the
     * first boss. Everything else is freed without checks, so this expects a completed load.
     */
    @Override
    public final void releaseResources() {

        if (!isActive()) {
            return;
        }

        laserFireImage.destroy();
        laserFireImage = null;
        laserFireCartoon.release();
        laserFireCartoon = null;

        getHitImage.destroy();
        getHitImage = null;
        for (int i = 0; i < getHitCartoons.length; i++) {
            getHitCartoons[i].release();
            getHitCartoons[i] = null;
        }
        // The hit cartoon and bullet image arrays themselves are set to null, not only their
        // entries.
        getHitCartoons = null;

        hitLightImage.destroy();
        hitLightImage = null;

        shadowImage.destroy();
        shadowImage = null;

        if (bodyImage != null) {
            bodyImage.destroy();
            bodyImage = null;
        }
        if (frameImages != null) {
            for (int i = 0; i < frameImages.length; i++) {
                frameImages[i].destroy();
                frameImages[i] = null;
            }
            frameImages = null;
        }
        if (bodyCartoon != null) {
            bodyCartoon.release();
            bodyCartoon = null;
        }
        if (leftHandCartoon != null) {
            leftHandCartoon.release();
            leftHandCartoon = null;
        }
        if (rightHandCartoon != null) {
            rightHandCartoon.release();
            rightHandCartoon = null;
        }
        for (int i = 0; i < bullets_shoot.length; i++) {
            bullets_shoot[i].destroy();
            bullets_shoot[i] = null;
        }
        bullets_shoot = null;
        for (int i = 0; i < bullets_boom.length; i++) {
            bullets_boom[i].destroy();
            bullets_boom[i] = null;
        }
        bullets_boom = null;
        bulletBoomImage.destroy();
        bulletBoomImage = null;

        for (int i = 0; i < bulletBoomCartoons.length; i++) {
            bulletBoomCartoons[i].release();
            bulletBoomCartoons[i] = null;
        }
        bulletBoomCartoons = null;

        hpFillImage.destroy();
        hpFillImage = null;
        hpBackImage.destroy();
        hpBackImage = null;

        weakImage.destroy();
        weakImage = null;
        weakCartoon.release();
        weakCartoon = null;

        // 释放大招子弹资源
        if (bigBulletImage != null) {
            bigBulletImage.destroy();
            bigBulletImage = null;
        }
        if (animPlayer != null) {
            animPlayer.release();
            animPlayer = null;
        }
    }

    /**
     * Starts the shrink flash drawn by draw: the scale goes to 1.2 and the step to 1. While the
     * opening scale is still above 1.2 the call is ignored, so it does not cut that animation
     * short.
     */
    public final void flashWeakPoint(int index) {
        if (scale[index] > hitLightMax) return;
        scale[index] = hitLightMax;
        weakPointHit[index] = 1;
    }

    /**
     * Line segment test against the body box, made only while the weak points are closed; while
     * they are open, shots go through hitWeakPoint instead.
     */
    public final boolean collidesBody(int x1, int y1, int x2, int y2) {
        if (vulnerable) return false;
        left = posX - width / 2;
        top = posY - height / 2;
        return Util.isLineHittingRect(x1, y1, x2, y2, left, top, width, height);
    }

    /**
     * Swept box test against the body regardless of the weak points; true whenever CollisionTools
     * returns a result.
     */
    public final boolean collidesWith(int x, int y, int w, int h, int dx, int dy) {
        left = posX - width / 2;
        top = posY - height / 2;
        int[] hit = CollisionTools.computeCollision(x, y, w, h, dx, dy, left, top, width, height, 0.0F, 0.0F);
        return hit != null;
    }

    /**
     * Like collidesWith but returns the collision values, and returns null while the weak points
     * are open.
     */
    public final int[] collideBodyRect(int x, int y, int w, int h, int dx, int dy) {
        if (vulnerable) return null;
        left = posX - width / 2;
        top = posY - height / 2;
        return CollisionTools.computeCollision(x, y, w, h, dx, dy, left, top, width, height, 0.0F, 0.0F);
    }

    /**
     * Swept box test against each weak point rectangle while the points are open. On the first hit
     * it copies the collision values into a five slot array and puts the weak point index in slot
     * 4; with no hit it returns null. Dead points are tested too.
     */
    public final int[] hitTestBullet(int x, int y, int w, int h, int dx, int dy) {
        if (vulnerable == false) return null;
        for (int i = 0; i < weakPointPostion.length; i++) {
            int[] result = CollisionTools.computeCollision(x, y, w, h, dx, dy, weakPointCollidePostion[i][0], weakPointCollidePostion[i][1], weakPointCollidePostion[i][2], weakPointCollidePostion[i][3], 0.0F, 0.0F);
            if (result != null) {
                int[] result2 = new int[5];
                for (int j = 0; j < result.length; j++) {
                    result2[j] = result[j];
                }
                result2[4] = i;
                return result2;
            }
        }
        return null;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    /**
     * Switches the phase and prepares it. For SPEED_MOVE it picks the next leg: from leftX go
     * right, from rightX go left, and at centerX keep the direction of the leg that arrived
     * (moveStart leftX goes right, rightX goes left, anything else goes left). Starting at the
     * centre, this walks centre, left, centre, right, centre, left and so on.
     */
    private void setPhase(int phase) {
        this.phase = phase;
        switch (this.phase) {
            case IDLE:
                idleTick = 0;
                break;
            case SPEED_MOVE:
                cartoonFrame = 0;
                if (posX == leftX) {
                    moveDir = moveSpeed;
                    moveStart = leftX;
                } else if (posX == rightX) {
                    moveDir = -moveSpeed;
                    moveStart = rightX;
                } else if (posX == centerX) {
                    if (moveStart == leftX) {
                        moveStart = centerX;
                        moveDir = moveSpeed;
                    } else if (moveStart == rightX) {
                        moveStart = centerX;
                        moveDir = -moveSpeed;
                    } else {
                        moveStart = centerX;
                        moveDir = -moveSpeed;
                    }
                }
                break;
            // Restarts tick so the death timeline and the 75 tick win delay count from the kill.
            case DEAD:
                if (isFirstBoss()) {
                    tick = 0;
                }

                tick = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Runs once per game step. For every kind it handles the timed shots, big attacks, warning
     * timer, hurt timeout and damage marks; then it runs either the first boss's weak points and
     * state machine or the moving boss's phase.
     */
    public final void update() {
        if (!isActive()) {
            return;
        }
        attackTimer++;
        // The gap between timed shots is shootInterval plus a fresh randomInt(-4, 5) drawn on each
        // update, so the threshold jitters from call to call.
        if (attackTimer > shootInterval + Util.randomInt(-4, 5)) {
            attackTimer = 0;
            for (int i = 0; i <= 0; i++) {
                Util.randomInt(0, 2);
                // Aims at a random cell of Data.path, whose entries hold the row first and the
                // column second.
                int index2 = Util.randomInt(0, Data.path.length - 1);
                //获得目标x和目标y
                int toX2 = GameMap.pixelX(Data.path[index2][1]);
                int toY2 = GameMap.pixelY(Data.path[index2][0]);

                //定义子弹速度
                int BOSS_BULLET_SPEED2 = Util.randomInt(50, 60);

                // Starts anywhere across x 0 to 800 and up to 48 above y 0.
                int x2 = Util.randomInt(0, 800);

                int y2 = Util.randomInt(-48, 0);

                // Velocity is the distance divided by BOSS_BULLET_SPEED2, so the bullet covers it
                // in 50 to 60 steps; from (400, -20) to (400, 380) at 50 gives vY 8.
                float vX = (float) (toX2 - x2) / BOSS_BULLET_SPEED2;
                float vY = (float) (toY2 - y2) / BOSS_BULLET_SPEED2;
                GameBullet bullet = GameLogic.obtainBullet();
                bullet.setVelocityX(vX);
                bullet.setVelocityY(vY);
                bullet.setWidth(30);
                bullet.setHeight(30);
                bullet.setPosition(x2, y2);
                bullet.launch();
                bullet.setKind(0);

                // Damage is 2, or 12 in the guide, or 1 in chapters 0 to 2.
                bullet.setDamage(2);
                if (isGuideActive()) {
                    bullet.setDamage(12);
                } else if (Data.chapter < 3) {
                    bullet.setDamage(1);
                }

                bullet.setLevel(1);
                bullet.setDurability(1);
                bullet.setImages(new Image[]{bullets_shoot[0], bullets_shoot[0], bullets_boom[0]}, new int[]{3, 3, 6});
                GameLogic.moveBullet(0, 1, bullet);
            }
        }

        spawnTimer++;
        if (spawnTimer > spawnInterval + spawnRandom) {
            int index3 = Util.randomInt(0, attackPostion.length - 1);
            // The first boss starts the ground strike (state 10) only from state 0. spawnTimer
            // keeps running until state 10 ends, so while the boss is busy this check passes on
            // every update without effect.
            if (isFirstBoss()) {
                if (state == 0) {
                    setBossState(10);
                    facing = 2;
                }
            } else {

                // Moving boss: a formation attack from a random centre in x 200 to 600 and y 100
                // to 200, aimed at a cell at 10 or 11 on both axes. The velocity uses integer
                // division, so it is truncated toward zero.
                spawnTimer = 0;
                attackFlag = false;

                //随机设定起点(x,y)
                int pos_x = Util.randomInt(200, 600), pos_y = Util.randomInt(100, 200);
                int toX = GameMap.pixelX(Util.randomInt(10, 11));
                int toY = GameMap.pixelY(Util.randomInt(10, 11));

                int BOSS_BULLET_SPEED = Util.randomInt(50, 60);
                int velX2 = (toX - pos_x) / BOSS_BULLET_SPEED;
                int velY2 = (toY - pos_y) / BOSS_BULLET_SPEED;

                int length = attackPostion[index3].length;

                // The centre bullet starts with zero velocity and holds velX2, velY2 as its
                // pending velocity, the same pending value each ring bullet below gets.
                GameBullet bullet2 = GameLogic.obtainBullet();
                bullet2.setVelocityX(0.0F);
                bullet2.setVelocityY(0.0F);
                bullet2.setPendingVelocity(velX2, velY2);
                bullet2.setPosition(pos_x, pos_y);
                bullet2.launch();
                bullet2.setKind(0);
                bullet2.setDamage(5);
                if (isGuideActive()) {
                    bullet2.setDamage(20);
                }
                int level;

                if (Data.gameMode == 0) {
                    level = (int) (0.0F * Data.normalLevelFactors[Data.chapter] * 2.0F);
                } else {
                    level = (int) (0.0F * Data.challengeLevelFactors[Data.chapter] * 1.7F);
                }
                bullet2.setLevel(level);

                bullet2.setDurability(level);
                bullet2.setWidth(50);
                bullet2.setHeight(50);
                lastBullet = bullet2;
                bullet2.setImages(new Image[]{bullets_shoot[2], bullets_shoot[2], bullets_boom[0]}, new int[]{3, 3, 6});
                GameLogic.moveBullet(0, 1, bullet2);

                // One ring bullet per offset of the chosen formation. Each starts at 26 times (mx,
                // my) from its slot, taken at a random angle, with velocity (-mx, -my) pointing
                // back toward the slot, which is also set as its target.
                for (int i = 0; i < length; i++) {
                    int px = attackPostion[index3][i][0] + pos_x;
                    int py = attackPostion[index3][i][1] + pos_y;

                    int angle = Util.randomInt(0, 359);

                    int mx = (int) Util.cosScaled(30, angle);
                    int my = (int) Util.sinScaled(30, angle);

                    GameBullet bullet3 = GameLogic.obtainBullet();
                    bullet3.setVelocityX(-mx);
                    bullet3.setVelocityY(-my);
                    bullet3.setPendingVelocity(velX2, velY2);
                    bullet3.setPosition(mx * 26 + px, my * 26 + py);
                    bullet3.setTarget(px, py);
                    bullet3.launch();
                    bullet3.setKind(0);
                    bullet3.setDamage(2);
                    if (isGuideActive()) {
                        bullet3.setDamage(8);
                    }
                    bullet3.setLevel(1);

                    bullet3.setDurability(1);
                    bullet3.setWidth(26);
                    bullet3.setHeight(26);
                    bullet3.setImages(new Image[]{bullets_shoot[1], bullets_shoot[1], bullets_boom[0]}, new int[]{3, 3, 6});
                    GameLogic.moveBullet(0, 1, bullet3);
                }
            }
        }
        // warningTimer keeps counting while a warning shows but is reset only when a new warning
        // starts, 10 updates before the big attack threshold.
        warningTimer++;
        if (!warning) {
            if (warningTimer > spawnInterval + spawnRandom - 10) {
                warningTimer = 0;
                warning = true;
                warningStart = MainGame.frameCount;
            }
        }

        // The hurt look lasts until hurtTimer exceeds hurtDuration, 4 updates with the default of
        // 3; other kinds also set their cartoons back to colour 0.
        if (hurt) {
            hurtTimer++;
            if (hurtTimer > hurtDuration) {
                hurtTimer = 0;
                if (!isFirstBoss()) {
                    bodyCartoon.setColorIndex(0);
                    leftHandCartoon.setColorIndex(0);
                    rightHandCartoon.setColorIndex(0);
                }

                hurt = false;
            }
        }

        if (isFirstBoss()) {
            // Marks appear as hp falls under 80, 50 and 20 percent, so 45% places the first two;
            // the first boss rolls them closer to its centre than the other kinds. A roll with x 0
            // counts as unplaced and is rolled again on the next update.
            if ((hp * 100) / maxHp < 80 && hurtPostion[0][0] == 0) {
                hurtPostion[0][0] = Util.randomInt(-30, 30);
                hurtPostion[0][1] = Util.randomInt(-40, 80);
            }
            if ((hp * 100) / maxHp < 50 && hurtPostion[1][0] == 0) {
                hurtPostion[1][0] = Util.randomInt(-30, 30);
                hurtPostion[1][1] = Util.randomInt(-40, 80);
            }
            if ((hp * 100) / maxHp < 20 && hurtPostion[2][0] == 0) {
                hurtPostion[2][0] = Util.randomInt(-30, 30);
                hurtPostion[2][1] = Util.randomInt(-40, 80);
            }
        } else {
            if ((hp * 100) / maxHp < 80 && hurtPostion[0][0] == 0) {
                hurtPostion[0][0] = Util.randomInt(-60, 60);
                hurtPostion[0][1] = Util.randomInt(-50, 50);
            }
            if ((hp * 100) / maxHp < 50 && hurtPostion[1][0] == 0) {
                hurtPostion[1][0] = Util.randomInt(-60, 60);
                hurtPostion[1][1] = Util.randomInt(-50, 50);
            }
            if ((hp * 100) / maxHp < 20 && hurtPostion[2][0] == 0) {
                hurtPostion[2][0] = Util.randomInt(-60, 60);
                hurtPostion[2][1] = Util.randomInt(-50, 50);
            }
        }

        if (isFirstBoss()) {
            // After rageThreshold updates in state 0, the first boss opens its weak points with a
            // warning sound. A coin toss picks the reach in state 1 (facing 0) or the mirrored
            // state 6 (facing 1). Every point is revived at full hp and scale 3.
            rageTimer++;
            if (rageTimer > rageThreshold) {
                if (state == 0) {
                    AudioTools.playSound("Sound/Warning.mp3");

                    int m = Util.randomInt(0, 1);
                    if (m == 0) {
                        facing = 0;
                        setBossState(1);
                        rageTimer = 0;
                        System.out.println("出现弱点");
                        vulnerable = true;
                        for (int i = 0; i < weakPointAlive.length; i++) {
                            weakPointAlive[i] = true;
                            weakPointHp[i] = weakPointHpMax;
                            scale[i] = 3.0F;
                            weakPointHit[i] = 0;
                        }
                        // The rectangles are fixed here as 60 by 60 squares centred on each point.
                        // With the kind 0 point (-130, -80) at (400, 150), facing 0 gives x 240, y
                        // 40 and facing 1 gives x 500.
                        for (int i = 0; i < weakPointCollidePostion.length; i++) {
                            weakPointCollidePostion[i][2] = 60;
                            weakPointCollidePostion[i][3] = 60;

                            weakPointCollidePostion[i][0] = posX + weakPointPostion[i][0] - weakPointCollidePostion[i][2] / 2;
                            weakPointCollidePostion[i][1] = posY + weakPointPostion[i][1] - weakPointCollidePostion[i][3] / 2;
                        }
                    } else {
                        facing = 1;
                        setBossState(6);
                        rageTimer = 0;
                        System.out.println("出现弱点");
                        vulnerable = true;
                        for (int i = 0; i < weakPointAlive.length; i++) {
                            weakPointAlive[i] = true;
                            weakPointHp[i] = weakPointHpMax;
                            scale[i] = 3.0F;
                            weakPointHit[i] = 0;
                        }
                        for (int i = 0; i < weakPointCollidePostion.length; i++) {
                            weakPointCollidePostion[i][2] = 60;
                            weakPointCollidePostion[i][3] = 60;

                            weakPointCollidePostion[i][0] = posX - weakPointPostion[i][0] - weakPointCollidePostion[i][2] / 2;
                            weakPointCollidePostion[i][1] = posY + weakPointPostion[i][1] - weakPointCollidePostion[i][3] / 2;
                        }
                    }
                }
            }
            // Each state counts its sequence length down and moves on at 0. State 0 loops; 10 then
            // 2 then 0 is the ground strike; 1 then 3, and 6 then 7, reach and charge. The charge
            // ends in strike 5 or 8 if weak points remain and rageTimer has passed rageRetreat, or
            // in retract 4 or 9 if all the points were broken.
            if (phase != DEAD) {
                switch (state) {
                    case 0:
                        if (boss0StateFrames[state] <= 0) {
                            boss0StateFrames[state] = idleFrames;
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 1:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(3);
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 2:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(0);
                        } else if (boss0StateFrames[state] == 20) {

                            AudioTools.playSound("Sound/Boss0Shoot.mp3");
                            MainActivity.getCurrentScreen().shake();
                            GameBullet bullet = GameLogic.obtainBullet();
                            bullet.setKind(2);
                            bullet.setVelocityX(0.0F);
                            bullet.setVelocityY(15.0F);
                            bullet.setPosition(400, 260);
                            bullet.launch();
                            bullet.resetDamage();
                            int level = maxHp / 25;
                            bullet.setLevel(level);
                            bullet.setDurability(level);
                            bullet.setWidth(240);
                            bullet.setHeight(60);
                            // 子弹效果
                            bullet.setImages(new Image[]{bigBulletImage, bigBulletImage, bullets_boom[0]}, new int[]{2, 2, 6});
                            bullet.animation.setRotation(0);
                            GameLogic.moveBullet(0, 1, bullet);
                            boss0StateFrames[state]--;
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 3:
                        if (boss0StateFrames[state] <= 0) {
                            if (vulnerable) {
                                // While points remain but rageTimer is still at or under
                                // rageRetreat, the boss holds the charge with its countdown at 0.
                                if (rageTimer > rageRetreat) {
                                    rageTimer = 0;
                                    setBossState(5);
                                }
                            } else {
                                setBossState(4);
                            }
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 4:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(0);
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 5:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(0);
                        } else if (boss0StateFrames[state] == 4) {
                            AudioTools.playSound("Sound/HitBase.mp3");
                            MainActivity.getCurrentScreen().shake();
                            if (GameLogic.getSkill().hasShield()) {
                                GameLogic.getSkill().onShieldHit();
                                GameLogic.getSkill().addShieldHp(-hitFaceValue);
                            } else {
                                GameLogic.getRole().addHp(-hitFaceValue);
                                GameLogic.getRole().playHurt();
                            }
                            boss0StateFrames[state]--;
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 6:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(7);
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 7:
                        if (boss0StateFrames[state] <= 0) {
                            if (vulnerable) {
                                if (rageTimer > rageRetreat) {
                                    rageTimer = 0;
                                    setBossState(8);
                                }
                            } else {
                                setBossState(9);
                            }
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 8:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(0);
                        } else if (boss0StateFrames[state] == 4) {
                            AudioTools.playSound("Sound/HitBase.mp3");
                            MainActivity.getCurrentScreen().shake();
                            if (GameLogic.getSkill().hasShield()) {
                                GameLogic.getSkill().onShieldHit();
                                GameLogic.getSkill().addShieldHp(-hitFaceValue);
                            } else {
                                GameLogic.getRole().addHp(-hitFaceValue);
                                GameLogic.getRole().playHurt();
                            }
                            boss0StateFrames[state]--;
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 9:
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(0);
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    case 10:
                        // spawnTimer restarts only here, so the next big attack counts from the
                        // start of the ground strike.
                        if (boss0StateFrames[state] <= 0) {
                            setBossState(2);
                            spawnTimer = 0;
                            System.out.println("扎地");
                        } else {
                            boss0StateFrames[state]--;
                        }
                        break;
                    default:
                        break;
                }
                // The animation advances one step per update, in step with the countdowns.
                animPlayer.advance();
            } else if (tick > 75 && !GameLogic.getInstance().isPaused()) {
                GameLogic.getUi();
                GameUi.showWinScreen();
                GameLogic.getInstance().setPaused(true);
            }

        } else {
            switch (phase) {
                case IDLE:
                    // Leaves the rest only on the first bob frame, so each move starts from the
                    // body's base pose.
                    idleTick++;
                    if (idleTick > Util.randomInt(idleMin, idleMax) && cartoonFrame == 0) {
                        setPhase(SPEED_MOVE);
                    }
                    break;
                case SPEED_MOVE:
                    // Moves one step and rebuilds the hit box; the leg ends when posX reaches or
                    // passes the next stop, which happens exactly on the stop while 200 is a
                    // multiple of moveSpeed.
                    posX += moveDir;
                    setPosition(posX, posY);
                    if (moveDir < 0) {
                        if (moveStart == rightX) {
                            if (posX <= centerX) {
                                setPhase(IDLE);
                            }

                        } else if (moveStart == centerX) {
                            if (posX <= leftX) {
                                setPhase(IDLE);
                            }
                        } else {
                            // Reached only if moveStart matches no stop for the direction of
                            // travel.
                            System.out.println("错啦");
                        }
                    } else if (moveDir > 0) {
                        if (moveStart == leftX) {
                            if (posX >= centerX) {
                                setPhase(IDLE);
                            }

                        } else if (moveStart == centerX) {
                            if (posX >= rightX) {
                                setPhase(IDLE);
                            }
                        } else {
                            System.out.println("错啦");
                        }
                    }
                    break;
                case DEAD:
                    if (tick > 75 && !GameLogic.getInstance().isPaused()) {
                        GameLogic.getUi();
                        GameUi.showWinScreen();
                        GameLogic.getInstance().setPaused(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the body bobbed and scaled by cartoonFrame: posY is rewritten to baseY plus 0 to 5
     * pixels, and the scale runs from 100 down to 96 percent and back. The frame steps on even
     * idleTick values, and the hurt colour set here is cleared by update.
     */
    private void drawBody(GraphicsGL g) {
        if (hurt) {
            bodyCartoon.setColorIndex(1);
        }
        posY = baseY + bodyOffsets[cartoonFrame];
        bodyCartoon.setPosition(posX, posY);
        bodyCartoon.setScale(bodyScalePercents[cartoonFrame]);
        bodyCartoon.draw(g);
        if (idleTick % 2 == 0) {
            cartoonFrame++;
            if (cartoonFrame >= bodyScalePercents.length) {
                cartoonFrame = 0;
            }
        }
    }

    /**
     * Places the two hands at plus and minus handOffsetX and plus handOffsetY from the centre, and
     * steps both every handFrameDelays ticks so they stay on the same frame.
     */
    private void drawHand(GraphicsGL g) {
        if (hurt) {
            leftHandCartoon.setColorIndex(1);
        }
        leftHandCartoon.setPosition(posX - handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
        leftHandCartoon.draw(g);
        if (hurt) {
            rightHandCartoon.setColorIndex(1);
        }
        rightHandCartoon.setPosition(posX + handOffsetX[stageIndex], posY + handOffsetY[stageIndex]);
        rightHandCartoon.draw(g);
        if (tick % handFrameDelays[stageIndex] == 0) {
            leftHandCartoon.update();
            rightHandCartoon.update();
        }
    }

    /**
     * Draws the back bar centred on the boss, 70 above the centre for the first boss or 35 below
     * the top of the body image otherwise. It then draws a slice of the fill image proportional to
     * hp, 50 of 200 pixels at a quarter hp, set 1 right and 2 down inside the back.
     */
    private void drawHpBar(GraphicsGL g) {
        int x = 0, y = 0;
        if (isFirstBoss()) {
            x = posX - hpBackImage.getWidth() / 2;
            y = posY - 90 + 20;
        } else {
            x = posX - hpBackImage.getWidth() / 2;
            y = posY - bodyImage.getHeight() / 2 + 35;
        }
        g.drawImage(hpBackImage, x, y, 4097);
        g.drawRegion(hpFillImage, 0, 0, (hpFillImage.getWidth() * hp) / (maxHp), hpFillImage.getHeight(), 0, x + 1, y + 2, 4097);
    }

    /**
     * Loads at once, or, with DeviceConfig.useHandler, posts this element to the current screen
     * with code 16 so the load runs there; the volatile loaded flag covers the handoff to the
     * drawing thread.
     */
    public final void load() {
        if (DeviceConfig.useHandler) {
            MainActivity.getCurrentScreen().postElement(this, 16);
        } else {
            loadResources();
        }
    }

    /**
     * Same routing as load, using code 256 and releaseResources.
     */
    public final void requestUnload() {
        if (DeviceConfig.useHandler) {
            MainActivity.getCurrentScreen().postElement(this, 256);
        } else {
            releaseResources();
        }
    }

    /**
     * Restarts the fight from the tables without reloading any images.
     */
    public final void reset() {
        resetBattle();
    }

    public final GameBullet getLastBullet() {
        return lastBullet;
    }

    /**
     * Starts the hurt look; update ends it after hurtDuration + 1 updates.
     */
    public final void setHurt() {
        hurt = true;
    }
}
