/*
 * Drives the running MIDlet from the test thread and checks its fields by polling, since the
 * engine advances on a thread of its own. The static midlet is set in t1, so the later tests
 * depend on it. waitFor checks every 2 ms and fails when its condition still does not hold after
 * 15 seconds.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * The MIDlet as MicroEmulator starts it, its engine running on its own thread. The tests run in
 * order on that one MIDlet: start, play, pause and resume, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest
{
    static mvs midlet;

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.sleep(2);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void t1_startRunsTheLoadingTransitionThenTheTitle() throws Exception
    {
        Emu.start("mvs");
        midlet = (mvs) MIDletBridge.getCurrentMIDlet();
        assertTrue(midlet.thread.isAlive());
        waitFor(() -> midlet.display.getCurrent() == midlet.engine);
        // While the state is still 0, titleTimer counting past 5 shows the loading transition
        // running before the title appears.
        waitFor(() -> midlet.engine.titleTimer > 5);
        assertEquals(0, GameScreen.screenState);
        waitFor(() -> GameScreen.screenState == 1);
        assertNotNull(midlet.engine.titleImage);
        assertEquals(176, midlet.engine.titleImage.getWidth());
    }

    @Test
    public void t2_theShipMovesWithinTheScreenAndTilts() throws Exception
    {
        GameScreen e = midlet.engine;
        e.keyPressed(e.getKeyCode(Canvas.FIRE));
        waitFor(() -> GameScreen.screenState == 2);
        e.keyReleased(e.getKeyCode(Canvas.FIRE));
        // Auto play blocks hits, so enemy shots cannot interrupt the movement checks once the
        // countdown releases the ship.
        e.player.autoPlay = true;
        waitFor(() -> e.player.countdown == 0);

        // Holding 4 tilts the ship to frame 0 and moves it to x 0, where it stops; releasing the
        // key returns it to frame 1.
        e.keyPressed(Canvas.KEY_NUM4);
        waitFor(() -> e.player.units[4][0].frame == 0);
        waitFor(() -> e.playerX == 0);
        e.keyReleased(Canvas.KEY_NUM4);
        waitFor(() -> e.player.units[4][0].frame == 1);
        e.keyPressed(Canvas.KEY_NUM6);
        waitFor(() -> e.player.units[4][0].frame == 2);
        waitFor(() -> e.playerX == 176);
        e.keyReleased(Canvas.KEY_NUM6);
        e.keyPressed(Canvas.KEY_NUM2);
        waitFor(() -> e.playerY == 0);
        e.keyReleased(Canvas.KEY_NUM2);
        e.keyPressed(Canvas.KEY_NUM8);
        waitFor(() -> e.playerY == 220);
        e.keyReleased(Canvas.KEY_NUM8);
        // Positions are in 64ths of a pixel, so x 176 is 176 × 64.
        assertEquals(176 * 64, e.player.units[4][0].positions[0]);
    }

    @Test
    public void t3_pauseFreezesTheGameAndStartAppResumesIt() throws Exception
    {
        GameScreen e = midlet.engine;
        MIDletAccess platform = MIDletBridge.getMIDletAccess(midlet);
        platform.pauseApp();
        assertTrue(e.paused);
        // The 200 ms wait lets a frame in progress finish, and after that frameCount must not
        // change for a full second.
        Thread.sleep(200);
        int frame = GameScreen.frameCount;
        Thread.sleep(1000);
        assertEquals(frame, GameScreen.frameCount);
        platform.startApp();
        waitFor(() -> GameScreen.frameCount > frame + 5);
        // Resuming keeps the same engine rather than building a new one.
        assertSame(e, midlet.engine);
    }

    @Test
    public void t4_starInPlayStopsTheEngineAndDestroysTheMidlet() throws Exception
    {
        GameScreen e = midlet.engine;
        // A score above every entry takes index 0, so reading it back shows whether the table was
        // saved.
        e.scores.insertScore(123400);
        // Star in play ends the loop, and the thread must finish within 15 seconds.
        e.keyPressed(Canvas.KEY_STAR);
        midlet.thread.join(15000);
        assertFalse(midlet.thread.isAlive());
        // destroyApp released the engine, saving the table on the way.
        assertNull(e.player);
        assertEquals("123400", new HighScoreTable().getScore(0));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
