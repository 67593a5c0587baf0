import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts FullHouse in MicroEmulator's headless phone (240x320 device) and drives it as a player
 * would: keys go to the shown screen, and the checks wait for the game's own threads.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    interface Check
    {
        boolean holds();
    }

    static FullHouse start()
    {
        Headless.main(new String[] {"--usesystemclassloader", "--device",
                "org/microemu/device/large/device.xml", "FullHouse"});
        return (FullHouse) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable shown(FullHouse game)
    {
        return Display.getDisplay(game).getCurrent();
    }

    static void await(String what, Check check)
    {
        long end = System.currentTimeMillis() + 10000L;
        while(!check.holds())
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    static void sleep(long ms)
    {
        try { Thread.sleep(ms); } catch(InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Presses a key on whatever screen is shown. */
    static void press(FullHouse game, int keyCode)
    {
        Canvas canvas = (Canvas) shown(game);
        if(canvas instanceof LevelSelectCanvas)
            ((LevelSelectCanvas) canvas).keyPressed(keyCode);
        else if(canvas instanceof TextScreen)
            ((TextScreen) canvas).keyPressed(keyCode);
        else if(canvas instanceof BoardCanvas)
            ((BoardCanvas) canvas).keyPressed(keyCode);
        else
            ((SplashCanvas) canvas).keyPressed(keyCode);
    }

    /** From the start to the main menu: waits for the ready splash and presses a key. */
    static FullHouse toMenu()
    {
        final FullHouse game = start();
        await("the splash", () -> shown(game) instanceof SplashCanvas);
        sleep(1800);
        press(game, FIRE);
        await("the menu", () -> shown(game) == game.levelSelect && game.state == 1);
        return game;
    }
}
