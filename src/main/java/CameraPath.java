/*
 * Moves a camera along a path loaded from a resource, one tick per step call. loadPath sets a
 * start position from the file's mode byte and fills the per-segment tables. step advances a
 * heading accumulator and a speed accumulator, takes a direction vector from the shared
 * RotationTable and adds it, scaled by speed, to the position. Position is held in 1/64 units, and
 * posX/posY are its whole-unit values.
 */
import java.io.DataInputStream;

class CameraPath
{
    /**
     * Its tables are static, so every instance shares data that is loaded once.
     */
    RotationTable rotation = new RotationTable();
    int durations [] = new int [30];
    int xCounts [] = new int [30];
    int yCounts [] = new int [30];
    int xSteps [] = new int [30];
    int ySteps [] = new int [30];
    int frameCount;
    int position [] = new int [2];
    int timeX;
    int timeY;
    int frameIndex = 0;
    int frameTick = 0;
    boolean finished = false;
    int posX = 0;
    int posY = 0;

    public CameraPath()
    {
    }

    public void loadPath(int setId, int initX, int initY)
    {
        try
        {
            byte b [] = new byte [8];
            DataInputStream fin = new DataInputStream(getClass().getResourceAsStream("/sets/cam"+setId+".set"));
            fin.readFully(b,0,2);
            // b[0]*b[1]/8 counts 8-byte records. One is the start record read next, so the rest
            // are segments; e.g. 4 and 16 give 64/8-1 = 7.
            int num = b[0] * b[1] / 8 - 1;
            if (num > 30) num = 30;

            frameCount = num;

            fin.readFully(b,0,8);

            // Mode 0 starts y at initY*32-160, mode 2 starts x at initX*32-160, mode 3 does both
            // and mode 1 neither. Both values are then scaled by 64; e.g. initX 10 gives 160,
            // stored as 10240.
            if (b[0] == 0)
            {
                position[0] = 0;
                position[1] = initY * 32 - 160;
                position[0] *= 64;
                position[1] *= 64;
            }
            if (b[0] == 1)
            {
                position[0] = 0;
                position[1] = 0;
                position[0] *= 64;
                position[1] *= 64;
            }
            if (b[0] == 2)
            {
                position[0] = initX * 32 - 160;
                position[1] = 0;
                position[0] *= 64;
                position[1] *= 64;
            }
            if (b[0] == 3)
            {
                position[0] = initX * 32 - 160;
                position[1] = initY * 32 - 160;
                position[0] *= 64;
                position[1] *= 64;
            }

            for (int i = 0;i < num; i++)
            {
                fin.readFully(b,0,8);
                durations[i] = b[0];
                xCounts[i] = b[1];
                yCounts[i] = b[2];
                xSteps[i] = b[3];
                ySteps[i] = b[4];
            }

            fin.close();
        }
        catch (Exception e)
        {
            // A path that failed to load has no segments.
            frameCount = 0;
        }

        // Reset even when loading failed, so step restarts from segment 0. A path with no segments
        // is finished at once, and the camera stays at its position.
        frameIndex = 0;
        frameTick = 0;
        finished = frameCount <= 0;
        posX = position[0] / 64;
        posY = position[1] / 64;
    }

    public void step()
    {
        if (finished)
            return;

        int frame = frameIndex;
        if (frameTick == 0)
        {
            // At a segment's first tick each accumulator restarts at count*15. A count of -1
            // carries the previous value over instead.
            if (xCounts[frame] != -1)
                timeX = xCounts[frame] * 15;
            if (yCounts[frame] != -1)
                timeY = yCounts[frame] * 15;
        }

        timeY += ySteps[frame];
        timeX += xSteps[frame];

        frameTick++;
        // A segment lasts durations*15 ticks. The move made on this tick still uses the segment
        // saved in frame, even when the index advances.
        if (frameTick >= durations[frame]*15)
        {
            frameIndex++;
            frameTick = 0;
            if (frameIndex == frameCount)
                finished = true;
        }

        // Keeps the heading in 0..1349, so timeX/15 indexes one of the 90 table rows.
        if (timeX >= 90*15)
            timeX -= 90*15;
        if (timeX < 0)
            timeX += 90*15;

        int ti1, ti2;
        ti1 = timeX / 15;
        ti2 = timeY / 15;

        position[0] += rotation.rotData[ti1][0] * ti2;
        position[1] += rotation.rotData[ti1][1] * ti2;

        posX = position[0] / 64;
        posY = position[1] / 64;
    }
}
