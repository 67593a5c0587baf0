import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
    private final FullHouse game;
    private final BoardCanvas view;

    GameTimerTask(BoardCanvas boardCanvas, FullHouse midletInstance)
    {
        view = boardCanvas;
        game = midletInstance;
    }

    /**
     * This runs on every timer tick. It advances the clock only while the puzzle is unsolved and
     * no game-over is showing. Elapsed time is kept in secondStart, so the seconds move at most
     * once per tick even if the tick is late.
     */
    public final void run()
    {
    	BoardCanvas.postIncrementTick(view);
        if(!view.solved && !view.showGameOver && (BoardCanvas.getSeconds(view) >= 0 || BoardCanvas.getMinutes(view) >= 0))
        {
            view.now = System.currentTimeMillis();
            view.elapsed = view.now - view.secondStart;
            if(view.elapsed >= 1000)
            {
                // When the seconds reach 59, they are set to -1 so that the increment below brings
                // them to 0. The minutes wrap at 60 into hours.
                if(BoardCanvas.getMinutes(view) >= 0 && BoardCanvas.getSeconds(view) == 59)
                {
                	BoardCanvas.setSeconds(view, -1);
                	BoardCanvas.postIncrementMinutes(view);
                    if(BoardCanvas.getMinutes(view) >= 60)
                    {
                    	BoardCanvas.setMinutes(view, 0);
                    	BoardCanvas.postIncrementHours(view);
                    }
                }
                if(view.started)
                {
                    if(BoardCanvas.getSeconds(view) < 10)
                    	BoardCanvas.setSecondsPadding(view, 0);
                    BoardCanvas.postIncrementSeconds(view);
                }
                // Adding only the elapsed time, rather than resetting to now, keeps leftover
                // milliseconds so the clock does not drift.
                view.secondStart += view.elapsed;
            }
        }
        view.repaint();
        // After solving, this waits until ticksSinceSolved passes 10 and the delay countdown
        // reaches 0, then loads the next stage.
        if(view.solved && view.ticksSinceSolved > 10 && BoardCanvas.getDelayTicks(view) == 0)
        {
        	BoardCanvas.resetClock(view);
            // Stages run from 1 to getStageCount() (3000); stage 3000 is followed by stage 1.
            view.stage = game.recordedStage % BoardSource.getStageCount() + 1;
            view.showRollingBall = false;
            view.hintAvailable = true;
            view.board[(int)(view.cursorY + 0.5F)][(int)(view.cursorX + 0.5F)] = 0;
            view.setLevelFromNumber(view.stage);
            game.recordStage(view.stage);
            view.secondStart = System.currentTimeMillis();
            // The saved level only ever moves forward, and settings are written only when it
            // changes.
            if(game.settings.currentLevel < view.stage)
            {
                game.currentLevel = view.stage;
                game.settings.currentLevel = game.currentLevel;
                game.settings.save(true);
            }
            if(game.settings.unlockedRooms <= view.pack)
            {
                game.unlockedRooms = view.pack;
                game.settings.unlockedRooms = game.unlockedRooms;
                game.settings.save(true);
            }
            view.config = BoardSource.createBoard();
            view.loadOverlayImages();
            view.loadImages();
            view.resizeBoard(view.getWidth(), view.getHeight());
            // Resets the post-solve countdown so the next solve waits again.
            view.ticksSinceSolved = 1;
            BoardCanvas.setDelayTicks(view, 15);
            game.showScreen(4);
            view.visible = true;
            view.solved = false;
            view.hintRequested = false;
        } else
        {
            view.ticksSinceSolved++;
        }
    }
}
