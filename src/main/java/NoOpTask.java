import java.util.TimerTask;

/**
 * An empty task; running it has no effect.
 */
final class NoOpTask
    extends TimerTask
{
    NoOpTask(Slider sliderpuzzle)
    {
    }

    public final void run()
    {
    }
}
