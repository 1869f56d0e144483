import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * In normal mode the two decimal fields hold a rate and its reciprocal. With nameEntry the
 * fields are free text for two names, and mode is raised by 8, so modes 1, 2 and 3 become 9, 10
 * and 11. OK in those modes opens a second editor in mode 1, 2 or 3 to enter the rate.
 */
public final class EntryEditor extends Form implements CommandListener, ItemStateListener {

    private Displayable previous = null;
    private Record entry = null;
    private StringItem noteItem;
    private TextField firstField;
    private TextField secondField;
    private StringItem firstLabelItem;
    private StringItem secondLabelItem;
    private int mode;
    private boolean nameEntry;
    private boolean isCurrentFactor = false;
    private boolean focusOnFirst = true;

    public EntryEditor(Displayable prev, boolean nameEntry, int modeConstant, int titleId, int noteId, int firstHintId, int secondHintId, String firstValue, String secondValue, Record inputEntry, boolean isCurrentFactor) {
        super("");
        noteItem = new StringItem("StringItem", "N/A", StringItem.PLAIN);
        firstField = new TextField("", "", 20, TextField.ANY);
        secondField = new TextField("", "", 20, TextField.ANY);
        firstLabelItem = new StringItem("", "");
        secondLabelItem = new StringItem("", "");
        previous = prev;
        entry = inputEntry;
        this.nameEntry = nameEntry;
        // For example, MainMenu passes nameEntry true and 3, which gives mode 11.
        mode = nameEntry ? modeConstant + 8 : modeConstant;
        this.setCommandListener(this);
        this.setItemStateListener(this);
        this.isCurrentFactor = isCurrentFactor;
        this.setTitle(Strings.get(titleId));
        // Build a note if necessary
        this.append(noteItem);
        noteItem.setLabel("");
        noteItem.setText(noteId == -1 ? "" : Strings.get(noteId));
        // Fill the form with the correct labels
        this.append(firstLabelItem);
        this.append(firstField);
        this.append(secondLabelItem);
        this.append(secondField);
        if (!nameEntry) {
            // Both rows use text `firstHintId`; the second row swaps the two names.
            firstLabelItem.setText("1 " + firstValue + " " + (Strings.get(firstHintId)) + " " + secondValue);
            secondLabelItem.setText("1 " + secondValue + " " + (Strings.get(firstHintId)) + " " + firstValue);
            secondField.setConstraints(TextField.DECIMAL);
            firstField.setConstraints(TextField.DECIMAL);
            if (entry != null) {
                // Modes 1 and 3 start empty. Other modes prefill the stored rate and its
                // reciprocal.
                if (modeConstant != 1 && modeConstant != 3) {
                    firstField.setString(formatValue(entry.amount));
                    secondField.setString(entry.amount == 0 ? "0" : formatValue(invert(entry.amount)));
                }
            }
        } else {
            firstLabelItem.setText(Strings.get(firstHintId));
            secondLabelItem.setText(Strings.get(secondHintId));
            firstField.setString(firstValue);
            secondField.setString(secondValue);
        }
        this.addCommand(NumberEntryCanvas.backCommand);
        // OK is offered only while both fields are non-empty.
        if (firstField.getString().equals("") || secondField.getString().equals("")) {
            this.removeCommand(NumberEntryCanvas.acceptCommand);
        } else {
            this.addCommand(NumberEntryCanvas.acceptCommand);
        }

        if ((mode == 9 || mode == 11) && !UnitStore.getInstance().hasCapacity(ItemListScreen.currentCode, true)) {
            Converter3.getInstance().showScreen(new ConfirmAlert(72, 3000, AlertType.INFO, ItemListScreen.instance, null));
        }
        // A date line is shown only when editing an existing entry that has a date.
        if ((this.mode == 10 || modeConstant == 4) && entry != null) {
            if (entry.formatDate() != null) {
                StringItem date = new StringItem(null, Strings.get(66, new String[]{entry.formatDate()}));
                date.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE);
                this.append(date);
            }
        }


    }

    /**
     * In normal mode, editing one field rewrites the other with its reciprocal; typing 4 in the
     * first field sets the second to 0.25. Partial input such as "-" counts as 0 and shows "0". In
     * both modes, OK tracks whether both fields are filled.
     */
    public final void itemStateChanged(Item item) {
        double value = 0;
        if (!nameEntry) {
            if (item == firstField || item == secondField) {
                if (item == firstField) {
                    // Remembers which field was edited last; getInputValue reads from that field.
                    focusOnFirst = true;
                } else {
                    focusOnFirst = false;
                }

                value = parseValue(focusOnFirst ? firstField.getString() : secondField.getString());
                if (focusOnFirst) {
                    secondField.setString(value == 0 ? "0" : formatValue(invert(value)));
                } else {
                    firstField.setString(value == 0 ? "0" : formatValue(invert(value)));
                }
            }
            // Clear both fields if either one is empty
            if (firstField.getString().trim().equals("") || secondField.getString().trim().equals("")) {
                firstField.setString("");
                secondField.setString("");
            }
        }
        if (firstField.getString().trim().equals("") || secondField.getString().trim().equals("")) {
            this.removeCommand(NumberEntryCanvas.acceptCommand);
        } else {
            this.addCommand(NumberEntryCanvas.acceptCommand);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Decide on what button was pressed
        if (NumberEntryCanvas.backCommand == c) {
            Converter3.getInstance().showScreen(previous);
        } else if (NumberEntryCanvas.acceptCommand == c) {
            switch (mode) {
                case 1:
                    // The new entry is appended to the current list, and the whole list is saved.
                    // The confirmation returns to the list. If saving fails, the entry leaves the
                    // list again and notice 72 is shown.
                    entry.amount = getInputValue();
                    entry.date = new Date();
                    ItemListScreen.items.addElement(entry);
                    if (UnitStore.getInstance().saveCategory(ItemListScreen.currentCode, ItemListScreen.items)) {
                        ItemListScreen.instance.reload();
                        Converter3.getInstance().showScreen(new ConfirmAlert(81, 1500, AlertType.CONFIRMATION, ItemListScreen.instance, null));
                    } else {
                        ItemListScreen.items.removeElement(entry);
                        Converter3.getInstance().showScreen(new ConfirmAlert(72, 3000, AlertType.INFO, ItemListScreen.instance, null));
                    }
                    return;
                case 2:
                    // The entry is already in the list and is changed in place, so saving the list
                    // stores the edit. The main canvas follows it only when it is the current factor.
                    entry.amount = getInputValue();
                    entry.date = new Date();
                    if (UnitStore.getInstance().saveCategory(ItemListScreen.currentCode, ItemListScreen.items)) {
                        ItemListScreen.instance.reload();
                        if (isCurrentFactor) {
                            Converter3.firstScreen.setFactor(entry);
                        }
                        Converter3.getInstance().showScreen(new ConfirmAlert(90, 1500, AlertType.CONFIRMATION, ItemListScreen.instance, null));
                    } else {
                        Converter3.getInstance().showScreen(new ConfirmAlert(72, 3000, AlertType.INFO, ItemListScreen.instance, null));
                    }
                    return;
                case 3:
                    entry.amount = getInputValue();
                    entry.date = new Date();
                    // Goes into list 22, loaded fresh, and on success becomes the main canvas
                    // entry and the active factor.
                    Vector store = UnitStore.getInstance().loadCategory((short) 22);
                    store.addElement(entry);
                    if (UnitStore.getInstance().saveCategory((short) 22, store)) {
                        Converter3.firstScreen.setFactor(entry);
                        UnitStore.getInstance().setActiveFactor(entry);
                        Converter3.getInstance().showScreen(new ConfirmAlert(82, 1500, AlertType.CONFIRMATION, Converter3.firstScreen, null));
                    } else {
                        Converter3.getInstance().showScreen(new ConfirmAlert(72, 3000, AlertType.INFO, ItemListScreen.instance, null));
                    }
                    return;
                case 4:
                    entry.amount = getInputValue();
                    entry.date = new Date();
                    if (UnitStore.getInstance().saveCategory(ItemListScreen.currentCode, ItemListScreen.items)) {
                        ItemListScreen.instance.reload();
                        if (isCurrentFactor) {
                            Converter3.firstScreen.setFactor(entry);
                        }
                        Converter3.getInstance().showScreen(new ConfirmAlert(13, 1500, AlertType.CONFIRMATION, previous, null));
                    } else {
                        Converter3.getInstance().showScreen(new ConfirmAlert(72, 3000, AlertType.INFO, ItemListScreen.instance, null));
                    }
                    return;
                case 9:
                    // The record id is the current list code, and the range is plus or minus
                    // 10^12. The name from the first field becomes nameRef, matching the order
                    // getDisplayLabel shows. This editor becomes the previous screen, so Back returns to
                    // the names.
                    Record newConversion = new Record(true, ItemListScreen.currentCode, (short) -1, (short) -1, 0, 0, -1000000000000L, 1000000000000L);
                    newConversion.nameRef = firstField.getString();
                    newConversion.labelRef = secondField.getString();
                    Converter3.getInstance().showScreen(new EntryEditor(this, false, 1, 19, -1, 33, 33, firstField.getString(), secondField.getString(), newConversion, isCurrentFactor));
                    return;
                case 10:
                    entry.nameRef = firstField.getString();
                    entry.labelRef = secondField.getString();
                    Converter3.getInstance().showScreen(new EntryEditor(this, false, 2, 19, -1, 33, 33, firstField.getString(), secondField.getString(), entry, isCurrentFactor));
                    return;
                case 11:
                    Record newCurrency = new Record(true, (short) 22, (short) -1, (short) -1, 0, 0, -1000000000000L, 1000000000000L);
                    newCurrency.nameRef = this.firstField.getString();
                    newCurrency.labelRef = this.secondField.getString();
                    Converter3.getInstance().showScreen(new EntryEditor(this, false, 3, 36, -1, 59, 59, firstField.getString(), secondField.getString(), newCurrency, isCurrentFactor));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Lone "-", ".", "-." and empty input are treated as 0 because Double.parseDouble throws on
     * them.
     */
    private static double parseValue(String value) {
        if (!value.equals("") && !value.equals("-.") && !value.equals(".") && !value.equals("-")) {
            return Double.parseDouble(value);
        }
        return 0;
    }

    // Formats a value and limits it to 20 characters
    private static String formatValue(double value) {
        // Cut to 20 characters to fit the fields' maximum size, since setString rejects longer
        // text.
        String formatted = NumberEntryCanvas.formatDecimal(value, 20);
        if (formatted.length() > 20) {
            formatted = formatted.substring(0, 20);
        }

        return NumberEntryCanvas.trimTrailingZeros(formatted);
    }

    // Reciprocal of the value; 0 stays 0
    private static double invert(final double value) {
        return value == 0 ? 0 : (1 / value);
    }

    /**
     * Returns the rate in first-field terms. If the second field was edited last, its reciprocal
     * is returned, so 0.25 gives 4. A 0 there forces the first field to "0".
     */
    private double getInputValue() {
        double value = parseValue(focusOnFirst ? firstField.getString() : secondField.getString());
        // Invert value if necessary
        if (!focusOnFirst) {
            if (value != 0) {
                value = invert(value);
            } else {
                // If bottom value is 0, we cannot have a top value != 0
                firstField.setString("0");
            }
        }
        return value;
    }
}
