/*
 * Draws and drives one stage of a sliding-ball puzzle on a grid whose cells are free, block or
 * visited. setLevelFromNumber builds the grid and its hint solution from the stage number, hands
 * the cells to collect to the Slider and puts the ball on the start cell. Keys, soft-key corner
 * presses and swipes all end in keyPressed, which asks the Slider to roll. paint reads the ball
 * position back under the same lock that guards the rebuild, marks the cell under it visited and
 * flags the stage solved once no cell is left. The static accessors expose the clock fields to
 * other classes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The board of one stage: 0 free, 1 block, 2 visited. The ball rolls through the Slider, which
 * collects the cells of the stage's GridSnapshot; GameTimerTask runs the clock and loads the next
 * stage once this one is solved.
 */
public final class BoardCanvas extends Canvas
{
    private FullHouse game;
    private Slider slider;
    private GridSnapshot level;
    /**
     * Cell states by row then column; paint also writes 2 under the ball as it rolls.
     */
    int[][] board;
    GridConfig config;
    int stage;
    int pack;
    /**
     * Ball position in cells, copied from the Slider on each paint; it may be fractional mid-roll,
     * which is why paint rounds it.
     */
    float cursorX;
    float cursorY;
    int ticksSinceSolved;
    // Roll frame, 0 to 4.
    int rollFrame;
    boolean solved;
    boolean visible;
    boolean started;
    boolean showRollingBall;
    boolean showGameOver;
    /**
     * While set, the next direction or FIRE restarts the stage instead of rolling.
     */
    boolean gameOverPending;
    /**
     * The hint is given once per stage: asking clears hintAvailable and sets hintRequested, which
     * makes paint number the solution cells.
     */
    boolean hintAvailable;
    boolean hintRequested;
    long secondStart;
    long now;
    long elapsed;
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Drawn in front of the seconds when they are a single digit.
     */
    private int secondsPadding;
    private int tick;
    /**
     * Counted down by one on each paint while the stage is solved, stopping at 0.
     */
    private int delayTicks = 15;
    // End cells of the rolls that make the stage, in order; the hint shows them.
    private int[] solutionX = new int[16];
    private int[] solutionY = new int[16];
    /**
     * How many solution slots hold a roll; at most 16, since a roll is recorded only if it moved.
     */
    private int solutionCount;
    private Image ballImage;
    private Image gameOverImage;
    private Image completeImage;
    private int cellSize;
    private int originX;
    private int originY;
    /**
     * Pixel heights of the top status line and the bottom soft-key strip; the board fits between
     * them.
     */
    private int topHeight    = 20;
    private int bottomMargin = 22;
    /**
     * Width in pixels of each bottom corner that acts as a soft key.
     */
    private int softZoneWidth = 90;
    private int fontSize     = 10;
    private int pressX;
    private int pressY;

    /**
     * The board stays all free until setLevelFromNumber fills it.
     */
    public BoardCanvas(FullHouse game)
    {
        this.game = game;
        config = BoardSource.createBoard();
        board = new int[config.rows][config.columns];
        level = new GridSnapshot(config);
        slider = new Slider(game, level, config.startX, config.startY);
        slider.setTileMap(this);
    }

    /**
     * Makes stage number from the number as the seed: 16 rolls of a walk from the start cell,
     * each on until the edge or a cell it visited. The cells it never visits are blocks, and
     * replaying its rolls collects every other cell, so the stage can always be solved.
     */
    synchronized void setLevelFromNumber(int number)
    {
        stage = number;
        // Stages come a hundred to a room: stage 150 gives 149 / 100 + 1 = room 2, stage 300 room
        // 3, stage 301 room 4.
        pack = (number - 1) / 100 + 1;
        // Halts any roll in progress before the grid under it is rebuilt.
        slider.stop();
        BoundedRandom random = new BoundedRandom();
        random.setSeed(number);
        boolean[][] seen = new boolean[config.rows][config.columns];
        int x = config.startX;
        int y = config.startY;
        // The start counts as seen, so no roll passes back over it.
        seen[y][x] = true;
        solutionCount = 0;
        for(int roll = 0; roll < 16; roll++)
        {
            // 1 to 4 mean left, right, up, down, the numbering Direction uses.
            int way = random.nextBounded(1, 4);
            int dx = way == 1 ? -1 : (way == 2 ? 1 : 0);
            int dy = way == 3 ? -1 : (way == 4 ? 1 : 0);
            boolean moved = false;
            // Steps one cell at a time while the next cell is on the board and unseen; a roll with
            // no room moves nothing.
            while(x + dx >= 0 && x + dx < config.columns && y + dy >= 0 && y + dy < config.rows
                  && !seen[y + dy][x + dx])
            {
                x += dx;
                y += dy;
                seen[y][x] = true;
                moved = true;
            }
            if(moved)
            {
                solutionX[solutionCount] = x;
                solutionY[solutionCount] = y;
                solutionCount++;
            }
        }
        // A fresh snapshot, so cells collected in an earlier stage or try don't carry over.
        level = new GridSnapshot(config);
        for(int row = 0; row < config.rows; row++)
        {
            for(int col = 0; col < config.columns; col++)
            {
                // Unreached cells become blocks, the start is already visited, and all others are
                // to collect, so total is the seen cells less one: 26 for stage 2.
                if(!seen[row][col])
                {
                    board[row][col] = 1;
                }
                else if(col == config.startX && row == config.startY)
                {
                    board[row][col] = 2;
                }
                else
                {
                    board[row][col] = 0;
                    level.cells[row][col] = 1;
                    level.total++;
                }
            }
        }
        // The flags are cleared so that a restart after game over plays at once.
        slider.setLevel(level);
        slider.reset(config.startX, config.startY);
        cursorX = config.startX;
        cursorY = config.startY;
        started = false;
        showGameOver = false;
        gameOverPending = false;
        showRollingBall = false;
    }

    static int getSeconds(BoardCanvas view)
    {
        return view.seconds;
    }

    static void setSeconds(BoardCanvas view, int value)
    {
        view.seconds = value;
    }

    static int getMinutes(BoardCanvas view)
    {
        return view.minutes;
    }

    static void setMinutes(BoardCanvas view, int value)
    {
        view.minutes = value;
    }

    static int getDelayTicks(BoardCanvas view)
    {
        return view.delayTicks;
    }

    static void setDelayTicks(BoardCanvas view, int value)
    {
        view.delayTicks = value;
    }

    static int postIncrementSeconds(BoardCanvas view)
    {
        return view.seconds++;
    }

    static int postIncrementMinutes(BoardCanvas view)
    {
        return view.minutes++;
    }

    static int postIncrementHours(BoardCanvas view)
    {
        return view.hours++;
    }

    static int postIncrementTick(BoardCanvas view)
    {
        return view.tick++;
    }

    static void setSecondsPadding(BoardCanvas view, int value)
    {
        view.secondsPadding = value;
    }

    static void resetClock(BoardCanvas view)
    {
        view.hours = 0;
        view.minutes = 0;
        view.seconds = 0;
    }

    /**
     * The board fits between the top line and the bottom soft-key strip, in square cells.
     */
    void resizeBoard(int w, int h)
    {
        // For a 6 by 6 board on 240 by 320: high = 278, cellSize = min(40, 46) = 40, originX = 0,
        // originY = 20 + 19 = 39.
        int high = h - topHeight - bottomMargin;
        cellSize = Math.min(w / config.columns, high / config.rows);
        originX = (w - cellSize * config.columns) / 2;
        originY = topHeight + (high - cellSize * config.rows) / 2;
    }

    // The ball strip holds 5 roll frames side by side.
    void loadImages()
    {
        // A failed load is swallowed and leaves the image null, so a later showNotify tries again.
        try
        {
            if(ballImage == null)
                ballImage = Image.createImage("/ball.png");
        }
        catch(Exception e) { }
    }

    void loadOverlayImages()
    {
        try
        {
            if(gameOverImage == null)
                gameOverImage = Image.createImage("/gameover.png");
            if(completeImage == null)
                completeImage = Image.createImage("/complete.png");
        }
        catch(Exception e) { }
    }

    public void showNotify()
    {
        // Runs on every showing, so the layout follows the current screen size.
        resizeBoard(getWidth(), getHeight());
        loadImages();
        loadOverlayImages();
    }

    public void paint(Graphics g)
    {
        try
        {
            int w = getWidth();
            int h = getHeight();
            g.setColor(24, 16, 64);
            g.fillRect(0, 0, w, h);
            // With a padding of 0, 1 hour 5 minutes 7 seconds reads 1:05:07.
            String clock = hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? String.valueOf(secondsPadding) : "") + seconds;
            // The level counts within the room: stage 150 shows Room 2 Level 50, stage 300 Room 3
            // Level 100.
            GlyphMetrics.drawString(g, "Room " + pack + "  Level " + ((stage - 1) % 100 + 1) + "  " + clock,
                    4, (topHeight - fontSize) / 2, 0, fontSize, 4);
            // Locked so setLevelFromNumber can't rebuild the board between reading the ball and
            // marking its cell.
            synchronized(this)
            {
                cursorX = slider.getPosX();
                cursorY = slider.getPosY();
                // Adding 0.5 before the cast picks the nearest cell, so a ball at x 2.6 marks
                // column 3; cells the ball rolls over turn visited this way.
                board[(int)(cursorY + 0.5F)][(int)(cursorX + 0.5F)] = 2;
            }
            for(int row = 0; row < config.rows; row++)
            {
                for(int col = 0; col < config.columns; col++)
                {
                    if(board[row][col] == 1)
                        g.setColor(70, 40, 20);
                    else if(board[row][col] == 2)
                        g.setColor(60, 170, 90);
                    else
                        g.setColor(230, 220, 180);
                    // Each cell is inset one pixel on every side, leaving a two-pixel line between
                    // cells.
                    g.fillRect(originX + col * cellSize + 1, originY + row * cellSize + 1, cellSize - 2, cellSize - 2);
                }
            }
            if(hintRequested)
            {
                g.setColor(200, 0, 0);
                for(int i = 0; i < solutionCount; i++)
                    g.drawString(String.valueOf(i + 1), originX + solutionX[i] * cellSize + cellSize / 2,
                            originY + solutionY[i] * cellSize + cellSize / 2 - 6, Graphics.TOP | Graphics.HCENTER);
            }
            // Once the roll ends, the ball falls back to its resting frame 0.
            if(!slider.isMoving())
                showRollingBall = false;
            if(visible)
            {
                // Frames are square, as wide as the strip is high; the clip shows one frame and
                // the strip shifts left by whole frames, so frame 3 of 16-pixel frames draws the
                // strip at ballX - 48.
                int size = ballImage.getHeight();
                int ballX = originX + (int)(cursorX * cellSize) + (cellSize - size) / 2;
                int ballY = originY + (int)(cursorY * cellSize) + (cellSize - size) / 2;
                int frame = showRollingBall ? rollFrame : 0;
                g.setClip(ballX, ballY, size, size);
                g.drawImage(ballImage, ballX - frame * size, ballY, Graphics.TOP | Graphics.LEFT);
                // The clip goes back to the whole screen so the overlays and labels draw.
                g.setClip(0, 0, w, h);
            }
            // Solving is noticed on the first paint after the last cell is collected, and the ball
            // is hidden from then on.
            if(level.total == 0 && !solved)
            {
                solved = true;
                ticksSinceSolved = 0;
                visible = false;
            }
            if(solved)
            {
                g.drawImage(completeImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
                if(delayTicks > 0)
                    delayTicks--;
            }
            else if(showGameOver && tick % 10 < 5)
            {
                g.drawImage(gameOverImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            if(hintAvailable)
                GlyphMetrics.drawString(g, "Hint", 4, h - bottomMargin + (bottomMargin - fontSize) / 2, 0, fontSize, 4);
            GlyphMetrics.drawString(g, "Back", w - 4 - GlyphMetrics.stringWidth("Back", fontSize),
                    h - bottomMargin + (bottomMargin - fontSize) / 2, 0, fontSize, 4);
        }
        catch(Exception e) { }
    }

    /**
     * Nothing is taken while the stage is solved. After a game over a direction or FIRE restarts
     * the stage; the soft keys keep their meaning.
     */
    public void keyPressed(int keyCode)
    {
        if(solved)
            return;
        // -6 and -7 are accepted as well as the game's soft-key codes, because pointerPressed
        // sends them for its corners.
        if(keyCode == game.leftSoftKey || keyCode == -6)
        {
            if(hintAvailable)
            {
                hintAvailable = false;
                hintRequested = true;
            }
        }
        else if(keyCode == game.rightSoftKey || keyCode == -7)
        {
            // Points the level grid at this stage's room, counted from 0, and returns without a
            // repaint since the board is left.
            game.levelSelect.lastCursor = pack - 1;
            game.showScreen(3);
            return;
        }
        else
        {
            Direction way = null;
            switch(getGameAction(keyCode))
            {
            case Canvas.LEFT:
                way = Direction.LEFT;
                break;
            case Canvas.RIGHT:
                way = Direction.RIGHT;
                break;
            case Canvas.UP:
                way = Direction.UP;
                break;
            case Canvas.DOWN:
                way = Direction.DOWN;
                break;
            case Canvas.FIRE:
                way = Direction.ZERO;
                break;
            }
            // After a game over any direction or FIRE rebuilds the same stage and restarts the
            // clock; the hint flags stay as they are.
            if(way != null && gameOverPending)
            {
                setLevelFromNumber(stage);
                resetClock(this);
                secondStart = System.currentTimeMillis();
            }
            else if(way != null && way != Direction.ZERO && slider.move(way))
            {
                started = true;
                showRollingBall = true;
            }
        }
        repaint();
    }

    /**
     * A press in the lower-left or lower-right corner acts as the left or right soft key.
     */
    public void pointerPressed(int x, int y)
    {
        pressX = x;
        pressY = y;
        // Only the bottom strip has soft-key corners; any other press just records its point for
        // the swipe.
        if(y >= getHeight() - bottomMargin)
        {
            if(x <= softZoneWidth)
            {
                keyPressed(-6);
            }
            else if(x >= getWidth() - softZoneWidth)
            {
                // The release of this press lands on the level grid, unless the stage is solved.
                game.ignoreRelease = !solved;
                // keyPressed drops the press when the stage is solved, so ignoreRelease is left
                // false then, as no screen changes.
                keyPressed(-7);
            }
        }
    }

    /**
     * A release more than 30 pixels from its press rolls the ball along the longer axis.
     */
    public void pointerReleased(int x, int y)
    {
        int dx = x - pressX;
        int dy = y - pressY;
        // Both moves of 30 pixels or less count as a tap: a drag of 25 across rolls nothing.
        if(Math.abs(dx) <= 30 && Math.abs(dy) <= 30)
            return;
        // Ties go to the vertical axis, so 10 across and 60 down rolls down. The direction becomes
        // this device's key code, which keyPressed maps back through getGameAction.
        if(Math.abs(dx) > Math.abs(dy))
            keyPressed(getKeyCode(dx < 0 ? Canvas.LEFT : Canvas.RIGHT));
        else
            keyPressed(getKeyCode(dy < 0 ? Canvas.UP : Canvas.DOWN));
    }
}
