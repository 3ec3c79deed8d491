/*
 * Tests ObjectLoader, which fills objects from a stage's object records, each object carrying
 * parts that spawn other objects. Stage 1's enemy shot part is stored with a negative period that
 * comes out as 80, 40 or 20 for difficulty 0, 1 or 2. A period of 0 is left alone.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ObjectLoaderTest
{
    @Test
    public void difficultyScalesOnlyNegativePeriods()
    {
        ObjectLoader loader = new ObjectLoader();
        int[] expected = {80, 40, 20};
        for (int difficulty = 0; difficulty < 3; difficulty++)
        {
            loader.loadObjects(1, difficulty);
            Segment shot = loader.objects[3].parts[0];
            assertEquals(expected[difficulty], shot.period);
            assertEquals(-99, shot.turn);
            assertEquals(9, shot.trigger);
            assertEquals(0, loader.objects[3].parts[1].period);
        }
    }

    @Test
    public void recordBytesLandInTheirFields()
    {
        ObjectLoader loader = new ObjectLoader();
        loader.loadObjects(1, 1);
        ObjectData enemy = loader.objects[3];
        // Enemy 3 of stage 1 is on side 0 with image 3, 2 looping frames of 4 updates each, depth
        // 2, a 7 by 7 half size, pattern 2, speed -99, health 2 and a score value of 10.
        assertArrayEquals(new int[] {0, 3, 3, 2, 1, 2, 0, 7, 7, 2, -99, 4, 2, 10},
                new int[] {enemy.side, enemy.image, enemy.imageNum, enemy.frameCount, enemy.animMode, enemy.depth, enemy.stance,
                    enemy.bounds[0], enemy.bounds[1], enemy.pattern, enemy.speed, enemy.frameDelay, enemy.health,
                    enemy.scoreValue});
        // Part 1 spawns object 5, the explosion, with trigger 2 and no offset.
        Segment explosion = enemy.parts[1];
        assertArrayEquals(new int[] {2, 0, 0, 5},
                new int[] {explosion.trigger, explosion.offset[0], explosion.offset[1], explosion.objectId});
    }

    @Test
    public void slotsTheFileDoesNotFillAreMarkedAndAMissingFileChangesNothing()
    {
        ObjectLoader loader = new ObjectLoader();
        // Slot 10 is set first, so the -1 shows that the load overwrote it: every slot stage 2
        // does not fill, 39 included, gets image -1.
        loader.objects[10].image = 4;
        loader.loadObjects(2, 1);
        assertEquals(-1, loader.objects[10].image);
        assertEquals(-1, loader.objects[39].image);
        // Set 9 has no file, so the loaded stage 2 data stays, with object 3 keeping image 3.
        loader.loadObjects(9, 1);
        assertEquals(3, loader.objects[3].image);
    }
}
