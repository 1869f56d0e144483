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

/** Form with two input fields. It is used either for entering a pair of labels
 * or for entering a conversion rate together with its reciprocal. On accept the
 * entry is saved, or the next form of the sequence is shown. */
public final class ConversionForm extends Form implements CommandListener, ItemStateListener
{
	/** 
	 * Creates a new instance of this form.
	 * @param previous Displayable screen to return to when the form is dismissed
	 * @param nameEntry true if the fields hold a pair of labels (the mode is then type + 8), false if they hold a rate and its reciprocal
     * @param type int form mode
     * @param title int Title message id
     * @param messageId int id of a message shown above the input fields, or -1
     * @param firstLabelId int id for the label of the top input field when editing labels
     * @param secondLabelId int id for the label of the lower input field when editing labels
     * @param firstName String first label (initial text of the top field when editing labels)
     * @param secondName String second label (initial text of the lower field when editing labels)
     * @param defaultEntry Record the entry to fill in, or null
     * @param customEdit boolean whether a saved entry is also shown on the start screen and made active
     * @param showMethodOption boolean If true the options command is added.
	 */
    public ConversionForm(
		Displayable previous, boolean nameEntry, int type, int title, int messageId, int firstLabelId, int secondLabelId,
		String firstName, String secondName, Record defaultEntry, boolean customEdit, boolean showMethodOption) {
		
		super("");
		previousScreen = previous;
		entry = defaultEntry;
		this.nameEntry = nameEntry;
        // Label forms get modes 9 to 11 from types 1 to 3. Rate forms keep modes 1 to 4. The
        // accept handler switches on this value.
        mode = nameEntry ? type + 8 : type;
        setCommandListener(this);
        setItemStateListener(this);
        saveOnConfirm = customEdit;
				
		setTitle(Strings.get(title));
                
        if (messageId != -1) {
            resultItem.setLabel("");
            resultItem.setText(Strings.get(messageId));
            append(resultItem);
        }
        try {
            append(leftField);
            append(rightField);
        
            if (!nameEntry) {
                // Each field is labelled with the direction it converts. With labels "a" and "b"
                // the top reads "1 a ↔ b" and the lower "1 b ↔ a".
                leftField.setLabel("1 " + firstName + " " +'\u2194' + " " + secondName);
                rightField.setLabel("1 " + secondName + " " + '\u2194' + " " + firstName);
                rightField.setConstraints(TextField.DECIMAL);
                leftField.setConstraints(TextField.DECIMAL);
            
                if (defaultEntry != null) {
                    // For types 1 and 3 the fields start empty, so accept stays off until a rate
                    // is typed.
                    if ((type != 1) && (type != 3)) {
                        leftField.setString(formatValue(defaultEntry.amount));
                        // Zero has no reciprocal, so both fields show 0 instead of Infinity.
                        if (defaultEntry.amount == 0) {
                            rightField.setString(String.valueOf(0));
                        } else {
                            rightField.setString(formatValue(reciprocal(defaultEntry.amount)));
                        }
                    }
                }
            } else {
                leftField.setLabel(Strings.get(firstLabelId));
                rightField.setLabel(Strings.get(secondLabelId));
                leftField.setString(firstName);
                rightField.setString(secondName);
            }
        
            addCommand(ConverterCanvas.backCommand);
            
            // Options can only appear together with accept, and only when both fields already hold
            // text.
            if ((leftField.getString().equals("") == false) && (rightField.getString().equals("") == false)) {
                if (showMethodOption) {
                    addCommand(ConverterCanvas.optionsCommand);
                }
                addCommand(ConverterCanvas.acceptCommand);
            } else {
                removeCommand(ConverterCanvas.acceptCommand);
            }
            
            if ((mode == 9) || (mode == 11)) {
                if (!UnitStore.getInstance().hasCapacity(EntryListScreen.categoryId, true)) {
                    Converter3.getInstance().showScreen(
                            new ConfirmAlert(72, 3000, AlertType.INFO, EntryListScreen.instance, null));
                }
            }
            
            // A stored date is shown when editing the labels of an existing entry (mode 10) or for
            // type 4.
            if ((mode == 10) || (type == 4)) {
                if (defaultEntry != null) {
                    if (defaultEntry.formatDate() != null) {
                        StringItem dateItem = new StringItem(null,
                            Strings.get(66, new String[] {defaultEntry.formatDate()}) + "              ");
                        dateItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_NEWLINE_BEFORE);
                        this.append(dateItem);
                    }
                }
            }
            
        } catch (StringIndexOutOfBoundsException sioobe) {
            // formatDate throws this when a date or time pattern lacks a placeholder. The form
            // then keeps only the items and commands added so far.
            return;
        }
    }
	
    /**
     * Keeps the two fields in sync and enables the accept command only when both are filled.
     */
    public final void itemStateChanged(Item item) {
        // A true value marks the label form; only rate fields are mirrored into each other.
        if (!nameEntry) { // Only the regular conversion form needs this
            if (item == leftField) {
                // Records which field was typed into last; currentValue reads the rate from that
                // field.
                leftIsPrimary = true;
                double value = parseValue(leftField.getString());
                // Partial input such as "-" or "." parses to 0 and mirrors as "0".
                if (value == 0) {
                    rightField.setString(String.valueOf(0));
                } else {
                    rightField.setString(formatValue(reciprocal(value)));
                }
            } else if (item == rightField) {
                leftIsPrimary = false;
                double value = parseValue(rightField.getString());
                if (value == 0) {
                    leftField.setString(String.valueOf(0));
                } else {
                    leftField.setString(formatValue(reciprocal(value)));
                }
            }

            // Clearing the left field first sets the right one to "0". The empty left field then
            // clears both, which turns accept off below.
            if ((leftField.getString().trim().equals("") == true) || (rightField.getString().trim().equals("") == true)) {
                leftField.setString("");
                rightField.setString("");
            }
        }
        // Runs in both modes; in the label form it is the only effect.
        if ((leftField.getString().trim().equals("") == false) && (rightField.getString().trim().equals("") == false)) {
            addCommand(ConverterCanvas.acceptCommand);
        } else {
            removeCommand(ConverterCanvas.acceptCommand);
        }
    }
	
    /**
     * Handles the back, accept and options commands. Accept saves the entry and
     * shows a confirmation, or opens the next form.
     */
    public final void commandAction(Command comm, Displayable disp) {
        if (ConverterCanvas.backCommand == comm) { // Go back
            Converter3.getInstance().showScreen(previousScreen);
        } else if (ConverterCanvas.acceptCommand == comm) { // Begin saving
            // Modes 1 to 4 store the rate. Modes 9 to 11 keep the labels and open the rate form.
            switch (mode) {
				case 1:
					entry.amount = currentValue();
					entry.date = new Date();

					// Only mode 1 adds the entry to the list. Modes 2 and 4 save the list
					// unchanged, so their entry must already be in it.
					EntryListScreen.entries.addElement(entry);
					if (!UnitStore.getInstance().saveCategory(EntryListScreen.categoryId, EntryListScreen.entries)) {
						EntryListScreen.entries.removeElement(entry);
						Converter3.getInstance().showScreen(
								new ConfirmAlert(72, 3000, AlertType.INFO, EntryListScreen.instance, null));
					} else {
						EntryListScreen.instance.rebuild();
						Converter3.getInstance().showScreen(
							new ConfirmAlert(81, 1500, AlertType.CONFIRMATION, EntryListScreen.instance, null));
					}
					break;
				case 2:
                    entry.amount = currentValue();
                    entry.date = new Date();
                    if (!UnitStore.getInstance().saveCategory(EntryListScreen.categoryId, EntryListScreen.entries)) {
                        Converter3.getInstance().showScreen(
                            new ConfirmAlert(72, 3000, AlertType.INFO, EntryListScreen.instance, null));
                    } else {
                        EntryListScreen.instance.rebuild();
                        // The entry is also shown on the start screen and made active only after a
                        // successful save.
                        if (saveOnConfirm) {
                            Converter3.firstScreen.setFactor(entry);
                            UnitStore.getInstance().setActiveFactor(entry);
                        }
                        Converter3.getInstance().showScreen(new ConfirmAlert(90, 1500, AlertType.CONFIRMATION, EntryListScreen.instance, null));
                    }
					break;
				case 3:
					entry.amount = currentValue();
					entry.date = new Date();

					// Saves straight to category 22, independent of the category of the entry list
					// shown, and hands the start screen to the confirmation.
					Vector userEntries = UnitStore.getInstance().loadCategory((short) 22);
					userEntries.addElement(entry);
					if (!UnitStore.getInstance().saveCategory((short) 22, userEntries)) {
						Converter3.getInstance().showScreen(
								new ConfirmAlert(72, 3000, AlertType.INFO, EntryListScreen.instance, null));
					} else {
						Converter3.firstScreen.setFactor(entry);
						UnitStore.getInstance().setActiveFactor(entry);
						Converter3.getInstance().showScreen(
							new ConfirmAlert(82, 1500, AlertType.CONFIRMATION, Converter3.firstScreen, null));
					}
					break;
                case 4:
                    entry.amount = currentValue();
                    entry.date = new Date();
                    if (!UnitStore.getInstance().saveCategory(EntryListScreen.categoryId, EntryListScreen.entries)) {
                        Converter3.getInstance().showScreen(
                            new ConfirmAlert(72, 3000, AlertType.INFO, EntryListScreen.instance, null));
                    } else {
                        EntryListScreen.instance.rebuild();
                        if (saveOnConfirm) {
                            Converter3.firstScreen.setFactor(entry);
                            UnitStore.getInstance().setActiveFactor(entry);
                        }
                        Converter3.getInstance().showScreen(
                            new ConfirmAlert(13, 1500, AlertType.CONFIRMATION, previousScreen, null));
                    }
                    break;
                case 9:
                    // New custom conversion: labels entered, ask for the rate next
                    Record newConversion = new Record(
                        true, EntryListScreen.categoryId, (short) -1, (short) -1, 0.0, 0.0, -1000000000000.0, 1000000000000.0);
                    newConversion.nameRef = leftField.getString();
                    newConversion.labelRef = rightField.getString();
                    Converter3.getInstance().showScreen(
                        new ConversionForm(this, false, 1, 19, -1, 33, 33, leftField.getString(), rightField.getString(), newConversion, saveOnConfirm, false));
                    break;
                case 10:
                    // Edited labels of an existing entry, ask for the rate next
                    entry.nameRef = leftField.getString();
                    entry.labelRef = rightField.getString();
                    Converter3.getInstance().showScreen(
                        new ConversionForm(this, false, 2, 19, -1, 33, 33, leftField.getString(), rightField.getString(), entry, saveOnConfirm, false));
                    break;
                case 11:
                    // New custom alternative conversion: labels entered, ask for the rate next
                    Record newCurrency = new Record(
                        true, (short) 22, (short) -1, (short) -1, 0.0, 0.0, -1000000000000.0, 1000000000000.0);
                    newCurrency.nameRef = leftField.getString();
                    newCurrency.labelRef = rightField.getString();
                    Converter3.getInstance().showScreen(
                        new ConversionForm(this, false, 3, 36, -1, 59, 59, leftField.getString(), rightField.getString(), newCurrency, saveOnConfirm, false));
                    break;
			}
        } else if (ConverterCanvas.optionsCommand == comm) {
			Converter3.getInstance().showScreen(
					new ConfirmAlert(27, 1, null, this, this, entry));
        }
    }
	
	/** Helper for parsing a string into a double value. */
	private static double parseValue(String value) {
		// Partial numbers typed into a DECIMAL field are counted as 0. Passing them to
		// Double.parseDouble would throw NumberFormatException.
		if ((value.equals("") == true) ||
			(value.equals("-.") == true) ||
			(value.equals(".") == true) ||
			(value.equals("-") == true)) {
			return 0;
		} else {
			return Double.parseDouble(value);
		}
	}
	
	/** Helper for formatting a numeric value appropriately. */
	private static String formatValue(double value) {
		String formatted = ConverterCanvas.formatDecimal(value, 20);
		// Caps the text at the 20-character field size, since setString rejects longer text. Extra
		// digits are dropped without rounding.
		if (formatted.length() > 20) { formatted = formatted.substring(0, 20); }
		return ConverterCanvas.trimTrailingZeros(formatted);
	}
    
    /** Returns the reciprocal of a value, or 0 for 0. */
    private static double reciprocal(double x) {
        // Without this guard, 1 / 0.0 would give Infinity.
        if (x == 0) { return 0; }
        return (1 / x);
    }
    
    /** Utility method for obtaining the current input value in the form of a double
     value. */
	private double currentValue() {
        double value = 0;
        
        // The result is always the left-to-right rate. If the right field was edited last, "4"
        // there gives 0.25.
        if (leftIsPrimary) {
            value = parseValue(leftField.getString());
        } else {
            value = parseValue(rightField.getString());
        }
        
        if (!leftIsPrimary) {
            if (value != 0) {
                value = reciprocal(value); 
            } else {
                // A zero right value yields 0, and the left field is set to match.
                leftField.setString(String.valueOf(0));
            }
        }
		
		return value;
	}

    // Fields
	private Displayable previousScreen = null;
    /**
     * Null when the form is built without an entry; modes 1 to 4 and 10 dereference it.
     */
    private Record entry = null;
    private int mode;
	/**
	 * True for the label form: no mirroring, and fields accept any text.
	 */
	private boolean nameEntry;
    private boolean saveOnConfirm = false;
    /**
     * Stays true until the right field is edited.
     */
    private boolean leftIsPrimary = true;
    
    /** StringItem for displaying a message above the input fields. */
    private StringItem resultItem = new StringItem("StringItem", "N/A", StringItem.PLAIN);
    
    /** Input field for the first value. */
    private TextField leftField = new TextField("","", 20, TextField.ANY);
    /** Input field for the second value. */
    private TextField rightField = new TextField("", "", 20, TextField.ANY);
}
