/**
 * Per-part record: ObjectLoader fills five of these per object, six bytes each; link and tick
 * are run-time state that BattleScene resets on each spawn.
 */
class Segment
{
    int trigger;
    int offset [] = new int [2];
    int period;
    int objectId;
    int turn;
    boolean link = false;
    int tick = 0;

    public Segment(){};
}
