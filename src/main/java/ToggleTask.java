/*
 * A timer task that flips the given canvas's cursor visibility on each run and repaints it, so
 * repeated runs make the cursor blink.
 */
import java.util.TimerTask;

final class ToggleTask extends TimerTask {
    
        private final NumberEntryCanvas canvas;

        private ToggleTask(NumberEntryCanvas canvas) {
            
            this.canvas = canvas;
        }

        public final void run() {

            if (NumberEntryCanvas.isCursorVisible(this.canvas)) {

                NumberEntryCanvas.setCursorVisible(this.canvas, false);
            }
            else {

                NumberEntryCanvas.setCursorVisible(this.canvas, true);
            }
            this.canvas.repaint();
        }

        /**
         * Package-level entry point; the tag only selects this constructor.
         */
        ToggleTask(NumberEntryCanvas canvas, AccessTag tag) {

            this(canvas);
        }
    }
