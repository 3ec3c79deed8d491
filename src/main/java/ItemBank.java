/**
 * Five preallocated Marker slots; count and index start at zero.
 */
class ItemBank
{
    int count = 0;
    int index = 0;
    Marker slots [] = new Marker [5];

    public ItemBank()
    {
        for (int i = 0; i < 5; i++)
            slots[i] = new Marker();
    }
}
