/*
 * Holds a shared table of 90 direction vectors, loaded once from /sets/rot.set, and converts a
 * fixed-point (x,y) pair into an index into that table. The table and the loaded flag are static,
 * so the first instance that reads the file fills them for every instance. indexTable is rebuilt
 * on every construction.
 */
import java.io.DataInputStream;

class RotationTable
{
    static boolean loaded = false;
    static int rotData [][] = new int [90][2];
    static int indexTable [] = new int [64];
    public RotationTable()
    {

        if (loaded)
            return;

        try
        {
            byte b [] = new byte [2];
            DataInputStream fin = new DataInputStream(getClass().getResourceAsStream("/sets/rot.set"));
            fin.readFully(b,0,2);

            for (int x = 0;x < 90; x++)
            {
                fin.readFully(b,0,2);
                rotData[x][0] = b[0];
                rotData[x][1] = b[1];
            }

            fin.close();
            // The flag is set only after all 90 pairs are read, so the next instance retries a
            // load that failed.
            loaded = true;
        }
        catch (Exception e)
        {
        }

        for (int y = 0;y < 64; y++)
        {
            // Maps a ratio in 0..63 to a step of 0..10 within an octant; e.g. 32 gives 352/64 = 5,
            // and 63 gives 10.
            indexTable[y] = 11 * y / 64;
        }
    }

    /**
     * Returns 0 when either whole-unit component is zero or both have equal size. Otherwise the
     * smaller component over the larger is scaled to 0..63 and passed through indexTable. The
     * result is added to 45 plus an octant base from 0, 11, ..., 78, then wrapped into 0..89. E.g.
     * a=640, b=1280 gives c=10, d=20, t=500*64/1000=32, r=0 and sector 45+5=50.
     */
    public int computeAngle(int a, int b)
    {
        int t = 0;
        int r = 0;
        int c;
        int d;

        c = a / 64;
        d = b / 64;

        if (c > 0)
        {
            if (d > 0)
            {
                if ( d > c)
                {
                    t = (c * 1000 / d) * 64 / 1000;
                    r = 0;
                }
                else if (c > d)
                {
                    t = (d * 1000 / c) * 64 / 1000;
                    r = 11;
                }
                else
                {
                    return 0;
                }
            }
            else if (d < 0)
            {
                d *= -1;
                if ( d > c)
                {
                    t = 63 - (c * 1000 / d) * 64 / 1000;
                    r = 33;
                }
                else if (c > d)
                {
                    t = (d * 1000 / c) * 64 / 1000;
                    r = 22;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return 0;
            }
        }
        else if( c < 0)
        {
            c *= -1;
            if (d < 0)
            {
                d *= -1;
                if ( d > c)
                {
                    t = (c * 1000 / d) * 64 / 1000;
                    r = 45;
                }
                else if (c > d)
                {
                    t = (d * 1000 / c) * 64 / 1000;
                    r = 56;
                }
                else
                {
                    return 0;
                }
            }
            else if (d > 0)
            {
                if ( d > c)
                {
                    t = 63 - (c * 1000 / d) * 64 / 1000;
                    r = 78;
                }
                else if (c > d)
                {
                    t = (d * 1000 / c) * 64 / 1000;
                    r = 67;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return 0;
            }
        }
        else
        {
            return 0;
        }
        int sector = 45 + r + indexTable[t];
        if ( sector < 0)
        {
            sector = sector + 90;
        }
        if (sector >= 90)
        {
            sector = sector - 90;
        }
        return sector;
    }
}
