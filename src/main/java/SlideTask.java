import java.util.TimerTask;

/**
 * Moves the slider on by one tick each time it runs; Slider.move schedules it every 40 ms.
 */
final class SlideTask
    extends TimerTask
{
    private final Slider slider;

    SlideTask(Slider slider)
    {
        this.slider = slider;
    }

    public final void run()
    {
        // This runs on the Timer's thread, not the one that delivers keys and paints.
        slider.tick();
    }
}
