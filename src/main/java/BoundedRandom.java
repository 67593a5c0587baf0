import java.util.Random;

final class BoundedRandom extends Random
{
    public BoundedRandom() {}

    public final int nextBounded(int min, int max)
    {
        int temp;
        // Draws 7 random bits and retries until the value is min to max.
        for(temp = super.next(7); temp < min || temp > max;)
            temp = super.next(7);

        return temp;
    }
}
