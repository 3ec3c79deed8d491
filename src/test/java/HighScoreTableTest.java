/*
 * Tests HighScoreTable against the record store cbhs.set, deleted before each test so the table
 * starts from defaults 16000 to 1000 named AAA to EEE. The table keeps all entries in one record,
 * each as an int score followed by a UTF name, as the short-record test writes it. Scores and
 * names are read back as text.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.junit.Test;

import static org.junit.Assert.*;

public class HighScoreTableTest
{
    @Before
    public void noStore() throws Exception
    {
        Emu.start(null);
        try
        {
            // Deleting fails when no store exists yet, and that case is ignored.
            RecordStore.deleteRecordStore("cbhs.set");
        }
        catch (Exception e)
        {
        }
    }

    @Test
    public void scoresTakeTheirRankAndTiesRankAbove()
    {
        HighScoreTable table = new HighScoreTable();
        // A tie ranks above the old entry: 8000 takes index 1, the names shift with their scores,
        // and 1000 falls off the end.
        assertEquals(1, table.insertScore(8000));
        assertArrayEquals(new int[] {16000, 8000, 8000, 4000, 2000}, table.scores);
        assertEquals("BBB", table.getName(2));
        assertEquals("DDD", table.getName(4));
        // 1999 is below the last entry, 2000, so insertScore returns -1; 20000 takes index 0 and
        // pushes 4000 to the last place.
        assertEquals(-1, table.insertScore(1999));
        assertEquals(0, table.insertScore(20000));
        assertEquals("4000", table.getScore(4));
        table.closeStore();
    }

    @Test
    public void aMissingRecordIsWrittenWithTheDefaultsAndCloseStoreSaves() throws Exception
    {
        HighScoreTable table = new HighScoreTable();
        // Building the table alone writes one record holding the defaults.
        assertEquals(1, RecordStore.openRecordStore("cbhs.set", false).getNumRecords());
        // 3000 lands at index 3, and after closeStore the store still holds a single record,
        // rewritten rather than added to.
        table.setName(table.insertScore(3000), "XYZ");
        table.closeStore();
        HighScoreTable next = new HighScoreTable();
        assertEquals("XYZ", next.getName(3));
        assertEquals("3000", next.getScore(3));
        assertEquals(1, RecordStore.openRecordStore("cbhs.set", false).getNumRecords());
        next.closeStore();
    }

    @Test
    public void aStoreThatFailsToOpenLeavesTheDefaultsAndCloseStoreDoesNothing()
    {
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager manager = emulator.getRecordStoreManager();
        // Every call on the record store manager throws, so opening the store fails.
        emulator.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {RecordStoreManager.class}, (proxy, method, args) -> {
                    throw new RecordStoreFullException();
                }));
        try
        {
            HighScoreTable table = new HighScoreTable();
            assertEquals("16000", table.getScore(0));
            table.closeStore();
        }
        finally
        {
            // The real manager is restored even when an assertion fails, because later tests share
            // this emulator.
            emulator.setRecordStoreManager(manager);
        }
    }

    @Test
    public void aShortRecordKeepsTheDefaultsAfterItsEnd() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only score 0, name 0 and score 1 are written. Reading stops at the record's end, keeping
        // the defaults from name 1 onward.
        out.writeInt(50000);
        out.writeUTF("TOP");
        out.writeInt(40000);
        byte[] record = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore("cbhs.set", true);
        store.addRecord(record, 0, record.length);
        HighScoreTable table = new HighScoreTable();
        assertEquals("TOP", table.getName(0));
        assertArrayEquals(new int[] {50000, 40000, 4000, 2000, 1000}, table.scores);
        assertEquals("BBB", table.getName(1));
        table.closeStore();
    }
}
