/**
 * One loaded object. All five parts exist from construction so the loader can write into them
 * directly.
 */
class ObjectData
{
    int type;
    int x;
    int y;
    int z;
    Segment parts [] = new Segment [5];
    int w;
    int hgt;
    int r;
    int g;
    int b [] = new int [2];
    int c;
    int d;
    int e;
    int f;

    public ObjectData()
    {
        for (int i = 0; i < 5; i++)
            parts[i] = new Segment();
    }
}
