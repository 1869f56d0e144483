/*
 * A MIDlet whose static fields hold the screens other classes switch between, with getInstance
 * giving them the running instance. startApp records itself as that instance, builds the two
 * converter screens on the first start, and opens a splash screen; every screen change goes
 * through showScreen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Converter3 extends MIDlet {

    public static ConverterCanvas firstScreen = null;

    public static ConverterScreen secondScreen = null;

    public static MenuList menuScreen = new MenuList();

    private static Converter3 converter3 = null;

    /**
     * Returns the instance startApp stored; a new one is built only if this is called before
     * startApp has run.
     */
    public static Converter3 getInstance() {

        if (converter3 == null) {
            converter3 = new Converter3();
        }
        return converter3;
    }

    public final void showScreen(Displayable screen) {

        if (screen==Converter3.menuScreen && Converter3.menuScreen!=null) {
            Converter3.menuScreen = null;
            Converter3.menuScreen = new MenuList();
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    public void startApp() {

        converter3 = this;
        // The screens load their images, which needs the running MIDlet.
        if (firstScreen == null) {
            firstScreen = new ConverterCanvas();
            secondScreen = new ConverterScreen();
        }
        this.showScreen(new SplashCanvas());
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
