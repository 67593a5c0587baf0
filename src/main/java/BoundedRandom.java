import java.util.Random;

final class BoundedRandom extends Random
{
    public BoundedRandom() {}

    public final int nextBounded(int min, int max)
    {
        int temp;
        // Draws 7 random bits and retries until the value is 0 to 5; min and max are not used.
        for(temp = super.next(7); temp < 0 || temp > 5;)
            temp = super.next(7);

        return temp;
    }
}
