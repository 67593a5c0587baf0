/*
 * Checks that progress survives a restart. A first MIDlet runs on MicroEmulator's file record
 * store, is given level 150 and two unlocked rooms, and is ended with EXIT. A second run in the
 * same home folder must load those values and let them open room 2 and its stage 150, but nothing
 * further.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

public class ProgressTest
{
    /**
     * A new empty folder for each run, so the first start finds no store.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void theProgressSavedAtTheEndIsLoadedAtTheNextStart()
    {
        // MicroEmulator's file store keeps the records across starts, under user.home.
        System.setProperty("user.home", home.getRoot().getPath());
        FullHouse first = Phone.toMenu(Phone.start("--rms", "file"));
        assertEquals("no store yet: the defaults", 1, first.settings.currentLevel);
        assertEquals(1, first.settings.unlockedRooms);
        first.settings.currentLevel = 150;
        first.settings.unlockedRooms = 2;
        // Sound and music alone go to the new store first; EXIT then saves everything.
        first.settings.save(false);
        Phone.press(first, Phone.RIGHT_SOFT);
        assertNotSame("EXIT ended the game", first, MIDletBridge.getCurrentMIDlet());

        FullHouse game = Phone.toMenu(Phone.start("--rms", "file"));
        assertEquals(150, game.settings.currentLevel);
        assertEquals(2, game.settings.unlockedRooms);
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        // Cursor 2 is room 3, past the two unlocked rooms.
        Phone.press(game, Phone.RIGHT);
        Phone.press(game, Phone.RIGHT);
        Phone.press(game, Phone.FIRE);
        assertEquals("room 3 is locked", 2, game.state);
        Phone.press(game, Phone.LEFT);
        Phone.press(game, Phone.FIRE);
        assertEquals("room 2 is open", 3, game.state);
        // Fifty RIGHTs move from level 1 to level 51 of room 2.
        for(int i = 0; i < 50; i++)
            Phone.press(game, Phone.RIGHT);
        Phone.press(game, Phone.FIRE);
        assertEquals("level 51 of room 2 is locked", 3, game.state);
        Phone.press(game, Phone.LEFT);
        // Level 50 of room 2 is stage 150, because room 2 begins after room 1's 100 levels.
        Phone.press(game, Phone.FIRE);
        assertEquals(4, game.state);
        assertEquals(150, game.boardCanvas.stage);

        // Three BACKs go from the board to the level grid, to the room grid, then to the menu.
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(1, game.state);
        Phone.press(game, Phone.FIRE);
        assertEquals("Play starts the furthest stage", 150, game.boardCanvas.stage);
        assertEquals(4, game.state);
    }
}
