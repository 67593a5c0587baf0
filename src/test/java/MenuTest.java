/*
 * Drives the shared running game through the main menu, the room grid, the level grid and the help
 * and about pages, with key presses and taps. After each step it checks the state number, cursor
 * and labels. The states asserted are 1 for the menu, 2 for the room grid, 3 for the level grid, 4
 * for the board, 5 for help and 13 for about.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    /**
     * Refreshed before every test, but it is the same MIDlet each time, so anything a test leaves
     * behind reaches the next one unless it is reset below.
     */
    private FullHouse game;

    @Before
    public void backToTheMenu()
    {
        game = Phone.menu();
        // Level and unlocked rooms are forced back to 1 because other tests raise them, and they
        // decide which grid cells open.
        game.settings.currentLevel = 1;
        game.settings.unlockedRooms = 1;
    }

    @Test
    public void theMenuCursorWrapsAndOkActsOnTheItem()
    {
        Phone.press(game, Phone.UP);
        assertEquals("UP from the first item wraps to Exit", 5, game.levelSelect.cursor);
        Phone.press(game, Phone.DOWN);
        assertEquals("DOWN from the last item wraps to Play", 0, game.levelSelect.cursor);
        Phone.press(game, Phone.DOWN);
        // Two DOWNs leave the cursor on index 1, Levels, and the left soft key acts on it as FIRE
        // would.
        Phone.press(game, Phone.LEFT_SOFT);
        assertEquals("OK on Levels opens the room grid", 2, game.state);
    }

    @Test
    public void theRoomGridOpensOnlyUnlockedRoomsAndTurnsPages()
    {
        // DOWN then FIRE opens Levels; the room grid has mode 10 and 30 labels, one per room.
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        assertEquals(10, game.mode);
        assertEquals(30, Phone.labels(game).length);

        // RIGHT moves to room 2 (cursor 1); with unlockedRooms at 1, FIRE leaves the state at 2.
        Phone.press(game, Phone.RIGHT);
        Phone.press(game, Phone.FIRE);
        assertEquals("only room 1 is open", 2, game.state);

        Phone.press(game, Phone.LEFT);
        Phone.press(game, Phone.LEFT);
        assertEquals("LEFT from room 1 wraps to room 30", 29, game.levelSelect.cursor);
        // A swipe to the left turns from the last page to the first.
        game.levelSelect.pointerPressed(150, 200);
        game.levelSelect.pointerReleased(60, 200);
        assertEquals(0, game.levelSelect.cursor);
        // The cursor going from 0 to 3 on one DOWN means a row of the room grid holds three rooms.
        Phone.press(game, Phone.DOWN);
        assertEquals("DOWN goes one row down", 3, game.levelSelect.cursor);

        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(1, game.state);
    }

    @Test
    public void theLevelGridStartsOnlyStagesUpToTheFurthestReached()
    {
        // With currentLevel 5, levels 1 to 5 of room 1 are open and level 6 is not.
        game.settings.currentLevel = 5;
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        // The first FIRE opens the room grid; the second opens room 1, whose level grid has mode
        // 100 and 100 labels.
        Phone.press(game, Phone.FIRE);
        assertEquals(3, game.state);
        assertEquals(100, game.mode);
        assertEquals(100, Phone.labels(game).length);

        for(int i = 0; i < 5; i++)
            Phone.press(game, Phone.RIGHT);
        Phone.press(game, Phone.FIRE);
        assertEquals("level 6 is locked", 3, game.state);

        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals("BACK returns to the room grid", 2, game.state);
        // Reopening room 1 starts its level grid at cursor 0, so four RIGHTs reach level 5 (cursor
        // 4), which opens the board at stage 5.
        Phone.press(game, Phone.FIRE);
        for(int i = 0; i < 4; i++)
            Phone.press(game, Phone.RIGHT);
        Phone.press(game, Phone.FIRE);
        assertEquals(4, game.state);
        assertSame(game.boardCanvas, Phone.shown(game));
        assertEquals(5, game.boardCanvas.stage);
    }

    @Test
    public void helpAndAboutShowTheirPagesAndBackReturnsToHelp()
    {
        for(int i = 0; i < 3; i++)
            Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        assertEquals(5, game.state);
        assertSame(game.textScreen, Phone.shown(game));
        assertEquals("Help", Phone.field(game.textScreen, "title"));
        assertTrue("the help text is longer than the page",
                ((Integer) Phone.field(game.textScreen, "lineCount")).intValue() > 6);
        Phone.sleep(200);
        Phone.press(game, Phone.DOWN);
        assertEquals("DOWN scrolls one line", 1, Phone.field(game.textScreen, "firstLine"));
        Phone.press(game, Phone.UP);
        assertEquals(0, Phone.field(game.textScreen, "firstLine"));
        // Replacing the text with one short line checks that the bottom-right back button is still
        // painted when nothing scrolls.
        game.textScreen.setText("Help");
        assertEquals("a one-line text keeps the back button", 0xFF404040,
                pixel(game.screenWidth - 5, game.screenHeight - 5));
        // The left soft key has no command on this page: nothing happens.
        Phone.press(game, Phone.LEFT_SOFT);
        assertEquals(5, game.state);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(1, game.state);
        assertEquals("the menu cursor is back on Help", 3, game.levelSelect.cursor);

        // DOWN from Help reaches About, index 4; its page is state 13 on the same text screen.
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        assertEquals(13, game.state);
        assertEquals("About", Phone.field(game.textScreen, "title"));
        game.textScreen.setText("FullHouse");
        assertEquals("a one-line text keeps the about image", 0xFFC08040, pixel(20, 50));
        // A tap on the back button in the lower right corner.
        game.textScreen.pointerPressed(game.screenWidth - 5, game.screenHeight - 5);
        assertEquals(1, game.state);
        // Leaving About also puts the menu cursor on 3, not on About's index 4.
        assertEquals(3, game.levelSelect.cursor);
    }

    @Test
    public void aTapChoosesOnlyARowOrCellThatIsDrawn()
    {
        // Level 5 has been reached, so level 2 of room 1 is open for the last tap.
        game.settings.currentLevel = 5;
        // The menu draws five rows; Exit comes into view only when the cursor reaches it.
        tap(100, 185);
        assertEquals("a tap below the last row chooses nothing", 1, game.state);
        assertEquals(0, game.levelSelect.cursor);
        tap(100, 85);
        assertEquals("a tap on Levels", 2, game.state);
        Phone.press(game, Phone.FIRE);
        // The level grid is three cells wide, from x 7 to 124.
        tap(130, 30);
        assertEquals("a tap right of the grid chooses nothing", 3, game.state);
        assertEquals(0, game.levelSelect.cursor);
        // The grid spans 117 pixels, about 39 per cell: 7 to 46, 46 to 85 and 85 to 124, so x 60
        // lands in the second cell, level 2.
        tap(60, 30);
        assertEquals("a tap on level 2", 2, game.boardCanvas.stage);
    }

    /**
     * Press and release at the same point make a tap, not a swipe. Unlike Phone.press, this waits
     * a fixed 100 ms instead of polling for a screen, so the checks after it read the state only
     * after that pause.
     */
    private void tap(int x, int y)
    {
        game.levelSelect.pointerPressed(x, y);
        game.levelSelect.pointerReleased(x, y);
        Phone.sleep(100);
    }

    /** Paints the text page off screen and reads one of its pixels. */
    private int pixel(int x, int y)
    {
        Image page = Image.createImage(game.screenWidth, game.screenHeight);
        // Painting into an image's Graphics reads the page as drawn, whatever the display
        // currently shows.
        game.textScreen.paint(page.getGraphics());
        int[] rgb = new int[1];
        page.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void theSoundItemTogglesAndIsSavedAtOnce()
    {
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        assertTrue(game.settings.soundOff);
        assertEquals("Sound: Off", Phone.labels(game)[2]);
        assertEquals("the cursor stays on the item", 2, game.levelSelect.cursor);
        // A fresh store loaded from the record store shows that the toggle was written at once,
        // not only kept in memory.
        SettingsStore saved = new SettingsStore();
        saved.load();
        assertTrue(saved.soundOff);

        Phone.press(game, Phone.FIRE);
        assertFalse(game.settings.soundOff);
        assertEquals("Sound: On", Phone.labels(game)[2]);
        saved.load();
        assertFalse(saved.soundOff);
    }

    @Test
    public void theLabelsAreRebuiltForEachMode()
    {
        // Opens room 1's level grid, then goes BACK to the room grid, which must rebuild the 30
        // room labels and reset the cursor.
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        Phone.press(game, Phone.FIRE);
        Phone.press(game, Phone.RIGHT_SOFT);
        String[] rooms = new String[30];
        for(int i = 0; i < 30; i++)
            rooms[i] = String.valueOf(i + 1);
        assertArrayEquals("back from the levels, the room labels", rooms, Phone.labels(game));
        assertEquals(0, game.levelSelect.cursor);
        assertTrue(game.roomSelectionActive);
        assertFalse(game.levelSelectionActive);

        Phone.press(game, Phone.RIGHT_SOFT);
        assertArrayEquals(new String[] {"Play", "Levels", "Sound: On", "Help", "About", "Exit"},
                Phone.labels(game));
        assertEquals("a menu rebuilt from a grid starts on Play", 0, game.levelSelect.cursor);
        assertFalse(game.roomSelectionActive);
    }
}
