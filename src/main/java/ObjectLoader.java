import java.io.DataInputStream;

/**
 * Fixed table of 40 objects indexed by the id byte in the file. image = -1 marks a slot the file
 * did not fill.
 */
class ObjectLoader
{
    ObjectData objects [] = new ObjectData [40];

    public ObjectLoader()
    {
        for (int i = 0; i < 40; i++)
            objects[i] = new ObjectData();
    }

    public void loadObjects(int worldNum, int difficulty)
    {
        byte b [] = new byte [45];
        try
        {
            DataInputStream fin = new DataInputStream(getClass().getResourceAsStream("/sets/obj"+worldNum+".set"));
            int x;
            byte idx;
            fin.readFully(b,0,2);
            // The header bytes multiply to the body length, with 45-byte records (one id byte plus
            // 44 data bytes), e.g. 9 * 10 = 90 gives 2 records.
            int num = b[0] * b[1] / 45;

            for (x = 0;x < 40; x++)
            {
                // Clears every slot so objects absent from this world keep image = -1.
                objects[x].image = -1;
            }

            for (x = 0;x < num; x++)
            {
                // The id byte selects the slot and must lie in 0..39.
                fin.read(b,0,1);
                idx = b[0];
                fin.readFully(b,0,44);
                objects[idx].side = b[0];
                objects[idx].image = b[1];
                objects[idx].imageNum = b[2];
                objects[idx].frameCount = b[3];

                for (int i = 0;i < 5;i++)
                {
                    // Five parts of six bytes each occupy record bytes 4..33.
                    objects[idx].parts[i].trigger = b[4+i*6];
                    objects[idx].parts[i].offset[0] = b[5+i*6];
                    objects[idx].parts[i].offset[1] = b[6+i*6];
                    objects[idx].parts[i].period = b[7+i*6];
                    // A negative period marks a difficulty-scaled value. Its magnitude is doubled
                    // at difficulty 0, halved at 2 and kept at 1, e.g. -6 becomes 12, 3 or 6.
                    // Positive periods stay as read.
                    if (objects[idx].parts[i].period < 0)
                    {
                        objects[idx].parts[i].period *= -1;
                        if (difficulty == 0)
                        {
                            objects[idx].parts[i].period *= 2;
                        }
                        if (difficulty == 2)
                        {
                            objects[idx].parts[i].period /= 2;
                        }
                    }
                    objects[idx].parts[i].objectId = b[8+i*6];
                    objects[idx].parts[i].turn = b[9+i*6];
                }
                // Bytes 34..43 follow the five parts.
                objects[idx].animMode = b[34];
                objects[idx].depth = b[35];
                objects[idx].stance = b[36];
                objects[idx].bounds[0] = b[37];
                objects[idx].bounds[1] = b[38];
                objects[idx].pattern = b[39];
                objects[idx].speed = b[40];
                objects[idx].frameDelay = b[41];
                objects[idx].health = b[42];
                objects[idx].scoreValue = b[43];
            }

            fin.close();
        }
        catch (Exception ex)
        {
        }
    }
}
