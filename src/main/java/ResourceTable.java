/*
 * Parses a resource of entries, each opened by '#', a key ending at ':' or a newline, then a value
 * running to the next '#', into two parallel lists, and answers case-insensitive lookups by key.
 * All reading happens in the constructor.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class ResourceTable
{
    /**
     * Kept in step: the value at index i belongs to the key at index i.
     */
    private Vector keys   = new Vector();
    private Vector values = new Vector();

    public ResourceTable(String resourcePath)
    {
        DataInputStream inStream = null;
        byte newByte = 0;
        String key = "";
        String value = "";
        try {
            inStream = new DataInputStream(getClass().getResourceAsStream(
                    resourcePath));
            newByte = (byte) inStream.read();
            while(newByte != -1)
            {
                key = "";
                value = "";
                while((newByte != -1) && (newByte != '#'))
                    newByte = (byte) inStream.read();

                newByte = (byte) inStream.read();

                while((newByte != -1) && (newByte != ':') && (newByte != '\n')
                      && (newByte != '#'))
                {
                    key += (char) newByte;
                    newByte = (byte) inStream.read();
                }
                // Entries with blank keys, or keys cut off by '#', are dropped, so keys and values
                // never get out of step.
                if(key.trim().length() > 0 && newByte != '#')
                {
                    // Newlines inside a value are dropped without a space, so
                    // '#title:Hello\nWorld#' stores key 'title' with value 'HelloWorld'.
                    newByte = (byte) inStream.read();
                    while((newByte != -1) && (newByte != '#'))
                    {
                        if(newByte != '\n')
                            value += (char) newByte;

                        newByte = (byte) inStream.read();
                    }
                    keys.addElement(key.toLowerCase().trim());
                    values.addElement(value.trim());
                }
            }

        }
        catch(Exception e) { }
        finally
        {
            try { inStream.close(); } catch(Exception ignored) { }
        }
    }

    public final String lookup(String key)
    {
        try
        {
            // A key that is not found gives index -1, so elementAt throws and lookup returns null;
            // the argument is lowercased but not trimmed, and the first of duplicate keys wins.
            return (String) values.elementAt
                        (keys.indexOf(key.toLowerCase()));
        }
        catch(Exception e) { }
        return null;
    }
}
