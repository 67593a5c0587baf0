import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SettingsStore
{
    public int score    = 0;
    public boolean soundOff;
    public boolean musicOff;
    public boolean completed;
    public boolean hintsEnabled;
    public int currentLevel  = 1;
    public int unlockedRooms = 1;
    private boolean newStore;

    /**
     * The field order here (score, hints, completed, current level and unlocked rooms) is the
     * order a reader must follow; soundOff and musicOff are not included.
     */
    private byte[] serialize()
    {
        byte[] result             = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(score);
            dos.writeBoolean(hintsEnabled);
            dos.writeBoolean(completed);
            dos.writeInt(currentLevel);
            dos.writeInt(unlockedRooms);
            result = baos.toByteArray();
        }
        catch(Exception e) { }
        finally
        {
            try { dos.close(); } catch(Exception x) { }
            try { baos.close(); } catch(Exception x) { }
        }
        return result;
    }

    /**
     * Reads back what save wrote: record 1 the sound byte, record 2 the music byte and record 3
     * the progress in serialize's order. With no store the defaults stay.
     */
    public final void load()
    {
        RecordStore db = null;
        DataInputStream dis = null;
        try
        {
            db = RecordStore.openRecordStore("Digeebird", false);
            soundOff = db.getRecord(1)[0] == 0;
            musicOff = db.getRecord(2)[0] == 0;
            dis = new DataInputStream(new ByteArrayInputStream(db.getRecord(3)));
            score = dis.readInt();
            hintsEnabled = dis.readBoolean();
            completed = dis.readBoolean();
            currentLevel = dis.readInt();
            unlockedRooms = dis.readInt();
        }
        catch(RecordStoreNotFoundException e) { }
        catch(Exception e) { }
        finally
        {
            try { dis.close(); } catch(Exception x) { }
            try { db.closeRecordStore(); } catch(Exception x) { }
        }
    }

    private void writeRecord(RecordStore db, byte[] data, int recordId)
    {
        try
        {
            if(newStore && recordId > db.getNumRecords())
                db.addRecord(data, 0, data.length);
            else
                db.setRecord(recordId, data, 0, data.length);
        }
        catch(RecordStoreNotFoundException e) { }
        catch(Exception x) { }
    }

    public final void save(boolean saveAll)
    {
        RecordStore db = null;
        // Records 1 and 2 hold one byte each for sound and music (1 = on); record 3 holds the
        // serialized progress.
        byte[] data = new byte[1];
        try
        {
            db = RecordStore.openRecordStore("Digeebird", true);

            // Fewer than three records is treated as a new store: a record it does not hold yet is
            // appended, one it holds is updated by id.
            if(db.getNumRecords() < 3)
                newStore = true;
            else
                newStore = false;

            if(soundOff)
                data[0] = 0;
            else
                data[0] = 1;
            writeRecord(db, data, 1);
            if(musicOff)
                data[0] = 0;
            else
                data[0] = 1;
            writeRecord(db, data, 2);
            if(saveAll)
                writeRecord(db, serialize(), 3);
            db.closeRecordStore();
        }
        catch(Exception e) { }
    }
}
