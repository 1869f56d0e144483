/*
 * Checks Record.formatDate against a twenty-four-hour pattern and, by swapping a pattern text,
 * against a twelve-hour one with its marker.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;

public class RecordTest {

    private static Record at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Months here count from 1 but Calendar's count from 0, hence the minus one; seconds are
        // set to 0.
        calendar.set(year, month - 1, day, hour, minute, 0);
        Record record = new Record(true, (short) 22, (short) 100, (short) 35, 1, 0, -1E12, 1E12);
        record.date = calendar.getTime();
        return record;
    }

    @Test
    public void formatDateFollowsTheTwentyFourHourPattern() {
        assertEquals("15:07 05.03.2024", at(2024, 3, 5, 15, 7).formatDate());
    }

    @Test
    public void formatDateFollowsATwelveHourPatternWithItsMarker() throws Exception {
        // Reflection swaps Strings text 115, the time pattern formatDate reads, for a twelve-hour
        // one; finally puts it back so other tests see the original.
        Field table = Strings.class.getDeclaredField("TEXTS");
        table.setAccessible(true);
        String[] texts = (String[]) table.get(null);
        String pattern = texts[115];
        texts[115] = "hh:mm a";
        try {
            assertEquals("03:07 PM 05.03.2024", at(2024, 3, 5, 15, 7).formatDate());
            // Noon and midnight are 12 on this clock.
            assertEquals("12:07 PM 05.03.2024", at(2024, 3, 5, 12, 7).formatDate());
            assertEquals("12:30 AM 06.03.2024", at(2024, 3, 6, 0, 30).formatDate());
        } finally {
            texts[115] = pattern;
        }
    }
}
