/**
 * Holds one game object's run-time state, including five preallocated Segment parts that callers
 * can fill without allocating. update does nothing beyond returning when the object is inactive.
 */
class Actor
{
    int serial;
    int active;
    /**
     * -1 means no image: ImageBank returns at once for index -1 when loading or drawing.
     */
    int image = -1;
    int frame;
    int frameTimer;
    int animMode;
    int frameDelay;
    int frameCount;
    int positions [] = new int [2];
    int pixels [] = new int [2];
    int heading = 0;
    int aimHeading;
    int speed;
    int pattern;
    int slot;
    int slotTick;
    int health = 1;
    int facing;
    int maxHealth;
    int stance;
    int ownerSide;
    int ownerIndex;
    int ownerSerial;
    int ownerPosition [] = new int [2];
    Segment [] parts = new Segment [5];
    int depth;
    int halfSize [] = new int [2];
    int bounds [] = new int [2];
    int scoreValue;

    public Actor()
    {
        for (int i = 0; i < 5; i++)
            parts[i] = new Segment();
    }

    public void update()
    {
        if (active == 0)
            return;
    }
}
