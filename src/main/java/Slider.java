/*
 * Moves one piece across a grid, sliding it until it is blocked. move walks from the current tile
 * one step at a time until the board edge or a board cell above zero stops it, then schedules
 * SlideTask on a new Timer every 40 ms. tick advances the fractional position toward that target,
 * clears cells worth 1 from the level grid and repaints; on arrival it checks whether every
 * neighbouring board cell is occupied and, if so, raises the canvas's game-over flags. stop and
 * reset cut a slide short.
 */
import java.util.Timer;

public final class Slider
{
    private GridSnapshot level;
    private BoardCanvas tileMap;
    /**
     * Position in tile units; fractional only while a slide is under way, and whole again once it
     * ends.
     */
    private float posX  = 0.0F;
    private float posY  = 0.0F;
    /**
     * Target tile of the current slide; stop snaps the position to it.
     */
    private int tileX;
    private int tileY;
    private int dirX = 0;
    private int dirY = 0;
    /**
     * Static, so shared by every Slider; each tick moves speed times 20, that is 0.1 tile.
     */
    private static float speed = 0.005F;
    private long lastUpdate;
    private Timer timer;
    public boolean moving = false;
    private Direction direction = Direction.ZERO;
    private FullHouse game;

    boolean ready = true;
    boolean reachedTarget=false;

    public Slider(FullHouse gameInstance, GridSnapshot levelData,
                  int startX, int startY)
    {
        game = gameInstance;
        level = levelData;
        posX = startX;
        posY = startY;
        tileX = startX;
        tileY = startY;
    }

    public final void setTileMap(BoardCanvas map)
    {
        tileMap = map;
    }

    public final void setLevel(GridSnapshot grid)
    {
        level = grid;
    }

    public final boolean isMoving()
    {
        return moving;
    }

    /**
     * Refuses a new slide while one runs, and also returns false when the first step is already
     * blocked, in which case no timer starts.
     */
    public final synchronized boolean move(Direction direction)
    {
        int nextX;
        int nextY;

        if(moving)
            return false;
        // Direction values 1 to 4 mean left, right, up and down; y grows downwards, so up is dirY
        // -1.
        switch(direction.getValue())
        {
        case 1:
            dirX = -1;
            dirY = 0;
            break;

        case 2:
            dirX = 1;
            dirY = 0;
            break;

        case 3:
            dirX = 0;
            dirY = -1;
            break;

        case 4:
            dirX = 0;
            dirY = 1;
            break;
        }
        // The walk starts from the truncated position, which is whole because no slide is running.
        tileX = (int)posX;
        tileY = (int)posY;
        // slide the target tile until the next step is blocked; nextX then holds 1 if a step is possible
        do
        {
            nextX = tileX;
            nextY = tileY;
            switch(direction.getValue())
            {
            case 1:
                if(nextX <= 0)
                {
                    nextX = 0;
                    break;
                }
                // The board is indexed row first; any value above zero blocks.
                if(tileMap.board[nextY][nextX - 1] > 0)
                {
                    nextX = 0;
                    break;
                }
                nextX = 1;
                break;

            case 2:
                if(nextX >= level.config.columns - 1)
                {
                    nextX = 0;
                    break;
                }
                if(tileMap.board[nextY][nextX + 1] > 0)
                {
                    nextX = 0;
                    break;
                }
                nextX = 1;
                break;

            case 3:
                if(nextY <= 0)
                {
                    nextX = 0;
                    break;
                }
                if(tileMap.board[nextY - 1][nextX] > 0)
                {
                    nextX = 0;
                    break;
                }
                nextX = 1;
                break;

            case 4:
                if(nextY >= level.config.rows - 1)
                {
                    nextX = 0;
                    break;
                }
                if(tileMap.board[nextY + 1][nextX] > 0)
                {
                    nextX = 0;
                    break;
                }
                nextX = 1;
                break;

            default:
                nextX = 1;
                break;
            }
            if(nextX == 0)
                break;
            tileX += dirX;
            tileY += dirY;
        } while(true);
        if(tileX == posX && tileY == posY)
            return false;
        // moving is set before the timer starts, so a second move call is refused at once.
        moving = true;
        this.direction = direction;
        lastUpdate = System.currentTimeMillis();
        timer = new Timer();
        // A zero delay runs the first tick without waiting.
        timer.schedule(new SlideTask(this), 0L, 40L);
        return true;
    }

    public final void stop()
    {
        if(!moving)
        {
            return;
        } else
        {
            timer.cancel();
            moving = false;
            // An interrupted slide jumps straight to its target tile instead of stopping part way.
            posX = tileX;
            posY = tileY;
            tileMap.repaint();
            return;
        }
    }

    public final void tick()
    {
        lastUpdate = System.currentTimeMillis();
        // Only one of dirX and dirY is non-zero, so one coordinate moves by 0.1 per tick; the
        // switch below clamps the overshoot, so a slide left from x 3 to 0 takes about 30 ticks
        // and ends at exactly 0 despite float rounding.
        float nextPosX = posX + dirX * speed * 20F;
        float nextPosY = posY + dirY * speed * 20F;
         reachedTarget = false;
        switch(direction.getValue())
        {
        case 1:
            if(nextPosX <= tileX)
            {
                nextPosX = tileX;
                reachedTarget = true;
            }
            break;

        case 2:
            if(nextPosX >= tileX)
            {
                nextPosX = tileX;
                reachedTarget = true;
            }
            break;

        case 3:
            if(nextPosY <= tileY)
            {
                nextPosY = tileY;
                reachedTarget = true;
            }
            break;

        case 4:
            if(nextPosY > tileY)
            {
                nextPosY = tileY;
                reachedTarget = true;
            }
            break;
        }
        posX = nextPosX;
        posY = nextPosY;
        // The cell is read from truncated coordinates, so moving left from x 3 the next cell
        // counts on the first tick (2.9 gives 2), while moving right it counts only once x reaches
        // 4.
        if(level.cells[(int)posY][(int)posX] == 1)
        {
            // A cell worth 1 is collected: its value leaves total and the cell becomes 0, so it is
            // counted once.
            level.total -= level.cells[(int)posY][(int)posX];
            level.cells[(int)posY][(int)posX] = 0;
        } else
        {
            // On every other tick rollFrame cycles through 0 to 4.
            game.boardCanvas.rollFrame++;
            if(game.boardCanvas.rollFrame > 4)
                game.boardCanvas.rollFrame = 0;
        }
        if(reachedTarget)
        {
            ready = true;
            // Each branch picks one edge or corner and reads only the neighbours inside the grid;
            // in the corner (0,0) only board[0][1] and board[1][0] must be non-zero. When all
            // needed neighbours are occupied both flags are set; otherwise only showGameOver is
            // cleared and gameOverPending keeps its value.
            if((tileX <= 0) && (tileY != (level.config.rows-1)) &&(tileY != 0) )
            {
                if((game.boardCanvas.board[tileY][tileX+1]!=0) &&(game.boardCanvas.board[tileY-1][tileX]!=0)&& (game.boardCanvas.board[tileY+1][tileX]!=0))
                {
                    game.boardCanvas.showGameOver=true; game.boardCanvas.gameOverPending=true;}
                else{game.boardCanvas.showGameOver=false;}

            }
            else if((tileX <= 0) && (tileY <= 0) ){



                if((game.boardCanvas.board[tileY][tileX+1]!=0)&&(game.boardCanvas.board[tileY+1][tileX]!=0))

                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}



            }
            else if((tileX <= 0) && (tileY >= (level.config.rows-1) ))
            {

                if((game.boardCanvas.board[tileY-1][tileX]!=0)&&(game.boardCanvas.board[tileY][tileX+1]!=0) )
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}


            }
            else if((tileX >= (level.config.columns-1)) && (tileY <= 0))

            {

                if((game.boardCanvas.board[tileY][tileX-1]!=0)&&(game.boardCanvas.board[tileY+1][tileX]!=0) )
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}




            }
            else if((tileX >= (level.config.columns-1)) && (tileY >= (level.config.rows-1)) )
            {

                if((game.boardCanvas.board[tileY][tileX-1]!=0)&&(game.boardCanvas.board[tileY-1][tileX] !=0) )
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}


            }
            else if((tileY >= (level.config.rows-1)) && (tileX!=0) )

            {

                if((game.boardCanvas.board[tileY][tileX-1]!=0)&&(game.boardCanvas.board[tileY][tileX+1]!=0 )&&(game.boardCanvas.board[tileY-1][tileX] !=0))
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}


            }
            else if((tileY <= 0) && (tileX!= (level.config.columns-1)) )
            {

                if((game.boardCanvas.board[tileY][tileX-1]!=0)&&(game.boardCanvas.board[tileY][tileX+1]!=0 )&&(game.boardCanvas.board[tileY+1][tileX] !=0))
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}


            }
            else if((tileX >= (level.config.columns-1)) && (tileY!= 0) )
            {

                if((game.boardCanvas.board[tileY-1][tileX]!=0)&&(game.boardCanvas.board[tileY+1][tileX] !=0) && (game.boardCanvas.board[tileY][tileX-1] !=0))
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }
                else{game.boardCanvas.showGameOver=false;}


            }
         else if(
                (game.boardCanvas.board[tileY][tileX-1]!=0) &&
                (game.boardCanvas.board[tileY][tileX+1]!=0) &&
                (game.boardCanvas.board[tileY-1][tileX]!=0) &&
                (game.boardCanvas.board[tileY+1][tileX]!=0))
                {game.boardCanvas.showGameOver=true;game.boardCanvas.gameOverPending=true; }

            else{game.boardCanvas.showGameOver=false;}



            // Clearing moving lets the next move call start a slide, and cancelling the timer ends
            // the ticks for this one.
            direction = Direction.ZERO;
            dirX = 0;
            dirY = 0;
            moving = false;
            timer.cancel();
        }
        // Repaints on every tick, so each 0.1 step is drawn.
        tileMap.repaint();
    }

    public final float getPosX()
    {
        return posX;
    }

    public final float getPosY()
    {
        return posY;
    }

    public final void setPosX(float startX)
    {
        posX = startX;
    }

    public final void setPosY(float startY)
    {
        posY = startY;
    }

    /**
     * These setters change the target without touching moving; move recomputes tileX and tileY
     * from the position, so here they affect only a running slide or stop.
     */
    public final void setTileX(int tilex)
    {
        tileX = tilex;
    }

    public final void setTileY(int tiley)
    {
        tileY = tiley;
    }

    final void reset(int ballX, int ballY){
        // A slide still under way is ended first, so that its timer stops ticking.
        stop();

        posX  = 0.0F;
        posY  = 0.0F;
        dirX = 0;
        dirY = 0;
        // speed is static, so this restores it for every Slider.
        speed = 0.005F;
        moving = false;
        direction = Direction.ZERO;

        posX = ballX;
        posY = ballY;
        tileX = ballX;
        tileY = ballY;

    }

}
