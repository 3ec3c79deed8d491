/*
 * Drives a SetAnimator over a stage 1 BattleScene, advancing 15 at a time and counting spawned
 * units with Emu.count; @Before reloads the level and the set before each test.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class SetAnimatorTest
{
    BattleScene b = new BattleScene(false);
    SetAnimator adder = new SetAnimator();

    @Before
    public void stageOne()
    {
        Emu.start(null);
        b.loadLevel(1, 1);
        adder.loadSet(1);
    }

    @Test
    public void aFrameRunsItsStepsAfterItsDelaysAtThePathPoint()
    {
        assertEquals(8, adder.frameCount);
        // Frame 0: delay 6 and period 3, times 15 / 2 = 7 at the game's speed, four steps.
        for (int i = 0; i < 41; i++)
            adder.advance(b, 15);
        // At 7 ticks per unit the delay is 6 × 7 = 42 advances: 41 spawn nothing and the 42nd
        // spawns the first.
        assertEquals(0, Emu.count(b, 0));
        adder.advance(b, 15);
        assertEquals(1, Emu.count(b, 0));
        // Path point 2 is (31, 0), raised by the enemy's half height.
        assertArrayEquals(new int[] {31 * 64, -8 * 64}, b.units[0][0].positions);
        // Period 3 × 7 = 21 puts the next steps at advances 63, 84 and 105, four in all.
        for (int i = 0; i < 63; i++)
            adder.advance(b, 15);
        assertEquals(4, Emu.count(b, 0));
        assertEquals(1, adder.frameIndex);
    }

    @Test
    public void theLastFrameSpawnsTheEndMarkerAndThenNothingRuns()
    {
        int ticks = 0;
        while (!adder.finished && ticks < 2000)
        {
            adder.advance(b, 15);
            ticks++;
        }
        assertEquals(0, b.phase);
        assertEquals(672, ticks);
        // With phase set to -1, an unchanged phase and nextSerial show the finished animator does
        // nothing.
        b.phase = -1;
        int serial = b.nextSerial;
        adder.advance(b, 15);
        assertEquals(serial, b.nextSerial);
        assertEquals(-1, b.phase);
    }

    @Test
    public void theBorderPathRunsClockwiseFromTheTopLeft()
    {
        adder.buildBorderPath(176, 208);
        // The asserts sample every ninth point, one eighth along each edge: 176 / 8 = 22 and 208 /
        // 8 = 26.
        assertArrayEquals(new int[] {22, 0}, adder.pathPoints[1]);
        assertArrayEquals(new int[] {176, 26}, adder.pathPoints[10]);
        assertArrayEquals(new int[] {154, 208}, adder.pathPoints[19]);
        assertArrayEquals(new int[] {0, 182}, adder.pathPoints[28]);
    }
}
