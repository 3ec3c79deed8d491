/**
 * Plain record. -1 in the frame, target and link fields marks them unset.
 */
class Marker
{
    int x = 0;
    int y = 0;
    int vx = 0;
    int vy = 0;
    int startFrame = -1;
    int endFrame = -1;
    int target = -1;
    int link = -1;
    int flags = 0;
    int tag = 0;
    int kind = 0;

    public Marker(){};
}
