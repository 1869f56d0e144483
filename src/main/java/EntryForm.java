/*
 * A form with two text fields, used in two ways. In a numeric mode (1 to 4) both fields take
 * decimals and mirror each other as reciprocals, so either direction of a rate may be typed;
 * Accept writes the value and date into a Record and saves through UnitStore. In a name-entry mode
 * (9 to 11) the fields take two names, and Accept opens a numeric EntryForm for the matching mode
 * 1 to 3. Accept shows only while both fields hold text, and saving uses the list, category and
 * screen kept statically by EntryListScreen.
 */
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

public final class EntryForm extends Form implements CommandListener, ItemStateListener {

    /**
     * Screen the Back command returns to; mode 4 also sends its confirmation back here.
     */
    private Displayable previous = null;

    /**
     * Record the numeric modes write into; it must be non-null when a numeric mode accepts, as its
     * amount and date are set there.
     */
    private Record source = null;

    /**
     * 1 to 4 for numeric entry, 9 to 11 for name entry; the value picks the branch taken on
     * Accept.
     */
    private int mode = 0;

    private boolean nameEntry = false;

    private boolean isCurrentFactor = false;

    /**
     * Which field the user changed last; currentValue reads that one and inverts the second
     * field's value, so the stored amount reads from the first unit to the second.
     */
    private boolean editingFirst = true;

    private StringItem resultItem = new StringItem("StringItem", "N/A", Item.PLAIN);

    private TextField firstField = new TextField("","",20,TextField.ANY);

    private TextField secondField = new TextField("","",20,TextField.ANY);

    private StringItem firstHint = new StringItem("","");

    private StringItem secondHint = new StringItem("","");

    /**
     * initialFirst and initialSecond are unit names for the hints in numeric modes, and the
     * fields' starting text in name entry; a result id of -1 leaves the result line blank.
     */
    public EntryForm(Displayable indicatedScreen, boolean nameEntry,
            int indicatedMode, int indicatedTitleId, int indicatedResultId,
            int indicatedFirstHintId, int indicatedSecondHintId,
            String initialFirst, String initialSecond, Record initialSource,
            boolean isCurrentFactor) {

        super("");

        this.previous = indicatedScreen;
        this.source = initialSource;
        this.nameEntry = nameEntry;
        this.isCurrentFactor = isCurrentFactor;

        // name entry modes are offset by 8 from the numeric ones
        this.mode = nameEntry ? indicatedMode+8 : indicatedMode;

        this.setCommandListener(this);
        this.setItemStateListener(this);

        this.setTitle(Strings.get(indicatedTitleId));

        append(this.resultItem);
        this.resultItem.setLabel("");

        if (indicatedResultId==-1) this.resultItem.setText("");
        else this.resultItem.setText(Strings.get(indicatedResultId));

        append(this.firstHint);
        append(this.firstField);
        append(this.secondHint);
        append(this.secondField);

        if (!this.nameEntry) {

            // With units A and B and hint text T, the hints read "1 A T B" and "1 B T A".
            this.firstHint.setText("1 "+initialFirst+" "+
                    Strings.get(indicatedFirstHintId)+" "+initialSecond);

            this.secondHint.setText("1 "+initialSecond+" "+
                    Strings.get(indicatedFirstHintId)+" "+initialFirst);

            this.secondField.setConstraints(TextField.DECIMAL);
            this.firstField.setConstraints(TextField.DECIMAL);

            // Modes 2 and 4 start filled from the record's amount: 4 gives "4" and its reciprocal
            // 0.25 in the second field, while a zero amount puts "0" there instead of dividing.
            if (initialSource!=null && indicatedMode!=1 &&
                    indicatedMode!=3) {

                this.firstField.setString(this.formatValue(initialSource.amount));
                if (initialSource.amount==0) this.secondField.setString("0");
                else this.secondField.setString(this.formatValue(this.reciprocal(initialSource.amount)));
            }
        }
        else {

            this.firstHint.setText(Strings.get(indicatedFirstHintId));
            this.secondHint.setText(Strings.get(indicatedSecondHintId));

            this.firstField.setString(initialFirst);
            this.secondField.setString(initialSecond);
        }

        this.addCommand(ConverterCanvas.backCommand);
        // Name entry that starts with both names given shows Accept at once; otherwise it waits
        // for itemStateChanged.
        if (!this.firstField.getString().equals("") &&
                !this.secondField.getString().equals(""))
            this.addCommand(ConverterCanvas.acceptCommand);
        else this.removeCommand(ConverterCanvas.acceptCommand);

        // Name-entry modes 9 and 11 warn at once with message 72 when the category is full, but the
        // form is still built.
        if ((this.mode==9 ||
                this.mode==11) &&
                !UnitStore.getInstance().hasCapacity(EntryListScreen.categoryId,true)) {
            Converter3.getInstance().showScreen(new ConfirmAlert(
                    72,
                    3000,
                    AlertType.INFO,
                    EntryListScreen.instance,
                    null));
        }

        // The date line is shown only when editing, which is name-entry mode 2 (10) or numeric mode 4,
        // and only when the record has a date.
        if ((this.mode==10 || indicatedMode==4) &&
                initialSource!=null && initialSource.formatDate()!=null) {
            // Message 66 is filled with the record's formatted time and date.
            final StringItem info = new StringItem(null,Strings.get(66,new String[] {initialSource.formatDate()}));
            info.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE);
            append(info);
        }
    }

    /**
     * Keeps the two numeric fields reciprocal: typing "2" in the first sets the second to "0.5"
     * and marks the first as edited. Clearing a field parses as 0, which writes "0" into the
     * other, and then the blank check empties both, so neither keeps a stale value. Accept is then
     * checked again in both modes.
     */
    public final void itemStateChanged(Item item) {

        double initial = 0.0;
        if (!this.nameEntry) {

            if (item==this.firstField) {

                this.editingFirst = true;
                initial = parseValue(this.firstField.getString());
                if (initial==0) this.secondField.setString("0");
                else this.secondField.setString(this.formatValue(this.reciprocal(initial)));
            }
            else if (item==this.secondField) {

                this.editingFirst = false;
                initial = parseValue(this.secondField.getString());
                if (initial==0) this.firstField.setString("0");
                else this.firstField.setString(this.formatValue(this.reciprocal(initial)));
            }
            if (firstField.getString().trim().equals("") ||
                    secondField.getString().trim().equals("")) {
                firstField.setString("");
                secondField.setString("");
            }
        }

        if (!this.firstField.getString().trim().equals("") &&
                !this.secondField.getString().trim().equals(""))
            this.addCommand(ConverterCanvas.acceptCommand);
        else this.removeCommand(ConverterCanvas.acceptCommand);
    }

    /**
     * Back returns without saving; Accept acts on the mode, and a mode without a case does
     * nothing.
     */
    public final void commandAction(Command command, Displayable displayable) {

        if (ConverterCanvas.backCommand==command) {

            Converter3.getInstance().showScreen(this.previous);
            return;
        }
        if (ConverterCanvas.acceptCommand==command) {

            switch (this.mode) {

                case 1:
                    // In mode 1 the record is new: its amount and date are set before it joins the
                    // shared list.
                    this.source.amount = this.currentValue();
                    this.source.date = new Date();
                    // The entry is added to the shared list before saving, and taken out again if
                    // the save fails.
                    EntryListScreen.entries.addElement(this.source);
                    if (UnitStore.getInstance().saveCategory(
                            EntryListScreen.categoryId,EntryListScreen.entries)) {
                        EntryListScreen.instance.rebuild();
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                81,
                                1500,
                                AlertType.CONFIRMATION,
                                EntryListScreen.instance,
                                null));
                    }
                    else {
                        EntryListScreen.entries.removeElement(this.source);
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                72,
                                3000,
                                AlertType.INFO,
                                EntryListScreen.instance,
                                null));
                    }
                    break;
                case 9:
                    // A new record in the list's category, its label and name left empty by the -1
                    // ids and then set to the typed names, with limits of -1E12 and 1E12.
                    Record current = new Record(true,EntryListScreen.categoryId,
                            (short)-1,(short)-1,0,0,-1E12,1E12);
                    current.nameRef = this.firstField.getString();
                    current.labelRef = this.secondField.getString();
                    Converter3.getInstance().showScreen(
                            new EntryForm(this,false,1,
                            19,-1,33,
                            33, this.firstField.getString(),
                            this.secondField.getString(), current, this.isCurrentFactor));
                    break;
                case 10:

                    // The edited record takes the new names now, in memory; the numeric form's
                    // mode 2 save then stores them together with the amount.
                    this.source.nameRef = this.firstField.getString();
                    this.source.labelRef = this.secondField.getString();
                    Converter3.getInstance().showScreen(new EntryForm(this,false,
                            2,19,-1,33,
                            33,this.firstField.getString(),
                            this.secondField.getString(),this.source, this.isCurrentFactor));
                    break;
                case 11:

                    // As in mode 9, but the record goes into category 22 and the numeric form runs
                    // mode 3.
                    Record record = new Record(true,(short)22,(short)-1,
                            (short)-1,0,0,-1E12,1E12);
                    record.nameRef = this.firstField.getString();
                    record.labelRef = this.secondField.getString();
                    Converter3.getInstance().showScreen(new EntryForm(this,false,
                            3,36,-1,59,
                            59,this.firstField.getString(),
                            this.secondField.getString(),record, this.isCurrentFactor));
                    break;
                case 3:

                    source.amount = currentValue();
                    source.date = new Date();
                    // Mode 3 loads category 22 afresh from the store instead of using the shared
                    // list, and saves that list with the new record added.
                    Vector entries = UnitStore.getInstance().loadCategory((short)22);
                    entries.addElement(source);

                    if (UnitStore.getInstance().saveCategory((short)22,entries)) {
                        // The new factor is shown and made active only after the save succeeds.
                        Converter3.firstScreen.setFactor(source);
                        UnitStore.getInstance().setActiveFactor(source);
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                82,
                                1500,
                                AlertType.CONFIRMATION,
                                Converter3.firstScreen,
                                null));
                    }
                    else {
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                72,
                                3000,
                                AlertType.INFO,
                                EntryListScreen.instance,
                                null));
                    }
                    break;
                case 2:

                    source.amount = currentValue();
                    source.date = new Date();
                    // The edited record is already in the shared list, so saving the list stores
                    // the change.
                    if (UnitStore.getInstance().saveCategory(EntryListScreen.categoryId,EntryListScreen.entries)) {
                        EntryListScreen.instance.rebuild();
                        // When the edited record is the converter's current factor, the converter
                        // shows the edit.
                        if (this.isCurrentFactor) Converter3.firstScreen.setFactor(this.source);
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                90,
                                1500,
                                AlertType.CONFIRMATION,
                                EntryListScreen.instance,
                                null));
                    }
                    else {
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                72,
                                3000,
                                AlertType.INFO,
                                EntryListScreen.instance,
                                null));
                    }
                    break;
                case 4:

                    source.amount = currentValue();
                    source.date = new Date();
                    if (UnitStore.getInstance().saveCategory(EntryListScreen.categoryId,EntryListScreen.entries)) {
                        EntryListScreen.instance.rebuild();
                        if (this.isCurrentFactor) Converter3.firstScreen.setFactor(this.source);
                        // As in mode 2, but the confirmation leads back to the screen that opened
                        // this form.
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                13,
                                1500,
                                AlertType.CONFIRMATION,
                                this.previous,
                                null));
                    }
                    else {
                        Converter3.getInstance().showScreen(new ConfirmAlert(
                                72,
                                3000,
                                AlertType.INFO,
                                EntryListScreen.instance,
                                null));
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Zero maps to zero, so a zero or empty field never produces an infinite value.
     */
    private static double reciprocal(double value) {

        if (value==0) return 0.0;
        else return (1.0/value);
    }

    /**
     * Partly typed text such as "-" or "." counts as 0 instead of reaching Double.parseDouble,
     * which would reject it.
     */
    private static double parseValue(String value) {

        double result = 0.0;

        if (!value.equals("")   && !value.equals("-.")  && !value.equals(".") &&
                !value.equals("-")) {
            result = Double.parseDouble(value);
        }
        return result;
    }

    /**
     * Formats with 20 digits, cuts the text to the fields' 20-character size, then drops trailing
     * zeros.
     */
    private static String formatValue(double value) {

        String formatted = NumberEntryCanvas.formatDecimal(value,20);
        if (formatted.length()>20) formatted = formatted.substring(0,20);
        return NumberEntryCanvas.trimTrailingZeros(formatted);
    }

    /**
     * Returns the first-to-second amount: a first field of "2" gives 2 and a second field of "4"
     * gives 0.25, while a second field of 0 gives 0 and writes "0" into the first.
     */
    private double currentValue() {

        double value = this.editingFirst ? parseValue(this.firstField.getString()) :
            parseValue(this.secondField.getString());
        if (!this.editingFirst) {

            if (value!=0) value = reciprocal(value);
            else this.firstField.setString("0");
        }
        return value;
    }
}
