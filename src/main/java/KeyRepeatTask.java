/*
 * Timer task that, on each run, feeds the owner canvas's held key code back into its keyPressed.
 */
import java.util.TimerTask;

final class KeyRepeatTask extends TimerTask 
{
	private final NumberEntryCanvas owner;

	KeyRepeatTask(NumberEntryCanvas owner) 
	{
		this.owner = owner;
	}
	
	public final void run() { owner.keyPressed(NumberEntryCanvas.getHeldKeyCode(this.owner)); }
}
