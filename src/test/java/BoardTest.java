/*
 * Plays the game through the Phone helper, which opens it on the main menu, presses keys, rolls
 * the ball, waits on conditions and reads private fields by name. Most tests start a stage as a
 * player would, by setting the saved stage and pressing FIRE on Play. They then check the board,
 * the Slider's ball position, the clock fields and the saved settings. Two tests need no player:
 * one builds every stage number twice and replays its hint solution on the board, and one draws
 * from BoundedRandom.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest
{
    private FullHouse game;
    private BoardCanvas board;

    // Stage 2 as its number makes it: '#' block, '.' free, 'o' the ball on (2, 2).
    private static final String[] STAGE_2 = {
            "......",
            ".##.#.",
            ".#o.#.",
            ".#..#.",
            ".#..#.",
            "......"};

    /** Opens a stage the way a player does: it is the furthest reached, and Play starts it. */
    private void play(int stage)
    {
        // FIRE on the menu's first entry starts the saved stage, so setting currentLevel first
        // opens the stage wanted.
        game = Phone.menu();
        board = game.boardCanvas;
        game.settings.currentLevel = stage;
        game.settings.unlockedRooms = 1;
        Phone.press(game, Phone.FIRE);
        assertEquals(4, game.state);
        assertEquals(stage, board.stage);
    }

    private static String[] picture(int[][] cells)
    {
        // Codes 0, 1 and 2 become '.', '#' and 'o', so every visited cell shows as 'o', not only
        // the ball's.
        String[] rows = new String[cells.length];
        for(int y = 0; y < cells.length; y++)
        {
            StringBuffer row = new StringBuffer();
            for(int x = 0; x < cells[y].length; x++)
                row.append(".#o".charAt(cells[y][x]));
            rows[y] = row.toString();
        }
        return rows;
    }

    /** Rolls along the solution that the hint shows, from the start cell. */
    private void rollTheSolution()
    {
        int[] xs = (int[]) Phone.field(board, "solutionX");
        int[] ys = (int[]) Phone.field(board, "solutionY");
        int count = ((Integer) Phone.field(board, "solutionCount")).intValue();
        // (2, 2) is the start cell of the layout, as STAGE_2 shows.
        int x = 2;
        int y = 2;
        for(int i = 0; i < count; i++)
        {
            // A roll is straight, so only one coordinate of the next end cell differs; comparing x
            // first, then y, picks its direction.
            Phone.roll(game, xs[i] < x ? Phone.LEFT : xs[i] > x ? Phone.RIGHT : ys[i] < y ? Phone.UP : Phone.DOWN);
            x = xs[i];
            y = ys[i];
        }
    }

    private void awaitStage(final int stage)
    {
        // Waits until the stage number has moved on and the solved flag is clear again, which
        // happens once the next stage is open.
        Phone.await("stage " + stage, () -> board.stage == stage && !board.solved);
    }

    @Test
    public void aStageOpensWithTheBallOnItsStartAndTheClockAtZero()
    {
        play(2);
        assertSame(board, Phone.shown(game));
        assertArrayEquals(STAGE_2, picture(board.board));
        assertEquals(2.0F, board.cursorX, 0.0F);
        assertEquals(2.0F, board.cursorY, 0.0F);
        assertEquals(1, board.pack);
        assertEquals(0, BoardCanvas.getMinutes(board));
        assertEquals(0, BoardCanvas.getSeconds(board));
        // Over a second passes with no roll.
        Phone.sleep(1200);
        assertEquals("the clock waits for the first roll", 0, BoardCanvas.getSeconds(board));
    }

    @Test
    public void aRollCollectsEveryCellPassedAndStartsTheClock()
    {
        play(2);
        GridSnapshot cells = (GridSnapshot) Phone.field(board, "level");
        // 26 = 36 cells less 9 blocks less the start cell.
        assertEquals(26, cells.total);
        // From (2, 2) the cell to the left is a block.
        Phone.roll(game, Phone.LEFT);
        assertFalse("a roll blocked at once does nothing", board.started);
        assertEquals(2.0F, Phone.slider(game).getPosX(), 0.0F);

        // Down passes (2, 3), (2, 4) and (2, 5) and stops at the edge, collecting 3: 26 - 3 = 23.
        Phone.roll(game, Phone.DOWN);
        assertTrue(board.started);
        assertEquals(2.0F, board.cursorX, 0.0F);
        assertEquals("the roll stops at the edge", 5.0F, board.cursorY, 0.0F);
        assertEquals(23, cells.total);
        for(int y = 3; y <= 5; y++)
            assertEquals(2, board.board[y][2]);
        // Back up the column: every cell is visited, so the roll is blocked at once.
        Phone.roll(game, Phone.UP);
        assertEquals(5.0F, board.cursorY, 0.0F);
        Phone.await("the clock", () -> BoardCanvas.getSeconds(board) >= 1);
    }

    @Test
    public void aStuckBallIsGameOverAndADirectionRestartsTheSameStage()
    {
        play(2);
        // DOWN to (2, 5), RIGHT to (5, 5), UP to (5, 0), LEFT to (0, 0), DOWN to (0, 5), then
        // RIGHT stops on (1, 5) before the visited (2, 5). With a block above and visited cells on
        // both sides, the ball is stuck while four cells of column 3 are left.
        Phone.roll(game, Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.LEFT, Phone.DOWN, Phone.RIGHT);
        assertEquals(1.0F, board.cursorX, 0.0F);
        assertEquals(5.0F, board.cursorY, 0.0F);
        assertTrue(board.showGameOver);
        int seconds = BoardCanvas.getSeconds(board);
        Phone.sleep(1200);
        assertEquals("the clock stops", seconds, BoardCanvas.getSeconds(board));

        // The direction restarts instead of rolling: board, ball and clock are back as the stage
        // opened.
        Phone.press(game, Phone.UP);
        assertFalse(board.showGameOver);
        assertFalse(board.gameOverPending);
        assertArrayEquals(STAGE_2, picture(board.board));
        assertEquals(2.0F, Phone.slider(game).getPosY(), 0.0F);
        assertEquals(0, BoardCanvas.getSeconds(board));
        Phone.roll(game, Phone.DOWN);
        assertEquals("the restarted stage plays", 5.0F, board.cursorY, 0.0F);
    }

    @Test
    public void theLastCellSolvesTheStageAndTheNextOpensByItself()
    {
        // Stage 300 is the last of room 3; the next stage opens room 4.
        play(300);
        rollTheSolution();
        Phone.await("the stage solved", () -> board.solved);
        assertFalse(board.visible);
        int seconds = BoardCanvas.getSeconds(board);
        Phone.sleep(1100);
        assertEquals("the clock stops", seconds, BoardCanvas.getSeconds(board));

        // Stage 301 opens with no key pressed; the room, the saved stage and the rooms unlocked
        // all move to room 4, and a fresh SettingsStore loads the same values.
        awaitStage(301);
        assertSame(board, Phone.shown(game));
        assertEquals(4, board.pack);
        assertEquals(301, game.settings.currentLevel);
        assertEquals(4, game.settings.unlockedRooms);
        SettingsStore saved = new SettingsStore();
        saved.load();
        assertEquals(301, saved.currentLevel);
        assertEquals(4, saved.unlockedRooms);
    }

    @Test
    public void theHintIsGivenOnceAndItsRollsSolveTheStage()
    {
        play(4);
        Phone.press(game, Phone.LEFT_SOFT);
        assertTrue(board.hintRequested);
        assertFalse(board.hintAvailable);
        // From (2, 2) stage 4 rolls up to (2, 0), right to (5, 0), then down to (5, 5).
        assertArrayEquals(new int[] {2, 5, 5}, java.util.Arrays.copyOf((int[]) Phone.field(board, "solutionX"), 3));
        assertArrayEquals(new int[] {0, 0, 5}, java.util.Arrays.copyOf((int[]) Phone.field(board, "solutionY"), 3));
        rollTheSolution();
        Phone.await("the stage solved", () -> board.solved);
        awaitStage(5);
        assertTrue("the next stage has its hint again", board.hintAvailable);
        assertFalse(board.hintRequested);
    }

    @Test
    public void backReturnsToTheLevelGridOfTheStagesRoom()
    {
        // Stage 150 is in room 2, so Back puts the level grid on room index 1.
        play(150);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(3, game.state);
        assertEquals("room 2", 1, game.levelSelect.lastCursor);

        // The level grid opens on the room's first level, so FIRE starts 1 * 100 + 0 + 1 = 101.
        Phone.press(game, Phone.FIRE);
        assertEquals(101, board.stage);
        // A press in the lower-right corner.
        board.pointerPressed(game.screenWidth - 5, game.screenHeight - 5);
        // The lower-right press acts as the right soft key, so the level grid comes back.
        Phone.await("the level grid", () -> Phone.shown(game) == game.levelSelect);
        assertEquals(3, game.state);
        assertEquals(1, game.levelSelect.lastCursor);
    }

    @Test
    public void aSwipeRollsTheBallAlongItsLongerAxis()
    {
        play(2);
        board.pointerPressed(100, 100);
        // 10 across and 60 down: the longer axis is down, so the ball rolls from row 2 to the
        // edge.
        board.pointerReleased(110, 160);
        Phone.await("the roll to end", () -> !Phone.slider(game).isMoving());
        assertEquals(5.0F, Phone.slider(game).getPosY(), 0.0F);
        // A short drag is no swipe.
        board.pointerPressed(100, 100);
        // 25 across is within the 30-pixel tap limit, so nothing moves.
        board.pointerReleased(125, 100);
        assertFalse(Phone.slider(game).isMoving());
        assertEquals(2.0F, Phone.slider(game).getPosX(), 0.0F);
    }

    @Test
    public void stagesRunFromOneToThreeThousandAndThenWrap()
    {
        // After 3000 comes stage 1 in room 1, while the saved stage stays at the furthest, 3000.
        play(2999);
        rollTheSolution();
        awaitStage(3000);
        assertEquals(30, board.pack);
        rollTheSolution();
        awaitStage(1);
        assertEquals(1, board.pack);
        assertEquals("the saved stage only moves forward", 3000, game.settings.currentLevel);
    }

    @Test
    public void theClockCarriesSecondsIntoMinutesAndMinutesIntoHours()
    {
        play(2);
        Phone.roll(game, Phone.DOWN);
        // A roll starts the clock; at 58:59 the next second carries to 59:00, and at 59:59 to one
        // hour and 0 minutes.
        BoardCanvas.setMinutes(board, 58);
        BoardCanvas.setSeconds(board, 59);
        Phone.await("minute 59", () -> BoardCanvas.getMinutes(board) == 59);
        assertEquals(0, BoardCanvas.getSeconds(board));
        BoardCanvas.setSeconds(board, 59);
        Phone.await("the first hour", () -> BoardCanvas.getMinutes(board) == 0);
        assertEquals(0, BoardCanvas.getSeconds(board));
        assertEquals(1, Phone.field(board, "hours"));
    }

    @Test
    public void everyStageNumberGivesOneBoardThatItsSolutionSolves()
    {
        game = Phone.menu();
        board = game.boardCanvas;
        for(int stage = 1; stage <= 3000; stage++)
        {
            // Building a stage twice must give the same picture, and the first build's total
            // counts the cells the replay has to collect.
            board.setLevelFromNumber(stage);
            String[] first = picture(board.board);
            int free = ((GridSnapshot) Phone.field(board, "level")).total;
            board.setLevelFromNumber(stage);
            assertArrayEquals("stage " + stage, first, picture(board.board));

            // Replays the solution by the rule of a roll: on until a block, a visited cell or the edge.
            int[][] cells = board.board;
            int[] xs = (int[]) Phone.field(board, "solutionX");
            int[] ys = (int[]) Phone.field(board, "solutionY");
            int count = ((Integer) Phone.field(board, "solutionCount")).intValue();
            int x = 2;
            int y = 2;
            for(int i = 0; i < count; i++)
            {
                // signum turns the recorded end cell into a unit step, as each roll is straight.
                int dx = Integer.signum(xs[i] - x);
                int dy = Integer.signum(ys[i] - y);
                // 6 is the board's width and height here.
                while(x + dx >= 0 && x + dx < 6 && y + dy >= 0 && y + dy < 6 && cells[y + dy][x + dx] == 0)
                {
                    x += dx;
                    y += dy;
                    cells[y][x] = 2;
                    free--;
                }
                // x * 10 + y joins both coordinates into one number, unique while each is below
                // 10: (5, 0) gives 50.
                assertEquals("stage " + stage + " roll " + (i + 1), xs[i] * 10 + ys[i], x * 10 + y);
            }
            // Every free cell collected means the hint solution solves the stage.
            assertEquals("stage " + stage + " is solved", 0, free);
        }
    }

    /**
     * Lays out the shown board from a picture ('#' block, '.' free, 'v' visited, 'o' the ball),
     * with one cell left to collect away from the rolls, and rolls once.
     */
    private void rollOn(int key, String... rows)
    {
        Slider slider = Phone.slider(game);
        // Laid out under the board's lock, the one paint takes, so a paint never sees the picture
        // half laid.
        synchronized(board)
        {
            for(int y = 0; y < 6; y++)
            {
                for(int x = 0; x < 6; x++)
                {
                    char c = rows[y].charAt(x);
                    board.board[y][x] = c == '.' ? 0 : c == '#' ? 1 : 2;
                    if(c == 'o')
                        slider.reset(x, y);
                }
            }
            // A snapshot with no cell marked but a total of 1, so no roll can solve the stage.
            GridSnapshot left = new GridSnapshot(board.config);
            left.total = 1;
            slider.setLevel(left);
            board.showGameOver = false;
            board.gameOverPending = false;
        }
        // Waits 100 ms before the roll.
        Phone.sleep(100);
        Phone.roll(game, key);
    }

    private void assertStop(int x, int y, boolean gameOver)
    {
        assertEquals(x, Phone.slider(game).getPosX(), 0.0F);
        assertEquals(y, Phone.slider(game).getPosY(), 0.0F);
        assertEquals(gameOver, board.showGameOver);
        assertEquals(gameOver, board.gameOverPending);
    }

    @Test
    public void rollsStopAtEdgesAndVisitedCellsAndGameOverChecksEveryNeighbour()
    {
        play(2);
        // Left along the top row stops at the edge on (0, 0); below is a block and beside it a
        // visited cell, so it is game over.
        rollOn(Phone.LEFT, ".....o", "######", "######", "######", "######", "######");
        assertStop(0, 0, true);
        // Down stops on (0, 3) above a block, but (1, 3) is free, so play goes on.
        rollOn(Phone.DOWN, "o#####", ".#####", ".#####", "..####", "######", "######");
        assertStop(0, 3, false);
        // Right stops on (3, 5) before a block, with a block above: game over.
        rollOn(Phone.RIGHT, "######", "######", "######", "######", "######", "o...##");
        assertStop(3, 5, true);
        // Up stops on (5, 1) below the visited corner; (4, 1) is still free.
        rollOn(Phone.UP, "#####v", "####..", "#####.", "#####.", "#####.", "#####o");
        assertStop(5, 1, false);
        // The same roll with (4, 1) a block is game over.
        rollOn(Phone.UP, "#####v", "#####.", "#####.", "#####.", "#####.", "#####o");
        assertStop(5, 1, true);
        // Down stops on (2, 3) above a block; a free (3, 3) keeps the game going, while visited
        // (1, 3) and (3, 3) end it.
        rollOn(Phone.DOWN, "######", "##o###", "##.###", "##..##", "######", "######");
        assertStop(2, 3, false);
        rollOn(Phone.DOWN, "######", "##o###", "##.###", "#v.v##", "######", "######");
        assertStop(2, 3, true);
        // A roll blocked at once by the edge leaves the ball on (5, 5) with no game over, as its
        // free neighbours remain.
        rollOn(Phone.RIGHT, "......", "......", "......", "......", "......", ".....o");
        assertStop(5, 5, false);
    }

    @Test
    public void boundedDrawsKeepToTheirBounds()
    {
        BoundedRandom random = new BoundedRandom();
        boolean[] seen = new boolean[5];
        // 2000 draws between 1 and 4 stay in range and hit every value, so both bounds are
        // inclusive; a range of 0 to 0 gives 0.
        for(int i = 0; i < 2000; i++)
        {
            int value = random.nextBounded(1, 4);
            assertTrue(String.valueOf(value), value >= 1 && value <= 4);
            seen[value] = true;
        }
        assertTrue(seen[1] && seen[2] && seen[3] && seen[4]);
        assertEquals(0, random.nextBounded(0, 0));
    }
}
