import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private Timer timer = null;

    private Image splashImage = null;

    private boolean finished = false;

    /**
     * If the image fails to load, the splash is skipped at once, so paint may never run with a
     * null image.
     */
    public SplashCanvas() {

        setFullScreenMode(true);
        
        try {
            splashImage = Image.createImage("/splash.png");
        }
        catch (Exception e) {

            this.proceed();
        }
    }

    public final void keyPressed(int keyCode) {

        if (this.isShown()) {
            this.proceed();
        }
    }

    public final void showNotify() {

        this.repaint();

        timer = new Timer();
        // Moves on after 3000 ms unless a key press or hiding moves on first.
        timer.schedule(new SplashTimerTask(this, null),3000);
    }

    public final void hideNotify() {
        
        this.proceed();
    }

    protected final void paint(Graphics g) {

        g.drawImage(splashImage,0,0,Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The finished flag makes sure only the first of the timer, a key press or hiding switches
     * screens. Every call ends the timer, so its thread does not outlive the splash.
     */
    private void proceed() {

        if (this.timer != null) this.timer.cancel();
        if (this.finished) return;
        this.finished = true;

        if (UnitStore.getInstance().getActiveFactor().isResult()) {
            Converter3.getInstance().showScreen(Converter3.secondScreen);
        }
        else {
            Converter3.getInstance().showScreen(Converter3.firstScreen);
        }
    }

    // lets other classes end the splash screen
    static void proceed(SplashCanvas canvas) {

        canvas.proceed();
    }
}
