import java.util.TimerTask;

final class ToggleTask extends TimerTask {
    
        private final TimerCanvas canvas;

        private ToggleTask(TimerCanvas canvas) {
            
            this.canvas = canvas;
        }

        /**
         * Each run flips the running state of the canvas and then repaints it.
         */
        public final void run() {

            if (TimerCanvas.isRunning(this.canvas)) {

                TimerCanvas.setRunning(this.canvas, false);
            }
            else {

                TimerCanvas.setRunning(this.canvas, true);
            }
            this.canvas.repaint();
        }

        /**
         * The tag is unused. Only callers that can get an AccessTag can use this constructor,
         * because the other one is private.
         */
        ToggleTask(TimerCanvas canvas, AccessTag tag) {

            this(canvas);
        }
    }
