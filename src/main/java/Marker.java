/**
 * Pattern slot record. -1 in the linkMask, unlinkMask and nextSlot fields marks them unset.
 */
class Marker
{
    int duration = 0;
    int speedStep = 0;
    int headingStep = 0;
    int linkMask = -1;
    int unlinkMask = -1;
    int pairs = 0;
    int nextSlot = -1;
    int aimStep = 0;
    int endAction = 0;
    int dx = 0;
    int dy = 0;

    public Marker(){};
}
