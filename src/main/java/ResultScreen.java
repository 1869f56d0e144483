/*
 * Converts between one total figure and a split into major, middle and minor parts, using a factor
 * and two divisors taken from a Record. In total mode loadValues splits the total into the three
 * parts, and in the part modes computeResult joins them back into the total. When both the current
 * mode and the previously seen mode are part modes, onIndexChanged carries overflow upward between
 * the parts. The text fields, selected index and cursor come from NumberEntryCanvas.
 */
import javax.microedition.lcdui.Image;

public final class ResultScreen extends NumberEntryCanvas {
    /**
     * Value of one major unit in total terms; a zero factor makes every split and every total come
     * out zero.
     */
    private double factor = 0.0D;
    /**
     * Middle units per major unit, with minorDivisor below giving minor units per middle unit;
     * both start at 1 until a Record is applied.
     */
    private int middleDivisor = 1;
    private int minorDivisor = 1;
    /**
     * Mode seen at the previous onIndexChanged call, compared with the current mode to decide whether
     * to carry or to clear.
     */
    private int previousIndex = 0;

    public ResultScreen() {
        setFullScreenMode(true);
        try {
            this.backgroundImage = Image.createImage("/background.png");
        } catch (Exception ex) {
        }
        // These arrays must exist before applyState below writes the labels.
        this.fieldValues = new String[4];
        this.labels = new String[4];
        this.yPositions = Resources.rowY;
        this.wideRows = Resources.wideRows;
        this.decimalAllowed = Resources.decimalAllowed;
        this.signAllowed = Resources.signAllowed;
        applyState(UnitStore.getInstance().getActiveFactor());
    }

    public final void applyState(Record r) {
        clearEntries();
        // Any previous input is cleared first, so the new factor and divisors never act on old
        // values.
        this.factor = r.amount;
        this.middleDivisor = r.unitFrom;
        this.minorDivisor = r.unitTo;
        this.labels[0] = r.getNameText() + ":";
        this.labels[1] = r.getLabelText() + ":";
        this.labels[2] = r.getNoteText() + ":";
        this.labels[3] = r.getOtherNoteText() + ":";
        repaint();
    }

    public final void onIndexChanged() {
        double major = 0.0D, middle = 0.0D, minor = 0.0D;
        if (selectedIndex != 0 && this.previousIndex != 0) {
            fieldValues[1] = (fieldValues[1].equals(Strings.get(39))) ? "" : fieldValues[1];
            fieldValues[2] = (fieldValues[2].equals(Strings.get(39))) ? "" : fieldValues[2];
            fieldValues[3] = (fieldValues[3].equals(Strings.get(39))) ? "" : fieldValues[3];
            // Fields that held the Strings.get(39) marker were emptied above, and empty fields
            // parse as zero.
            minor = Double.parseDouble(fieldValues[3].equals("") ? "0" : fieldValues[3]);
            middle = Double.parseDouble(fieldValues[2].equals("") ? "0" : fieldValues[2]);
            major = Double.parseDouble(fieldValues[1].equals("") ? "0" : fieldValues[1]);
            // carry overflow of the minor field into the middle field
            if (minor >= minorDivisor) {
                // With minorDivisor 4, a minor of 9 adds 2 to middle and leaves 1, and the minor
                // text is kept to at most four characters.
                middle += (int) (minor / minorDivisor);
                double remainder = minor % minorDivisor;
                fieldValues[3] = formatDecimal(remainder, 4);
                fieldValues[3] = (fieldValues[3].length() > 4) ? fieldValues[3].substring(0, 4) : fieldValues[3];
                fieldValues[2] = fitToWidth(String.valueOf((int) middle), 116, Resources.largeFont, true);
            }
            // carry overflow of the middle field into the major field
            if (middle >= middleDivisor) {
                // With middleDivisor 12, a middle of 14 adds 1 to major and leaves 2.
                major += (int) (middle / middleDivisor);
                int units = (int) (middle % middleDivisor);
                fieldValues[2] = fitToWidth(String.valueOf(units), 116, Resources.largeFont, true);
                fieldValues[1] = fitToWidth(String.valueOf((int) major), 116, Resources.largeFont, true);
            }
            // Puts the cursor at the end of the field being edited, then refreshes the total from
            // the carried parts.
            cursorPosition = fieldValues[selectedIndex].length();
            computeResult();
        } else {
            clearEntries();
        }
        // Recorded on both branches, so the next call compares against this mode.
        this.previousIndex = selectedIndex;
    }

    public final void loadValues() {
        double value = 0.0D;
        // An empty total in total mode clears every field.
        if (selectedIndex == 0 && fieldValues[selectedIndex].equals("")) {
            clearEntries();
            return;
        }
        if (selectedIndex != 0 && fieldValues[1].equals("") && fieldValues[2].equals("") && fieldValues[3].equals(""))
            fieldValues[0] = "";
        double quotient;
        int units;
        switch (selectedIndex) {
            case 0:
                // split the total into major, middle and minor parts
                value = Double.parseDouble(fieldValues[0].equals("") ? "0" : fieldValues[0]);
                // With factor 10 and both divisors 10, a total of 12.5 gives 1.25, so major is 1;
                // the fraction 0.25 gives middle 2 and minor (2.5 - 2) * 10 = 5.
                quotient = (this.factor == 0.0D) ? 0.0D : (value / this.factor);
                units = (int) quotient;
                value = ((this.factor == 0.0D) ? 0.0D : (value / this.factor)) - units;
                fieldValues[1] = fitToWidth(String.valueOf(units), 116, Resources.largeFont, true);
                units = (int) (value * this.middleDivisor);
                fieldValues[2] = fitToWidth(String.valueOf(units), 116, Resources.largeFont, true);
                fieldValues[3] = fitToWidth(formatDecimal((value * this.middleDivisor - units) * this.minorDivisor, 4), 116, Resources.largeFont, true);
                break;
            case 1:
            case 2:
            case 3:
                computeResult();
                break;
        }
    }

    private void computeResult() {
        double result = 0.0D;
        // If any part holds the Strings.get(39) marker, the total becomes Strings.get(38) instead
        // of a number.
        if (!fieldValues[1].equals(Strings.get(39)) && !fieldValues[2].equals(Strings.get(39)) && !fieldValues[3].equals(Strings.get(39))) {
            // Builds up from minor: with factor 10, both divisors 10 and parts 1, 2 and 5, this is
            // ((5 / 10 + 2) / 10 + 1) * 10 = 12.5, the inverse of the split in loadValues.
            result += Double.parseDouble(fieldValues[3].equals("") ? "0" : fieldValues[3]);
            result /= this.minorDivisor;
            result += Double.parseDouble(fieldValues[2].equals("") ? "0" : fieldValues[2]);
            result /= this.middleDivisor;
            result += Double.parseDouble(fieldValues[1].equals("") ? "0" : fieldValues[1]);
            result *= this.factor;
            fieldValues[0] = formatDecimal(result, 5);
            // When all parts are empty, the total is left empty rather than showing zero.
            if (fieldValues[1].equals("") && fieldValues[2].equals("") && fieldValues[3].equals(""))
                fieldValues[0] = "";
        } else {
            fieldValues[0] = Strings.get(38);
        }
    }
}
