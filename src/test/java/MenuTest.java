/*
 * Runs each menu row from the two-field screen on one MIDlet started once for the class: exchange
 * rates, a new currency, own conversions and the info text. Each test starts from the menu opened
 * by the -6 key and goes through the real lists and EntryForm pages. It types through the form's
 * item listener and checks both the screens and what UnitStore now holds. A save is followed by an
 * alert with a text from Strings, which gives way to the next screen when its timeout passes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu's four jobs, each from the two-field screen through the real screens. */
public class MenuTest {

    /** The items of EntryForm: the message, then hint, field, hint, field, and the date line. */
    private static final int FIRST = 2, SECOND = 4, DATE = 5;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startPastSplash();
    }

    @Before
    public void openTheMenu() throws Exception {
        Converter3.getInstance().showScreen(Converter3.firstScreen);
        Emulator.waitFor(Converter3.firstScreen);
        Emulator.key(-6);
        Emulator.waitFor(MenuList.class);
    }

    @Test
    public void exchangeRatesEditsARateAndItsReciprocal() throws Exception {
        // Back from the menu returns to the two-field screen; the menu is then opened again for
        // the rate edit.
        Emulator.command(NumberEntryCanvas.backCommand);
        Emulator.waitFor(Converter3.firstScreen);
        Emulator.key(-6);

        Emulator.select(Emulator.waitFor(MenuList.class), 0);
        EntryListScreen rates = Emulator.waitFor(EntryListScreen.class);
        Emulator.select(rates, 0);
        EntryForm form = Emulator.waitFor(EntryForm.class);
        Record usd = (Record) EntryListScreen.entries.elementAt(0);
        assertEquals("0.80828", Emulator.text(form, FIRST));
        // The second field shows the reciprocal of 0.80828, at 18 characters still under the
        // twenty-character cut.
        assertEquals("1.2371950314247537", Emulator.text(form, SECOND));
        assertEquals("Updated " + usd.formatDate(), Emulator.text(form, DATE));

        Emulator.enter(form, FIRST, "4");
        assertEquals("0.25", Emulator.text(form, SECOND));
        Emulator.enter(form, SECOND, "8");
        // Each edit recomputes the other field, so the last edit wins: 1 / 8 = 0.125.
        assertEquals("0.125", Emulator.text(form, FIRST));
        Emulator.command(NumberEntryCanvas.acceptCommand);
        Emulator.confirm(13);
        Emulator.waitFor(rates);
        // The saved rate is the first field's value, now held by the first exchange-rate entry.
        assertEquals(0.125, Emulator.entry(22, 0).amount, 0);
    }

    @Test
    public void newCurrencyBecomesTheConversionShown() throws Exception {
        Emulator.select(Emulator.waitFor(MenuList.class), 1);
        EntryForm names = Emulator.waitFor(EntryForm.class);
        assertEquals(Strings.get(7), names.getTitle());
        Emulator.enter(names, FIRST, "A");
        // Save appears only once both names are filled in.
        assertFalse(Emulator.offers(NumberEntryCanvas.acceptCommand));
        Emulator.enter(names, SECOND, "B");
        assertTrue(Emulator.offers(NumberEntryCanvas.acceptCommand));
        Emulator.command(NumberEntryCanvas.acceptCommand);

        EntryForm rate = Emulator.waitFor(EntryForm.class);
        Emulator.enter(rate, FIRST, "7.45");
        Emulator.command(NumberEntryCanvas.acceptCommand);
        Emulator.confirm(82);
        ConverterCanvas screen = Emulator.waitFor(ConverterCanvas.class);
        assertArrayEquals(new String[] {"A:", "B:"}, screen.labels);
        Emulator.type("10");
        // The new rate multiplies: 10 A is 10 × 7.45 = 74.5 B.
        assertEquals("74.5", screen.fieldValues[1]);
        assertEquals("A \u2194 B", UnitStore.getInstance().getActiveFactor().getDisplayLabel());
        // The new currency is both the active factor and the last entry of the rate category.
        assertEquals("A \u2194 B", Emulator.entry(22, -1).getDisplayLabel());
    }

    @Test
    public void ownConversionsAreMadeEditedAndDeleted() throws Exception {
        Emulator.select(Emulator.waitFor(MenuList.class), 2);
        Emulator.select(Emulator.waitFor(UnitList.class), 5);
        EntryListScreen own = Emulator.waitFor(EntryListScreen.class);
        // The list starts empty, so New is offered and Edit is not.
        assertEquals(0, own.size());
        assertTrue(Emulator.offers(NumberEntryCanvas.newCommand));
        assertFalse(Emulator.offers(NumberEntryCanvas.editCommand));

        Emulator.command(NumberEntryCanvas.newCommand);
        EntryForm form = Emulator.waitFor(EntryForm.class);
        Emulator.enter(form, FIRST, "X");
        Emulator.enter(form, SECOND, "Y");
        Emulator.command(NumberEntryCanvas.acceptCommand);
        form = Emulator.waitFor(EntryForm.class);
        Emulator.enter(form, FIRST, "3");
        Emulator.command(NumberEntryCanvas.acceptCommand);
        Emulator.confirm(81);
        Emulator.waitFor(own);
        assertEquals("X \u2194 Y", own.getString(0));
        assertTrue(Emulator.offers(NumberEntryCanvas.editCommand));
        assertTrue(Emulator.offers(NumberEntryCanvas.deleteCommand));

        Emulator.onDisplay(() -> Converter3.firstScreen.setFactor(Emulator.entry(9, -1)));
        Emulator.command(NumberEntryCanvas.editCommand);
        form = Emulator.waitFor(EntryForm.class);
        assertEquals("X", Emulator.text(form, FIRST));
        // entry(9, -1), the newest entry of the category, is the one just made; the form's last
        // line shows its stored date.
        assertEquals("Updated " + Emulator.entry(9, -1).formatDate(), Emulator.text(form, DATE));
        Emulator.enter(form, FIRST, "Z");
        Emulator.command(NumberEntryCanvas.acceptCommand);
        form = Emulator.waitFor(EntryForm.class);
        assertEquals("3", Emulator.text(form, FIRST));
        Emulator.enter(form, FIRST, "5");
        Emulator.command(NumberEntryCanvas.acceptCommand);
        Emulator.confirm(90);
        Emulator.waitFor(own);
        assertEquals("Z \u2194 Y", own.getString(0));
        assertEquals(5, Emulator.entry(9, -1).amount, 0);
        assertEquals("Z \u2194 Y", Converter3.firstScreen.currentFactor.getDisplayLabel());

        Emulator.command(NumberEntryCanvas.deleteCommand);
        ConfirmAlert ask = Emulator.waitFor(ConfirmAlert.class);
        assertEquals("Delete Z \u2194 Y?", ask.getString());
        // Unlike the save alerts, the delete question has no timeout and waits until it is
        // answered.
        assertEquals(ConfirmAlert.FOREVER, ask.getTimeout());
        Emulator.command(NumberEntryCanvas.acceptCommand);
        Emulator.waitFor(ResultProvider.class);
        Emulator.confirm(28);
        Emulator.waitFor(own);
        assertEquals(0, own.size());
        assertEquals(7, UnitStore.getInstance().loadCategory((short) 9).size());
        // After the delete the category keeps 7 entries, and the two-field screen has moved to
        // another conversion.
        assertEquals("in\u00b2 \u2194 cm\u00b2", Converter3.firstScreen.currentFactor.getDisplayLabel());
    }

    @Test
    public void infoShowsItsTextAndReturnsToTheMenu() throws Exception {
        MenuList menu = Emulator.waitFor(MenuList.class);
        Emulator.select(menu, 3);
        InfoForm info = Emulator.waitFor(InfoForm.class);
        assertEquals(Strings.get(110), info.getTitle());
        assertEquals(Strings.get(0), Emulator.text(info, 0));
        Emulator.command(NumberEntryCanvas.backCommand);
        // Back from the info returns to the same menu object.
        Emulator.waitFor(menu);
    }
}
