/**
 * Per-part record: ObjectLoader fills five of these per object, six bytes each.
 */
class Segment
{
    int weight;
    int pairs [] = new int [2];
    int angle;
    int scale;
    int visible;
    boolean locked = false;
    int state = 0;

    public Segment(){};
}
