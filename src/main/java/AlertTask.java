import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;

/** Timer task that shows a confirmation alert over the current entry list. */
public final class AlertTask extends TimerTask
{
    /**
     * The owner argument is not kept.
     */
    public AlertTask(SplashForm owner) {
	}

    /**
     * Runs on the timer thread and replaces whatever screen is current.
     */
    public final void run() {
        Converter3.getInstance().showScreen(
		  new ConfirmAlert(28, 1500, AlertType.CONFIRMATION, EntryListScreen.instance, null));
	}

}
