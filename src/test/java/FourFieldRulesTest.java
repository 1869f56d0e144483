/*
 * Runs the four-field rules on one shared ConverterScreen. Each test loads the last entry of a
 * category on the display thread, moves focus back to the total, types digits and reads
 * fieldValues, which hold the total first and then the three parts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The split, carry and total rules of ConverterScreen, on the running MIDlet. */
public class FourFieldRulesTest {

    private static ConverterScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startPastSplash();
        screen = Converter3.secondScreen;
        Converter3.getInstance().showScreen(screen);
        Emulator.waitFor(screen);
    }

    /** Each test starts on the total of a fresh conversion. */
    private static void show(int category) throws Exception {
        Emulator.onDisplay(() -> screen.showConversion(Emulator.entry(category, -1)));
        // The -1 key moves focus one field back and wraps from the total to the last part, so this
        // loop stops on the total whatever field the last test left focused.
        while (screen.selectedIndex != 0) {
            Emulator.key(-1);
        }
        Emulator.sync();
    }

    private static void assertFields(String... expected) {
        assertArrayEquals(expected, screen.fieldValues);
    }

    @Test
    public void theTotalSplitsIntoWholePartsAndARoundedRest() throws Exception {
        // 10 kg is 22.0462 lb, which is 1 stone (14 lb) and 8 lb; the remaining 0.0462 lb is
        // 0.7396 oz after rounding.
        show(102);
        assertArrayEquals(new String[] {"kg:", "stone:", "lb:", "oz:"}, screen.labels);
        Emulator.type("10");
        assertFields("10", "1", "8", "0.7396");
    }

    @Test
    public void theRestCarriesThroughBothPartsWhenTheFocusMovesOn() throws Exception {
        show(68);
        Emulator.key(-1);
        Emulator.type("40");
        // From the total, -1 wraps to inches; 40 in is 1.016 m, while the other parts wait for the
        // focus to leave.
        assertFields("1.016", "", "", "40");
        Emulator.key(-1);
        // On leaving, 40 in carries into 1 yd (36 in), 0 ft and 4.0 in.
        assertFields("1.016", "1", "0", "4.0");
    }

    @Test
    public void emptyPartsEmptyTheTotalAndMovingToTheTotalClearsAll() throws Exception {
        show(68);
        // The -2 key moves on to yards, and 5 yd gives 4.572 m.
        Emulator.key(-2);
        Emulator.type("5");
        assertEquals("4.572", screen.fieldValues[0]);
        Emulator.command(NumberEntryCanvas.clearCommand);
        assertFields("", "", "", "");

        Emulator.type("5");
        Emulator.key(-1);
        // Typing into the cleared yards field and then moving to the total leaves every field
        // empty.
        assertFields("", "", "", "");
    }

    @Test
    public void anErrorMarkInAPartMakesTheTotalOutOfRange() throws Exception {
        show(68);
        Emulator.key(-1);
        screen.fieldValues[2] = Strings.get(39);
        Emulator.type("3");
        assertEquals(Strings.get(38), screen.fieldValues[0]);

        // Leaving for another part drops the mark before the carry reads the parts.
        Emulator.key(-1);
        assertEquals("", screen.fieldValues[2]);
        // With the mark gone, only 3 in counts: 0.0762 m, shown with five decimals.
        assertEquals("0.07620", screen.fieldValues[0]);
    }
}
