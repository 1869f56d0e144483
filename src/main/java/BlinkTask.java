import java.util.TimerTask;

/** Timer task that toggles the cursor visibility of a NumberEntryCanvas and repaints it. */
final class BlinkTask extends TimerTask {

    /** Creates a new instance of BlinkTask for the given canvas. */
	BlinkTask(NumberEntryCanvas parent) {
		this.owner = parent;
	}

	/** Toggles the cursor visibility and repaints. */
	public final void run() {
		// Runs on the timer thread. Each run flips visibility, so the timer period is half a blink
		// cycle.
		if(NumberEntryCanvas.isCursorVisible(owner)) {
			NumberEntryCanvas.setCursorVisible(owner, false);
		} else {
			NumberEntryCanvas.setCursorVisible(owner, true);
		}
		// repaint only requests a redraw; painting happens later on the UI thread.
		owner.repaint();
	}

	private final NumberEntryCanvas owner;

}
