/*
 * Shows a four-row number entry screen where row 0 holds a total and rows 1 to 3 hold the same
 * amount split into a large, a middle and a small unit, and keeps the two views in step. load
 * takes the factor and the two carry ratios from a Record and sets the row labels. loadValues
 * splits a typed total into the three rows, or rebuilds the total through recomputeTotal when a
 * component row is edited. onIndexChanged runs when the selection moves and carries overflow
 * upward between the component rows, using previousIndex to know which row was left.
 */
import javax.microedition.lcdui.Image;

public final class ConversionCanvas extends NumberEntryCanvas {
	/**
	 * Amount of the total per one large unit; zero makes the split give zero in every row.
	 */
	private double factor = 0.0;
	/**
	 * Middle units per large unit, used to carry the middle row into the large row.
	 */
	private int carryUnits = 1;
	/**
	 * Small units per middle unit, used to carry the small row into the middle row.
	 */
	private int carryDivisor = 1;
	private int previousIndex = 0;

	public ConversionCanvas() {
		setFullScreenMode(true);
		try {
			backgroundImage = Image.createImage("/background.png");
		} catch (Exception ex) {
		}

		fieldValues = new String[4];
		labels = new String[4];

		yPositions = Resources.rowY;
		wideRows = Resources.wideRows;
		decimalAllowed = Resources.decimalAllowed;
		signAllowed = Resources.signAllowed;

		// Starts on the factor UnitStore reports as active, which ItemListScreen sets when a list
		// entry is chosen.
		load(UnitStore.getInstance().getActiveFactor());
	}

	public final void load(Record entry) {
		// Old entries are cleared first because they were computed with the previous factor and
		// ratios.
		clearEntries();

		factor = entry.amount;
		carryUnits = entry.unitFrom;
		carryDivisor = entry.unitTo;

		labels[0] = entry.getNameText() + ":";
		labels[1] = entry.getLabelText() + ":";
		labels[2] = entry.getNoteText() + ":";
		labels[3] = entry.getOtherNoteText() + ":";

		repaint();
	}

	public final void onIndexChanged() {
		double major = 0.0D;
		double middle = 0.0D;
		double minor = 0.0D;

		// Entering or leaving the total row clears all rows instead of carrying.
		if (selectedIndex == 0 || previousIndex == 0) {
			clearEntries();

		} else {
			// A row showing the Strings.get(39) text is treated as empty so it parses as zero;
			// otherwise each row must hold text Double.parseDouble accepts.
			fieldValues[1] = fieldValues[1].equals(Strings.get(39)) ? "" : fieldValues[1];
			fieldValues[2] = fieldValues[2].equals(Strings.get(39)) ? "" : fieldValues[2];
			fieldValues[3] = fieldValues[3].equals(Strings.get(39)) ? "" : fieldValues[3];
			minor = Double.parseDouble(fieldValues[3].equals("") ? "0" : fieldValues[3]);
			middle = Double.parseDouble(fieldValues[2].equals("") ? "0" : fieldValues[2]);
			major = Double.parseDouble(fieldValues[1].equals("") ? "0" : fieldValues[1]);

			// carry overflow of the smaller units into the next larger unit
			if (minor >= carryDivisor) {
				// Example with carryDivisor 16: minor 20 adds 1 to middle and leaves 4, and the
				// small row is cut to four characters by truncate.
				middle += (int) (minor / carryDivisor);
				minor %= carryDivisor;
				fieldValues[3] = truncate(NumberEntryCanvas.formatDecimal(minor, 4), 4);
				fieldValues[2] = NumberEntryCanvas.fitToWidth(String.valueOf((int) middle), 116, Resources.largeFont, true);
			}

			// Runs after the small-unit carry, so a middle value pushed to carryUnits or more by
			// that carry moves on into the large row in the same pass.
			if (middle >= carryUnits) {
				major += (int) (middle / carryUnits);
				middle %= carryUnits;
				fieldValues[2] = NumberEntryCanvas.fitToWidth(String.valueOf((int) middle), 116, Resources.largeFont, true);
				fieldValues[1] = NumberEntryCanvas.fitToWidth(String.valueOf((int) major), 116, Resources.largeFont, true);
			}

			// Puts the cursor at the end of the newly selected row's text.
			cursorPosition = fieldValues[selectedIndex].length();
			recomputeTotal();
		}

		// Remembered so the next call knows which row was left.
		previousIndex = selectedIndex;
	}

	public final void loadValues() {
		double fraction = 0.0D;
		int middleUnits = 0;
		double wholeUnits = 0.0D;
		double total = 0.0D;

		// Emptying the total row clears every row.
		if (selectedIndex == 0 && fieldValues[selectedIndex].equals("")) {
			clearEntries();
			return;
		}

		// Emptying all three component rows blanks the total as well.
		if (selectedIndex != 0
				&& fieldValues[1].equals("")
				&& fieldValues[2].equals("")
				&& fieldValues[3].equals("")) {
			fieldValues[0] = "";
		}

		switch (selectedIndex) {
			case 0:
				// break the total down into the three component units
				total = Double.parseDouble(fieldValues[0].equals("") ? "0" : fieldValues[0]);
				// Example with factor 1, carryUnits 12, carryDivisor 16 and a total of 2.5:
				// wholeUnits 2, fraction 0.5, middleUnits 6, and the small row 0.
				wholeUnits = (int) (factor == 0.0D ? 0.0D : total / factor);
				fraction = (factor == 0.0D ? 0.0D : total / factor) - (int) wholeUnits;
				fieldValues[1] = NumberEntryCanvas.fitToWidth(String.valueOf((int) wholeUnits), 116, Resources.largeFont, true);

				middleUnits = (int) (fraction * carryUnits);
				fieldValues[2] = NumberEntryCanvas.fitToWidth(String.valueOf(middleUnits), 116, Resources.largeFont, true);

				// Keeps only the part of a middle unit left over and scales it to small units;
				// only this row keeps decimals.
				fraction = fraction * carryUnits - middleUnits;
				fraction *= carryDivisor;
				fieldValues[3] = NumberEntryCanvas.fitToWidth(NumberEntryCanvas.formatDecimal(fraction, 4), 116, Resources.largeFont, true);
				break;

			case 1:
			case 2:
			case 3:
				recomputeTotal();
				break;
		}
	}

	private void recomputeTotal() {
		double total = 0.0D;
		// If any component row shows the Strings.get(39) text, no total is computed and the total
		// row shows Strings.get(38) instead.
		if (fieldValues[1].equals(Strings.get(39)) || fieldValues[2].equals(Strings.get(39))
				|| fieldValues[3].equals(Strings.get(39))) {
			fieldValues[0] = Strings.get(38);
		} else {
			// This is the inverse of loadValues: ((third / carryDivisor + second) / carryUnits + first)
			// * factor. The fields 2, 7, 0 give 2.5.
			total = Double.parseDouble(fieldValues[3].equals("") ? "0" : fieldValues[3]);
			total = Double.parseDouble(fieldValues[2].equals("") ? "0" : fieldValues[2]) +
					total / carryDivisor;
			total = Double.parseDouble(fieldValues[1].equals("") ? "0" : fieldValues[1]) +
					total / carryUnits;
			total *= factor;
			fieldValues[0] = NumberEntryCanvas.formatDecimal(total, 5);

			// With no component entered, the total stays blank instead of showing zero.
			if (fieldValues[1].equals("") && fieldValues[2].equals(
					"") && fieldValues[3].equals("")) {
				fieldValues[0] = "";
			}
		}
	}

	/**
	 * Cuts s to at most i characters; shorter strings are returned unchanged.
	 */
	private static String truncate(String s, int i) {
		if (s.length() > i) {
			s = s.substring(0, i);
		}
		return s;
	}
}
