final class ConverterTables
{
	public static final int[] columnX = { 68, 168 };

	public static final boolean[] columnEnabled = { true, true };

	public static final boolean[] rowEnabled = { true, true };

	public static final boolean[] buttonEnabled = { true, true };

	/**
	 * These are the y positions of the four rows, with row 0 being the total. The touch bands in
	 * pointerPressed end near them.
	 */
	public static final int[] rowY = { 63, 123, 173, 223 };

	public static final boolean[] wideRows = { true, false, false,
			false };

	public static final boolean[] decimalAllowed = { true, false,
			false, true };

	public static final boolean[] signAllowed = { false, false, false,
			false };
			
  /**
   * This is written by showConversion each time a conversion is shown, and by each converter
   * screen as it is shown.
   */
  public static boolean hasMiddleValue = false;
}
