import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper. Starts MicroEmulator headless in this JVM (each test class has a JVM of its own),
 * and steps a GameScreen one frame per paint, as its run loop does, without the pacing sleep.
 */
class Emu
{
    static Graphics g;

    /** Starts the emulator with the MIDlet of that class, or with its launcher when null. */
    static synchronized void start(String midlet)
    {
        if (g != null)
            return;
        Headless.main(midlet == null ? new String[] {"--appclassloader", "system"}
                : new String[] {"--appclassloader", "system", midlet});
        g = Image.createImage(176, 220).getGraphics();
    }

    /** A GameScreen built as mvs builds it, on the running MIDlet's display, with no thread. */
    static GameScreen screen() throws InterruptedException
    {
        start(null);
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        GameScreen s = new GameScreen(display);
        // Hide it again and let the emulator finish its own paint requests, so only the test draws.
        display.setCurrent(new Form(""));
        final Object done = new Object();
        synchronized (done)
        {
            display.callSerially(() -> { synchronized (done) { done.notify(); } });
            done.wait(5000);
        }
        frame(s);
        return s;
    }

    /** A screen that has finished loading and shows the title. */
    static GameScreen title() throws InterruptedException
    {
        GameScreen s = screen();
        until(s, () -> GameScreen.screenState == 1, 100);
        return s;
    }

    /** A game started from the title with the menu, first frame of stage 1. */
    static GameScreen play() throws InterruptedException
    {
        GameScreen s = title();
        key(s, s.getKeyCode(Canvas.FIRE));
        until(s, () -> GameScreen.screenState == 2, 40);
        return s;
    }

    static void frame(GameScreen s)
    {
        s.needsRepaint = false;
        s.frameStart -= 1000;
        s.paint(g);
    }

    static void frames(GameScreen s, int n)
    {
        for (int i = 0; i < n; i++)
            frame(s);
    }

    /** Steps frames until the condition holds, failing after max frames. */
    static void until(GameScreen s, BooleanSupplier condition, int max)
    {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++)
            frame(s);
        assertTrue("condition not reached in " + max + " frames", condition.getAsBoolean());
    }

    /** Presses a key for one frame. */
    static void key(GameScreen s, int code)
    {
        s.keyPressed(code);
        frame(s);
        s.keyReleased(code);
    }

    /** Active units of a side. */
    static int count(BattleScene b, int side)
    {
        int n = 0;
        for (int i = 0; i < 15; i++)
            n += b.units[side][i].active;
        return n;
    }
}
