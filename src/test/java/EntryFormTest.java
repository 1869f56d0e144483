/*
 * Builds an EntryForm for a rate before each test and types into its two number fields through the
 * form's own item listener. It checks that each field takes the reciprocal of the other, that a
 * lone sign reads as zero and that Save is offered only while the fields hold a value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of EntryForm's two rate fields, on a form shown by the running MIDlet. */
public class EntryFormTest {

    /**
     * Item indices of the two number fields within the form.
     */
    private static final int FIRST = 2, SECOND = 4;

    private EntryForm form;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startPastSplash();
    }

    @Before
    public void showANewRateForm() throws Exception {
        // A new form for each test, so text typed in one test never reaches the next.
        Record record = new Record(true, (short) 22, (short) -1, (short) -1, 0, 0, -1E12, 1E12);
        form = new EntryForm(Converter3.firstScreen, false, 3, 36, -1, 59, 59, "A", "B", record, false);
        Converter3.getInstance().showScreen(form);
        Emulator.waitFor(form);
    }

    @Test
    public void eachFieldGetsTheOthersReciprocalCutToTwentyCharacters() throws Exception {
        Emulator.enter(form, FIRST, "4");
        assertEquals("0.25", Emulator.text(form, SECOND));
        // A zero gives 0 in the other field rather than a reciprocal of infinity.
        Emulator.enter(form, SECOND, "0");
        assertEquals("0", Emulator.text(form, FIRST));
        Emulator.enter(form, FIRST, "7000");
        // 1 / 7000 = 0.000142857142857142857..., and the first twenty characters end after
        // "...142".
        assertEquals("0.000142857142857142", Emulator.text(form, SECOND));
    }

    @Test
    public void aLoneSignCountsAsZero() throws Exception {
        Emulator.enter(form, FIRST, "-");
        assertEquals("0", Emulator.text(form, SECOND));
        Emulator.enter(form, SECOND, "-");
        assertEquals("0", Emulator.text(form, FIRST));
        // "." and "-." are not tried: the emulator's decimal field refuses them as text.
    }

    @Test
    public void anEmptiedFieldClearsBothAndTakesSaveAway() throws Exception {
        assertFalse(Emulator.offers(NumberEntryCanvas.acceptCommand));
        Emulator.enter(form, FIRST, "2");
        assertTrue(Emulator.offers(NumberEntryCanvas.acceptCommand));
        Emulator.enter(form, SECOND, "");
        assertEquals("", Emulator.text(form, FIRST));
        assertFalse(Emulator.offers(NumberEntryCanvas.acceptCommand));
    }
}
