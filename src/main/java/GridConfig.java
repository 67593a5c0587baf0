/**
 * One board layout as BoardSource.createBoard gives it: its name, size, wall masks, tile numbers
 * and the cell the ball starts on.
 */
public final class GridConfig
{
    public final String name;
    public final int columns;
    public final int rows;
    public final int[][] walls;
    public final int[][] tiles;
    /**
     * startX is a column and startY a row. Boards are indexed [row][column], as in
     * board[startY][startX].
     */
    public final int startX;
    public final int startY;

    public GridConfig(String name, int columns, int rows, int[][] walls, int[][] tiles,
                      int startX, int startY)
    {
        this.name = name;
        this.columns = columns;
        this.rows = rows;
        this.walls = walls;
        this.tiles = tiles;
        this.startX = startX;
        this.startY = startY;
    }
}
