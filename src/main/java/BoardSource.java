/**
 * Supplies one fixed 6x6 board and a stage total of 3000. The first grid gives each cell's walls
 * as an OR of four single-bit flags, and the second numbers the cells 1 to 36 row by row;
 * createBoard builds a new GridConfig with the same content on every call.
 */
public final class BoardSource
{
    /**
     * Each side has its own bit (8, 2, 1, 4), so a cell can hold any mix and each side stays
     * testable; the top-left cell, north|south|east, is 11.
     */
    private static int WALL_NORTH = 8;
    private static int WALL_EAST = 2;
    private static int WALL_SOUTH = 1;
    private static int WALL_WEST = 4;
    private static int STAGE_COUNT = 3000;

    public static int getStageCount() {
        return STAGE_COUNT;
    }

    public static GridConfig createBoard() {
        return new GridConfig(
            "S6A", 6, 6,
            new int[][] {
                {WALL_NORTH | WALL_SOUTH | WALL_EAST, WALL_SOUTH, WALL_SOUTH | WALL_WEST, WALL_SOUTH, WALL_SOUTH | WALL_EAST, WALL_SOUTH | WALL_EAST},
                {WALL_NORTH, 0, 0, 0, WALL_WEST, WALL_EAST},
                {WALL_NORTH | WALL_EAST, WALL_EAST, WALL_EAST | WALL_WEST, WALL_WEST, 0, WALL_EAST | WALL_WEST},
                {WALL_NORTH | WALL_WEST, 0, WALL_EAST, WALL_EAST, 0, WALL_EAST},
                {WALL_NORTH, 0, 0, 0, 0, WALL_EAST | WALL_WEST},
                {WALL_NORTH | WALL_WEST, WALL_WEST | WALL_EAST, WALL_WEST | WALL_EAST, WALL_WEST, WALL_WEST, WALL_EAST | WALL_WEST}
            },
            new int[][] {
                {1, 2, 3, 4, 5, 6},
                {7, 8, 9, 10, 11, 12},
                {13, 14, 15, 16, 17, 18},
                {19, 20, 21, 22, 23, 24},
                {25, 26, 27, 28, 29, 30},
                {31, 32, 33, 34, 35, 36}
            }, 2, 2
        );
    }

    private BoardSource()
    {
    }
}
