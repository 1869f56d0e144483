/*
 * Checks, on the running MIDlet, that a conversion picked from the category list and then the
 * entry list sets the labels of the screen shown. It also checks that the same conversion and
 * screen come back after an exit and a restart on the same record store. Backing out of each list
 * is checked on the way, and the last length entry, which has four units, is shown to move the
 * choice to the four-field screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ChoosingTest {

    @Test
    public void aChosenConversionIsShownAndKeptForTheNextStart() throws Exception {
        ConverterCanvas first = (ConverterCanvas) Emulator.startPastSplash();
        Emulator.key(-5);
        Emulator.waitFor(UnitList.class);
        // Backing out of the category list returns to the very converter that opened it, not to a
        // new one.
        Emulator.command(NumberEntryCanvas.backCommand);
        Emulator.waitFor(first);

        Emulator.key(-5);
        UnitList categories = Emulator.waitFor(UnitList.class);
        assertEquals(Strings.get(68), categories.getString(4));
        Emulator.select(categories, 4);
        EntryListScreen lengths = Emulator.waitFor(EntryListScreen.class);
        assertEquals("in \u2194 cm", lengths.getString(0));
        assertEquals("Imperial \u2194 m", lengths.getString(lengths.size() - 1));
        Emulator.command(NumberEntryCanvas.backCommand);
        Emulator.waitFor(categories);

        Emulator.select(categories, 4);
        Emulator.select(Emulator.waitFor(EntryListScreen.class), 2);
        Emulator.waitFor(first);
        assertArrayEquals(new String[] {"yd:", "m:"}, first.labels);

        Emulator.restart();
        assertArrayEquals(new String[] {"yd:", "m:"}, Emulator.pastSplash().labels);

        Emulator.key(-5);
        Emulator.select(Emulator.waitFor(UnitList.class), 4);
        lengths = Emulator.waitFor(EntryListScreen.class);
        // The last length row, "Imperial ↔ m", opens the four-field screen rather than the
        // two-field one.
        Emulator.select(lengths, lengths.size() - 1);
        Emulator.waitFor(Converter3.secondScreen);

        Emulator.restart();
        NumberEntryCanvas shown = Emulator.pastSplash();
        assertSame(Converter3.secondScreen, shown);
        assertArrayEquals(new String[] {"m:", "yd:", "ft:", "in:"}, shown.labels);
    }
}
