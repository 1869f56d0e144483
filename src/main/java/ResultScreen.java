/*
 * Converts between one total figure and a split into major, middle and minor parts, using a factor
 * and two divisors taken from a Record. In total mode updateFields splits the total into the three
 * parts, and in the part modes computeResult joins them back into the total. When both the current
 * mode and the previously seen mode are part modes, normalize carries overflow upward between the
 * parts. The text fields, mode and cursor come from TimerCanvas.
 */
import javax.microedition.lcdui.Image;

public final class ResultScreen extends TimerCanvas {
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
     * Mode seen at the previous normalize call, compared with the current mode to decide whether
     * to carry or to clear.
     */
    private int lastMode = 0;

    public ResultScreen() {
        setFullScreenMode(true);
        try {
            this.background = Image.createImage("/background.png");
        } catch (Exception ex) {
        }
        // These arrays must exist before applyState below writes the labels.
        this.values = new String[4];
        this.labels = new String[4];
        this.xPositions = Resources.columnX;
        this.activeSlots = Resources.activeSlotFlags;
        this.hiddenSlots = Resources.hiddenSlotFlags;
        this.clearedSlots = Resources.clearedSlotFlags;
        applyState(UnitStore.getInstance().getActiveFactor());
    }

    public final void applyState(Record r) {
        clearValues();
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

    public final void normalize() {
        double major = 0.0D, middle = 0.0D, minor = 0.0D;
        if (mode != 0 && this.lastMode != 0) {
            values[1] = (values[1].equals(Strings.get(39))) ? "" : values[1];
            values[2] = (values[2].equals(Strings.get(39))) ? "" : values[2];
            values[3] = (values[3].equals(Strings.get(39))) ? "" : values[3];
            // Fields that held the Strings.get(39) marker were emptied above, and empty fields
            // parse as zero.
            minor = Double.parseDouble(values[3].equals("") ? "0" : values[3]);
            middle = Double.parseDouble(values[2].equals("") ? "0" : values[2]);
            major = Double.parseDouble(values[1].equals("") ? "0" : values[1]);
            // carry overflow of the minor field into the middle field
            if (minor >= minorDivisor) {
                // With minorDivisor 4, a minor of 9 adds 2 to middle and leaves 1, and the minor
                // text is kept to at most four characters.
                middle += (int) (minor / minorDivisor);
                double remainder = minor % minorDivisor;
                values[3] = formatDecimal(remainder, 4);
                values[3] = (values[3].length() > 4) ? values[3].substring(0, 4) : values[3];
                values[2] = fitText(String.valueOf((int) middle), 116);
            }
            // carry overflow of the middle field into the major field
            if (middle >= middleDivisor) {
                // With middleDivisor 12, a middle of 14 adds 1 to major and leaves 2.
                major += (int) (middle / middleDivisor);
                int units = (int) (middle % middleDivisor);
                values[2] = fitText(String.valueOf(units), 116);
                values[1] = fitText(String.valueOf((int) major), 116);
            }
            // Puts the cursor at the end of the field being edited, then refreshes the total from
            // the carried parts.
            cursor = values[mode].length();
            computeResult();
        } else {
            clearValues();
        }
        // Recorded on both branches, so the next call compares against this mode.
        this.lastMode = mode;
    }

    public final void updateFields() {
        double value = 0.0D;
        // An empty total in total mode clears every field.
        if (mode == 0 && values[mode].equals("")) {
            clearValues();
        }
        if (mode != 0 && values[1].equals("") && values[2].equals("") && values[3].equals(""))
            values[0] = "";
        double quotient;
        int units;
        switch (mode) {
            case 0:
                // split the total into major, middle and minor parts
                value = Double.parseDouble(values[0].equals("") ? "0" : values[0]);
                // With factor 10 and both divisors 10, a total of 12.5 gives 1.25, so major is 1;
                // the fraction 0.25 gives middle 2 and minor (2.5 - 2) * 10 = 5.
                quotient = (this.factor == 0.0D) ? 0.0D : (value / this.factor);
                units = (int) quotient;
                value = ((this.factor == 0.0D) ? 0.0D : (value / this.factor)) - units;
                values[1] = fitText(String.valueOf(units), 116);
                units = (int) (value * this.middleDivisor);
                values[2] = fitText(String.valueOf(units), 116);
                values[3] = fitText(String.valueOf(formatDecimal((value * this.middleDivisor - units) * this.minorDivisor, 4)), 116);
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
        if (!values[1].equals(Strings.get(39)) && !values[2].equals(Strings.get(39)) && !values[3].equals(Strings.get(39))) {
            // Builds up from minor: with factor 10, both divisors 10 and parts 1, 2 and 5, this is
            // ((5 / 10 + 2) / 10 + 1) * 10 = 12.5, the inverse of the split in updateFields.
            result += Double.parseDouble(values[3].equals("") ? "0" : values[3]);
            result /= this.minorDivisor;
            result += Double.parseDouble(values[2].equals("") ? "0" : values[2]);
            result /= this.middleDivisor;
            result += Double.parseDouble(values[1].equals("") ? "0" : values[1]);
            result *= this.factor;
            values[0] = formatDecimal(result, 5);
            // When all parts are empty, the total is left empty rather than showing zero.
            if (values[1].equals("") && values[2].equals("") && values[3].equals(""))
                values[0] = "";
        } else {
            values[0] = Strings.get(38);
        }
    }
}
