/*
 * Walks one length conversion through the real screens. It picks the four-unit entry, types into
 * the total and into the parts and checks the carry into yards, feet and inches. It then selects a
 * field by pointer, visits the menu and options lists and leaves by the exit command.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class FourFieldTest {

    private static void assertFields(ConverterScreen screen, String... expected) {
        assertArrayEquals(expected, screen.fieldValues);
    }

    @Test
    public void yardsFeetAndInchesThroughTheRealScreen() throws Exception {
        Emulator.startPastSplash();
        Emulator.key(-5);
        Emulator.select(Emulator.waitFor(UnitList.class), 4);
        EntryListScreen lengths = Emulator.waitFor(EntryListScreen.class);
        Emulator.select(lengths, lengths.size() - 1);
        ConverterScreen screen = Emulator.waitFor(ConverterScreen.class);
        assertSame(Converter3.secondScreen, screen);
        assertArrayEquals(new String[] {"m:", "yd:", "ft:", "in:"}, screen.labels);

        Emulator.type("1");
        // 1 m is 39.3701 in, so 1 yd (36 in), 0 ft and 3.3701 in.
        assertFields(screen, "1", "1", "0", "3.3701");
        Emulator.command(NumberEntryCanvas.clearCommand);
        Emulator.type("2.5");
        // 2.5 m is 98.4252 in: 2 yd (72 in), 2 ft (24 in) and 2.4252 in.
        assertFields(screen, "2.5", "2", "2", "2.4252");
        Emulator.paint(screen);

        Emulator.key(-2);
        Emulator.type("1");
        // Typing into yards sets the total at once (0.9144 m) but leaves feet and inches empty.
        assertFields(screen, "0.9144", "1", "", "");

        Emulator.command(NumberEntryCanvas.clearCommand);
        Emulator.key(-2);
        Emulator.type("4");
        Emulator.key(-2);
        // Clear keeps yards focused, so -2 lands on feet; leaving feet with 4 carries it into 1 yd
        // 1 ft, which is 1.2192 m.
        assertFields(screen, "1.21920", "1", "1", "");

        Emulator.access().pointerPressed(150, 115);
        Emulator.sync();
        assertEquals(1, screen.selectedIndex);
        Emulator.paint(screen);

        Emulator.command(NumberEntryCanvas.menuCommand);
        MenuList menu = Emulator.waitFor(MenuList.class);
        Emulator.command(NumberEntryCanvas.backCommand);
        Emulator.waitFor(screen);

        Emulator.command(NumberEntryCanvas.optionsCommand);
        Emulator.waitFor(UnitList.class);
        Emulator.command(NumberEntryCanvas.backCommand);
        Emulator.waitFor(screen);

        MIDlet midlet = Emulator.midlet();
        // Exit is sent with no sync afterwards; the check is only that the emulator drops the
        // MIDlet's context.
        Emulator.access().commandAction(NumberEntryCanvas.exitCommand, screen);
        assertTrue(Emulator.ended(midlet));
    }
}
