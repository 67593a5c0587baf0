import java.util.TimerTask;

/**
 * Moves the slider on by one tick each time it runs; Slider.move schedules it every 40 ms.
 */
final class NoOpTask
    extends TimerTask
{
    private final Slider slider;

    NoOpTask(Slider sliderpuzzle)
    {
        slider = sliderpuzzle;
    }

    public final void run()
    {
        slider.tick();
    }
}
