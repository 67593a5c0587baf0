import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts FullHouse in MicroEmulator's headless phone (the 240x320 device) and drives it as a
 * player would: keys go to the shown screen, and the checks wait for the game's own threads.
 */
final class Phone
{
    /**
     * Raw key codes are handed straight to keyPressed. They are negative, so they never equal a
     * character code.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * One game for the whole JVM: later calls to menu() reuse it.
     */
    private static FullHouse running;

    interface Check
    {
        boolean holds();
    }

    /** Starts the MIDlet; extra arguments go to MicroEmulator before the device. */
    static FullHouse start(String... extra)
    {
        // Four fixed arguments: the class loader flag, --device, its path and the MIDlet class.
        String[] args = new String[extra.length + 4];
        args[0] = "--usesystemclassloader";
        System.arraycopy(extra, 0, args, 1, extra.length);
        args[extra.length + 1] = "--device";
        args[extra.length + 2] = "org/microemu/device/large/device.xml";
        args[extra.length + 3] = "FullHouse";
        Headless.main(args);
        return (FullHouse) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game once in this JVM, leaves its splash and brings back the main menu. */
    static FullHouse menu()
    {
        if(running == null)
            running = toMenu(start());
        final FullHouse game = running;
        // The previous test may have left any screen or cursor, so both are set back.
        game.showScreen(1);
        game.levelSelect.setCursor(0);
        await("the main menu", () -> shown(game) == game.levelSelect && game.state == 1);
        return game;
    }

    /** Waits for the splash to be ready and presses a key on it. */
    static FullHouse toMenu(final FullHouse game)
    {
        await("the splash", () -> shown(game) == game.splashCanvas);
        // Keys are ignored while the logo is still up, so wait before pressing.
        sleep(1800);
        press(game, FIRE);
        await("the main menu", () -> shown(game) == game.levelSelect && game.state == 1);
        return game;
    }

    static Displayable shown(FullHouse game)
    {
        return Display.getDisplay(game).getCurrent();
    }

    static void await(String what, Check check)
    {
        // Twenty seconds in all, polled every 20 ms.
        long end = System.currentTimeMillis() + 20000L;
        while(!check.holds())
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException e)
        {
            // Rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Presses a key on whatever screen is shown, and waits until the screen of the new state is. */
    static void press(final FullHouse game, int keyCode)
    {
        Displayable screen = shown(game);
        // Any other shown screen fails the cast to SplashCanvas.
        if(screen instanceof LevelSelectCanvas)
            ((LevelSelectCanvas) screen).keyPressed(keyCode);
        else if(screen instanceof TextScreen)
            ((TextScreen) screen).keyPressed(keyCode);
        else if(screen instanceof BoardCanvas)
            ((BoardCanvas) screen).keyPressed(keyCode);
        else
            ((SplashCanvas) screen).keyPressed(keyCode);
        sleep(60);
        // Exit replaces the current MIDlet, which also ends the wait.
        await("the screen of state " + game.state, () -> game.state == 0
                || MIDletBridge.getCurrentMIDlet() != game || shown(game) == screenOf(game));
    }

    static Displayable screenOf(FullHouse game)
    {
        if(game.state == 4)
            return game.boardCanvas;
        // States 5 and 13 share the text screen; every other state is drawn by the level select.
        return game.state == 5 || game.state == 13 ? game.textScreen : game.levelSelect;
    }

    /** Presses each key in turn and waits for every roll it starts to end. */
    static void roll(final FullHouse game, int... keys)
    {
        for(int key : keys)
        {
            press(game, key);
            await("the roll to end", () -> !slider(game).isMoving());
            sleep(150);
        }
    }

    static Slider slider(FullHouse game)
    {
        return (Slider) field(game.boardCanvas, "slider");
    }

    static String[] labels(FullHouse game)
    {
        String[] all = (String[]) field(game.levelSelect, "labels");
        // The array may be longer than labelCount; only the first labelCount entries belong to the
        // current mode.
        String[] shown = new String[game.levelSelect.labelCount];
        System.arraycopy(all, 0, shown, 0, shown.length);
        return shown;
    }

    /** Reads a private field the screens keep to themselves. */
    static Object field(Object owner, String name)
    {
        try
        {
            // Only fields declared on the runtime class itself are found, not inherited ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
