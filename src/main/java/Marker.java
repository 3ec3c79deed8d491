/**
 * Pattern slot record. -1 in the setMask, state and locked fields marks them unset.
 */
class Marker
{
    int scale = 0;
    int angle = 0;
    int weight = 0;
    int setMask = -1;
    int state = -1;
    int pairs = 0;
    int locked = -1;
    int visible = 0;
    int endAction = 0;
    int dx = 0;
    int dy = 0;

    public Marker(){};
}
