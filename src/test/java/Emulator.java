import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts Converter3 in MicroEmulator, headless, inside the test JVM, and drives it
 * through the emulator's display as a user would.
 */
final class Emulator {

    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "Converter3"});
        waitFor(SplashCanvas.class);
    }

    /** Presses a key on the splash, which gives way to a converter. */
    static NumberEntryCanvas pastSplash() throws Exception {
        key(Canvas.KEY_NUM1);
        return waitFor(NumberEntryCanvas.class);
    }

    static NumberEntryCanvas startPastSplash() throws Exception {
        start();
        return pastSplash();
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** Waits until the events sent so far have been handled. */
    static void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet()).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Polls the display, since setCurrent takes effect a few ms later. */
    static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable shown = current();
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("expected a " + type.getName() + " but " + current() + " is shown");
    }

    static void waitFor(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 200 && current() != screen; i++) {
            Thread.sleep(25);
        }
        if (current() != screen) {
            throw new AssertionError("expected " + screen + " but " + current() + " is shown");
        }
    }

    /** A press always followed by its release, which stops the digit auto-repeat. */
    static void key(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        sync();
    }

    /** Types digits, '.' with the # key and '-' with the * key. */
    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            key(c == '.' ? Canvas.KEY_POUND : c == '-' ? Canvas.KEY_STAR : c);
        }
    }

    static void command(Command command) throws InterruptedException {
        access().commandAction(command, current());
        sync();
    }

    /** Picks a row of a list that is shown. */
    static void select(List list, int index) throws InterruptedException {
        list.setSelectedIndex(index, true);
        access().commandAction(List.SELECT_COMMAND, list);
        sync();
    }

    /** Waits for the MIDlet to end; true once the emulator has dropped its context. */
    static boolean ended(MIDlet midlet) throws InterruptedException {
        for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(25);
        }
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /**
     * Exits as a user does (-7 on an empty field of the two-field screen) and starts the MIDlet
     * again in the same emulator, on the same record store. The screens that a new VM would not
     * have are dropped first.
     */
    static void restart() throws Exception {
        Converter3.getInstance().showScreen(Converter3.firstScreen);
        waitFor(Converter3.firstScreen);
        MIDlet old = midlet();
        DisplayAccess display = access();
        while (MIDletBridge.getMIDletContext(old) != null) {
            display.keyPressed(-7);
            display.keyReleased(-7);
            Thread.sleep(50);
        }
        Converter3.firstScreen = null;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(SplashCanvas.class);
    }

    /** Types into a text field of a form, which the platform then reports to the form. */
    static void enter(Form form, int item, String text) throws InterruptedException {
        TextField field = (TextField) form.get(item);
        field.setString(text);
        ((ItemStateListener) form).itemStateChanged(field);
        sync();
    }

    static String text(Form form, int item) {
        Item shown = form.get(item);
        return shown instanceof TextField ? ((TextField) shown).getString() : ((StringItem) shown).getText();
    }

    /** Whether the shown screen offers a command. */
    static boolean offers(Command command) {
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            if (((CommandUI) commands.elementAt(i)).getCommand() == command) {
                return true;
            }
        }
        return false;
    }

    /** Waits for an alert, checks its text and waits for its timeout to pass it on. */
    static void confirm(int textId) throws InterruptedException {
        Alert alert = waitFor(Alert.class);
        if (!Strings.get(textId).equals(alert.getString())) {
            throw new AssertionError("alert says " + alert.getString());
        }
        for (int i = 0; i < 200 && current() == alert; i++) {
            Thread.sleep(25);
        }
    }

    /** An entry of a category as the store gives it; a negative index counts from the end. */
    static Record entry(int category, int index) {
        Vector entries = UnitStore.getInstance().loadCategory((short) category);
        return (Record) entries.elementAt(index < 0 ? entries.size() + index : index);
    }

    /** Runs code of the program on the display's thread, as its own events run, and waits for it. */
    static void onDisplay(final Runnable code) throws InterruptedException {
        final RuntimeException[] thrown = new RuntimeException[1];
        Display.getDisplay(midlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    code.run();
                } catch (RuntimeException e) {
                    thrown[0] = e;
                }
            }
        });
        sync();
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Paints a screen into a 240x320 image; unlike the emulator's paint, it lets exceptions out. */
    static void paint(final NumberEntryCanvas screen) throws InterruptedException {
        onDisplay(() -> screen.paint(Image.createImage(240, 320).getGraphics()));
    }
}
