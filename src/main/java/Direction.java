/**
 * The direction of a slide. Slider switches on getValue(): 0 none, 1 left, 2 right, 3 up, 4 down.
 */
public final class Direction
{
    public static final Direction ZERO  = new Direction(0);
    public static final Direction LEFT  = new Direction(1);
    public static final Direction RIGHT = new Direction(2);
    public static final Direction UP    = new Direction(3);
    public static final Direction DOWN  = new Direction(4);

    private final int value;

    /**
     * The constructor is private, so the five constants are the only instances, and they can be
     * compared with == as keyPressed does with ZERO.
     */
    private Direction(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }
}
