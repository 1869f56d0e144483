/*
 * Timer task that, each time it runs, calls SplashCanvas.proceed on the canvas it was built with.
 */
import java.util.TimerTask;

final class SplashTimerTask
        extends TimerTask {
    private final SplashCanvas canvas;

    private SplashTimerTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        SplashCanvas.proceed(this.canvas);
    }

    SplashTimerTask(SplashCanvas canvas, AccessTag access) {
        this(canvas);
    }
}
