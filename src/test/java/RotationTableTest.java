/*
 * Checks how RotationTable.computeAngle maps a vector to an index of rotData: one case per octant,
 * the inputs that give 0, and a sweep round a circle.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class RotationTableTest
{
    RotationTable table = new RotationTable();

    @Test
    public void eachOctantGivesItsSector()
    {
        // Components in 1/64 pixel units; 3:4 and 4:3 give the ratio index 48, or 63 - 48 where
        // the octant counts backwards.
        assertEquals(53, table.computeAngle(3 * 64, 4 * 64));
        assertEquals(64, table.computeAngle(4 * 64, 3 * 64));
        assertEquals(80, table.computeAngle(3 * 64, -4 * 64));
        assertEquals(75, table.computeAngle(4 * 64, -3 * 64));
        assertEquals(8, table.computeAngle(-3 * 64, -4 * 64));
        assertEquals(19, table.computeAngle(-4 * 64, -3 * 64));
        assertEquals(35, table.computeAngle(-3 * 64, 4 * 64));
        assertEquals(30, table.computeAngle(-4 * 64, 3 * 64));
    }

    @Test
    public void axesDiagonalsAndShortVectorsGiveZero()
    {
        assertEquals(0, table.computeAngle(0, 640));
        assertEquals(0, table.computeAngle(-640, 0));
        // 63 / 64 truncates to 0, so a component under one unit counts as lying on an axis.
        assertEquals(0, table.computeAngle(63, 640));
        assertEquals(0, table.computeAngle(320, -320));
        // -330 / 64 = -5 and 340 / 64 = 5: equal magnitudes after truncation count as a diagonal.
        assertEquals(0, table.computeAngle(-330, 340));
    }

    @Test
    public void theSectorOfUnitMinusShipPointsAtTheShip()
    {
        for (int deg = 0; deg < 360; deg += 3)
        {
            int dx = (int) (6400 * Math.cos(Math.toRadians(deg)));
            int dy = (int) (6400 * Math.sin(Math.toRadians(deg)));
            // Skips the zero cases: at 45 degrees dx = dy = 4525, both 70 after dividing by 64.
            if (dx / 64 == 0 || dy / 64 == 0 || Math.abs(dx / 64) == Math.abs(dy / 64))
                continue;
            int[] v = RotationTable.rotData[table.computeAngle(dx, dy)];
            double cos = -(v[0] * (double) dx + v[1] * (double) dy) / Math.hypot(v[0], v[1]) / 6400;
            // Each sector vector must lie within 12 degrees of the reversed input, its cosine
            // found by dividing the dot product by both lengths.
            assertTrue("at " + deg + " degrees", cos > Math.cos(Math.toRadians(12)));
        }
        assertArrayEquals(new int[] {0, -127}, RotationTable.rotData[45]);
    }
}
