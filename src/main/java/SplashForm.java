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
        // -1 and 2 are Gauge.INDEFINITE and CONTINUOUS_RUNNING, which give a running indicator
        // with no range.
        loadingGauge = new Gauge(Strings.get(29), false, -1, 2);
        setTitle(Strings.get(80));
        append(loadingGauge);
        
        splashTimer = new Timer();
        // This fires AlertTask once, one second after construction.
        splashTimer.schedule(new AlertTask(this), 1000L);
    }
}
