/*
 * Starts the MIDlet, passes the splash and checks that the two-field screen comes up on Fahrenheit
 * and Celsius and paints without an exception.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashGivesWayToTheFirstTemperatureConversion() throws Exception {
        Emulator.start();

        ConverterCanvas shown = (ConverterCanvas) Emulator.pastSplash();
        assertSame(Converter3.firstScreen, shown);
        assertArrayEquals(new String[] {"Fahrenheit:", "Celsius:"}, shown.labels);
        Emulator.paint(shown);
    }
}
