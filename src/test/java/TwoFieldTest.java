/*
 * Types on the two-field screen as a user would. It covers converting both ways, editing, a range
 * error, a factor change and the exit on an empty field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class TwoFieldTest {

    @Test
    public void convertsAsTheUserTypesAndExitsOnAnEmptyField() throws Exception {
        ConverterCanvas screen = (ConverterCanvas) Emulator.startPastSplash();
        String[] fields = screen.fieldValues;

        Emulator.type("98.6");
        assertEquals("37", fields[1]);
        Emulator.key(-7);
        // The -7 key deletes the last character; 98 °F is 36.66667 °C.
        assertEquals("98.", fields[0]);
        assertEquals("36.66667", fields[1]);

        // The -2 key moves to the other field and empties both.
        Emulator.key(-2);
        assertEquals("", fields[0]);
        assertEquals("", fields[1]);
        Emulator.type("100");
        assertEquals("212", fields[0]);

        Emulator.key(-1);
        Emulator.type("-500");
        assertEquals(Strings.get(38), fields[1]);
        Emulator.paint(screen);

        Emulator.onDisplay(() -> screen.setFactor(Emulator.entry(68, 0)));
        Emulator.type("2");
        assertEquals("5.08", fields[1]);
        Emulator.key(-2);
        Emulator.type("10");
        assertEquals("3.93701", fields[0]);

        Emulator.key(-7);
        Emulator.key(-7);
        MIDlet midlet = Emulator.midlet();
        // A -7 on the empty field ends the MIDlet; only the press is sent, with no sync
        // afterwards.
        Emulator.access().keyPressed(-7);
        assertTrue(Emulator.ended(midlet));
    }
}
