/*
 * Tests CameraPath, which loads a camera route of timed segments and moves the view one step per
 * call until the route ends. Positions are in 64ths of a pixel. For a 40-row map the start y is
 * (40 × 32 − 160) × 64 = 71680, which posY shows as 1120.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class CameraPathTest
{
    @Test
    public void stageOnePathScrollsUpThroughItsSegmentsAndStops()
    {
        CameraPath path = new CameraPath();
        path.loadPath(1, 4, 40);
        assertEquals(2, path.frameCount);
        assertEquals((40 * 32 - 160) * 64, path.position[1]);
        path.step();
        // One step moves the camera up 127 units.
        assertEquals((71680 - 127) / 64, path.posY);
        for (int i = 1; i < 300; i++)
            path.step();
        assertEquals(1, path.frameIndex);
        // The second segment's counts are -1: direction and speed carry on.
        for (int i = 0; i < 480; i++)
            path.step();
        assertTrue(path.finished);
        int y = path.posY;
        // After 780 steps (1 + 299 + 480) the camera stands 127 × 780 units higher, and further
        // steps leave it there once finished.
        assertEquals((71680 - 127 * 780) / 64, y);
        path.step();
        assertEquals(y, path.posY);
    }

    @Test
    public void aPathWithNoSegmentsOrNoFileLeavesTheCameraStill()
    {
        CameraPath path = new CameraPath();
        // cam9.set holds only the start record; there is no set 8.
        path.loadPath(9, 4, 40);
        for (int i = 0; i < 40; i++)
            path.step();
        assertEquals(-32, path.posX);
        assertEquals(1120, path.posY);
        path.loadPath(1, 4, 40);
        // Loading the missing set 8 after a valid path puts the camera back at the start, 1120,
        // rather than leaving it on the old route.
        path.loadPath(8, 4, 40);
        for (int i = 0; i < 40; i++)
            path.step();
        assertEquals(1120, path.posY);
    }

    @Test
    public void directionWrapsBothWays()
    {
        CameraPath path = new CameraPath();
        path.frameCount = 1;
        path.durations[0] = 2;
        path.xCounts[0] = 88;
        path.xSteps[0] = 15;
        // Each step adds xSteps to timeX and wraps it: going up it lands on 1335 and then 0, and a
        // step of -15 from 0 wraps back to 1335.
        path.step();
        assertEquals(1335, path.timeX);
        path.step();
        assertEquals(0, path.timeX);
        path.xSteps[0] = -15;
        path.step();
        assertEquals(1335, path.timeX);
    }
}
