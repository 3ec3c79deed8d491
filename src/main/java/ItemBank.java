/**
 * Five preallocated Marker slots; speed and heading start at zero.
 */
class ItemBank
{
    int speed = 0;
    int heading = 0;
    Marker slots [] = new Marker [5];

    public ItemBank()
    {
        for (int i = 0; i < 5; i++)
            slots[i] = new Marker();
    }
}
