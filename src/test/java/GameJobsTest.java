/*
 * Tests the game's screens end to end on a GameScreen that Emu steps one frame at a time, with key
 * presses lasting a single frame. Each test saves a five-entry default high-score table first and
 * clears the SMS connection's static paid flag afterwards, so neither carries into the next test.
 * The states the tests check are 1 title, 2 play, 3 options, 4 initial entry, 5 high-score display
 * and 6 dialog. In state 6, pendingDialog gives the dialog: 1 extra lives, 2 next level, 3
 * ranking.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The jobs of the game, one test each, on a GameScreen built as mvs builds it and stepped a frame
 * at a time (MidletTest covers start, movement, pause and the MIDlet's exit on its own thread).
 */
public class GameJobsTest
{
    /**
     * Number-pad keys for the four directions; star and pound answer dialogs, and in play they
     * stop the engine or open the dialog.
     */
    static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2,
            DOWN = Canvas.KEY_NUM8, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

    @Before
    public void defaultTable()
    {
        Emu.start(null);
        HighScoreTable table = new HighScoreTable();
        table.scores = new int[] {16000, 8000, 4000, 2000, 1000};
        table.names = new String[] {"AAA", "BBB", "CCC", "DDD", "EEE"};
        // The screens built later read this table from the record store, so ranks and names are
        // known.
        table.saveRecords();
    }

    @After
    public void unpaid()
    {
        org.microemu.cldc.sms.Connection.paid = false;
    }

    static void fire(GameScreen s)
    {
        Emu.key(s, s.getKeyCode(Canvas.FIRE));
    }

    /** Puts an enemy shot on the ship once the respawn countdown is over. */
    static void hit(GameScreen s)
    {
        // A hit cannot land while the countdown runs, so the shot is spawned only after it reaches
        // 0, and the dialog state must follow within three frames.
        Emu.until(s, () -> s.player.countdown == 0, 60);
        s.player.spawnUnit(2, -1, s.playerX, s.playerY, -1, -1);
        Emu.until(s, () -> GameScreen.screenState == 6, 3);
    }

    @Test
    public void titleMenuWrapsAndIdleShowsTheHighScores() throws Exception
    {
        GameScreen s = Emu.title();
        // The menu has three entries: up from the first wraps to index 2, and down from the last
        // wraps to 0.
        Emu.key(s, UP);
        assertEquals(2, s.menuCursor);
        Emu.key(s, DOWN);
        assertEquals(0, s.menuCursor);
        // Left idle, the title switches to the high-score table, whose text holds the saved
        // defaults.
        Emu.until(s, () -> GameScreen.screenState == 5, 130);
        assertEquals("16000", s.rankScores[0]);
        assertEquals("EEE", s.rankNames[4]);
        // Fire on the table returns to the title, and the two then keep alternating on their own.
        fire(s);
        assertEquals(1, GameScreen.screenState);
        Emu.until(s, () -> GameScreen.screenState == 5, 80);
        Emu.until(s, () -> GameScreen.screenState == 1, 110);
    }

    @Test
    public void optionsClampAtTheirEndsAndApplyToTheGame() throws Exception
    {
        GameScreen s = Emu.title();
        Emu.key(s, DOWN);
        fire(s);
        assertEquals(3, GameScreen.screenState);
        // Two presses left from the default reach 0 and stop there, and three presses right stop
        // at 2.
        Emu.key(s, LEFT);
        Emu.key(s, LEFT);
        assertEquals(0, s.difficulty);
        for (int i = 0; i < 3; i++)
            Emu.key(s, RIGHT);
        assertEquals(2, s.difficulty);
        Emu.key(s, DOWN);
        for (int i = 0; i < 3; i++)
            Emu.key(s, RIGHT);
        assertEquals(2, s.livesSetting);
        Emu.key(s, DOWN);
        Emu.key(s, LEFT);
        Emu.key(s, LEFT);
        assertEquals(0, s.soundSetting);
        assertTrue(s.sound.muted);
        // Sound has only two settings, so the second press right stays at 1 and unmutes.
        Emu.key(s, RIGHT);
        Emu.key(s, RIGHT);
        assertEquals(1, s.soundSetting);
        assertFalse(s.sound.muted);
        // The row below sound leads back, and fire there returns to the title.
        Emu.key(s, DOWN);
        fire(s);
        assertEquals(1, GameScreen.screenState);

        fire(s);
        Emu.until(s, () -> GameScreen.screenState == 2, 40);
        // Hard halves the enemies' shot period, -40 in obj1.set; five lives are four spares.
        assertEquals(20, s.player.levelData.objects[3].parts[0].period);
        assertEquals(4, s.lives);
    }

    @Test
    public void startingAGameLoadsStageOneAndFliesTheShipIn() throws Exception
    {
        GameScreen s = Emu.play();
        assertEquals(1, s.stage);
        assertEquals(40, s.background.tileRows[0]);
        assertNotNull(s.background.tileImages[3]);
        assertEquals(2, s.camera.frameCount);
        assertEquals(8, s.arena.frameCount);
        assertEquals(45, s.player.patterns[1].heading);
        assertTrue(s.player.spriteSet.images[0].loaded);
        assertEquals(2, s.lives);
        Actor ship = s.player.units[4][0];
        assertEquals(1, ship.active);
        int y = ship.pixels[1];
        // The ship starts below the 220-pixel screen and flies in.
        assertTrue(y > 220);
        boolean[] shown = new boolean[2];
        for (int i = 0; i < 34; i++)
        {
            Emu.frame(s);
            shown[s.player.blinkPhase] = true;
        }
        assertTrue(shown[0] && shown[1]);
        // 34 frames raise it 50 pixels while blinkPhase alternates; one more frame ends the
        // countdown.
        assertEquals(y - 50, ship.pixels[1]);
        Emu.frame(s);
        assertEquals(0, s.player.countdown);
    }

    @Test
    public void shotsHitKillScoreAndExplode() throws Exception
    {
        GameScreen s = Emu.play();
        s.player.autoPlay = true;
        // Auto play fires on its own, so shots appear within a few frames and hit an enemy placed
        // 60 pixels above the ship.
        Emu.until(s, () -> Emu.count(s.player, 1) > 0, 4);
        s.player.spawnUnit(3, -1, s.playerX, s.playerY - 60, -1, -1);
        Actor enemy = s.player.units[s.player.lastSide][s.player.lastIndex];
        Emu.until(s, () -> enemy.health == 1, 20);
        assertEquals(1, s.player.killCount);
        Emu.until(s, () -> enemy.active == 0, 20);
        assertEquals(30, s.score);
        assertEquals(1, Emu.count(s.player, 3));
        s.splitScore();
        // The score is shown times 100 in six digits, most significant first, so 30 appears as
        // 003000.
        assertArrayEquals(new int[] {0, 0, 3, 0, 0, 0}, s.scoreDigits);
        Emu.key(s, STAR);
        assertTrue(s.stopped);
    }

    @Test
    public void weaponLevelsFireMoreShotsAndTheShipTiltsAfterTwoFrames() throws Exception
    {
        GameScreen s = Emu.play();
        s.playerY = 200;
        int[] shots = {2, 3, 4, 5, 6};
        // For level n, six frames from a reset shot timer and phase fire n + 1 shots.
        for (int level = 1; level <= 5; level++)
        {
            for (Actor a : s.player.units[1])
                a.active = 0;
            s.player.level = level;
            s.shotTimer = 0;
            s.shotPhase = 0;
            Emu.frames(s, 6);
            assertEquals(shots[level - 1], Emu.count(s.player, 1));
        }
        Actor ship = s.player.units[4][0];
        int[] tilt = new int[6];
        // Frame 1 is level flight. Holding axis 0 at 1 tilts to frame 0 only on the third call,
        // and the calls on axis 1 in between do not restart that count.
        for (int i = 0; i < 3; i++)
        {
            s.handleAxis(0, 1);
            tilt[i] = ship.frame;
            s.handleAxis(1, 2);
        }
        // Value 0 recentres the tilt, and holding 2 tilts the other way to frame 2, again on the
        // third call.
        s.handleAxis(0, 0);
        for (int i = 3; i < 6; i++)
        {
            s.handleAxis(0, 2);
            tilt[i] = ship.frame;
        }
        assertArrayEquals(new int[] {1, 1, 0, 1, 1, 2}, tilt);
    }

    @Test
    public void aHitOpensTheExtraLivesDialogAndUnpaidResumesWhileLivesRemain() throws Exception
    {
        GameScreen s = Emu.play();
        s.playerX = 30;
        hit(s);
        assertEquals(1, GameScreen.pendingDialog);
        assertEquals(1, s.lives);
        assertEquals(0, s.player.units[4][0].active);
        // Unpaid, star resumes play with the ship respawned at x 88, wherever it was hit, and the
        // countdown restarted.
        Emu.key(s, STAR);
        assertEquals(2, GameScreen.screenState);
        assertEquals(1, s.lives);
        assertEquals(1, s.player.units[4][0].active);
        assertEquals(88, s.playerX);
        assertEquals(s.player.countdownStart, s.player.countdown);

        hit(s);
        Emu.key(s, STAR);
        assertEquals(2, GameScreen.screenState);
        hit(s);
        // The lives went from 2 to 1 and 0 over three hits, and now -1.
        assertEquals(-1, s.lives);
        Emu.key(s, STAR);
        // No lives left and a score of 0: the game ends and the title follows.
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void paidExtraLifeAddsALifeAndRespawns() throws Exception
    {
        GameScreen s = Emu.play();
        hit(s);
        org.microemu.cldc.sms.Connection.paid = true;
        Emu.key(s, STAR);
        assertEquals(2, GameScreen.screenState);
        // The paid extra life makes 1 + 1 lives.
        assertEquals(2, s.lives);
        assertEquals(1, s.player.units[4][0].active);
        Emu.frame(s);
        assertEquals(88, s.player.units[4][0].pixels[0]);
    }

    @Test
    public void poundInPlayOpensTheDialogAndPoundCancels() throws Exception
    {
        GameScreen s = Emu.play();
        Emu.key(s, POUND);
        assertEquals(6, GameScreen.screenState);
        assertEquals(1, GameScreen.pendingDialog);
        Emu.key(s, POUND);
        assertEquals(2, GameScreen.screenState);
        // With no lives left, cancelling the dialog ends the game instead of resuming, and a score
        // of 0 leads straight to the title.
        s.lives = 0;
        Emu.key(s, POUND);
        Emu.key(s, POUND);
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void endMarkerClearsTheStageAndUnpaidEndsTheGame() throws Exception
    {
        GameScreen s = Emu.play();
        // Object 39 ends the stage: one frame after its spawn a bonus is pending, and the
        // next-level dialog follows.
        s.player.spawnUnit(39, -1, 0, 0, -1, -1);
        Emu.frame(s);
        assertTrue(s.bonusPending);
        Emu.until(s, () -> GameScreen.screenState == 6, 20);
        assertEquals(2, GameScreen.pendingDialog);
        Emu.key(s, STAR);
        assertEquals(1, GameScreen.screenState);
        assertEquals(1, s.stage);
    }

    /** Plays the stage in auto play (no hits on the ship) up to the next-level dialog. */
    static void playThrough(GameScreen s)
    {
        s.player.autoPlay = true;
        int scroll = s.background.scrollY, score = s.score;
        boolean enemyShots = false, explosions = false;
        // The loop is capped at 1500 frames, so a stage that never ends fails the assertion below
        // instead of hanging.
        for (int i = 0; i < 1500 && GameScreen.pendingDialog != 2; i++)
        {
            // The ship keeps under an enemy.
            s.playerY = 200;
            for (Actor a : s.player.units[0])
                if (a.active != 0 && a.pixels[1] < 180)
                    s.playerX = a.pixels[0];
            Emu.frame(s);
            enemyShots |= Emu.count(s.player, 2) > 0;
            explosions |= Emu.count(s.player, 3) > 0;
        }
        assertEquals(2, GameScreen.pendingDialog);
        assertTrue(s.background.scrollY < scroll);
        assertTrue(s.score > score);
        assertTrue(enemyShots && explosions);
    }

    @Test
    public void eachDifficultyPlaysStageOneThroughToTheNextLevelDialog() throws Exception
    {
        for (int difficulty = 0; difficulty < 3; difficulty++)
        {
            GameScreen s = Emu.title();
            s.difficulty = difficulty;
            fire(s);
            Emu.until(s, () -> GameScreen.screenState == 2, 40);
            // The enemy shot period is 80 halved once per difficulty step: 80, 40, 20.
            assertEquals(80 >> difficulty, s.player.levelData.objects[3].parts[0].period);
            playThrough(s);
            assertEquals(2, s.player.level);
        }
    }

    @Test
    public void paidNextLevelsLoadStagesTwoToFourAndTheLastEndsTheGame() throws Exception
    {
        GameScreen s = Emu.play();
        playThrough(s);
        org.microemu.cldc.sms.Connection.paid = true;
        for (int stage = 2; stage <= 4; stage++)
        {
            Emu.key(s, STAR);
            assertEquals(stage, s.stage);
            assertEquals(2, GameScreen.screenState);
            // Stage n's map has 36 + 4n rows, from 44 for stage 2 up to 52 for stage 4.
            assertEquals(36 + 4 * stage, s.background.tileRows[0]);
            playThrough(s);
        }
        Emu.key(s, STAR);
        // After the last stage the game ends, going to initial entry if the score ranks and to the
        // title otherwise.
        assertTrue(GameScreen.screenState == 4 || GameScreen.screenState == 1);
        assertEquals(1, s.stage);
    }

    @Test
    public void gameOverWithATableScoreTakesInitialsThenTheRankingDialog() throws Exception
    {
        GameScreen s = Emu.play();
        s.score = 50;
        s.lives = 0;
        hit(s);
        Emu.key(s, POUND);
        assertEquals(4, GameScreen.screenState);
        // The score is stored times 100, so 5000 ranks between 8000 and 4000 at index 2.
        assertEquals(2, s.savedIndex);
        Emu.key(s, LEFT);
        // Two steps left from A wrap past '-' to Z, so '-' sits between Z and A.
        Emu.key(s, LEFT);
        assertEquals("Z", s.alphabet[s.initials[0]]);
        fire(s);
        Emu.key(s, LEFT);
        Emu.key(s, LEFT);
        Emu.key(s, LEFT);
        Emu.key(s, RIGHT);
        assertEquals("Z", s.alphabet[s.initials[1]]);
        Emu.key(s, RIGHT);
        assertEquals("-", s.alphabet[s.initials[1]]);
        // These two fires confirm '-' as the second letter and A as the third, giving Z-A, and the
        // ranking dialog opens.
        fire(s);
        fire(s);
        assertEquals(6, GameScreen.screenState);
        assertEquals(3, GameScreen.pendingDialog);
        Emu.key(s, STAR);
        assertEquals(1, GameScreen.screenState);
        assertEquals("Z-A", s.scores.getName(2));
        assertEquals("5000", s.scores.getScore(2));
        assertEquals("4000", s.scores.getScore(3));
    }

    @Test
    public void theTableIsSavedOnReleaseAndReadByTheNextRun() throws Exception
    {
        GameScreen s = Emu.title();
        // 9000 ranks at index 1, below 16000.
        s.scores.setName(s.scores.insertScore(9000), "NEW");
        // release writes the table, and the next screen reads it back from the record store.
        s.release();
        GameScreen next = Emu.title();
        next.loadScoreText();
        assertEquals("9000", next.rankScores[1]);
        assertEquals("NEW", next.rankNames[1]);
        assertEquals("BBB", next.rankNames[2]);
    }

    @Test
    public void exitGameStopsTheEngine() throws Exception
    {
        GameScreen s = Emu.title();
        // Exit is the third menu entry, and choosing it stops the engine.
        Emu.key(s, DOWN);
        Emu.key(s, DOWN);
        fire(s);
        assertTrue(s.stopped);
    }
}
