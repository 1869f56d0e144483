/*
 * Checks NumberEntryCanvas's static number helpers directly, then its entry rules on the two-field
 * screen of one running MIDlet. The rules covered are range limits, backspace and which layout the
 * shared ConverterTables flag describes as screens change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The number rules of NumberEntryCanvas, on the screens of a running MIDlet. */
public class NumberEntryCanvasTest {

    /**
     * Each test that uses this screen sets its factor first.
     */
    private static ConverterCanvas screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = (ConverterCanvas) Emulator.startPastSplash();
    }

    @Test
    public void formatDecimalRoundsOnTheNextDigitAwayFromZero() {
        assertEquals("2.35", NumberEntryCanvas.formatDecimal(2.346, 2));
        // Rounding is symmetric: a negative value rounds away from zero just as its positive does.
        assertEquals("-2.35", NumberEntryCanvas.formatDecimal(-2.346, 2));
        assertEquals("2.34", NumberEntryCanvas.formatDecimal(2.344, 2));
        assertEquals("3.93701", NumberEntryCanvas.formatDecimal(3.93700787, 5));
        // No zeros are padded on: 12.5 stays "12.5" with five places allowed.
        assertEquals("12.5", NumberEntryCanvas.formatDecimal(12.5, 5));
    }

    @Test
    public void formatDecimalExpandsTheExponentForms() {
        // Double.toString writes values under 10^-3 and from 10^7 up in exponent form, which
        // formatDecimal spells out as plain digits.
        assertEquals("0.00015", NumberEntryCanvas.formatDecimal(1.5E-4, 5));
        // 1.23456789E-5 is 0.0000123..., and at five places the next digit, 2, rounds down to
        // 0.00001.
        assertEquals("0.00001", NumberEntryCanvas.formatDecimal(1.23456789E-5, 5));
        // A whole number from exponent form keeps a trailing point.
        assertEquals("15000000.", NumberEntryCanvas.formatDecimal(1.5E7, 5));
        assertEquals("-15000000.", NumberEntryCanvas.formatDecimal(-1.5E7, 5));
    }

    @Test
    public void trimTrailingZerosTouchesOnlyFractions() {
        assertEquals("12.5", NumberEntryCanvas.trimTrailingZeros("12.500"));
        assertEquals("3", NumberEntryCanvas.trimTrailingZeros("3.000"));
        assertEquals("100", NumberEntryCanvas.trimTrailingZeros("100"));
    }

    @Test
    public void fitToWidthDropsTheFractionThenGivesTheOverflowMark() {
        // "1" is 8 pixels wide in the large font, so width 100 leaves 88 pixels.
        assertEquals("123.456", NumberEntryCanvas.fitToWidth("123.456000", 100, Resources.largeFont, true));
        // The fraction is cut until the text fits.
        assertEquals("3.141592653", NumberEntryCanvas.fitToWidth("3.14159265358979", 100, Resources.largeFont, true));
        // When the whole part alone fits, the fraction is dropped entirely.
        assertEquals("1234567890", NumberEntryCanvas.fitToWidth("1234567890.5", 100, Resources.largeFont, true));
        assertEquals("-----", NumberEntryCanvas.fitToWidth("1234567890123", 100, Resources.largeFont, true));
        // With false the fraction may not be cut, so the same value gets the overflow mark.
        assertEquals("-----", NumberEntryCanvas.fitToWidth("3.14159265358979", 100, Resources.largeFont, false));
    }

    @Test
    public void temperaturesBelowAbsoluteZeroAreOutOfRange() throws Exception {
        Emulator.onDisplay(() -> screen.setFactor(Emulator.entry(96, 0)));
        Emulator.type("-459.67");
        // -459.67 °F is -273.15 °C, absolute zero, still accepted.
        assertEquals("-273.15", screen.fieldValues[1]);
        Emulator.type("1");
        // One more digit makes -459.671 °F, below absolute zero, so the Celsius field shows the
        // out-of-range text.
        assertEquals(Strings.get(38), screen.fieldValues[1]);

        // The -2 key moves to the Celsius field, and typing there converts the other way.
        Emulator.key(-2);
        Emulator.type("-273.15");
        assertEquals("-459.67", screen.fieldValues[0]);
        Emulator.type("1");
        assertEquals(Strings.get(38), screen.fieldValues[0]);
    }

    @Test
    public void backspaceCollapsesALonePointAndASignedPoint() throws Exception {
        Emulator.onDisplay(() -> screen.setFactor(Emulator.entry(68, 0)));
        screen.fieldValues[0] = ".5";
        screen.cursorPosition = 2;
        Emulator.key(-7);
        // Deleting the 5 leaves a lone ".", which collapses to an empty field with the cursor at
        // 0.
        assertEquals("", screen.fieldValues[0]);
        assertEquals(0, screen.cursorPosition);

        screen.fieldValues[0] = "-.5";
        screen.cursorPosition = 3;
        Emulator.key(-7);
        // "-." collapses to the sign alone, with the cursor after it.
        assertEquals("-", screen.fieldValues[0]);
        assertEquals(1, screen.cursorPosition);
    }

    @Test
    public void theLayoutFollowsTheScreenThatIsShown() throws Exception {
        Emulator.onDisplay(() -> Converter3.secondScreen.showConversion(Emulator.entry(68, -1)));
        Converter3.getInstance().showScreen(Converter3.secondScreen);
        Emulator.waitFor(Converter3.secondScreen);
        Emulator.sync();
        assertTrue(ConverterTables.hasMiddleValue);

        // Saving a rate elsewhere sets the two-field screen's factor while the four-field one shows.
        Emulator.onDisplay(() -> Converter3.firstScreen.setFactor(Emulator.entry(22, 0)));
        // Setting the hidden two-field screen's factor leaves the flag as the shown four-field
        // screen needs it, and the paint checks that screen still draws.
        assertTrue(ConverterTables.hasMiddleValue);
        Emulator.paint(Converter3.secondScreen);

        Converter3.getInstance().showScreen(Converter3.firstScreen);
        Emulator.waitFor(Converter3.firstScreen);
        Emulator.sync();
        // Showing the two-field screen turns the flag off; that screen is painted before and after
        // moving focus.
        assertFalse(ConverterTables.hasMiddleValue);
        Emulator.paint(Converter3.firstScreen);
        Emulator.key(-2);
        Emulator.paint(Converter3.firstScreen);
    }
}
