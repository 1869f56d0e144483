import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;

public final class ShowAlertTask extends TimerTask {

    private final ResultProvider provider;

    public ShowAlertTask(ResultProvider provider) {
        
        this.provider = provider;
    }

    public final void run() {
        
        // Shows confirmation message 28 for 1500 ms, with the provider's target as the screen to go
        // back to.
        Converter3.getInstance().showScreen(new ConfirmAlert(
                28,
                1500,
                AlertType.CONFIRMATION,
                ResultProvider.getTarget(this.provider),
                null));
        // The task runs once, so the timer's thread is ended with it.
        this.provider.timer.cancel();
    }
}
