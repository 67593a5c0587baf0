/**
 * The cells of one stage that are still to collect: a cell of 1 is collected once, and total
 * counts the cells left. The stage is solved when total reaches 0.
 */
public final class GridSnapshot
{
    public GridConfig config;
    public int[][] cells;
    public int total;

    public GridSnapshot(GridConfig config)
    {
        this.config = config;
        // A new snapshot holds no cells and has total 0, which paint would take as solved.
        // setLevelFromNumber fills both before use.
        cells = new int[config.rows][config.columns];
    }
}
