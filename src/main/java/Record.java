/*
 * One stored conversion entry: a category code, two text fields, an amount and rate, a date,
 * limits, two notes, two unit bytes and two flags. Each text field holds either literal text or
 * "<ltxtid> " followed by a string id, and the getters resolve the latter through Strings.
 * serialize and the DataInputStream constructor write and read the fields in one fixed order, and
 * formatDate renders the date from localizable patterns.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

final class Record {

    /**
     * Category code of the entry; -1 until a constructor sets it.
     */
    private short typeCode = -1;

    /**
     * Literal text, or "<ltxtid> " followed by a string id; the constructors build the second form
     * from short ids.
     */
    public String labelRef = "";

    public String nameRef = "";

    public byte unitFrom = 1;

    public byte unitTo = 1;

    public Date date = null;

    public double amount = 0.0;

    public double rate = 0.0;

    private String noteRef = "";

    private String otherNoteRef = "";

    private double minValue = 0.0;

    private double maxValue = 0.0;

    private boolean hasResult = false;

    private boolean editable = true;

    /**
     * Reused by every serialize call, which resets it first.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private DataOutputStream output = new DataOutputStream(this.buffer);
    
    /**
     * Leaves the date and both notes empty and the result flag false; both unit bytes become 0,
     * not the field default of 1.
     */
    public Record(boolean isEditable, short indicatedType, short indicatedLabelRef, 
            short indicatedNameRef, double indicatedAmount, double indicatedRate,
            double indicatedMinValue, double indicatedMaxValue) {

        this(isEditable,null,indicatedType,indicatedLabelRef,indicatedNameRef,
                indicatedAmount,indicatedRate,indicatedMinValue,indicatedMaxValue,
                false,(short)-1,0,(short)-1,0);
    }

    public Record(boolean isEditable, Date indicatedDate, short indicatedType, 
            short indicatedLabelRef, short indicatedNameRef, 
            double indicatedAmount, double indicatedRate,
            double indicatedMinValue, double indicatedMaxValue) {

        this(true,indicatedDate,(short)22,indicatedLabelRef,indicatedNameRef,
                indicatedAmount,0.0,indicatedMinValue,indicatedMaxValue,
                false,(short)-1,0,(short)-1,0);
    }

    public Record(boolean isEditable, short indicatedType, short indicatedLabelRef, 
            short indicatedNameRef, double indicatedAmount,
            double indicatedRate, double indicatedMinValue, double indicatedMaxValue,
            boolean indicatedResult, short indicatedNoteRef, int indicatedFrom, 
            short indicatedOtherNoteRef, int indicatedTo) {
        
        this(isEditable,null,indicatedType,indicatedLabelRef,indicatedNameRef,indicatedAmount,
                indicatedRate,indicatedMinValue,indicatedMaxValue,indicatedResult,indicatedNoteRef,
                indicatedFrom,indicatedOtherNoteRef,indicatedTo);
    }

    /**
     * A ref of -1 keeps the field's empty string, and any other id n becomes "<ltxtid> n", so 33
     * gives "<ltxtid> 33". The unit ints are narrowed to bytes, so 200 would be stored as -56.
     */
    private Record(boolean isEditable, Date indicatedDate, short indicatedType, 
            short indicatedLabelRef, short indicatedNameRef, 
            double indicatedAmount, double indicatedRate,
            double indicatedMinValue, double indicatedMaxValue,
            boolean isResult,short indicatedNoteRef,int indicatedFrom, 
            short indicatedOtherNoteRef,int indicatedTo) {

        this.editable = isEditable;
        this.typeCode = indicatedType;
        if (indicatedLabelRef!=-1)
            this.labelRef = "<ltxtid> "+indicatedLabelRef;
        if (indicatedNameRef!=-1)
            this.nameRef = "<ltxtid> "+indicatedNameRef;
        if (indicatedNoteRef!=-1)
            this.noteRef = "<ltxtid> "+indicatedNoteRef;
        if (indicatedOtherNoteRef!=-1)
            this.otherNoteRef = "<ltxtid> "+indicatedOtherNoteRef;
        this.unitFrom = (byte)indicatedFrom;
        this.unitTo = (byte)indicatedTo;
        this.amount = indicatedAmount;
        this.rate = indicatedRate;
        this.minValue = indicatedMinValue;
        this.maxValue = indicatedMaxValue;
        this.date = indicatedDate;
        this.hasResult = isResult;
    }

    /**
     * Reads in exactly the order serialize writes, so a change to one must be made in the other.
     * serialize always writes a date, so the date is set after reading.
     */
    public Record(DataInputStream readStream) throws IOException {

        this.typeCode = readStream.readShort();
        this.labelRef = readStream.readUTF();
        this.nameRef = readStream.readUTF();
        this.amount = readStream.readDouble();
        this.rate = readStream.readDouble();
        this.date = new Date(readStream.readLong());
        this.minValue = readStream.readDouble();
        this.maxValue = readStream.readDouble();
        this.noteRef = readStream.readUTF();
        this.otherNoteRef = readStream.readUTF();
        this.unitFrom = readStream.readByte();
        this.unitTo = readStream.readByte();
        this.hasResult = readStream.readBoolean();
        this.editable = readStream.readBoolean();
    }

    public final boolean isResult() {

        return this.hasResult;
    }

    public final String formatDate() {

        // A record without a date gives null, which EntryForm uses to hide its date line.
        if (this.date==null) return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(this.date);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);

        int hours24 = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        // Calendar.HOUR is 0 at noon and midnight, which the 12-hour clock reads as 12.
        int hours12 = (cal.get(Calendar.HOUR) == 0) ? 12 : cal.get(Calendar.HOUR);
        int amPm = cal.get(Calendar.AM_PM);

        // Two-digit padding: day 5 becomes "05"; the year is not padded.
        String sday = (day < 10 ? "0" : "")+Integer.toString(day);
        String smonth = (month < 10 ? "0" : "")+Integer.toString(month);
        String syear = Integer.toString(year);

        String shours24 = (hours24 < 10 ? "0" : "")+Integer.toString(hours24);
        String sminutes = (minutes < 10 ? "0" : "")+Integer.toString(minutes);
        String shours12 = (hours12 < 10 ? "0" : "")+Integer.toString(hours12);

        String timePattern = null;
        String timeResult = null;

        timePattern = Strings.get(115,null);
        // If the time pattern has "hh", a 12-hour clock is used, and its first 'a' becomes AM or PM.
        if (timePattern.indexOf("hh")>-1) {

            // Only the first "hh" and "mm" are replaced: for a pattern "hh:mm a" at 14:07 this
            // gives "02:07 a", then "02:07 PM".
            timeResult = timePattern.substring(0,timePattern.indexOf("hh"))+
                    shours12+timePattern.substring(timePattern.indexOf("hh")+"hh".length());
            timeResult = timeResult.substring(0,timeResult.indexOf("mm"))+
                    sminutes+timeResult.substring(timeResult.indexOf("mm")+"mm".length());
            if (timeResult.indexOf('a')>-1) timeResult = timeResult.substring(0,timeResult.indexOf('a'))+
                    (amPm==Calendar.AM ? "AM" : "PM")+timeResult.substring(timeResult.indexOf('a')+1);
        }
        else {
            // Uppercasing makes "HH:mm" read as "HH:MM". The pattern must hold both "HH" and "MM",
            // as a missing one makes substring fail on an index of -1.
            timePattern = timePattern.toUpperCase();
            timeResult = timePattern.substring(0,timePattern.indexOf("HH"))+
                    shours24+timePattern.substring(timePattern.indexOf("HH")+"HH".length());
            timeResult = timeResult.substring(0,timeResult.indexOf("MM"))+
                    sminutes+timeResult.substring(timeResult.indexOf("MM")+"MM".length());
        }

        String datePattern = null;
        String dateResult = null;
        // A date pattern from the named system property takes precedence over string 107.
        if ((datePattern=System.getProperty("com.nokia.mid.dateformat"))==null) {

            datePattern = Strings.get(107,null);
        }

        datePattern = datePattern.toUpperCase();
        // A three-letter month is cut to "MM" by dropping one M, so the month is always numeric:
        // "DD-MMM-YYYY" becomes "DD-MM-YYYY".
        if (datePattern.indexOf("MMM")>-1) {

            datePattern = datePattern.substring(0,datePattern.indexOf("MMM"))+
                datePattern.substring(datePattern.indexOf("MMM")+1);
        }

        // The uppercased pattern must contain "DD", "MM" and "YYYY", or substring fails; the first
        // occurrence of each is replaced by the padded day, the padded month and the full year.
        dateResult = datePattern.substring(0,datePattern.indexOf("DD"))+
                sday+datePattern.substring(datePattern.indexOf("DD")+"DD".length());
        dateResult = dateResult.substring(0,dateResult.indexOf("MM"))+
                smonth+dateResult.substring(dateResult.indexOf("MM")+"MM".length());
        dateResult = dateResult.substring(0,dateResult.indexOf("YYYY"))+
                syear+dateResult.substring(dateResult.indexOf("YYYY")+"YYYY".length());

        // The time comes first, then a space, then the date.
        return timeResult+' '+dateResult;
    }

    public final boolean isEditable() {

        return this.editable;
    }

    public final double getMinValue() {

        return this.minValue;
    }

    public final double getMaxValue() {

        return this.maxValue;
    }

    /**
     * Returns null if writing fails. A record without a date is stamped with the current time
     * here, and that change stays on the record.
     */
    public final byte[] serialize() {

        try {
            this.buffer.reset();

            this.output.writeShort(this.typeCode);
            this.output.writeUTF(this.labelRef);
            this.output.writeUTF(this.nameRef);
            this.output.writeDouble(this.amount);
            this.output.writeDouble(this.rate);

            if (null==this.date) this.date = new Date();
            this.output.writeLong(this.date.getTime());

            this.output.writeDouble(this.minValue);
            this.output.writeDouble(this.maxValue);
            this.output.writeUTF(this.noteRef);
            this.output.writeUTF(this.otherNoteRef);
            this.output.writeByte(this.unitFrom);
            this.output.writeByte(this.unitTo);
            this.output.writeBoolean(this.hasResult);
            this.output.writeBoolean(this.editable);
        }
        catch (IOException e) {
            return null;
        }
        return this.buffer.toByteArray();
    }

    /**
     * When both refs are string ids, they are resolved and joined by a double arrow; a result
     * record instead shows string 55 on the left and the name on the right, leaving out the label.
     * If either ref is literal, both are shown as stored, so "A" and "B" give "A ↔ B".
     */
    public final String getDisplayLabel() {

        if (nameRef==null || labelRef==null) return "";
        else if (nameRef.startsWith("<ltxtid> ") &&
                labelRef.startsWith("<ltxtid> ")) {

            if (this.hasResult) return Strings.get(55)+" "+'\u2194'+" "+
                    Strings.get(Integer.parseInt(nameRef.substring("<ltxtid> ".length())));
            else return Strings.get(Integer.parseInt(nameRef.substring("<ltxtid> ".length())))+
                    " "+'\u2194'+" "+Strings.get(Integer.parseInt(labelRef.substring("<ltxtid> ".length())));
        }
        else return nameRef+" "+'\u2194'+" "+labelRef;
    }

    public final String getLabelText() {

        if (this.labelRef==null) return "";
        else if (this.labelRef.startsWith("<ltxtid> ")) {

            // Strips the prefix and resolves the id; a prefixed ref with a non-numeric id makes
            // parseInt throw.
            return Strings.get(Integer.parseInt(labelRef.substring("<ltxtid> ".length())));
        }
        else return this.labelRef;
    }

    public final String getNameText() {

        if (this.nameRef==null) return "";
        else if (this.nameRef.startsWith("<ltxtid> ")) {

            return Strings.get(Integer.parseInt(nameRef.substring("<ltxtid> ".length())));
        }
        else return this.nameRef;
    }

    public final String getNoteText() {

        if (this.noteRef==null) return "";
        else if (this.noteRef.startsWith("<ltxtid> ")) {

            return Strings.get(Integer.parseInt(noteRef.substring("<ltxtid> ".length())));
        }
        else return this.noteRef;
    }

    public final String getOtherNoteText() {

        if (otherNoteRef==null) return "";
        else if (otherNoteRef.startsWith("<ltxtid> ")) {

            return Strings.get(Integer.parseInt(otherNoteRef.substring("<ltxtid> ".length())));
        }
        else return this.otherNoteRef;
    }

    public final short getTypeCode() {

        return this.typeCode;
    }
}
