/*
 * Abstract LCDUI canvas that lets the user type numbers into a column of fields, one of which has
 * focus, and draws them with labels, background art and a blinking cursor bar. Key presses edit
 * fieldValues[selectedIndex] at cursorPosition. After each accepted edit, refreshDisplay calls the
 * subclass's loadValues, shortens every other field to its column width and repaints. paint
 * chooses one of two layouts by ConverterTables.hasMiddleValue and reads the static images, so
 * those images and the per-row arrays must be set before the first paint or key press. A timer
 * started in the constructor runs every 500 ms, and held digit or backspace keys start a second
 * timer that keyReleased cancels.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

abstract public class NumberEntryCanvas extends Canvas {
  /**
   * Shared by all instances and drawn by paint, drawSidebar, drawTopBand and drawTiledBand, so
   * they have to be assigned before the canvas is first painted.
   */
  protected static Image backgroundImage = null;
  protected static Image panelImage = null;
  protected static Image headerImage = null;
  protected static Image firstButtonImage = null;
  protected static Image secondButtonImage = null;
  protected static Image thirdButtonImage = null;
  protected static Image selectedItemImage = null;
  protected static Image tileImage = null;
  protected static Image itemImage = null;

  /**
   * All commands are built once at class load from Strings entries, so Strings must already answer
   * get() when this class is first used. Among commands of one type, MIDP ranks a lower priority
   * number first.
   */
  public static Command backCommand = new Command(Strings.get(106), Command.BACK, 1);

  public final static Command acceptCommand = new Command(Strings.get(111), Command.OK, 2);
  public final static Command cancelCommand = new Command(Strings.get(4), Command.OK, 3);
  public final static Command menuCommand = new Command(Strings.get(31), Command.SCREEN, 1);
  public final static Command optionsCommand = new Command(Strings.get(34), Command.SCREEN, 2);
  public final static Command exitCommand = new Command(Strings.get(116), Command.EXIT, 1);
  public final static Command clearCommand = new Command(Strings.get(117), Command.CANCEL, 1);
  public final static Command newCommand = new Command(Strings.get(118), Command.SCREEN, 1);
  public final static Command editCommand = new Command(Strings.get(119), Command.SCREEN, 2);
  public final static Command deleteCommand = new Command(Strings.get(120), Command.SCREEN, 3);

  /**
   * plainFont draws labels. largeFont draws values and also measures them, both for the cursor
   * position in paint and for the width checks in keyPressed and refreshDisplay.
   */
  final private Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  final private Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);

  public int selectedIndex = 0; // Index of the field that currently has focus
  public int cursorPosition = 0; // Position of the cursor within the current field's value

  /**
   * fieldValues, labels, yPositions and wideRows are indexed by the same row number: paint loops
   * over labels.length, refreshDisplay over fieldValues.length, and up/down navigation wraps at
   * yPositions.length.
   */
  public String[] fieldValues; // The values for the entry fields.
  public String[] labels;

  protected int[] yPositions; // The Y coordinates at which to draw each field label/value
  protected boolean[] wideRows; // Whether each row uses the full-width layout
  protected boolean[] decimalAllowed; // Whether a decimal point may be typed in each row
  protected boolean[] signAllowed; // Whether the sign may be toggled in each row

  /**
   * Read once in the constructor. When true, labels are right-aligned near the right edge and
   * values move to the left column.
   */
  protected boolean rightHanded = false;

  /**
   * negative is a single flag for the whole canvas, not one per row. Only the sign key, deleting a
   * '-' and clearEntries change it.
   */
  private boolean negative = false;
  private boolean hasDecimal = false;

  private boolean cursorVisible = false; // For the cursor flash.
  private Timer repeatTimer = null; // For the virtual key repeating.
  private int heldKeyCode = 0; // The key currently being held.

  /**
   * Called first in every refreshDisplay; whatever it leaves in fieldValues is what gets fitted
   * and drawn.
   */
  abstract protected void loadValues();

  /**
   * Called after up/down navigation has moved selectedIndex and reset cursorPosition to 0, just
   * before the repaint.
   */
  abstract protected void onIndexChanged();

  public NumberEntryCanvas() {
    // The blink task runs at once and then every 500 ms; paint draws the cursor bar only while
    // cursorVisible is true.
    final Timer flashTimer = new Timer();
    flashTimer.schedule(new BlinkTask(this), 0, 500);

    // A Strings entry beginning with "1" selects the right-handed layout.
    rightHanded = Strings.get(113).startsWith("1");
  }

  /**
   * Strips trailing zeros and then a trailing point: "12.500" gives "12.5" and "3.000" gives "3".
   * Text without '.' comes back unchanged. The loop therefore stops at the point at the latest, so
   * the charAt below stays in range. A lone "." or ".00" yields the empty string.
   */
  public static String trimTrailingZeros(String s) {
    int length;
    if (s.indexOf(".") == -1) {
      return s;
    }
    length = s.length();
    while (length > 0) {
      if (s.charAt(length - 1) == '0') {
        length--;
      } else {
        break;
      }
    }
    if (s.charAt(length - 1) == '.') {
      length--;
    }
    s = s.substring(0, length);
    return s;
  }

  /**
   * Cuts a double to decimalPlaces fraction digits and rounds up by the first dropped digit only.
   * For 2.346 with 2 places, the text is cut to "2.34"; the dropped '6' is at least '5', so one
   * unit is added and the result is cut again to "2.35". 2.344 gives "2.34". Text that already has
   * decimalPlaces digits or fewer, such as "2.5" with 2 places, comes back as is, not padded.
   */
  public static String formatDecimal(double numberIn, int decimalPlaces) {
    String number = Double.toString(numberIn);
    if (number.equals("")) return number;
    // Scientific notation from Double.toString is expanded to plain digits first, so the digit
    // positions below refer to ordinary decimal text.
    number = expandExponent(Double.toString(numberIn));
    String numberString = number;
    int decimalPosition = number.indexOf(".");
    if (decimalPosition == -1) return numberString;
    // True only when at least one digit exists beyond the last kept place, the digit that decides
    // rounding. With decimalPlaces 0 the cut keeps the point itself, as in "7.".
    if (number.length() - (decimalPosition + decimalPlaces + 2) >= 0) {
      numberString = number.substring(0, decimalPosition + decimalPlaces + 1);
      if (number.charAt(decimalPosition + decimalPlaces + 1) >= '5') {
        double rounded = Double.parseDouble(numberString);
        StringBuffer sb = new StringBuffer();
        // Builds decimalPlaces - 1 zeros so the increment is one unit in the last kept place: 2
        // places gives "0.01", and 0 places gives "1".
        for (int i = 1; i < decimalPlaces; i++) {
          sb.append("0");
        }
        numberString = (decimalPlaces > 0) ? "0." + sb.toString() + "1": "1";
        // Round away from zero for negative numbers too.
        double increment = Double.parseDouble(numberString);
        // The increment takes the sign of the value, so -2.346 becomes -2.35. Half an increment
        // more keeps the binary sum above the next step (2.34 + 0.01 alone is
        // 2.3499999999999996); the cut below drops that half again.
        rounded += (number.indexOf("-") != -1) ? -increment * 1.5 : increment * 1.5;
        numberString = Double.toString(rounded);
        numberString = expandExponent(numberString);
        // Keep the sign of the original number.
        if (number.indexOf("-") != -1) {
          if (numberString.indexOf("-") == -1) {
            numberString = "-" + numberString;
          }
        }
        // The sum carries extra binary digits, so the text is cut back to decimalPlaces fraction
        // digits. With 0 places, "7.6" rounds to "8." with its point kept.
        decimalPosition = numberString.indexOf(".");
        if (decimalPosition != -1) {
          if (numberString.length() - (decimalPosition + decimalPlaces + 1) >= 0) {
            numberString = numberString.substring(0, decimalPosition + decimalPlaces + 1);
          }
        }
      }
    }
    return numberString;
  }

  /**
   * Any key release stops auto-repeat, whichever key started it. Clearing the reference lets the
   * next press create a fresh timer.
   */
  public void keyReleased(int keyCode) {
    if (repeatTimer != null) {
      repeatTimer.cancel();
      repeatTimer = null;
    }
  }

  public void keyPressed(int keyCode) {
    int gameAction = 0;
    try {
      // getGameAction throws IllegalArgumentException for a code that is not a valid key.
      // gameAction then stays 0, and only the raw key code cases can match.
      gameAction = getGameAction(keyCode);
    } catch (IllegalArgumentException e) {
    }
    // Key codes -7, -6 and -5 are matched as raw soft-key values. The digit and symbol cases come
    // before default, so a digit key never reaches the up/down navigation there.
    switch (keyCode) {
      case -7: // Right soft key; Backspace
        // With nothing to delete, the right soft key quits the application instead of erasing. For
        // example, once "5" has been backspaced to "", the next press exits.
        if (fieldValues[selectedIndex].equals("") || cursorPosition == 0) {
					Converter3.getInstance().destroyApp(true);
          break;
        }
        // Auto-repeat starts after 800 ms and then fires every 333 ms, remembering which key is
        // held. A timer that is already running is kept.
        if (repeatTimer == null) {
          heldKeyCode = keyCode;
          repeatTimer = new Timer();
          repeatTimer.schedule(new KeyRepeatTask(this), 800, 333);
        }
        if (cursorPosition != 0) {
          String fieldValue = fieldValues[selectedIndex];
          // Removes the character left of the cursor. Deleting a '.' or '-' clears the matching
          // flag, so a later '#' or sign key can add it again.
          char charAtCursor = fieldValue.charAt(cursorPosition - 1);
          hasDecimal = charAtCursor == '.' ? false : hasDecimal;
          negative = charAtCursor == '-' ? false : negative;
          fieldValues[selectedIndex] = fieldValue.substring(0, cursorPosition - 1) +
              fieldValue.substring(cursorPosition);
          cursorPosition--;
          // A field reduced to a bare point is emptied: "0." with the cursor after the 0 becomes
          // "." and then "". A bare "-." keeps just the sign, with the cursor after it.
          if (fieldValues[selectedIndex].equals(".")) {
            fieldValues[selectedIndex] = "";
            cursorPosition = 0;
          }
          if (fieldValues[selectedIndex].equals("-.")) {
            fieldValues[selectedIndex] = "-";
            cursorPosition = 1;
          }
        }
        // Once nothing is left of the cursor, the repeat timer is cancelled here rather than
        // waiting for the key release.
        if (fieldValues[selectedIndex].equals("") || cursorPosition == 0) {
          repeatTimer.cancel();
          repeatTimer = null;
        }
        refreshDisplay(); // Refresh display.
        break;
        // Left soft key; Enter Menu.
      case -6:
        // Records this canvas on the menu screen before switching to it.
        Converter3.menuScreen.setReturnScreen(this);
        Converter3.getInstance().showScreen(Converter3.menuScreen);
        break;
      case -5: // Enter Options.
        // Opens a new UnitList built around this canvas.
        Converter3.getInstance().showScreen(new UnitList(this));
        break;
      case Canvas.KEY_POUND: // Decimal point
        if (!decimalAllowed[selectedIndex]) {
          break;
        }
        // hasDecimal is recomputed from the text on every press, so it matches the field even
        // after loadValues, navigation or deletion changed it.
        if (fieldValues[selectedIndex].indexOf('.') != -1) {
          hasDecimal = true;
        } else {
          hasDecimal = false;
        }
        if (!hasDecimal) {
          hasDecimal = true;
          // An empty field, a lone sign or a cursor at the start gets "0." appended, and the
          // cursor moves past it: "" becomes "0." with cursor 2, and "-" with cursor 1 becomes
          // "-0." with cursor 3. Otherwise the point goes in at the cursor: "12" with cursor 2
          // becomes "12." with cursor 3.
          if (fieldValues[selectedIndex].equals("") || // Handle empty fields
              fieldValues[selectedIndex].equals("-") || cursorPosition == 0 ||
              (cursorPosition == 1 && fieldValues[selectedIndex].equals("-"))) {
            fieldValues[selectedIndex] = fieldValues[selectedIndex] + "0.";
            cursorPosition += 2;
            removeCommand(exitCommand);
            addCommand(clearCommand);
          } else {
            fieldValues[selectedIndex] = fieldValues[selectedIndex].substring(0, cursorPosition) + "."
                + fieldValues[selectedIndex].substring(cursorPosition);
            cursorPosition++; // Increment due to the new char
          }
        }
        refreshDisplay();
        break;
      case Canvas.KEY_STAR: // Negative sign
      // 43 and 45 are the character codes of '+' and '-', so keyboards sending those characters
      // toggle the sign too.
      case 43:
      case 45:
        if (!signAllowed[selectedIndex]) {
          break;
        }
        // Whether a '-' is added at index 0 or stripped from it follows the negative flag, not the
        // field's text. The cursor then moves by one so it stays after the same digit.
        boolean becomeNegative = !negative;
        if (negative && !becomeNegative) {
          fieldValues[selectedIndex] = fieldValues[selectedIndex].substring(1);
        }
        if (!negative && becomeNegative) {
          fieldValues[selectedIndex] = "-" + fieldValues[selectedIndex];
        }
        negative = becomeNegative;
        if (negative) {
          cursorPosition++;
          removeCommand(exitCommand);
          addCommand(clearCommand);
        } else {
          cursorPosition--;
          removeCommand(clearCommand);
          addCommand(exitCommand);
        }
        refreshDisplay();
        break;
      case Canvas.KEY_NUM0: // 0-9
      case Canvas.KEY_NUM1:
      case Canvas.KEY_NUM2:
      case Canvas.KEY_NUM3:
      case Canvas.KEY_NUM4:
      case Canvas.KEY_NUM5:
      case Canvas.KEY_NUM6:
      case Canvas.KEY_NUM7:
      case Canvas.KEY_NUM8:
      case Canvas.KEY_NUM9:
        // Special feature autorepeat, for elitists!
        if (repeatTimer == null) {
          heldKeyCode = keyCode;
          repeatTimer = new Timer();
          repeatTimer.schedule(new KeyRepeatTask(this), 800, 333);
        }
        String savedValue = fieldValues[selectedIndex];
        // KEY_NUM0 to KEY_NUM9 equal the codes of '0' to '9', so keyCode - '0' is the digit. The
        // previous text is kept so the insertion can be undone if it no longer fits.
        fieldValues[selectedIndex] =
            fieldValues[selectedIndex].substring(0, cursorPosition) +
                String.valueOf(keyCode - '0') + fieldValues[selectedIndex].substring(cursorPosition);
        if (!ConverterTables.hasMiddleValue && !fieldValues[selectedIndex].trim().equals("")) {
          if (keyCode >= 45 || keyCode <= Canvas.KEY_NUM9) {
            removeCommand(exitCommand);
            addCommand(clearCommand);
          }
        }
        cursorPosition++;
        // The fitted text is only compared, never stored. On a 240-pixel-wide canvas the allowance
        // is 208 pixels for a wide row and 240 - (120 + 19) = 101 for a narrow one, before
        // fitToWidth subtracts its own margin. With trimFraction false nothing is dropped, so a
        // value that is too wide comes back as "-----".
        String fitted = fitToWidth(fieldValues[selectedIndex],
                                   getWidth() - (wideRows[selectedIndex] ? 32 : (getWidth()/2 + 19)),
                                   largeFont, false);
        // On overflow the digit is taken back and the method returns without refreshDisplay, so no
        // other field is recalculated and the screen stays as it was.
        if (fitted.equals(Strings.get(38)) || fitted.equals(Strings.get(39)) ||
            fitted.equals("-----")) {
          fieldValues[selectedIndex] = savedValue; // Revert the change
          cursorPosition--;
          return;
        }
        refreshDisplay();
        break;
      default:
        // Up wraps from the first row to the last, and down wraps from the last to the first
        // through the modulo. The row count is yPositions.length.
        if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
          selectedIndex--;
          selectedIndex =
              (selectedIndex == -1) ? (yPositions.length - 1) : selectedIndex;
          if (ConverterTables.hasMiddleValue) {
            // This reads the cursorPosition of the row just left, before it is reset below. For a
            // non-empty new row, the command swap therefore depends on where the cursor was in the
            // previous row.
            if (fieldValues[selectedIndex].equals("") || cursorPosition == 0) {
              removeCommand(clearCommand);
              addCommand(exitCommand);
            }
          }
          // Navigation uses repaint instead of refreshDisplay, so values are not recalculated when
          // focus moves.
          cursorPosition = 0;
          onIndexChanged();
          repaint();
          break;
        }
        if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
          selectedIndex = (selectedIndex + 1) % yPositions.length;
          if (ConverterTables.hasMiddleValue) {
            if (fieldValues[selectedIndex].equals("") || cursorPosition == 0) {
              removeCommand(clearCommand);
              addCommand(exitCommand);
            }
          }
          cursorPosition = 0;
          onIndexChanged();
          repaint();
          break;
        }
    }
  }

  /**
   * Draws in layers: the background, then layout art chosen by ConverterTables.hasMiddleValue and
   * selectedIndex, then each row's label and value, then the cursor bar. Later draws cover earlier
   * ones.
   */
  protected void paint(Graphics g) {
    g.drawImage(backgroundImage, 0, 0, Graphics.TOP |
                Graphics.LEFT);
    // In the middle-value layout, only focus on rows 0 to 3 adds the sidebar art; any other index
    // shows just the background beneath the rows.
    if (ConverterTables.hasMiddleValue) {
      switch (selectedIndex) {
        case 0:
          drawSidebar(g);
          break;
        case 1:
          drawSidebar(g);
          break;
        case 2:
          drawSidebar(g);
          break;
        case 3:
          drawSidebar(g);
          break;
      }
    } else {
      switch (selectedIndex) {
        case 0: // The first field has the focus
          // For row 0 the panel sits at the top, with the first button at y 43. For row 1 the
          // panel is flipped vertically by TRANS_MIRROR_ROT180 and drawn from y 100, and the two
          // buttons trade places.
          g.drawImage(panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
          drawTopBand(g);
          g.drawImage(secondButtonImage, 6, 162, Graphics.TOP | Graphics.LEFT);
          g.drawImage(firstButtonImage, 6, 43, Graphics.TOP | Graphics.LEFT);
          break;
        case 1: // The second field has the focus
          drawTopBand(g);
          g.drawRegion(panelImage, 0, 0, panelImage.getWidth(),
                       panelImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, 0, 100, Graphics.TOP | Graphics.LEFT);
          g.drawImage(secondButtonImage, 6, 43, Graphics.TOP | Graphics.LEFT);
          g.drawImage(firstButtonImage, 6, 162, Graphics.TOP | Graphics.LEFT);
          break;
      }
    }
    // wideRows picks one of two styles. Wide rows put the label above a value running from x 13;
    // narrow rows split the width in half between label and value.
    for (int i = 0; i < labels.length; i++) {
      if (wideRows[i]) { // Big, centered style
        String label = labels[i];
        String dataDisplayed = fieldValues[i];
        int Y = yPositions[i];
        if (i == 1) {
          Y += 20; // Move the second row 20 pixels down
        }
        boolean selected = (selectedIndex == i);

        label = truncateLabel(label, getWidth() - 20, plainFont);
        g.setColor(0x656565);
        int labelColor = g.getColor();
        String trim = label;
        // Replace the first '.' with the localized separator.
        StringBuffer trimBuffer = new StringBuffer(trim);
        int pointIndex = trim.indexOf('.');
        if (-1 < pointIndex) {
          trimBuffer.setCharAt(pointIndex, Strings.get(26).charAt(0));
        }
        trim = trimBuffer.toString();
        // Leaves room for a plain-font line and a 2-pixel gap above a large-font line ending at Y.
        // Left-handed labels are raised a further 5 pixels below.
        int labelY = Y - largeFont.getHeight() - 2 - plainFont.getHeight();
        g.setFont(plainFont);
        g.setColor(labelColor);
        if (!rightHanded) {
          g.drawString(trim, 10, labelY - 5, Graphics.TOP | Graphics.LEFT);
        } else {
          // Right-handed labels end 10 pixels from the right edge.
          g.drawString(trim, getWidth() - 10, labelY, Graphics.TOP | Graphics.RIGHT);
        }
        // A value equal to either of these two Strings entries is shown as "-----", the same text
        // used for values too wide to fit.
        if (dataDisplayed.equals(Strings.get(38))
            || dataDisplayed.equals(Strings.get(39))) {
          dataDisplayed = "-----";
        }
        g.setFont(largeFont);
        g.setColor(0x000000);
        if (selected) {
          g.setColor(0x8EC754); // Use a nice green to show where the typing goes into.
        }
        // Outside the middle-value layout, wide-row values sit 4 pixels lower.
        Y = ConverterTables.hasMiddleValue ? Y : Y + 4;
        g.drawString(dataDisplayed, 13, Y - 24, Graphics.TOP | Graphics.LEFT);
      } else { // small, F-E style
        String label = labels[i];
        String dataDisplayed = fieldValues[i];
        int Y = yPositions[i];
        boolean selected = (selectedIndex == i);

        // Narrow rows split the canvas at half its width. Left-handed labels go in the left half,
        // and values start 13 pixels right of the split. Right-handed rows mirror this, with
        // values at x 13 and labels right-aligned.
        int width = getWidth() / 2;

        label = truncateLabel(label, getWidth() - width - 20, plainFont);
        if (!rightHanded) {
          g.setColor(0x656565);
          drawLabelText(label, g.getColor(), 10, Y, g);
        } else {
          g.setColor(0x656565);
          drawLabelText(label, g.getColor(), getWidth() - 10, Y, g);
        }
        if (dataDisplayed.equals(Strings.get(38))
            || dataDisplayed.equals(Strings.get(39))) {
          dataDisplayed = "-----";
        }
        if (!rightHanded) {
          g.setFont(largeFont);
          g.setColor(0x000000);
          if (selected) {
            g.setColor(0x8EC754); // Use a nice green to show where the typing goes into.
          }
          g.drawString(dataDisplayed, width + 13, Y - 24,
                       Graphics.TOP | Graphics.LEFT);
        } else {
          g.setFont(largeFont);
          g.setColor(0x000000);
          if (selected) {
            g.setColor(0x8EC754); // Use a nice green to show where the typing goes into.
          }
          g.drawString(dataDisplayed, 13, Y - 24, Graphics.TOP | Graphics.LEFT);
        }
      }
    }
    /*
     * To show the cursor we simply draw a bar, 2 pixels wide and 25 tall.
     */
    if (ConverterTables.hasMiddleValue) {
      // The bar is placed after the full width of the focused value, not at cursorPosition, and
      // only while cursorVisible is set.
      int textWidth = 0;
      int x;
      int y;
      if (cursorVisible) {
        textWidth = largeFont.stringWidth(fieldValues[selectedIndex]);
        // One extra pixel separates a non-empty value from the bar. Narrow left-handed rows shift
        // by 120 to reach the value column, for example to x 133 for an empty field, which matches
        // width + 13 on a 240-pixel canvas.
        x = 13 + textWidth + (fieldValues[selectedIndex].equals("") ? 0 : 1);
        if (!rightHanded && !wideRows[selectedIndex] && !rightHanded) {
          x += 120;
        }
        // Row 0's bar sits 2 pixels lower and 1 pixel further right. Later rows rise 24 pixels,
        // and narrow rows come down 26.
        y = yPositions[selectedIndex] - 25;
        if (selectedIndex > 0) {
          y -= 24;
        } else {
          y += 2;
          x++;
        }
        y = wideRows[selectedIndex] ? y : y + 26;
        if (ConverterTables.hasMiddleValue) {
          g.setColor(0x8EC754);
          g.fillRect(x, y, 2, 25);
        } else {
          y = selectedIndex == 1 ? y + 20 : y;
          g.setColor(0x8EC754);
          g.fillRect(x, y + 10, 2, 25);
        }
        // Each visible cursor frame on a non-empty field puts clear in place of exit, so commands
        // are changed from paint as well as from key handling.
        if (!fieldValues[selectedIndex].equals("")) {
          addCommand(clearCommand);
          removeCommand(exitCommand);
        }
      }
    } else {
      int textWidth = 0;
      int x;
      int y;
      if (cursorVisible) {
        textWidth = largeFont.stringWidth(fieldValues[selectedIndex]);
        // Without the middle value, narrow left-handed rows shift the bar 112 pixels. The second
        // row comes down the same 20 pixels as its wide-style value, and the bar starts 10 pixels
        // below y.
        x = 13 + textWidth;
        x = wideRows[selectedIndex] ? x : x + (rightHanded
                                               ? 0 : 112);
        y = yPositions[selectedIndex] - 29;
        y = wideRows[selectedIndex] ? y : y + 26;
        y = selectedIndex == 1 ? y + 20 : y;
        g.setColor(0x8EC754);
        g.fillRect(x, y + 10, 2, 25);
      }
    }
  }

  /**
   * Fits a value into width pixels, minus a margin of 1.5 widths of "1" in the given font. With
   * "1" 8 pixels wide and width 100, the limit is 88. Characters are dropped from the end only
   * while trimFraction is set and a '.' remains, so only the fraction and then the point can go.
   * Anything still too wide becomes "-----". orig must be non-empty, because the check below reads
   * index length - 1.
   */
  protected static String fitToWidth(String orig, int width, Font font, boolean trimFraction) {
    int testWidth = width - (font.stringWidth("1") * 3 / 2);
    boolean decimalPresent = (orig.indexOf(".") == -1) ? false : true;
    // LCDUI appears to lack a way to split a string into multiple
    // Strings among line breaks. This routine fits the text display to
    // the width of the screen by deleting characters that don't fit.
    int strWidth = font.stringWidth(orig);
    while ( (strWidth > testWidth) && decimalPresent && trimFraction
	    ) {
      orig = orig.substring(0, orig.length() - 1);
      decimalPresent = (orig.indexOf(".") == -1) ? false : true;
      strWidth = font.stringWidth(orig);
    }
    // A point left at the end, whether by trimming or in the input, is dropped. The width check
    // below still uses the width measured before the point was removed.
    if (orig.substring(orig.length() - 1).equals(".")) {
      orig = orig.substring(0, orig.length() - 1);
    }
    if (strWidth > testWidth) {
      orig = "-----";
    } else {
	// Only text that fits is stripped of trailing zeros, so "1.50" becomes "1.5".
	orig = trimTrailingZeros(orig);
    }
    return orig;
  }

  /**
   * Resets every field together with the sign, point and cursor state, and restores exit in place
   * of clear.
   */
  protected final void clearEntries() {
    for (int i = 0; i < fieldValues.length; i++) {
      fieldValues[i] = "";
    }
    negative = false;
    hasDecimal = false;
    cursorPosition = 0;
    removeCommand(clearCommand);
    addCommand(exitCommand);
  }

  /**
   * Turns Double.toString's scientific form into plain digits. For "1.2345E-5", exponent -5 gives
   * the mantissa "1.2345" 4 leading zeros; the point is removed and reinserted at index 5 - 5 = 0,
   * and a zero is put before it, giving "0.000012345". "1.5E10" gains 9 trailing zeros and ends as
   * "15000000000." with a trailing point. Text without 'E' is returned with its sign restored.
   */
  private static String expandExponent(String number) {
    boolean negative = false;

    // Take out the negative sign because it gets in the way.
    if (number.indexOf('-') != -1 && number.charAt(0) == '-') {
      number = number.substring(1);
      negative = true;
    }

    StringBuffer buffer = new StringBuffer(number);
    int expIndex = number.indexOf('E');
    if (-1 == expIndex) {
      // We're not using exponents, so just restore the sign.
      if (negative) {
        buffer.insert(0, '-');
      }
      return buffer.toString();
    }

    // We know which index the exponent has, so just
    // get the exponent...
    int exponent = Integer.parseInt(number.substring(expIndex + 1));

    // remove the exponent
    buffer.delete(expIndex, buffer.length());

    // how much zero padding is needed on each side
    int leadingTrailingZeros, decimalIndex = number.indexOf('.');
    // Appends zeros when a positive exponent shifts further than the mantissa has fraction digits.
    // "1.5" with exponent 10 has 1 such digit, so 10 - (3 - 1) + 1 = 9 zeros are appended.
    if (buffer.length() - (decimalIndex + 1) < exponent) {
      // pad the end
      leadingTrailingZeros = exponent - (buffer.length() - decimalIndex) + 1;
      for (int i = 0; i < leadingTrailingZeros; ++i) {
        buffer.append('0');
      }
    }
    // For a negative exponent larger in size than the count of digits before the point, leading
    // zeros make room for the point to move left: "1.2345" with -5 needs 5 - 1 = 4.
    if (-exponent > decimalIndex) {
      // pad the beginning
      leadingTrailingZeros = -exponent - decimalIndex;
      for (int i = 0; i < leadingTrailingZeros; ++i) {
        buffer.insert(0, '0');
      }
    }

    // remove the decimal
    decimalIndex = buffer.toString().indexOf('.');
    // The point is looked up again because leading padding moved it; in "00001.2345" it is at
    // index 5.
    buffer.deleteCharAt(decimalIndex);

    // now add it back
    if (exponent > 0) {
      if ('-' == buffer.charAt(0)) {
        exponent += 1;
      }
      // For a positive exponent the point lands exponent digits after the first digit, so
      // "1.23456789E7" becomes "12345678.9".
      buffer.insert(exponent + 1, '.');
    } else {
      int insertIndex = decimalIndex + exponent;
      buffer.insert(insertIndex, '.');
      // If we have added the decimal to the beginning, pad in a 0
      if (insertIndex == 0) {
        buffer.insert(0, '0');
      }
    }
    if (negative) {
      buffer.insert(0, '-');
    }
    return buffer.toString();
  }

  /**
   * Draws two rows of tiles with bottoms at y 140 and 190, starting at x 10 and continuing while x
   * is at most 200. Each step advances by the tile width less 1, so neighbouring tiles overlap by
   * one pixel.
   */
  private static void drawTiledBand(Graphics g, int firstRowY, int secondRowY) {
    int x = 10;
    while (x <= 200) {
      g.drawImage(tileImage, x, 140, Graphics.BOTTOM | Graphics.LEFT);
      g.drawImage(tileImage, x, 190, Graphics.BOTTOM | Graphics.LEFT);
      x += tileImage.getWidth();
      x -= 1;
    }
  }

  /**
   * Covers the top edge from x 0 through 240 in the same overlapping steps. tileImage must be
   * wider than 1 pixel, or x would not advance.
   */
  private static void drawTopBand(Graphics g) {
    int x = 0;
    while (x <= 240) {
      g.drawImage(tileImage, x, 0, Graphics.TOP | Graphics.LEFT);
      x += tileImage.getWidth();
      x -= 1;
    }
  }

  /**
   * Draws the middle-value art. The header and tiled band are always drawn. Row 0 adds the first
   * button; other rows add the second and third buttons. Three item backgrounds follow.
   */
  private void drawSidebar(Graphics g) {
    int index = 0;

    // Draw the header and buttons
    if (selectedIndex > 0) {
      g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(secondButtonImage, 6, 33, Graphics.TOP |
                  Graphics.LEFT);
      g.drawImage(thirdButtonImage, 0, 60, Graphics.TOP | Graphics.LEFT);
      drawTiledBand(g, 140, 190);
    } else {
      g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(firstButtonImage, 6, 33, Graphics.TOP | Graphics.LEFT);
      drawTiledBand(g, 140, 190);
    }

    // Draw item backgrounds.
    for (int i = 132; i <= 234; i += 50) {
      // The loop visits bottoms 132, 182 and 232 with index 1 to 3, and the item matching
      // selectedIndex gets the highlight image; row 0 highlights none. Left-handed items sit at x
      // 127 and right-handed ones at x 6.
      index++;
      if (!rightHanded) {
        if (index == selectedIndex && selectedIndex != 0) {
          g.drawImage(selectedItemImage, 127, i,
                      Graphics.BOTTOM | Graphics.LEFT);
        } else {
          g.drawImage(itemImage, 127, i, Graphics.BOTTOM | Graphics.LEFT);
        }
      } else {
        if (index == selectedIndex && selectedIndex != 0) {
          g.drawImage(selectedItemImage, 6, i,
                      Graphics.BOTTOM | Graphics.LEFT);
        } else {
          g.drawImage(itemImage, 6, i, Graphics.BOTTOM | Graphics.LEFT);
        }
      }

      // Shift the items after the third one down by 2 pixels
      if (index == 3) {
        i += 2;
      }
    }
  }

  /**
   * Draws with the text's bottom 3 pixels above y. x is the left edge for left-handed layouts and
   * the right edge for right-handed ones.
   */
  private void drawLabelText(String text, int color, int x, int y, Graphics g) {
    g.setFont(plainFont);
    g.setColor(color);
    if (!rightHanded) {
      g.drawString(text, x, y - 3, Graphics.BOTTOM | Graphics.LEFT);
    } else {
      g.drawString(text, x, y - 3, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  /**
   * loadValues runs first so the shortening below works on freshly loaded values. The focused row
   * is never shortened, so its text stays exactly as typed.
   */
  private void refreshDisplay() {
    loadValues();
    for (int i = 0; i < fieldValues.length; i++) {
      if (!(i == selectedIndex) && !fieldValues[i].equals("")) {
        // Other rows use fixed widths for a 240-pixel canvas, 227 for wide rows and 101 for narrow
        // ones, and may lose fraction digits to fit.
        fieldValues[i] = fitToWidth(fieldValues[i],
                                    240 - (wideRows[i] ? 13 : 139),
                                    largeFont, true);
      }
      // When the first field is edited, an invalid value is shown in all other fields.
      if (selectedIndex == 0 &&
          (fieldValues[i].equals(Strings.get(38)) ||
           fieldValues[i].equals(Strings.get(39)))) {
        // The outer loop ends after this copy, so later rows are not fitted; they have just been
        // overwritten with this value.
        for (int j = 0; j < fieldValues.length; j++) {
          if (!(j == selectedIndex)) {
            fieldValues[j] = fieldValues[i];
          }
        }
        break;
      }
    }
    repaint();
  }

  /**
   * Makes a label fit width. Only the first line of a multi-line label is used, with ':' added. If
   * it is still too wide, characters are dropped from the end, a trailing bracket is removed and
   * ".:" is appended until the result fits. A fitting candidate that still contains '(' is cut
   * before the character preceding the bracket, so "Length (metres)" first fitting as "Length
   * (metr.:" ends as "Length:". If nothing fits, the full text is returned.
   */
  private static String truncateLabel(String s, int width, Font font) {
    String fitted;
    int i;
    int newLine = s.indexOf('\n');
    if (newLine != -1) {
      fitted = s.substring(0, newLine);
      s = fitted + ":";
    }
    if (font.stringWidth(s) <= width) {
      return s;
    }
    for (i = 0; i < s.length(); i++) {
      fitted = s.substring(0, s.length() - i);
      fitted = fitted.trim();
      if (fitted.charAt(fitted.length() - 1) == '(' ||
          fitted.charAt(fitted.length() - 1) == ')') {
        fitted = fitted.substring(0, fitted.length() - 1);
        fitted = fitted.trim();
      }
      fitted += ".:"; // Adding two chars!
      if (font.stringWidth(fitted) <= width) {
        int bracketIndex = fitted.indexOf('(');
        if (bracketIndex != -1) {
          fitted = fitted.substring(0, bracketIndex - 1);
          fitted += ":";
        }
        return fitted;
      }
    }
    return s;
  }

  /**
   * Follows the backspace key's deletion rules, but never exits and starts no auto-repeat. It
   * removes the character left of the cursor and refreshes the display. Exit then replaces clear
   * once the field is empty or the cursor is at the start. With the cursor at 0, nothing is
   * removed, but the display still refreshes.
   */
  protected final void deleteChar() {
    String fieldValue;
    char charAtPos;
    if (cursorPosition != 0) {
      fieldValue = fieldValues[selectedIndex];
      charAtPos = fieldValue.charAt(cursorPosition - 1);
      hasDecimal = charAtPos == '.' ? false : hasDecimal;
      negative = charAtPos == '-' ? false : negative;
      fieldValues[selectedIndex] = fieldValue.substring(0, cursorPosition - 1) +
          fieldValue.substring(cursorPosition);
      cursorPosition--;
      if (!fieldValues[selectedIndex].equals("")) {
        if (fieldValues[selectedIndex].equals(".")) {
          fieldValues[selectedIndex] = "";
          cursorPosition = 0;
        }
        if (fieldValues[selectedIndex].equals("-.")) {
          fieldValues[selectedIndex] = "-";
          cursorPosition = 1;
        }
      }
    }
    refreshDisplay();
    if (fieldValues[selectedIndex].equals("") || cursorPosition == 0) {
      removeCommand(clearCommand);
      addCommand(exitCommand);
    }
  }

  /**
   * These static accessors let other classes in the package read the held key and read or set the
   * blink flag of a given canvas; setCursorVisible returns the value it stored.
   */
  static int getHeldKeyCode(NumberEntryCanvas canvas) {
    return canvas.heldKeyCode;
  }

  static boolean isCursorVisible(NumberEntryCanvas canvas) {
    return canvas.cursorVisible;
  }

  static boolean setCursorVisible(NumberEntryCanvas canvas, boolean visible) {
    return canvas.cursorVisible = visible;
  }

}
