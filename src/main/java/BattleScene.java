/*
 * Runs a 2D playfield of sprite units held in five sides of 15 reusable slots each. loadLevel
 * clears every slot, loads object definitions and their images, and reads movement patterns from a
 * script resource. restart then spawns object 0 and starts a countdown during which units[4][0] is
 * pinned to spawnX and spawnY, rises and blinks. Each frame, updateAll steps patterns and then
 * moves, animates, culls and spawns parts for every active unit, updateCombat tests overlaps
 * between chosen sides and applies damage, score and lives, and draw paints the sides in the same
 * order as the updates. Every spawn goes through spawnUnit, which names the new slot in lastSide
 * and lastIndex or sets spawnFailed.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

class BattleScene {

    boolean autoPlay = false;
    /**
     * selectedSide and selectedUnit are set to 0 and the slot of a side-0 unit that survives a hit
     * in resolveCombat; until then they hold 50 and -1.
     */
    int selectedSide = 50;
    int selectedUnit = -1;
    /**
     * Set by each spawnUnit call that reaches the slot search: false with lastSide and lastIndex
     * naming the new slot, or true when the side had no free slot at or after the starting index.
     */
    boolean spawnFailed = false;
    int lastSide;
    int lastIndex;
    /**
     * Copied from the halfSize of the most recently spawned unit.
     */
    int viewOffset[] = new int[2];
    RotationTable angles = new RotationTable();
    ItemBank patterns[] = new ItemBank[25];
    ImageBank spriteSet = new ImageBank();
    ObjectLoader levelData = new ObjectLoader();
    final int maxUnitsPerSide = 15;
    /**
     * Indexed [side][slot]. All 75 Actor objects are made once and reused, and active marks which
     * slots are live.
     */
    Actor units[][] = new Actor[5][15];
    /**
     * Set to -1 by loadLevel and to 0 when spawnUnit is asked for object 39.
     */
    int phase = -1;
    /**
     * spawnX and spawnY drive units[4][0] each frame, and restart copies them from startX and
     * startY.
     */
    int spawnX;
    int spawnY;
    int startX;
    int startY;
    /**
     * Frames left in the entry countdown. While it is above zero, units[4][0] blinks and the
     * side-4 combat checks are skipped.
     */
    int countdown = 0;
    int blinkPhase = 0;
    int countdownStart = 35;
    int lives;
    int score;
    /**
     * Counts side-1 contacts with side-0 units and restarts at 0 on each level up.
     */
    int killCount = 0;
    int level = 1;
    boolean levelUp = false;
    int tick = 0;
    boolean triggered;
    boolean paused;
    boolean ready;
    int triggerCount = 0;
    private Graphics graphics;
    /**
     * Source of the serial number stamped on each spawn; it is only ever incremented.
     */
    int nextSerial = 0;

    /**
     * Fills every unit slot and all 25 pattern banks up front, so later code indexes them without
     * creating objects.
     */
    public BattleScene(boolean autoPlay) {
        this.autoPlay = autoPlay;
        for (int i = 0; i < 15; i++) {
            units[0][i] = new Actor();
            units[1][i] = new Actor();
            units[2][i] = new Actor();
            units[3][i] = new Actor();
            units[4][i] = new Actor();
        }
        for (int i = 0; i < 25; i++) {
            patterns[i] = new ItemBank();
        }
        triggerCount = 0;
    }

    /**
     * Returns 1 on the first call made while triggered is set since triggerCount was last reset,
     * and 0 otherwise. triggerCount keeps climbing on later triggered calls, so the 1 comes once
     * per reset.
     */
    public int tryStart() {
        if (triggered) {
            triggerCount++;
            if (triggerCount == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Object 0 is spawned with owner -1, -1, so it needs stance 0, because a nonzero stance would
     * index units with -1.
     */
    public void restart() {
        blinkPhase = 0;
        countdown = countdownStart;
        spawnX = startX;
        spawnY = startY;
        spawnUnit(0, -1, spawnX, spawnY, -1, -1);
        units[4][0].frame = 1;
    }

    /**
     * Deactivating all 75 slots first keeps units from the previous level from surviving. Patterns
     * are overwritten only for the numbers listed in the script, so the others keep their earlier
     * values.
     */
    public void loadLevel(int world, int level) {
        phase = -1;
        for (int i = 0; i < 15; i++) {
            units[0][i].active = 0;
            units[1][i].active = 0;
            units[2][i].active = 0;
            units[3][i].active = 0;
            units[4][i].active = 0;
        }
        levelData.loadObjects(world, level);
        // Reads object entries 0 through 39, so levelData must hold at least 40.
        for (int i = 0; i < 40; i++) {
            // Object entries with image -1 have no image to load.
            if (levelData.objects[i].image != -1) {
                spriteSet.loadImage(levelData.objects[i].image, levelData.objects[i].imageNum, levelData.objects[i].frameCount);
            }
        }

        // Any exception ends the read silently, leaving the patterns read so far in place and
        // triggerCount unchanged.
        try {
            byte[] b = new byte[90];
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/sets/script" + world + ".set"));
            // The two header bytes multiply to the total record length. Headers 83 and 3 give 249
            // bytes, so count is 3.
            stream.readFully(b, 0, 2);
            // each pattern record is 83 bytes long
            int count = b[0] * b[1] / 83;
            // Record layout: byte 0 is the pattern number, 1 speed, 2 heading, then five 16-byte
            // slots from byte 3 with 11 fields read from each; 3 + 5 * 16 = 83. Bytes are signed,
            // and -1 marks an unused field.
            for (int r = 0; r < count; r++) {
                stream.readFully(b, 0, 83);
                // The pattern number indexes patterns directly, so it must lie in 0..24.
                int x = b[0];
                patterns[x].speed = b[1];
                patterns[x].heading = b[2];
                for (int k = 0; k < 5; k++) {
                    patterns[x].slots[k].duration = b[k * 16 + 3];
                    patterns[x].slots[k].speedStep = b[k * 16 + 4];
                    patterns[x].slots[k].headingStep = b[k * 16 + 5];
                    patterns[x].slots[k].linkMask = b[k * 16 + 6];
                    patterns[x].slots[k].unlinkMask = b[k * 16 + 7];
                    patterns[x].slots[k].pairs = b[k * 16 + 8];
                    patterns[x].slots[k].nextSlot = b[k * 16 + 9];
                    patterns[x].slots[k].aimStep = b[k * 16 + 10];
                    patterns[x].slots[k].endAction = b[k * 16 + 11];
                    patterns[x].slots[k].dx = b[k * 16 + 12];
                    patterns[x].slots[k].dy = b[k * 16 + 13];
                }
            }
            stream.close();
            triggerCount = 0;
        } catch (Exception e) {
        }
    }

    /**
     * draw repeats this side order. A stance-1 follower sees its owner's position as already
     * updated this frame when the owner's side comes earlier in the order.
     */
    public void updateAll() {
        updateSide(0);
        updateSide(1);

        updateSide(4);
	updateSide(3);
        updateSide(2);
    }

    /**
     * Slot [4][0] gets no pattern step. Its position is overwritten from spawnX and spawnY before
     * updateUnit, so its own speed can move it at most one frame's worth away from that point.
     */
    public void updateSide(int i) {
        for (int j = 0; j < 15; j++) {
            if (units[i][j].active != 0) {
                if ((i == 4) && (j == 0)) {
                    units[i][j].positions[0] = spawnX * 64;

                    units[i][j].positions[1] = spawnY * 64;
                    if (countdown > 0) {
                        blinkPhase++;
                        if (blinkPhase == 2) {
                            blinkPhase = 0;
                        }
                        // With countdownStart 35, spawnY drops by 5 while countdown runs from 35
                        // down to 26. That is ten frames, or 50 pixels, and it then stays still
                        // for the remaining 25 frames.
                        if (countdown > countdownStart - 10) {
                            spawnY -= 5;
                        }
                        countdown--;
                    }
                    updateUnit(i, j);
                } else {
                    stepAnimation(i, j);
                    updateUnit(i, j);
                }
            }
        }
    }

    /**
     * Runs these steps in order: wrap and move, animate, follow the owner, update pixels and cull,
     * and finally spawn timed parts. Any step that clears active returns at once, so the later
     * steps skip the removed unit.
     */
    private void updateUnit(int i, int j) {
        // speed is held times 30, so k is the multiplier applied to the rotation table entry.
        int k = units[i][j].speed / 30;
        int l = units[i][j].heading;
        int m = units[i][j].aimHeading;
        // angles wrap around at 1350
        if (l >= 1350) {
            l -= 1350;
        }
        if (l < 0) {
            l += 1350;
        }
        if (m >= 1350) {
            m -= 1350;
        }
        if (m < 0) {
            m += 1350;
        }

        units[i][j].aimHeading = m;
        units[i][j].heading = l;
        // Each table entry covers 15 angle units, so n runs 0..89 and heading 675 gives entry 45.
        // Integer division also drops speed remainders: speed 59 gives k = 1.
        int n = l / 15;
        // positions are kept in 1/64 pixel units
        units[i][j].positions[0] += RotationTable.rotData[n][0] * k;
        units[i][j].positions[1] += RotationTable.rotData[n][1] * k;

        // A nonzero animMode animates. Every frameDelay frames the frame number advances. On
        // reaching frameCount it wraps to 0 for mode 1, removes the unit for mode 3, and keeps
        // counting for other modes.
        if (units[i][j].animMode != 0) {
            // frameTimer starts at -1 after a spawn. With frameDelay 2 the timer goes 0, 1, 2, so
            // the first frame change comes on the third update.
            units[i][j].frameTimer++;
            if (units[i][j].frameTimer >= units[i][j].frameDelay) {
                units[i][j].frameTimer = 0;
                units[i][j].frame++;
                if (units[i][j].frame == units[i][j].frameCount) {
                    if (units[i][j].animMode == 1) {
                        units[i][j].frame = 0;
                    }

                    if (units[i][j].animMode == 3) {
                        units[i][j].active = 0;
                        return;
                    }
                }
            }
        }
        if (units[i][j].stance == 1) {
            int u = units[i][j].ownerSide;
            int v = units[i][j].ownerIndex;
            // A stance-1 unit follows the unit that spawned it. ownerSerial holds that owner's serial
            // number, so once the owner slot is freed, or reused by a later spawn with a new
            // serial, the follower is removed too.
            if ((units[i][j].ownerSerial != units[u][v].serial) || (units[u][v].active == 0)) {
                units[i][j].active = 0;
                return;
            }
            // Moves the follower by the owner's displacement since the last frame: take off the
            // old owner position kept in ownerPosition, add the current one, then store it. An owner
            // moving from 640 to 704 shifts the follower by 64, one pixel.
            units[i][j].positions[0] -= units[i][j].ownerPosition[0];
            units[i][j].positions[1] -= units[i][j].ownerPosition[1];
            units[i][j].positions[0] += units[u][v].positions[0];
            units[i][j].positions[1] += units[u][v].positions[1];
            units[i][j].ownerPosition[0] = units[u][v].positions[0];
            units[i][j].ownerPosition[1] = units[u][v].positions[1];
        }
        // pixels holds the pixel position (positions / 64). It is used for drawing, culling and
        // as the origin of spawned parts.
        units[i][j].pixels[0] = units[i][j].positions[0] / 64;
        units[i][j].pixels[1] = units[i][j].positions[1] / 64;
        // Depth 1 removes a unit once its sprite box lies wholly outside the 0..176 by 0..208
        // pixel area. Depth 2 allows 8 more pixels on every side, and other depths are never
        // culled here.
        if (units[i][j].depth == 1) {
            if ((units[i][j].pixels[0] + units[i][j].halfSize[0] < 0) || (units[i][j].pixels[0] - units[i][j].halfSize[0] > 176) || (units[i][j].pixels[1] + units[i][j].halfSize[1] < 0) || (units[i][j].pixels[1] - units[i][j].halfSize[1] > 208)) {
                units[i][j].active = 0;
                return;
            }
        } else if (units[i][j].depth == 2) {
            if ((units[i][j].pixels[0] + units[i][j].halfSize[0] + 8 < 0) || (units[i][j].pixels[0] - units[i][j].halfSize[0] - 8 > 176) || (units[i][j].pixels[1] + units[i][j].halfSize[1] + 8 < 0) || (units[i][j].pixels[1] - units[i][j].halfSize[1] - 8 > 208)) {
                units[i][j].active = 0;
                return;
            }
        }

        // Only sides 0 and 4 run timed part spawns. The low 3 bits of trigger pick its type: 1
        // fires every period frames while linked, and 4 fires once and unlinks. Bit values 8 and 16
        // then aim the new unit at units[4][0] or give it the parent's heading added to its own.
        if ((i == 0) || (i == 4)) {
            // Unlinked parts are skipped, so a part's tick counts only frames while it is linked.
            for (int y = 0; y < 5; y++) {
                int a = units[i][j].parts[y].trigger;
                int b = a;
                a = a & 7;
                if (!units[i][j].parts[y].link) {
                    continue;
                }
                if ((a == 1) || (a == 4)) {
                    if (units[i][j].parts[y].objectId != -1) {
                        if (a == 4) {
                            // Clearing link before the spawn makes a type-4 part fire once, on its
                            // first linked frame, whatever its period.
                            units[i][j].parts[y].link = false;
                        }
                        units[i][j].parts[y].tick++;
                        // With period 20, a type-1 part fires on its 20th linked frame and every
                        // 20 frames after that.
                        if ((a == 4) || (units[i][j].parts[y].tick >= units[i][j].parts[y].period)) {
                            // c keeps the bits 8, 16 and 32. Only exactly 8 or exactly 16 changes
                            // the new unit's heading, so 24 applies neither.
                            int c = b & 56;
                            units[i][j].parts[y].tick = 0;
                            // Offsets are pixels from the parent's pixel position. Passing the
                            // parent as owner lets stance-1 parts follow it and makes same-side
                            // parts take a slot at or after the parent's.
                            spawnUnit(units[i][j].parts[y].objectId, -1, units[i][j].parts[y].offset[0] + units[i][j].pixels[0], units[i][j].parts[y].offset[1] + units[i][j].pixels[1], i, j);
                            // After a failed spawn, lastSide and lastIndex still name an earlier
                            // unit, so nothing is adjusted.
                            if (!spawnFailed) {
                                if (c == 8) {
                                    int dx = units[lastSide][lastIndex].positions[0] - units[4][0].positions[0];
                                    int dy = units[lastSide][lastIndex].positions[1] - units[4][0].positions[1];
                                    // computeAngle's result is in table steps, and times 15 turns
                                    // it into heading units.
                                    int d = angles.computeAngle(dx, dy);
                                    units[lastSide][lastIndex].heading = d * 15;
                                } else if (c == 16) {
                                    int dx = units[i][j].positions[0] - units[4][0].positions[0];
                                    int dy = units[i][j].positions[1] - units[4][0].positions[1];
                                    int d = units[i][j].aimHeading + units[lastSide][lastIndex].aimHeading;
                                    units[lastSide][lastIndex].heading = d;
                                    units[lastSide][lastIndex].aimHeading = d;
                                    // Wraps both new values once into 0..1349.
                                    if (units[lastSide][lastIndex].aimHeading < 0) {
                                        units[lastSide][lastIndex].aimHeading += 1350;
                                    }
                                    if (units[lastSide][lastIndex].aimHeading >= 1350) {
                                        units[lastSide][lastIndex].aimHeading -= 1350;
                                    }
                                    if (units[lastSide][lastIndex].heading < 0) {
                                        units[lastSide][lastIndex].heading += 1350;
                                    }
                                    if (units[lastSide][lastIndex].heading >= 1350) {
                                        units[lastSide][lastIndex].heading -= 1350;
                                    }
                                }
                                // The turned heading is not wrapped here; updateUnit wraps it on
                                // the new unit's next update.
                                if (units[i][j].parts[y].turn != -99) {
                                    // turn adds a heading offset in table steps of 15 angle units
                                    // each; -99 means no offset.
                                    units[lastSide][lastIndex].heading = units[lastSide][lastIndex].heading + units[i][j].parts[y].turn * 15;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one frame of the unit's movement pattern to aim, heading, speed and position, which
     * updateUnit then turns into motion.
     */
    private void stepAnimation(int b, int i) {
        int j = units[b][i].pattern;
        if (j == -1) {
            return;
        }
        // pattern is the pattern number (-1 for none), slot the current slot 0..4 and slotTick
        // the frame count within that slot. A slot with duration 0 ends the pattern.
        int k = units[b][i].slot;
        if (patterns[j].slots[k].duration == 0) {
            units[b][i].pattern = -1;
            return;
        }
        // Slot entry actions run only on the slot's first frame. linkMask bits 0..4 link parts
        // 0..4, unlinkMask bits unlink them, and a nonzero endAction removes the unit. -1 means no
        // action.
        if (units[b][i].slotTick == 0) {
            if (patterns[j].slots[k].linkMask != -1) {
                int l = patterns[j].slots[k].linkMask;
                int m = l & 1, n = l & 2, a = l & 4, c = l & 8, d = l & 16;
                if (m == 1) {
                    units[b][i].parts[0].link = true;
                }
                if (n == 2) {
                    units[b][i].parts[1].link = true;
                }
                if (a == 4) {
                    units[b][i].parts[2].link = true;
                }
                if (c == 8) {
                    units[b][i].parts[3].link = true;
                }
                if (d == 16) {
                    units[b][i].parts[4].link = true;
                }
            }
            if (patterns[j].slots[k].unlinkMask != -1) {
                int l = patterns[j].slots[k].unlinkMask;
                int m = l & 1, n = l & 2, a = l & 4, c = l & 8, d = l & 16;
                if (m == 1) {
                    units[b][i].parts[0].link = false;
                }
                if (n == 2) {
                    units[b][i].parts[1].link = false;
                }
                if (a == 4) {
                    units[b][i].parts[2].link = false;
                }
                if (c == 8) {
                    units[b][i].parts[3].link = false;
                }
                if (d == 16) {
                    units[b][i].parts[4].link = false;
                }
            }
            // Any endAction other than 0, including -1, removes the unit on the slot's first
            // frame, before the slot's deltas apply.
            if (patterns[j].slots[k].endAction != 0) {
                units[b][i].active = 0;
                return;
            }
        }
        units[b][i].aimHeading += patterns[j].slots[k].aimStep;
        units[b][i].heading += patterns[j].slots[k].headingStep;
        units[b][i].speed += patterns[j].slots[k].speedStep;
        // dx and dy are whole pixels per frame, scaled by 64 into position units.
        units[b][i].positions[0] += patterns[j].slots[k].dx * 64;
        units[b][i].positions[1] += patterns[j].slots[k].dy * 64;
        units[b][i].slotTick++;
        // After duration frames, jump to nextSlot when it is set, or else to the following slot;
        // running past slot 4 ends the pattern.
        if (units[b][i].slotTick == patterns[j].slots[k].duration) {
            units[b][i].slotTick = 0;
            if (patterns[j].slots[k].nextSlot != -1) {
                units[b][i].slotTick = 0;
                // A nextSlot pointing back to an earlier slot repeats slots without end, because
                // only a zero duration or stepping past slot 4 ends the pattern.
                units[b][i].slot = patterns[j].slots[k].nextSlot;
                k = units[b][i].slot;
            } else {
                units[b][i].slot++;
                if (units[b][i].slot == 5) {
                    units[b][i].pattern = -1;
                }
            }
        }
    }

    public void spawnOnEvent(int s, int t, int event) {
        for (int x = 0; x < 5; x++) {
            // Spawns every part whose whole trigger equals the event code; combat passes 2 on a hit
            // and on a kill.
            if (units[s][t].parts[x].trigger == event) {
                // Each match spawns with s and t as owner, whatever the part's link, period or the
                // spawn's success.
                spawnUnit(units[s][t].parts[x].objectId, -1, (units[s][t].parts[x].offset[0] + units[s][t].pixels[0]), (units[s][t].parts[x].offset[1] + units[s][t].pixels[1]), s, t);
            }
        }
    }

    /**
     * Treats bounds as half-width and half-height in pixels and tests inclusive overlap on x and
     * then y. Example: x positions 640 and 1280 with bounds 4 and 5 give ranges 384..896 and
     * 960..1600, which miss, so false returns before y is checked.
     */
    private boolean collides(int s1, int t1, int s2, int t2) {
        boolean a = false;
        int w1 = units[s1][t1].bounds[0] * 64;
        int w2 = units[s2][t2].bounds[0] * 64;
        int x1 = units[s1][t1].positions[0] - w1;
        int x2 = units[s2][t2].positions[0] - w2;
        int x3 = units[s1][t1].positions[0] + w1;
        int x4 = units[s2][t2].positions[0] + w2;
        // The first test catches an edge of the s1 range inside the s2 range, and the second the
        // reverse, which also covers one range wholly containing the other.
        if (((x1 >= x2) && (x1 <= x4)) || ((x3 >= x2) && (x3 <= x4))) {
            a = true;
        } else if ((x2 >= x1) && (x2 <= x3) || (x4 >= x1) && (x4 <= x3)) {
            a = true;
        }
        if (a == false) {
            return false;
        }
        int h1 = units[s1][t1].bounds[1] * 64;
        int h2 = units[s2][t2].bounds[1] * 64;
        int y1 = units[s1][t1].positions[1] - h1;
        int y2 = units[s2][t2].positions[1] - h2;
        int y3 = units[s1][t1].positions[1] + h1;
        int y4 = units[s2][t2].positions[1] + h2;
        if (((y1 >= y2) && (y1 <= y4)) || ((y3 >= y2) && (y3 <= y4))) {
            return true;
        }
        if (((y2 >= y1) && (y2 <= y3)) || ((y4 >= y1) && (y4 <= y3))) {
            return true;
        }
        return false;
    }

    /**
     * Each contact removes the s2 unit in both branches, while the s1 unit only loses health and
     * survives unless that health reaches 0.
     */
    private void resolveCombat(int s1, int s2) {
        for (int k = 0; k < 15; k++) {
            if (units[s1][k].active != 0) {
                for (int l = 0; l < 15; l++) {
                    // A unit destroyed by an earlier hit in this frame takes no more hits.
                    if (units[s1][k].active != 0 && units[s2][l].active != 0) {
                        if (collides(s1, k, s2, l)) {
                            if (s2 == 1) {
                                killCount++;
                                // Level 1 needs 63 counted contacts, and level 2 needs 126 counted
                                // from the reset.
                                if (killCount >= (63 * level)) {
                                    killCount = 0;
                                    level++;
                                    levelUp = true;
                                }
                                spawnOnEvent(s2, l, 2);
                                // A health of -99 makes the unit unkillable. A side-1 hit
                                // subtracts that unit's own health, while a side-4 hit takes
                                // off 1.
                                if (units[s1][k].health != -99) {
                                    units[s1][k].health -= units[s2][l].health;
                                    if (units[s1][k].health <= 0) {
                                        spawnOnEvent(s1, k, 2);
                                        units[s1][k].active = 0;
                                        // A destroyed unit with scoreValue 10 adds 30 to score.
                                        score += (units[s1][k].scoreValue * 3);
                                    } else {
                                        selectedSide = 0;
                                        selectedUnit = k;
                                    }
                                }
                                units[s2][l].active = 0;
                            } else {
                                spawnOnEvent(s2, l, 2);
                                if (units[s1][k].health != -99) {
                                    units[s1][k].health--;
                                    if (units[s1][k].health <= 0) {
                                        spawnOnEvent(s1, k, 2);
                                        units[s1][k].active = 0;
                                    }
                                }
                                units[s2][l].active = 0;
                                // Each contact with units[4][0] costs one life, even when the s1
                                // unit survives.
                                lives--;
                                GameScreen.screenState = 6;
                                GameScreen.pendingDialog = 1;
                            }
                        }
                    }
                    // side 4 only checks its first slot
                    if (s2 == 4) {
                        l = 20;
                    }
                }
            }
        }
    }

    /**
     * Side 0 against side 1 always runs. Contacts with units[4][0] from sides 0 and 2 are checked
     * only after the countdown ends, and only while neither paused nor autoPlay is set.
     */
    public void updateCombat() {
        resolveCombat(0, 1);
        if ((countdown == 0) && (paused == false) && (autoPlay == false)) {
            resolveCombat(0, 4);
            resolveCombat(2, 4);
        }

    }

    /**
     * Puts object id into the first free slot of the object's side and copies the object's
     * settings in. The search starts at ownerIndex when the owner is on that side and at 0
     * otherwise.
     */
    public void spawnUnit(int id, int loadPattern, int x, int y, int ownerSide, int ownerIndex) {
        int n = 0;
        int side = levelData.objects[id].side;
        // Object 39 creates no unit. It only sets phase and leaves spawnFailed, lastSide and
        // lastIndex as they were.
        if (id == 39) {
            phase = 0;
            return;
        }
        if ((ownerIndex != -1) && (ownerSide == side)) {
            n = ownerIndex;
        }
        for (int j = n; j < 15; j++) {
            if (units[side][j].active == 0) {
                // Each spawn gets a fresh serial. Followers compare against it to notice
                // that their owner slot was reused.
                units[side][j].serial = nextSerial;
                nextSerial++;
                units[side][j].active = 1;
                units[side][j].image = levelData.objects[id].image;
                units[side][j].pixels[0] = x;
                units[side][j].pixels[1] = y;
                units[side][j].positions[0] = x * 64;
                units[side][j].positions[1] = y * 64;
                units[side][j].depth = levelData.objects[id].depth;
                units[side][j].stance = levelData.objects[id].stance;
                // A nonzero stance needs a real owner, since an ownerSide or ownerIndex of -1
                // would index outside units.
                if (levelData.objects[id].stance != 0) {
                    units[side][j].stance = levelData.objects[id].stance;
                    units[side][j].ownerSide = ownerSide;
                    units[side][j].ownerIndex = ownerIndex;
                    units[side][j].ownerSerial = units[ownerSide][ownerIndex].serial;
                    units[side][j].ownerPosition[0] = units[ownerSide][ownerIndex].positions[0];
                    units[side][j].ownerPosition[1] = units[ownerSide][ownerIndex].positions[1];
                }
                if (units[side][j].image == -1) {
                    units[side][j].halfSize[0] = 0;
                    units[side][j].halfSize[1] = 0;
                } else {
                    units[side][j].halfSize[0] = spriteSet.images[units[side][j].image].size[0];
                    units[side][j].halfSize[1] = spriteSet.images[units[side][j].image].size[1];
                }
                units[side][j].pattern = loadPattern;
                units[side][j].slot = 0;
                units[side][j].slotTick = 0;
                // An explicit loadPattern overrides the object's own pattern. Heading is stored
                // times 15 and speed times 30, matching the divisions in updateUnit; a pattern
                // speed of 2 gives speed 60, so k is 2.
                if (loadPattern != -1) {
                    units[side][j].heading = patterns[loadPattern].heading * 15;
                    units[side][j].aimHeading = patterns[loadPattern].heading * 15;
                    units[side][j].speed = patterns[loadPattern].speed * 30;
                } else {
                    int p = levelData.objects[id].pattern;
                    if (p != -1) {
                        units[side][j].pattern = p;
                        units[side][j].heading = patterns[p].heading * 15;
                        units[side][j].aimHeading = patterns[p].heading * 15;
                        units[side][j].speed = patterns[p].speed * 30;
                    } else {
                        units[side][j].aimHeading = 0;
                        units[side][j].heading = 0;
                        units[side][j].speed = 0;
                    }
                }
                // A set object speed replaces the pattern speed, and -99 keeps it. Object speed 3
                // gives 90.
                if (levelData.objects[id].speed != -99) {
                    units[side][j].speed = levelData.objects[id].speed * 30;
                }
                units[side][j].bounds[0] = levelData.objects[id].bounds[0];
                units[side][j].bounds[1] = levelData.objects[id].bounds[1];
                units[side][j].health = levelData.objects[id].health;
                units[side][j].maxHealth = levelData.objects[id].health;
                units[side][j].animMode = levelData.objects[id].animMode;
                units[side][j].frameDelay = levelData.objects[id].frameDelay;
                units[side][j].frameCount = levelData.objects[id].frameCount;
                units[side][j].frame = 0;
                units[side][j].frameTimer = -1;
                for (int k = 0; k < 5; k++) {
                    units[side][j].parts[k].trigger = levelData.objects[id].parts[k].trigger;
                    units[side][j].parts[k].objectId = levelData.objects[id].parts[k].objectId;
                    units[side][j].parts[k].offset[0] = levelData.objects[id].parts[k].offset[0];
                    units[side][j].parts[k].offset[1] = levelData.objects[id].parts[k].offset[1];
                    units[side][j].parts[k].period = levelData.objects[id].parts[k].period;
                    units[side][j].parts[k].tick = 0;
                    units[side][j].parts[k].link = false;
                    units[side][j].parts[k].turn = levelData.objects[id].parts[k].turn;
                    // Trigger 3 becomes an already linked type 4, so the part fires on the unit's
                    // first update in side 0 or 4 without any pattern linkMask.
                    if (units[side][j].parts[k].trigger == 3) {
                        units[side][j].parts[k].trigger = 4;
                        units[side][j].parts[k].link = true;
                    }

                }
                units[side][j].scoreValue = levelData.objects[id].scoreValue;
                lastSide = side;
                lastIndex = j;
                viewOffset[0] = units[side][j].halfSize[0];
                viewOffset[1] = units[side][j].halfSize[1];
                spawnFailed = false;
                return;
            }
        }
        spawnFailed = true;
    }

    public void drawSide(Graphics g, int i) {
        for (int j = 0; j < 15; j++) {
            if (units[i][j].active != 0) {
                spriteSet.drawImage(g, units[i][j].image, units[i][j].frame, units[i][j].pixels[0], units[i][j].pixels[1]);
            }
        }
    }

    /**
     * Later sides are painted over earlier ones. During the countdown, side 4 is drawn only on
     * frames where blinkPhase is 1, and on every frame once countdown reaches 0.
     */
    public void draw(Graphics g) {
        drawSide(g, 0);
        drawSide(g, 1);
        if ((countdown <= 0) || (blinkPhase != 0)) {
            drawSide(g, 4);
        }

        drawSide(g, 3);
        drawSide(g, 2);
    }
}
