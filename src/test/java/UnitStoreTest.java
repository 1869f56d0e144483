/*
 * Exercises UnitStore on the running MIDlet's record store. A saved category must load back field
 * by field. A category never saved must give its built-in defaults, while a saved empty one gives
 * none. The active factor must fall back to the first temperature entry once its store is deleted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of UnitStore on the record store of a running MIDlet. */
public class UnitStoreTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startPastSplash();
    }

    @Test
    public void aSavedCategoryLoadsBackWithEveryField() {
        Record saved = new Record(false, (short) 9, (short) 103, (short) 73, 0.9144, 2.5, -7.0, 9.0,
                true, (short) 42, 3, (short) 56, 12);
        saved.date = new Date(1234567890123L);
        Record named = new Record(true, (short) 9, (short) -1, (short) -1, 7.45, 0, -1E12, 1E12);
        named.nameRef = "A";
        named.labelRef = "B";
        Vector records = new Vector();
        records.addElement(saved);
        records.addElement(named);
        // Exactly the two saved records load back, in the order saved.
        assertTrue(UnitStore.getInstance().saveCategory((short) 9, records));

        Vector loaded = UnitStore.getInstance().loadCategory((short) 9);
        assertEquals(2, loaded.size());
        Record back = (Record) loaded.elementAt(0);
        assertEquals(9, back.getTypeCode());
        // The first record's short references come back as unit texts.
        assertEquals("yd", back.getLabelText());
        assertEquals("m", back.getNameText());
        assertEquals("ft", back.getNoteText());
        assertEquals("in", back.getOtherNoteText());
        assertEquals(0.9144, back.amount, 0);
        assertEquals(2.5, back.rate, 0);
        assertEquals(-7.0, back.getMinValue(), 0);
        assertEquals(9.0, back.getMaxValue(), 0);
        assertEquals(3, back.unitFrom);
        assertEquals(12, back.unitTo);
        assertEquals(1234567890123L, back.date.getTime());
        assertTrue(back.isResult());
        assertFalse(back.isEditable());
        Record other = (Record) loaded.elementAt(1);
        // Names set as strings rather than references give the label "A ↔ B" and an editable
        // record.
        assertEquals("A \u2194 B", other.getDisplayLabel());
        assertTrue(other.isEditable());
        assertFalse(other.isResult());
    }

    @Test
    public void aCategoryNeverSavedGivesItsDefaultsAndASavedEmptyOneGivesNone() {
        Vector defaults = UnitStore.getInstance().loadCategory((short) 101);
        assertEquals(11, defaults.size());
        assertEquals("in\u00b3 \u2194 cm\u00b3", ((Record) defaults.elementAt(8)).getDisplayLabel());
        // Default entries carry a fixed stored date, here the first exchange-rate entry's.
        assertEquals("12:00 17.06.2005", Emulator.entry(22, 0).formatDate());

        assertTrue(UnitStore.getInstance().saveCategory((short) 20, new Vector()));
        // An empty saved category stays empty rather than reverting to its defaults.
        assertTrue(UnitStore.getInstance().loadCategory((short) 20).isEmpty());
    }

    @Test
    public void withNothingActiveTheFirstTemperatureEntryIsActive() {
        UnitStore.getInstance().setActiveFactor(Emulator.entry(68, 0));
        // The active factor is read back from the store as the length entry just set.
        assertEquals("in \u2194 cm", UnitStore.getInstance().getActiveFactor().getDisplayLabel());

        UnitStore.deleteStore(UnitStore.activeStoreName);
        // With the store named by activeStoreName deleted, the first temperature entry is active
        // again.
        assertEquals("Fahrenheit \u2194 Celsius", UnitStore.getInstance().getActiveFactor().getDisplayLabel());
    }
}
