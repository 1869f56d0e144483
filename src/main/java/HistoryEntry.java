import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/** Utility class implementing a history entry. This class is also responsible
 * for serializing and deserializing entry data to/from byte[]. */
class HistoryEntry
{
    /** @param enabled boolean value stored as the enabled flag
     * @param cid short category ID
     * @param value1 double first value
     * @param value2 double second value
     * @param min double minimum value
     * @param max double maximum value
     */
    public HistoryEntry(boolean enabled, short cid, short lbl1,
                        short lbl2, double value1, double value2, double min, double max) {
        // The flag is stored as given, so true means enabled. The range is hidden, labels three
        // and four stay "", and both unit counts become 0.
        this(enabled, cid, lbl1, lbl2, value1, value2, min, max, false, (short)-1, 0, (short)-1, 0);
    }

    /** Creates an enabled entry in category 22 with the given date; the flag, category
     * and second value arguments are ignored.
     * @param date Date of the entry
     * @param lbl1 Label text id #
     * @param lbl2 Label text id #
     * @param value1 Value for left field
     * @param min double minimum value
     * @param max double maximum value
     */
    public HistoryEntry(
		boolean enabled, Date date, short cid, short lbl1, short lbl2, double value1, double value2,
		double min, double max) {

        // Always enabled, category 22, second value 0, unit counts 0.
        this(true, date, (short) 22, lbl1, lbl2, value1, 0, min, max, false, (short)-1, 0, (short)-1, 0);
	}

    public HistoryEntry(boolean enabled, short cid, short lbl1, short lbl2,
                        double value1, double value2, double min, double max, boolean fourField, short lbl3, int firstUnits,
                        short lbl4, int secondUnits) {
    
        // The date stays null until toBytes fills it with the time of first serialization.
        this(enabled, null, cid, lbl1, lbl2, value1, value2, min, max, fourField, lbl3, firstUnits, lbl4, secondUnits);
    }

     /**
     * Label ids other than -1 are stored as text id references.
     * @param enabled boolean value stored as the enabled flag
     * @param date Date
     * @param cid short Category ID for the entry
     * @param lbl1 short Text id # for the second label
     * @param lbl2 short Text id # for the first label
     * @param value1 double value1
     * @param value2 double value2
     * @param min double min value
     * @param max double max value
     * @param fourField boolean stored as the flagged field; such an entry opens on the four-field
     * screen
     * @param lbl3 short Text id # for the third label
     * @param firstUnits int middle parts in one whole unit of a four-field conversion
     * @param lbl4 short Text id # for the fourth label
     * @param secondUnits int smallest parts in one middle part
     */
	private HistoryEntry(
			boolean enabled, Date date, short cid, short lbl1, short lbl2, double value1, double value2,
			double min, double max, boolean fourField, short lbl3, int firstUnits, short lbl4, int secondUnits) {
        this.enabled = enabled;    
        // The record id holds the category id given here.
        recordId = cid;
        
        // lbl1 feeds secondLabel and lbl2 feeds firstLabel. For example, 5 gives "<ltxtid> 5",
        // while -1 leaves the label "".
        if(lbl1 != -1) {
	        secondLabel = "<ltxtid> " + String.valueOf(lbl1);
        }
        
        if(lbl2 != -1) {
	        firstLabel = "<ltxtid> " + String.valueOf(lbl2);
        }
        
        if(lbl3 != -1) {
	        thirdLabel = "<ltxtid> " + String.valueOf(lbl3);
        }
        
        if(lbl4 != -1) {
	        fourthLabel = "<ltxtid> " + String.valueOf(lbl4);
        }
        
        // Only the low 8 bits are kept, so a count of 200 becomes -56.
        firstUnit = (byte)firstUnits;
        secondUnit = (byte)secondUnits;
        
        firstValue = value1;
        secondValue = value2;
        
        minValue = min;
        maxValue = max;
        
        this.date = date;
        
        flagged = fourField;
	}

    /**
     * Loads all information from <code>DataInputStream</code>
     * @param input Input stream
     * @throws IOException Thrown on error.
     */
    public HistoryEntry(DataInputStream input) throws IOException {
            // Fields are read in exactly the order toBytes writes them. Any change must be made in
            // both places.
            recordId = input.readShort();
            secondLabel = input.readUTF();
            firstLabel = input.readUTF();
            firstValue = input.readDouble();
            secondValue = input.readDouble();
            
            // Always non-null after reading, since toBytes always writes a time.
            date = new Date(input.readLong());
            
            minValue = input.readDouble();
            maxValue = input.readDouble();
            thirdLabel = input.readUTF();
            fourthLabel = input.readUTF();
            
            firstUnit = input.readByte();
            secondUnit = input.readByte();
            
            flagged = input.readBoolean();

            enabled = input.readBoolean();
    }
    
    /**
     * Are the ranges visible?
     * @return boolean Are the ranges visible?
     */
    public final boolean isFlagged() {
    	return flagged;
    }
    
    /**
     * Formats the date object into a formatted date or null
     * if there is no date
     * @return Date formatted as a String or null if there is no date
     */
    public final String formatDate() {
    	// Without a date there is nothing to format, and the result is null.
    	if(date == null) { return null; }
    	
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);

    	int day   = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year  = cal.get(Calendar.YEAR);
        int minutes = cal.get(Calendar.MINUTE);
        // HOUR counts 0 to 11 and HOUR_OF_DAY 0 to 23, so 1 p.m. gives "01" or "13". HOUR's 0, at
        // noon and midnight, reads 12 on the 12-hour clock.
        int hours12 = (cal.get(Calendar.HOUR) == 0) ? 12 : cal.get(Calendar.HOUR);
        int amPm = cal.get(Calendar.AM_PM);
        int hours24 = cal.get(Calendar.HOUR_OF_DAY);
    	
    	String dayStr = (day < 10 ? "0" : "") + Integer.toString(day);
        String monthStr = (month < 10 ? "0" : "") + Integer.toString(month);
        String yearStr = Integer.toString(year);
        String minutesStr = (minutes < 10 ? "0" : "") + Integer.toString(minutes);
        String hours12Str = (hours12 < 10 ? "0" : "") + Integer.toString(hours12);
        String hours24Str = (hours24 < 10 ? "0" : "") + Integer.toString(hours24);
        String timePattern = Strings.get(115, null);
        int index = -1;
        int minuteIndex = -1;
        // A lowercase "hh" selects the 12-hour form, which must also contain "mm". A missing "mm"
        // gives index -1, and substring then throws StringIndexOutOfBoundsException.
        if(timePattern.indexOf("hh") > -1) {
        	index = timePattern.indexOf("hh");
        	timePattern = timePattern.substring(0, index) + hours12Str + timePattern.substring(index + 2);
        	
        	minuteIndex = timePattern.indexOf("mm");
        	timePattern = timePattern.substring(0, minuteIndex) + minutesStr + timePattern.substring(minuteIndex + 2);
        	
        	if(timePattern.indexOf("a") > -1) {
        		// The first "a" becomes the AM/PM marker. "hh:mm a" becomes "01:05 a" and then
        		// "01:05 PM".
        		timePattern = timePattern.substring(0, timePattern.indexOf("a")) + (amPm == Calendar.AM ? "AM" : "PM")
        				+ timePattern.substring(timePattern.indexOf("a") + 1);
        	}
        } else {
        	// This path needs "HH" and "MM" after uppercasing. The whole pattern, literal text
        	// included, comes out in upper case.
        	String workStr = timePattern.toUpperCase();
        	
        	index = workStr.indexOf("HH");
        	workStr = workStr.substring(0, index) + hours24Str + workStr.substring(index + 2);
        	
        	minuteIndex = workStr.indexOf("MM");
        	workStr = workStr.substring(0, minuteIndex) + minutesStr + workStr.substring(minuteIndex + 2);
        	
        	timePattern = workStr;
        }
        
        // The device's date format property takes precedence over text 107.
        String dateFormat = System.getProperty("com.nokia.mid.dateformat");
        
        if(dateFormat == null) {
        	dateFormat = Strings.get(107, null);
        }
        
    	int monthIndex = -1;
    	int yearIndex = -1;
        // Uppercased so that "dd/mm/yyyy" matches the placeholders below.
        dateFormat = dateFormat.toUpperCase();
        
        if(dateFormat.indexOf("MMM") > -1) {
        	// Drops one M, so "DD-MMM-YYYY" becomes "DD-MM-YYYY" and the month is shown as a
        	// number.
        	dateFormat = dateFormat.substring(0, dateFormat.indexOf("MMM")) + 
        	  dateFormat.substring(dateFormat.indexOf("MMM") + 1);
        }
        
    	// All indexes are taken before any replacement. They stay valid because "DD" and "MM"
    	// become two padded digits each, and the year is replaced last. A missing placeholder
    	// gives -1 and throws StringIndexOutOfBoundsException.
    	index = dateFormat.indexOf("DD");
    	monthIndex = dateFormat.indexOf("MM");
    	yearIndex = dateFormat.indexOf("YYYY");
        
    	dateFormat = dateFormat.substring(0, index) + dayStr + dateFormat.substring(index + 2);
        dateFormat = dateFormat.substring(0, monthIndex) + monthStr + dateFormat.substring(monthIndex + 2);
        dateFormat = dateFormat.substring(0, yearIndex) + yearStr + dateFormat.substring(yearIndex + 4);
        
        // The time comes first, then a space, then the date.
    	return timePattern + ' ' + dateFormat;
    }

    public final boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Returns the minimum value
     * @return double Minimum value
     */
    public final double getMinValue() {
    	return minValue;
    }
    
    /**
     * Returns the maximum value
     * @return double Maximum value
     */
    public final double getMaxValue() {
    	return maxValue;
    }

    public final byte[] toBytes() {
        try {
            // The buffer is reused by this entry, so it is reset to return only the current
            // fields.
            buffer.reset();
            output.writeShort(recordId);
            output.writeUTF(secondLabel);
            output.writeUTF(firstLabel);

            output.writeDouble(firstValue);
            output.writeDouble(secondValue);
            
            if(date == null) {
            	// The date is filled once and then kept, so the entry carries the time of its
            	// first serialization.
            	date = new Date();
            }
            
            output.writeLong(date.getTime());

            output.writeDouble(minValue);
            output.writeDouble(maxValue);
            output.writeUTF(thirdLabel);
            output.writeUTF(fourthLabel);

            output.writeByte(firstUnit);
            output.writeByte(secondUnit);
            
            output.writeBoolean(flagged);
            
            output.writeBoolean(enabled);
        } catch (IOException ioe) {
        	// Callers get null on a write error and must check for it.
        	return null;
        }
        return buffer.toByteArray();
    }

    public final String getLabelPair() {
        // Either label missing gives an empty pair.
        if ((firstLabel == null) || (secondLabel == null)) { return ""; }
        // Ids are looked up only when both labels are references; otherwise both are shown as
        // literal text.
        if (firstLabel.startsWith(TEXTID) && secondLabel.startsWith(TEXTID)) {
            // NOTE: if lookup
            if (flagged) {
                // A flagged entry shows text 55 and the first label; the second label is not used.
                return new StringBuffer().
                  append(Strings.get(55)).append(' ').
                  append((char)8596).append(' ').
                  append(Strings.get(Integer.parseInt(firstLabel.substring(TEXTID.length())))).
                  toString();
            }
            // NOTE: if not lookup
            return new StringBuffer().
              append(Strings.get(Integer.parseInt(firstLabel.substring(TEXTID.length())))).
              append(' ').append((char)8596).append(' ').
              append(Strings.get(Integer.parseInt(secondLabel.substring(TEXTID.length())))).
              toString();
        }
        // NOTE: literal Strings
        return new StringBuffer().append(firstLabel).append(' ').
          append((char)8596).append(' ').append(secondLabel).toString();
    }

    public final String getSecondLabelText() {
        if(secondLabel == null) {
            return "";
        }
        if(secondLabel.startsWith(TEXTID)) {
        	// The suffix after the prefix must be a number; anything else makes Integer.parseInt
        	// throw NumberFormatException. The same holds for the other label getters.
        	return Strings.get(Integer.parseInt(secondLabel.substring(TEXTID.length())));
        }
        return secondLabel;
    }
    
    public final String getFirstLabelText() {
        if(firstLabel == null) {
            return "";
        }
        if(firstLabel.startsWith(TEXTID))
        {
            return Strings.get(Integer.parseInt(firstLabel.substring(TEXTID.length())));
        }
        return firstLabel;
    }
    
    public final String getThirdLabelText() {
        if(thirdLabel == null) {
            return "";
        }
        if(thirdLabel.startsWith(TEXTID))
        {
            return Strings.get(Integer.parseInt(thirdLabel.substring(TEXTID.length())));
        }
        return thirdLabel;
    }

    public final String getFourthLabelText() {
        if(fourthLabel == null) {
            return "";
        }
        if(fourthLabel.startsWith(TEXTID))
        {
            return Strings.get(Integer.parseInt(fourthLabel.substring(TEXTID.length())));
        }
        return fourthLabel;
    }

    public final short getId() {
        return recordId;
    }

    /** Second label, literal text or a text id reference. */
    public String secondLabel = "";
    /** First label, literal text or a text id reference. */
    public String firstLabel = "";
    /** Third label, literal text or a text id reference. */
    private String thirdLabel = "";
    /** Fourth label, literal text or a text id reference. */
    private String fourthLabel = "";
    
    /** Value of first field. */
    public double firstValue;
    /** Value of second field. */
    public double secondValue;
    
    /** Middle parts in one whole unit. */
    public byte firstUnit = 1;
    /** Smallest parts in one middle part. */
    public byte secondUnit = 1;
    
    /** Date field for displaying in records. */
    public Date date = null;
    /** Minimum range limit. */
    private double minValue;
    /** Maximum range limit. */
    private double maxValue;
    /** Should ranges be visible in this entry? */
    private boolean flagged = false;
    /** Enabled flag of the entry. */
    private boolean enabled = true;

    /** Record Id of the entry. */
    private short recordId = -1;
    
    /** Buffer for byte storage. */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** Output stream writing into the buffer. */
    private DataOutputStream output = new DataOutputStream(buffer);
    
    /** Prefix marking a label as a text id reference. */
    private static final String TEXTID = "<ltxtid> ";
}
