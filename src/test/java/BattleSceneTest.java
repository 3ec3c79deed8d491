/*
 * Tests BattleScene's rules for hits, weapon level, ship damage, off-screen removal, followers,
 * spawning, part firing, patterns and animation on stage one's data. stageOne loads level 1 and
 * spawns object 0 at (88, 300), which the tests later read as the ship at units[4][0], and puts
 * the screen in play state 2. Units are then placed with still so they cannot move. The tests
 * drive one step at a time through updateCombat, updateSide or updateAll, and read the scene's
 * fields directly.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class BattleSceneTest
{
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh scene and may
     * change its patterns and object data freely.
     */
    BattleScene b = new BattleScene(false);

    @Before
    public void stageOne()
    {
        // Emu.start returns at once when the emulator already runs, so calling it before every
        // test costs nothing.
        Emu.start(null);
        b.loadLevel(1, 1);
        b.spawnUnit(0, -1, 88, 300, -1, -1);
        GameScreen.screenState = 2;
    }

    /** Spawns object id at (x, y) and holds it still. */
    Actor still(int id, int x, int y)
    {
        // spawnUnit leaves lastSide and lastIndex on the slot it filled, which is how the new unit
        // is read back; pattern -1 and speed 0 keep it where it was placed.
        b.spawnUnit(id, -1, x, y, -1, -1);
        Actor a = b.units[b.lastSide][b.lastIndex];
        a.pattern = -1;
        a.speed = 0;
        return a;
    }

    @Test
    public void touchingEdgesHitAndContainedBoxesHit()
    {
        // Enemy half size 7 by 7, shot 2 by 4.
        still(3, 50, 50);
        // The x gap is 9, equal to 7 + 2, so the boxes just touch and that counts as a hit,
        // spending the shot.
        Actor shot = still(1, 59, 50);
        b.updateCombat();
        assertEquals(1, b.killCount);
        assertEquals(0, shot.active);
        // A gap of 10 exceeds 9, so this is a miss and the count stays 1.
        shot = still(1, 60, 50);
        b.updateCombat();
        assertEquals(1, b.killCount);
        // The missed shot is still live and would hit later, so it is cleared by hand.
        shot.active = 0;
        // The vertical gap 11 equals 7 + 4, a hit; at 62 below it is one pixel too far.
        still(1, 50, 61);
        b.updateCombat();
        assertEquals(2, b.killCount);
        still(1, 50, 62);
        b.updateCombat();
        assertEquals(2, b.killCount);
        // Clears the shot that missed at (50, 62), the only live shot on side 1.
        b.units[1][0].active = 0;
        // A shot centred on enemy 4 lies wholly inside its box and still hits.
        still(4, 50, 100);
        still(1, 50, 100);
        b.updateCombat();
        assertEquals(3, b.killCount);
    }

    @Test
    public void killsScoreAndExplodeAndHitsRaiseTheWeaponAtSixtyThreeTimesTheLevel()
    {
        Actor enemy = still(3, 50, 50);
        // 62 plus this hit makes 63, which is 63 × level 1, so the level rises to 2 and the count
        // restarts at 0.
        b.killCount = 62;
        still(1, 50, 50);
        b.updateCombat();
        assertEquals(2, b.level);
        assertTrue(b.levelUp);
        assertEquals(0, b.killCount);
        // Enemy 3 starts with health 2, so one hit leaves 1 and it stays active.
        assertEquals(1, enemy.health);
        assertEquals(0, b.selectedSide);
        still(1, 50, 50);
        // A second shot on the same spot in the same frame finds the enemy gone and flies on.
        Actor spare = still(1, 50, 50);
        // 124 plus one hit is 125, short of 63 × 2 = 126, so the level stays 2 even though the
        // enemy dies and explodes.
        b.killCount = 124;
        b.updateCombat();
        assertEquals(2, b.level);
        assertEquals(0, enemy.active);
        assertEquals(30, b.score);
        assertEquals(1, Emu.count(b, 3));
        assertEquals(1, spare.active);
        still(1, 50, 50);
        // This hit brings the count to 126 and level 3; the enemy at health -99 takes the hit and
        // remains the one active unit of side 0.
        still(3, 50, 50).health = -99;
        b.updateCombat();
        assertEquals(3, b.level);
        assertEquals(1, Emu.count(b, 0));
    }

    @Test
    public void theShipIsHitOnlyAfterTheCountdownAndOutsidePauseAndAutoPlay()
    {
        Actor ship = b.units[4][0];
        b.lives = 2;
        b.countdown = 1;
        // An enemy shot sits on the ship. The countdown, the pause and auto play each block the
        // hit for one update in turn, and only the fourth update lands it.
        still(2, 88, 300);
        b.updateCombat();
        b.countdown = 0;
        b.paused = true;
        b.updateCombat();
        b.paused = false;
        b.autoPlay = true;
        b.updateCombat();
        assertEquals(1, ship.active);
        b.autoPlay = false;
        b.updateCombat();
        assertEquals(0, ship.active);
        assertEquals(1, b.lives);
        // A hit costs a life and leaves play for the dialog state, with dialog 1 pending and an
        // explosion spawned.
        assertEquals(6, GameScreen.screenState);
        assertEquals(1, GameScreen.pendingDialog);
        assertEquals(1, Emu.count(b, 3));
    }

    @Test
    public void depthDecidesHowFarOffScreenAUnitLives()
    {
        // Enemy shots (depth 1) are 6 by 6, enemies (depth 2) 16 by 16, explosions depth 0.
        Actor kept = still(2, -3, 211);
        // A depth 1 shot survives at x -3 and y 211 but not at x -4 or y 212. A depth 2 enemy
        // survives at x -16 but not at -17. The depth 0 explosion is kept even at x -100.
        Actor gone = still(2, -4, 100);
        Actor low = still(2, 50, 212);
        Actor enemyKept = still(3, -16, 50);
        Actor enemyGone = still(3, -17, 50);
        Actor boom = still(5, -100, 50);
        // Anim mode 0 keeps the explosion's animation from ending it, so that only the off-screen
        // rule decides.
        boom.animMode = 0;
        b.updateAll();
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 1},
                new int[] {kept.active, gone.active, low.active, enemyKept.active, enemyGone.active, boom.active});
    }

    @Test
    public void followersMoveWithTheirOwnerAndGoWithIt()
    {
        // Object 5 gets stance 1 before the spawn, the setting under which it follows its owner
        // here.
        b.levelData.objects[5].stance = 1;
        Actor owner = still(3, 50, 50);
        int ownerIndex = b.lastIndex;
        // The last two arguments give the owner's side 0 and its slot, and the follower itself
        // lands on side 3.
        b.spawnUnit(5, -1, 60, 60, 0, ownerIndex);
        Actor follower = b.units[3][b.lastIndex];
        follower.animMode = 0;
        // Positions are in 64ths of a pixel, so 640 moves the owner 10 pixels and the follower's x
        // goes from 60 to 70.
        owner.positions[0] += 640;
        b.updateSide(3);
        assertEquals(70, follower.pixels[0]);
        // The owner's slot is reused by a later spawn: a new serial, so the follower goes.
        owner.active = 0;
        still(3, 50, 50);
        b.updateSide(3);
        assertEquals(0, follower.active);
    }

    @Test
    public void aChildOfTheSameSideLandsAfterItsOwnerAndAFullSideSpawnsNothing()
    {
        // With side 0 empty, the child placed from its owner's slot 5 onward takes slot 5 itself.
        b.spawnUnit(3, -1, 10, 10, 0, 5);
        assertEquals(5, b.lastIndex);
        // These 14 spawns plus the child fill all 15 slots of side 0, and the sixteenth spawn is
        // refused with spawnFailed.
        for (int i = 0; i < 14; i++)
            still(3, 10, 10);
        assertFalse(b.spawnFailed);
        still(3, 10, 10);
        assertTrue(b.spawnFailed);
    }

    @Test
    public void linkedPartsFireOnTheirPeriodAimedAtTheShip()
    {
        // Enemy 3 runs pattern 2, whose first slot links part 0: an aimed shot every 40 frames.
        b.spawnUnit(3, -1, 20, 40, -1, -1);
        Actor enemy = b.units[0][b.lastIndex];
        // Nothing fires during the first 39 updates, and the 40th creates the first shot.
        for (int i = 0; i < 39; i++)
            b.updateSide(0);
        assertEquals(0, Emu.count(b, 2));
        b.updateSide(0);
        assertEquals(1, Emu.count(b, 2));
        Actor shot = b.units[2][0];
        // The shot starts 6 pixels below the enemy.
        assertEquals(enemy.pixels[1] + 6, shot.pixels[1]);
        // Headings come in steps of 15, so heading / 15 indexes the direction table. The ship at
        // (88, 300) lies 68 right of and 260 below the enemy at (20, 40), so both components are
        // positive and y exceeds twice x.
        int[] heading = RotationTable.rotData[shot.heading / 15];
        assertTrue(heading[0] > 0 && heading[1] > 0 && heading[1] > 2 * heading[0]);
        for (int i = 0; i < 40; i++)
            b.updateSide(0);
        assertEquals(2, Emu.count(b, 2));
    }

    @Test
    public void oneShotPartsFireOnceWithAHeadingOffsetOrTheParentHeading()
    {
        Segment[] parts = b.levelData.objects[4].parts;
        // Part 3 becomes a type 3 trigger that fires object 2 with a turn of 3.
        parts[3].trigger = 3;
        parts[3].objectId = 2;
        parts[3].turn = 3;
        // Part 4 becomes type 4 plus flag 16, under which its shot takes the parent's aim heading,
        // as the result below shows.
        parts[4].trigger = 4 | 16;
        parts[4].objectId = 2;
        Actor enemy = still(4, 50, 50);
        // Type 3 links itself at spawn; type 4 waits for a pattern's linkMask, set here by hand.
        enemy.parts[4].link = true;
        enemy.aimHeading = 150;
        // After two updates exactly two shots exist, one per part, so neither part fired a second
        // time.
        b.updateSide(0);
        b.updateSide(0);
        assertEquals(2, Emu.count(b, 2));
        // The shot's own heading 0, plus 3 steps of 15; and 0 plus the parent's 150.
        assertEquals(45, b.units[2][0].heading);
        assertEquals(150, b.units[2][1].heading);
    }

    @Test
    public void patternSlotsRunForTheirFramesJumpAndEnd()
    {
        b.spawnUnit(3, -1, 50, 0, -1, -1);
        Actor enemy = b.units[0][b.lastIndex];
        // After 20 updates the pattern is in slot 1, and part 0, the aimed shot, is linked.
        for (int i = 0; i < 20; i++)
            b.updateSide(0);
        assertTrue(enemy.parts[0].link);
        assertEquals(1, enemy.slot);
        for (int i = 0; i < 15; i++)
            b.updateSide(0);
        assertEquals(60, enemy.heading);
        for (int i = 0; i < 45; i++)
            b.updateSide(0);
        // Slot 3 jumps back to slot 1.
        assertEquals(1, enemy.slot);
        assertEquals(0, enemy.heading);
        // The enemy is in slot 1, so giving slot 1 end action 1 removes it on the very next
        // update.
        b.patterns[2].slots[1].endAction = 1;
        b.updateSide(0);
        assertEquals(0, enemy.active);
        b.spawnUnit(4, -1, 50, 0, -1, -1);
        Actor big = b.units[0][b.lastIndex];
        // With slot 2's duration set to 0, 32 updates run pattern 3 to its end. The unit stops at
        // speed 0, keeps part 2 linked and drops its pattern to -1.
        b.patterns[3].slots[2].duration = 0;
        for (int i = 0; i < 32; i++)
            b.updateSide(0);
        assertEquals(0, big.speed);
        assertTrue(big.parts[2].link);
        assertEquals(-1, big.pattern);
    }

    @Test
    public void animationLoopsOrEndsTheUnit()
    {
        Actor enemy = still(3, 50, 50);
        Actor boom = still(5, 50, 50);
        // Enemy 3 has 2 frames shown 4 updates each in anim mode 1. Each frame therefore holds for
        // 4 updates, and the loop returns to frame 0 on the ninth update.
        int[] frames = new int[10];
        for (int i = 0; i < 10; i++)
        {
            b.updateAll();
            frames[i] = enemy.frame;
            // Three frames, two updates each: the explosion is gone on the seventh.
            assertEquals(i < 6 ? 1 : 0, boom.active);
        }
        assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 1, 1, 0, 0}, frames);
    }
}
