/*
 * Sets level 7, chooses Exit (UP wraps from Play to the last item) and checks that the MIDlet
 * ended and that a freshly loaded store holds level 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void theExitItemSavesAndEndsTheGame()
    {
        FullHouse game = Phone.menu();
        game.settings.currentLevel = 7;
        Phone.press(game, Phone.UP);
        Phone.press(game, Phone.FIRE);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        SettingsStore saved = new SettingsStore();
        saved.load();
        assertEquals(7, saved.currentLevel);
    }
}
