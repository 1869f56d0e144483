/*
 * Shows a titled form with an endlessly running gauge and schedules an AlertTask on its own Timer
 * to run once, one second after construction.
 */
import java.util.Timer;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class SplashForm extends Form
{
    private Timer splashTimer;
    private Gauge loadingGauge;
    
    public SplashForm()
    {
        super("");
        splashTimer = null;
        // A running indicator with no range.
        loadingGauge = new Gauge(Strings.get(29), false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        setTitle(Strings.get(80));
        append(loadingGauge);
        
        splashTimer = new Timer();
        splashTimer.schedule(new AlertTask(this), 1000L);
    }
}
