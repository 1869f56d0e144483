/*
 * Stores one conversion record. It is built either from text ids and numbers or by reading the
 * binary layout back from a DataInputStream, and toBytes writes that same layout. The field order
 * in the stream constructor and in toBytes must stay identical, since the layout stores no field
 * tags or version. Display text is produced on demand: the label and note getters and getTitle
 * turn id-prefixed strings into text through Strings. formatDate builds a time and date string
 * from patterns found in Strings or in a system property.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one conversion. firstValue is the scale and secondValue the offset that the main canvas
 * applies. Labels and notes are either literal text or "<ltxtid> " followed by a text id, which
 * the getters resolve through Strings.
 */
final class ConversionEntry {

    /**
     * Written first in the binary layout, as a two-byte short.
     */
    private short recordId;
    public String firstLabel;
    public String secondLabel;
    public byte firstUnit;
    public byte secondUnit;
    public double firstValue;
    public double secondValue;
    private String firstNote;
    private String secondNote;
    /**
     * Null until set. toBytes replaces a null with the current time, and formatDate returns null
     * while it is null.
     */
    public Date date;
    private double minValue;
    private double maxValue;
    private boolean flipped;
    private boolean enabled;
    /**
     * Reused by every toBytes call. Its size after the last call is what getSize reports, which is
     * 0 before any call.
     */
    ByteArrayOutputStream buffer;
    DataOutputStream output;

    public ConversionEntry(boolean startEnabled, short newRecordId, short newFirstLabel, short newSecondLabel, double newFirstValue, double newSecondValue, double newMinValue, double newMaxValue) {
        // Gives no date, not flipped, no notes and both units 0. These zeros overwrite the unit
        // fields' default of 1.
        this(startEnabled, newRecordId, newFirstLabel, newSecondLabel, newFirstValue, newSecondValue, newMinValue, newMaxValue, false, (short) -1, 0, (short) -1, 0);
    }

    public ConversionEntry(boolean startEnabled, Date newDate, short newRecordId, short newFirstLabel, short newSecondLabel, double newFirstValue, double newSecondValue, double newMinValue, double newMaxValue) {
        this(startEnabled, newDate, newRecordId, newFirstLabel, newSecondLabel, newFirstValue, newSecondValue, newMinValue, newMaxValue, false, (short) -1, 0, (short) -1, 0);
    }

    public ConversionEntry(boolean startEnabled, short newRecordId, short newFirstLabel, short newSecondLabel, double newFirstValue, double newSecondValue, double newMinValue, double newMaxValue, boolean newFlipped, short firstNoteId, int newFirstUnit, short secondNoteId, int newSecondUnit) {
        // Passing a null date leaves the timestamp to be set by toBytes.
        this(startEnabled, null, newRecordId, newFirstLabel, newSecondLabel, newFirstValue, newSecondValue, newMinValue, newMaxValue, newFlipped, firstNoteId, newFirstUnit, secondNoteId, newSecondUnit);
    }

    /**
     * Every field first gets its default, then the parameters overwrite it, so enabled ends as
     * startEnabled. A text id of -1 means none and leaves the empty string. Any other id is stored
     * as the prefix plus its decimal digits, so 12 gives "<ltxtid> 12".
     */
    private ConversionEntry(boolean startEnabled, Date newDate, short newRecordId, short newFirstLabel, short newSecondLabel, double newFirstValue, double newSecondValue, double newMinValue, double newMaxValue, boolean newFlipped, short firstNoteId, int newFirstUnit, short secondNoteId, int newSecondUnit) {
        firstLabel = "";
        secondLabel = "";
        firstUnit = 1;
        secondUnit = 1;
        date = null;
        firstNote = "";
        secondNote = "";
        flipped = false;
        enabled = true;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
        enabled = startEnabled;
        recordId = newRecordId;
        if (newFirstLabel != -1) {
            firstLabel = "<ltxtid> " + String.valueOf(newFirstLabel);
        }
        if (newSecondLabel != -1) {
            secondLabel = "<ltxtid> " + String.valueOf(newSecondLabel);
        }
        if (firstNoteId != -1) {
            firstNote = "<ltxtid> " + String.valueOf(firstNoteId);
        }
        if (secondNoteId != -1) {
            secondNote = "<ltxtid> " + String.valueOf(secondNoteId);
        }
        // Units are narrowed to a byte, so only -128 to 127 survive unchanged; 200 would become
        // -56.
        firstUnit = (byte) newFirstUnit;
        secondUnit = (byte) newSecondUnit;
        firstValue = newFirstValue;
        secondValue = newSecondValue;
        minValue = newMinValue;
        maxValue = newMaxValue;
        date = newDate;
        flipped = newFlipped;
    }

    /**
     * Reads the fields in exactly the order toBytes writes them, and a stream that ends too early
     * throws EOFException. Labels and notes come back as stored, prefix included, so the getters
     * still do the resolution.
     */
    public ConversionEntry(DataInputStream inputStream) throws EOFException, IOException {
        firstLabel = "";
        secondLabel = "";
        firstUnit = 1;
        secondUnit = 1;
        date = null;
        firstNote = "";
        secondNote = "";
        flipped = false;
        enabled = true;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
        recordId = inputStream.readShort();
        firstLabel = inputStream.readUTF();
        secondLabel = inputStream.readUTF();
        firstValue = inputStream.readDouble();
        secondValue = inputStream.readDouble();
        long newDate = inputStream.readLong();
        // Never null after reading, so formatDate always has a value to format.
        date = new Date(newDate);
        minValue = inputStream.readDouble();
        maxValue = inputStream.readDouble();
        firstNote = inputStream.readUTF();
        secondNote = inputStream.readUTF();
        firstUnit = inputStream.readByte();
        secondUnit = inputStream.readByte();
        flipped = inputStream.readBoolean();
        enabled = inputStream.readBoolean();
    }

    public final boolean isFlipped() {
        return flipped;
    }

    /**
     * Returns the time string, a space, then the date string, or null when there is no date. Day,
     * month, minute and both hour forms are padded to two digits.
     */
    public final String formatDate() {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // Calendar.HOUR is 0 at noon and midnight, which the 12-hour clock reads as 12.
        int hour12 = (cal.get(Calendar.HOUR) == 0) ? 12 : cal.get(Calendar.HOUR);
        int amPm = cal.get(Calendar.AM_PM);
        String dayS = (day < 10 ? "0" : "") + day;
        String monthS = (month < 10 ? "0" : "") + month;
        String yearS = Integer.toString(year);
        String hourS = (hour < 10 ? "0" : "") + hour;
        String minS = (min < 10 ? "0" : "") + min;
        String hourS12 = (hour12 < 10 ? "0" : "") + hour12;
        //create timestring
        String timestring = "";
        int index = 0;
        String pattern = null;
        // Text 115 is the time pattern. A lowercase "hh" selects the 12-hour form, in which "hh"
        // and the first "mm" are replaced.
        if ((pattern = Strings.get(115, null)).indexOf("hh") > -1) {
            index = pattern.indexOf("hh");
            timestring = pattern.substring(0, index) + hourS12 + pattern.substring(index + 2);
            index = timestring.indexOf("mm");
            timestring = timestring.substring(0, index) + minS + timestring.substring(index + 2);
            if (timestring.indexOf("a") > -1) {
                // The first "a" becomes the AM/PM marker. For example, "hh:mm a" at 14:05 gives
                // "02:05 PM".
                timestring = timestring.substring(0, timestring.indexOf("a")) + (amPm == Calendar.AM ? "AM" : "PM")
                        + timestring.substring(timestring.indexOf("a") + 1);
            }
        } else { // Assume 24 hour format
            // Uppercasing lets "HH:mm" match as "HH:MM", so 14:05 gives "14:05".
            pattern = pattern.toUpperCase();
            index = pattern.indexOf("HH");
            timestring = pattern.substring(0, index) + hourS + pattern.substring(index + 2);
            index = timestring.indexOf("MM");
            timestring = timestring.substring(0, index) + minS + timestring.substring(index + 2);
        }
        //create datestring
        String datestring = "";
        // A date format found in this system property takes precedence over text 107.
        pattern = System.getProperty("com.nokia.mid.dateformat");
        if (pattern == null) {
            pattern = Strings.get(107, null);
        }
        // Uppercased so the day and year codes match whatever case the pattern uses.
        pattern = pattern.toUpperCase();
        // Dropping one M keeps a two-digit month. "DD-MMM-YYYY" becomes "DD-MM-YYYY", which day 5
        // and month 3 fill as "05-03-" followed by the four-digit year.
        if (pattern.indexOf("MMM") > -1) {// reduce MMM to MM
            pattern = pattern.substring(0, pattern.indexOf("MMM")) + pattern.substring(pattern.indexOf("MMM") + 1);
        }
        // Each code is replaced once, at its first occurrence. The month search runs on the string
        // that already holds the day digits.
        index = pattern.indexOf("DD");
        datestring = pattern.substring(0, index) + dayS + pattern.substring(index + 2);
        index = datestring.indexOf("MM");
        datestring = datestring.substring(0, index) + monthS + datestring.substring(index + 2);
        index = datestring.indexOf("YYYY");
        datestring = datestring.substring(0, index) + yearS + datestring.substring(index + 4);
        return timestring + ' ' + datestring;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final double getMinValue() {
        return minValue;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    /**
     * Writes the layout that the stream constructor reads. A null date is set to now here, so the
     * entry keeps that timestamp afterwards. Returns null if a write fails.
     */
    public final byte[] toBytes() {
        try {
            // Clearing the shared buffer keeps repeated calls from appending a second copy.
            buffer.reset();
            output.writeShort(recordId);
            output.writeUTF(firstLabel);
            output.writeUTF(secondLabel);
            output.writeDouble(firstValue);
            output.writeDouble(secondValue);
            if (null == date) {
                date = new Date();
            }
            output.writeLong(date.getTime());
            output.writeDouble(minValue);
            output.writeDouble(maxValue);
            output.writeUTF(firstNote);
            output.writeUTF(secondNote);
            output.writeByte((byte) firstUnit);
            output.writeByte((byte) secondUnit);
            output.writeBoolean(flipped);
            output.writeBoolean(enabled);
        } catch (IOException e) {
            return null;
        }

        return buffer.toByteArray();
    }

    /**
     * Byte count of the last toBytes result, since the buffer is filled only there.
     */
    public final int getSize() {
        return buffer.size();
    }

    /**
     * Joins the second label, a double arrow, then the first label. With ids on both labels, say
     * second 34 and first 12, the result is text 34 ↔ text 12. When flipped it is text 55 ↔ text
     * 34, and the first label is not used. If either label lacks the prefix, both are joined
     * exactly as stored.
     */
    public final String getTitle() {
        String title = "";
        StringBuffer sb = new StringBuffer();

        // Null labels give an empty title instead of a NullPointerException.
        if (null == secondLabel || null == firstLabel) {
            return "";
        }
        if (secondLabel.startsWith("<ltxtid> ") && firstLabel.startsWith("<ltxtid> ")) {
            if (flipped) {
                sb.append(Strings.get(55)).append(
                        " ").append("\u2194").append(" ").append(Strings.get(Integer.parseInt(secondLabel.substring(
                        "<ltxtid> ".length()))));
            } else {
                sb.append(Strings.get(Integer.parseInt(secondLabel.substring("<ltxtid> ".length())))).append(
                        " ").append("\u2194").append(" ").append(Strings.get(Integer.parseInt(firstLabel.substring(
                        "<ltxtid> ".length()))));
            }
            title = sb.toString();
        } else {
            sb.append(secondLabel).append(" ").append("\u2194").append(" ").append(firstLabel);
            title = sb.toString();
        }
        return title;
    }

    /**
     * Strips the nine-character prefix and parses the rest as a decimal text id. A literal label
     * is returned as is, and null gives the empty string.
     */
    public final String getFirstLabel() {
        if (null == firstLabel) {
            return "";
        }
        if (firstLabel.startsWith("<ltxtid> ")) {
            return Strings.get(Integer.parseInt(firstLabel.substring("<ltxtid> ".length())));
        }
        return firstLabel;
    }

    public final String getSecondLabel() {
        if (null == secondLabel) {
            return "";
        }
        if (secondLabel.startsWith("<ltxtid> ")) {
            return Strings.get(Integer.parseInt(secondLabel.substring("<ltxtid> ".length())));
        }
        return secondLabel;
    }

    /**
     * Notes resolve the same way as labels. A note built with id -1 stays empty.
     */
    public final String getFirstNote() {
        if (null == firstNote) {
            return "";
        }
        if (firstNote.startsWith("<ltxtid> ")) {
            return Strings.get(Integer.parseInt(firstNote.substring("<ltxtid> ".length())));
        }
        return firstNote;
    }

    public final String getSecondNote() {
        if (null == secondNote) {
            return "";
        }
        if (secondNote.startsWith("<ltxtid> ")) {
            return Strings.get(Integer.parseInt(secondNote.substring("<ltxtid> ".length())));
        }
        return secondNote;
    }

    public final short getRecordId() {
        return recordId;
    }
}
