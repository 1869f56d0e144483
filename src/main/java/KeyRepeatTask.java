import java.util.TimerTask;

/**
 * Timer task that replays the owner's last key press, giving key auto-repeat.
 */
final class KeyRepeatTask extends TimerTask 
{
	private final TimerCanvas owner;

	KeyRepeatTask(TimerCanvas owner) 
	{
		this.owner = owner;
	}
	
	public final void run() { owner.keyPressed(TimerCanvas.getLastKey(this.owner)); }
}
