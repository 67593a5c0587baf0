import java.util.Random;

final class BoundedRandom extends Random
{
    public BoundedRandom() {}

    public final int nextBounded(int min, int max)
    {
        int value;
        // Draws 7 random bits and retries until the value is min to max.
        for(value = super.next(7); value < min || value > max;)
            value = super.next(7);

        return value;
    }
}
