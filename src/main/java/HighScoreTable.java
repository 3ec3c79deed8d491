/*
 * Keeps a five-entry high-score table, highest first, both in memory and in record 1 of a
 * persistent record store. The constructor opens or creates the store and reads five score/name
 * pairs from record 1; when no record exists, it writes the defaults as a new record. insertScore
 * and setName change the arrays, and closeStore writes them back over record 1 and closes the
 * store. Each record holds five pairs of a 4-byte int and a modified-UTF string, in table order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

class HighScoreTable
{
    /**
     * The defaults are in descending order. They stay in place for any entry that the stored
     * record fails to supply.
     */
    int scores [] = {16000,8000,4000,2000,1000};
    String names [] = {"AAA","BBB","CCC","DDD","EEE"};
    private RecordStore store = null;

    public HighScoreTable()
    {
        try
        {
            store = RecordStore.openRecordStore("cbhs.set", true);
        }
        catch (RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();
            // Without a store the defaults stay, and closeStore saves nothing.
            return;
        }

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream dais = new DataInputStream(bais);
            try
            {
                // A read that ends early with EOF keeps the defaults for the remaining entries.
                for (int i = 0; i < 5; i++)
                {
                    scores[i] = dais.readInt();
                    names[i] = dais.readUTF();
                }
            }
            catch (EOFException e)
            {
                System.out.println(e);
                e.printStackTrace();
            }
            catch (IOException e)
            {
                System.out.println(e);
                e.printStackTrace();
            }
        }
        catch (RecordStoreNotOpenException e)
        {
        }
        catch (InvalidRecordIDException e)
        {
            // Record 1 does not exist yet. In a fresh store the first addRecord gets id 1, which
            // later reads and setRecord then use.
            writeRecords();
        }
        catch (RecordStoreException e)
        {
        }
    }

    public void closeStore()
    {
        if (store == null)
            return;
        saveRecords();
        try
        {
            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
        }
    }

    public void writeRecords()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream daos = new DataOutputStream(baos);
        try
        {
            for (int i = 0; i < 5; i++)
            {
                daos.writeInt(scores[i]);
                daos.writeUTF(names[i]);
            }
        }
        catch (IOException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
        byte[] b = baos.toByteArray();
        try
        {
            store.addRecord(b, 0, b.length);
        }
        catch (RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public void saveRecords()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream daos = new DataOutputStream(baos);
        try
        {
            for (int i = 0; i < 5; i++)
            {
                daos.writeInt(scores[i]);
                daos.writeUTF(names[i]);
            }
        }
        catch (IOException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
        byte[] b = baos.toByteArray();
        try
        {
            // Overwrites record 1 rather than adding, so the store keeps a single table record.
            store.setRecord(1, b, 0, b.length);
        }
        catch (RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public int insertScore(int score)
    {
        for (int i = 0; i < 5; i++)
        {
            // The first entry not above the new score gives up its place, so a tie ranks above the
            // old score. E.g. inserting 5000 into the defaults gives i = 2, shifts 4000 and 2000
            // down, drops 1000 and returns 2.
            if (score >= scores[i])
            {
                for (int j = 3; j >= i; j--)
                {
                    scores[j+1] = scores[j];
                    names[j+1] = names[j];
                }
                // The name at i still holds the displaced entry's name until setName replaces it.
                scores[i] = score;
                return i;
            }
        }
        // -1 tells the caller that the score ranks below all five entries.
        return -1;
    }

    public void setName(int index, String name)
    {
        names[index] = name;
    }

    public String getName(int index)
    {
        return names[index];
    }

    public String getScore(int index)
    {
        return scores[index]+"";
    }
}
