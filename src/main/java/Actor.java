class Actor
{
    int lives;
    int active;
    int targetIndex = -1;
    int fireDelay;
    int mode;
    int width;
    int height;
    int speed;
    int positions [] = new int [2];
    int velocities [] = new int [2];
    int counter = 0;
    int xOffset;
    int yOffset;
    int frameTick;
    int gravity;
    int hitPoints;
    int multiplier = 1;
    int facing;
    int groupId;
    int stance;
    int shield;
    int kind;
    int cooldown;
    int trail [] = new int [2];
    Segment [] parts = new Segment [5];
    int depth;
    int offsets [] = new int [2];
    int bounds [] = new int [2];
    int index;

    /**
     * Fills all five part slots, so parts[i] is never null after construction.
     */
    public Actor()
    {
        for (int i = 0; i < 5; i++)
            parts[i] = new Segment();
    }

    public void update()
    {
        // An inactive actor (active == 0) returns at once.
        if (active == 0)
            return;
    }
}
