import javax.microedition.lcdui.Image;

import com.nokia.mid.appl.conv.TextResources;

public final class ConversionCanvas extends BaseCanvas {
	private double factor = 0.0;
	private int carryUnits = 1;
	private int carryDivisor = 1;
	private int lastMode = 0;

	public ConversionCanvas() {
		setFullScreenMode(true);
		try {
			background = Image.createImage("/background.png");
		} catch (Exception ex) {
		}

		values = new String[4];
		labels = new String[4];

		label1 = Labels.label1;
		label2 = Labels.label2;
		label3 = Labels.label3;
		label4 = Labels.label4;

		load(DataStore.getInstance().getCurrent());
	}

	public final void load(ConversionEntry entry) {
		clearEntry();

		factor = entry.firstValue;
		carryUnits = entry.firstUnit;
		carryDivisor = entry.secondUnit;

		labels[0] = entry.getSecondLabel() + ":";
		labels[1] = entry.getFirstLabel() + ":";
		labels[2] = entry.getFirstNote() + ":";
		labels[3] = entry.getSecondNote() + ":";

		repaint();
	}

	public final void recalculate() {
		double d0 = 0.0D;
		double d1 = 0.0D;
		double d2 = 0.0D;

		// Entering or leaving the total field (mode 0) clears the entry instead of carrying.
		if (mode == 0 || lastMode == 0) {
			clearEntry();

		} else {
			// A field holding text 39 counts as empty, so that text never reaches parseDouble.
			values[1] = values[1].equals(TextResources.get(39)) ? "" : values[1];
			values[2] = values[2].equals(TextResources.get(39)) ? "" : values[2];
			values[3] = values[3].equals(TextResources.get(39)) ? "" : values[3];
			d2 = Double.parseDouble(values[3].equals("") ? "0" : values[3]);
			d1 = Double.parseDouble(values[2].equals("") ? "0" : values[2]);
			d0 = Double.parseDouble(values[1].equals("") ? "0" : values[1]);

			// carry overflow of the smaller units into the next larger unit
			if (d2 >= carryDivisor) {
				d1 += (int) (d2 / carryDivisor);
				d2 %= carryDivisor;
				values[3] = truncate(BaseCanvas.roundTo(d2, 4), 4);
				values[2] = BaseCanvas.pad(String.valueOf((int) d1), 116);
			}

			if (d1 >= carryUnits) {
				d0 += (int) (d1 / carryUnits);
				d1 %= carryUnits;
				values[2] = BaseCanvas.pad(String.valueOf((int) d1), 116);
				values[1] = BaseCanvas.pad(String.valueOf((int) d0), 116);
			}

			// Puts the cursor back at the end of the active field after the carries rewrite it.
			cursor = values[mode].length();
			recomputeTotal();
		}

		lastMode = mode;
	}

	public final void split() {
		double d0 = 0.0D;
		int i = 0;
		double d1 = 0.0D;
		double d2 = 0.0D;

		if (mode == 0 && values[mode].equals("")) {
			clearEntry();
		}

		if (mode != 0
				&& (values[1]).equals("")
				&& (values[2]).equals("")
				&& (values[3]).equals("")) {
			values[0] = "";
		}

		switch (mode) {
			case 0:
				// break the total down into the three component units
				d2 = Double.parseDouble(values[0].equals("") ? "0" : values[0]);
				// Testing factor for zero avoids Infinity or NaN; with factor 0 every field
				// becomes 0. A total of 2.5 with factor 1, carryUnits 14 and carryDivisor 16
				// splits into 2, 7 and 0.
				d1 = (int) (factor == 0.0D ? 0.0D : d2 / factor);
				d0 = (factor == 0.0D ? 0.0D : d2 / factor) - (double) ((int) d1);
				values[1] = BaseCanvas.pad(String.valueOf((int) d1), 116);

				i = (int) (d0 * carryUnits);
				values[2] = BaseCanvas.pad(String.valueOf(i), 116);

				d0 = d0 * (double) carryUnits - (double) i;
				d0 *= carryDivisor;
				values[3] = BaseCanvas.pad(String.valueOf(BaseCanvas.roundTo(d0, 4)), 116);
				break;

			case 1:
			case 2:
			case 3:
				recomputeTotal();
				break;
		}
	}

	private void recomputeTotal() {
		double d0 = 0.0D;
		if (values[1].equals(TextResources.get(39)) || values[2].equals(TextResources.get(39))
				|| values[3].equals(TextResources.get(39))) {
			// If any field holds text 39, the total shows text 38 instead of a number.
			values[0] = TextResources.get(38);
		} else {
			// This is the inverse of split: ((third / carryDivisor + second) / carryUnits + first)
			// * factor. The fields 2, 7, 0 give 2.5.
			d0 = Double.parseDouble(values[3].equals("") ? "0" : values[3]);
			d0 = Double.parseDouble(values[2].equals("") ? "0" : values[2]) +
					d0 / (double) carryDivisor;
			d0 = Double.parseDouble(values[1].equals("") ? "0" : values[1]) +
					d0 / (double) carryUnits;
			d0 *= factor;
			values[0] = BaseCanvas.roundTo(d0, 5);

			// When all fields are empty, the total stays empty rather than showing 0.
			if (values[1].equals("") && values[2].equals(
					"") && values[3].equals("")) {
				values[0] = "";
			}
		}
	}

	private static String truncate(String s, int i) {
		if (s.length() > i) {
			s = s.substring(0, i);
		}
		return s;
	}
}
