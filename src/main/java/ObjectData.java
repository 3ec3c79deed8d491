/**
 * Template for one object type, filled by ObjectLoader from a 45-byte record; its five Segment
 * parts are preallocated for that.
 */
class ObjectData
{
    int side;
    int image;
    int imageNum;
    int frameCount;
    Segment parts [] = new Segment [5];
    int animMode;
    int frameDelay;
    int depth;
    int stance;
    int bounds [] = new int [2];
    int pattern;
    int speed;
    int health;
    int scoreValue;

    public ObjectData()
    {
        for (int i = 0; i < 5; i++)
            parts[i] = new Segment();
    }
}
