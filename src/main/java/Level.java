/**
 * The direction of a slide. Slider switches on getValue(): 0 none, 1 left, 2 right, 3 up, 4 down.
 */
public final class Level
{
    public static final Level ZERO  = new Level(0);
    public static final Level LEFT  = new Level(1);
    public static final Level RIGHT = new Level(2);
    public static final Level UP    = new Level(3);
    public static final Level DOWN  = new Level(4);

    private final int value;

    private Level(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }
}
