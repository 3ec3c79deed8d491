/**
 * Per-part record: ObjectLoader fills five of these per object, six bytes each; link and endFrame
 * are run-time state that BattleScene resets on each spawn.
 */
class Segment
{
    int vx;
    int target [] = new int [2];
    int y;
    int x;
    int vy;
    boolean link = false;
    int endFrame = 0;

    public Segment(){};
}
