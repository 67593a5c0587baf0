import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It builds the screens, keeps the saved settings and is the command listener of
 * every screen. States: 1 main menu, 2 room grid, 3 level grid, 4 board, 5 help, 13 about.
 */
public final class FullHouse extends MIDlet implements CommandListener
{
    SplashCanvas splashCanvas;
    TextScreen textScreen;
    LevelSelectCanvas levelSelect;
    BoardCanvas boardCanvas;
    SettingsStore settings;
    int screenWidth;
    int screenHeight;
    int state;
    int mode;
    boolean roomSelectionActive;
    boolean levelSelectionActive;
    int leftSoftKey  = -6;
    int rightSoftKey = -7;
    int recordedStage;
    int currentLevel;
    int unlockedRooms;
    boolean resetCursor;
    boolean ignoreRelease;
    private boolean splashReady;
    private Command okCommand   = new Command("OK", Command.OK, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    // One player per sound id; the screens use ids 1 to 5.
    private Player[] players = new Player[6];

    /**
     * The screens are made once, in the order their constructors need: the sizes come from the
     * full-screen splash canvas, and TextScreen and LevelSelectCanvas copy them.
     */
    public void startApp()
    {
        // startApp runs again after a pause. The screens exist by then, so it returns without
        // building them twice.
        if(splashCanvas != null)
            return;
        GlyphMetrics.loadTables();
        settings = new SettingsStore();
        settings.load();
        currentLevel = settings.currentLevel;
        unlockedRooms = settings.unlockedRooms;
        // The new object is not kept here. splashCanvas is set only through setCanvas, and the
        // same goes for the next two screens.
        new SplashCanvas(this);
        // Full-screen mode comes first, so the size read next is that of the whole screen.
        splashCanvas.setFullScreenMode(true);
        screenWidth = splashCanvas.getWidth();
        screenHeight = splashCanvas.getHeight();
        new TextScreen("", this);
        textScreen.setFullScreenMode(true);
        textScreen.addCommand(backCommand);
        textScreen.setCommandListener(this);
        new LevelSelectCanvas("", this);
        levelSelect.setFullScreenMode(true);
        levelSelect.addCommand(okCommand);
        levelSelect.addCommand(exitCommand);
        levelSelect.setCommandListener(this);
        boardCanvas = new BoardCanvas(this);
        boardCanvas.setFullScreenMode(true);
        // The timer ticks every 100 ms, ten times a second, from now on, even before the board is
        // shown.
        new Timer().schedule(new GameTimerTask(boardCanvas, this), 0L, 100L);
        playSound(1);
        Display.getDisplay(this).setCurrent(splashCanvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        // Settings are saved on every way out, through exit or through the platform.
        settings.save(true);
        for(int id = 0; id < players.length; id++)
            stopSound(id);
    }

    void setCanvas(SplashCanvas canvas)
    {
        splashCanvas = canvas;
    }

    void setScreen(TextScreen screen)
    {
        textScreen = screen;
    }

    void setLevelSelect(LevelSelectCanvas canvas)
    {
        levelSelect = canvas;
    }

    /**
     * The splash calls this on every paint once its picture is up; from then on a key leaves it.
     */
    void splashDone(int id)
    {
        splashReady = true;
    }

    void handleKey(int key)
    {
        if(splashReady)
            showScreen(1);
    }

    void showScreen(int n)
    {
        state = n;
        if(n == 1 || n == 2 || n == 3)
        {
            // The menu keeps its cursor when it is only relabelled or comes back from a text page.
            int keep = mode == 1 ? levelSelect.cursor : 0;
            // The old labels are cleared first, so one screen's labels never mix with another's.
            while(levelSelect.labelCount > 0)
                levelSelect.removeLabel(0);
            if(n == 1)
            {
                mode = 1;
                roomSelectionActive = false;
                levelSelectionActive = false;
                levelSelect.addLabel("Play");
                levelSelect.addLabel("Levels");
                levelSelect.addLabel(settings.soundOff ? "Sound: Off" : "Sound: On");
                levelSelect.addLabel("Help");
                levelSelect.addLabel("About");
                levelSelect.addLabel("Exit");
                levelSelect.addCommand(exitCommand);
            }
            else
            {
                // The mode is the number of labels the screen gets: 10 for the room grid and 100
                // for the level grid. The menu uses 1.
                mode = n == 2 ? 10 : 100;
                roomSelectionActive = n == 2;
                levelSelectionActive = n == 3;
                // 30 rooms, or the 100 levels of a room.
                for(int i = 1; i <= (n == 2 ? 30 : 100); i++)
                    levelSelect.addLabel(String.valueOf(i));
                levelSelect.addCommand(backCommand);
                keep = 0;
                if(n == 2)
                    resetCursor = true;
            }
            levelSelect.setCursor(keep);
            show(levelSelect);
        }
        else if(n == 4)
        {
            show(boardCanvas);
        }
        else
        {
            // Every state other than 1 to 4 shows a text page: 13 shows the about text, and any
            // other shows the help.
            String key = n == 13 ? "about" : "help";
            textScreen.setTitle(n == 13 ? "About" : "Help");
            textScreen.setText(new ResourceTable("/help.txt").lookup(key));
            show(textScreen);
        }
    }

    /**
     * Shows a screen unless it is shown already; MicroEmulator hides a screen that is set current
     * again, which would stop the menu's repaint loop.
     */
    private void show(Displayable next)
    {
        Display display = Display.getDisplay(this);
        if(display.getCurrent() != next)
            display.setCurrent(next);
    }

    public void commandAction(Command c, Displayable d)
    {
        // A null command does nothing.
        if(c == null)
            return;
        if(c == exitCommand)
        {
            exit();
        }
        else if(c == backCommand)
        {
            // Back from the level grid goes to the room grid. From any other screen it goes to the
            // menu.
            showScreen(state == 3 ? 2 : 1);
        }
        else if(state == 1)
        {
            // The cursor indexes the labels in the order showScreen(1) adds them.
            switch(levelSelect.cursor)
            {
            case 0:
                startStage(settings.currentLevel);
                break;
            case 1:
                showScreen(2);
                break;
            case 2:
                // The toggle is saved at once. showScreen(1) then relabels the menu, and its
                // cursor stays put because mode is 1.
                settings.soundOff = !settings.soundOff;
                settings.save(true);
                showScreen(1);
                // Turning sound off stops sound 2 now. Turning it on leaves the music to the menu
                // through musicPending.
                if(settings.soundOff)
                    stopSound(2);
                else
                    levelSelect.musicPending = true;
                break;
            case 3:
                showScreen(5);
                break;
            case 4:
                showScreen(13);
                break;
            case 5:
                exit();
                break;
            }
        }
        else if(state == 2)
        {
            // The chosen room is kept in lastCursor, and the level grid's choice is added to it.
            levelSelect.lastCursor = levelSelect.cursor;
            showScreen(3);
        }
        else if(state == 3)
        {
            // The stage is room * 100 + level + 1, so room index 1 with cursor 49 gives stage 150.
            startStage(levelSelect.lastCursor * 100 + levelSelect.cursor + 1);
        }
    }

    private void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Opens stage s on the board, as GameTimerTask does for the next stage.
     */
    private void startStage(int s)
    {
        // The stage is built before the flags are set. visible brings the ball back after a solved
        // stage hid it.
        recordStage(s);
        boardCanvas.setLevelFromNumber(s);
        BoardCanvas.resetClock(boardCanvas);
        boardCanvas.secondStart = System.currentTimeMillis();
        boardCanvas.hintAvailable = true;
        boardCanvas.hintRequested = false;
        boardCanvas.solved = false;
        boardCanvas.visible = true;
        showScreen(4);
    }

    void recordStage(int s)
    {
        recordedStage = s;
    }

    /**
     * Plays "/sound<id>.mid" looped. A machine with no sound device stays silent.
     */
    void playSound(int id)
    {
        if(settings.soundOff)
            return;
        try
        {
            // One player per id is made once and then reused. A loop count of -1 plays it
            // endlessly.
            if(players[id] == null)
            {
                InputStream in = getClass().getResourceAsStream("/sound" + id + ".mid");
                players[id] = Manager.createPlayer(in, "audio/midi");
                players[id].setLoopCount(-1);
            }
            players[id].start();
        }
        catch(Exception e) { }
    }

    void stopSound(int id)
    {
        if(players[id] == null)
            return;
        // The player is dropped even when stop or close throws, so the next playSound builds a new
        // one.
        try
        {
            players[id].stop();
            players[id].close();
        }
        catch(Exception e) { }
        players[id] = null;
    }
}
