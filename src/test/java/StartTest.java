/*
 * Starts a fresh MIDlet and checks that a key on the splash is ignored while the logo shows, then
 * that the delayed key from Phone.toMenu brings up the six-item main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void aKeyOnTheReadySplashShowsTheMainMenu()
    {
        final FullHouse game = Phone.start();
        Phone.await("the splash", () -> Phone.shown(game) == game.splashCanvas);
        // The logo is still up: a key does nothing yet.
        Phone.press(game, Phone.FIRE);
        Phone.sleep(300);
        assertSame(game.splashCanvas, Phone.shown(game));

        Phone.toMenu(game);
        assertArrayEquals(new String[] {"Play", "Levels", "Sound: On", "Help", "About", "Exit"},
                Phone.labels(game));
    }
}
