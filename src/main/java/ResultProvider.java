/*
 * Form showing an indefinite progress gauge. One second after it is built, it runs a ShowAlertTask
 * on itself, and that task reaches the displayable passed in through getTarget and then ends the
 * timer.
 */
import java.util.Timer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class ResultProvider
        extends Form {
    Timer timer = null;
    /**
     * A non-interactive gauge with indefinite range, in the continuous-running state.
     */
    private Gauge gauge = new Gauge(Strings.get(29), false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);

    private Displayable target = null;

    public ResultProvider(Displayable target) {
        super("");
        this.target = target;
        setTitle(Strings.get(80));
        append(this.gauge);

        this.timer = new Timer();
        this.timer.schedule(new ShowAlertTask(this), 1000L);
    }

    static Displayable getTarget(ResultProvider provider) {
        return provider.target;
    }
}
