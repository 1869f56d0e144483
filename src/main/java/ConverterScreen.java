/*
 * Shows a four-row unit conversion, where row 0 holds one value and rows 1 to 3 hold the same
 * quantity split into high, middle and low parts. showConversion loads the ratio, both radixes and
 * the labels from a Record. loadValues splits an entered row-0 value into the three parts, and
 * refreshDisplay recombines the parts into row 0. onIndexChanged carries overflow upward when the
 * selection moves between sub-rows, and touch and command input select rows, delete characters and
 * switch screens.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ConverterScreen extends NumberEntryCanvas
  implements CommandListener {
  /**
   * Row-0 value per whole high unit; 0 makes every split and total come out as zero.
   */
  private double unitRatio = 0.0D;

  /**
   * Middle units per high unit, used as divisor and carry limit between rows 2 and 1.
   */
  private int midRadix = 1;
  /**
   * Low units per middle unit, used as divisor and carry limit between rows 3 and 2.
   */
  private int lowRadix = 1;

  /**
   * Row selected before the latest change, so onIndexChanged can tell whether row 0 was involved.
   */
  private int previousIndex = 0;

  private final Font numberFont;

  public ConverterScreen()
  {
    numberFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    // If one image fails to load, the catch silently skips the images after it in this block.
    try {
      backgroundImage = Image.createImage("/background.png");
      headerImage = Image.createImage("/qgn_conv_bg_tab_small.png");
      firstButtonImage = Image.createImage("/qgn_conv_bg_ent_selected_large.png");
      thirdButtonImage = Image.createImage("/qgn_conv_bg_tab_large.png");
      selectedItemImage = Image.createImage("/qgn_conv_bg_ent_selected.png");
      tileImage = Image.createImage("/qgn_divider_horizontal.png");
      itemImage = Image.createImage("/qgn_conv_bg_ent_unselected.png");
    }
    catch (Exception e)
    {
    }
    fieldValues = new String[4];
    labels = new String[4];

    yPositions = ConverterTables.rowY;

    wideRows = ConverterTables.wideRows;
    decimalAllowed = ConverterTables.decimalAllowed;
    signAllowed = ConverterTables.signAllowed;

    // Called only after the arrays and row tables above are set, since it clears entries and fills
    // labels.
    showConversion(UnitStore.getInstance().getActiveFactor());

    addCommand(ConverterCanvas.menuCommand);
    addCommand(ConverterCanvas.exitCommand);
    addCommand(ConverterCanvas.optionsCommand);
    setCommandListener(this);
  }

  public final void showConversion(Record entry)
  {
    clearEntries();

    unitRatio = entry.amount;
    midRadix = entry.unitFrom;
    lowRadix = entry.unitTo;

    labels[0] = (entry.getNameText() + ":");
    labels[1] = (entry.getLabelText() + ":");
    labels[2] = (entry.getNoteText() + ":");
    labels[3] = (entry.getOtherNoteText() + ":");

    // A note text that is empty or only spaces leaves just the colon after trimming, so the middle
    // row is flagged absent.
    if (labels[2].trim().equals(":")) {
      ConverterTables.hasMiddleValue = false;
    }
    else {
      ConverterTables.hasMiddleValue = true;
    }
    repaint();
  }

  protected final void showNotify()
  {
    // Runs each time the canvas is shown and overrides the flag that showConversion set.
    ConverterTables.hasMiddleValue = true;
  }

  public final void onIndexChanged()
  {
    // Moving to or from row 0 wipes all rows, so carries only happen between sub-rows.
    if ((selectedIndex == 0) || (previousIndex == 0)) {
      clearEntries();
    } else {
      // The Strings.get(39) marker in a sub-row is treated as empty so the parses below see "0".
      fieldValues[1] = (fieldValues[1].equals(Strings.get(39)) ? "" : fieldValues[1]);
      fieldValues[2] = (fieldValues[2].equals(Strings.get(39)) ? "" : fieldValues[2]);
      fieldValues[3] = (fieldValues[3].equals(Strings.get(39)) ? "" : fieldValues[3]);

      // Text that is not numeric makes parseDouble throw NumberFormatException.
      double lowValue = Double.parseDouble(fieldValues[3].equals("") ? "0" : fieldValues[3]);
      double midValue = Double.parseDouble(fieldValues[2].equals("") ? "0" : fieldValues[2]);
      double highValue = Double.parseDouble(fieldValues[1].equals("") ? "0" : fieldValues[1]);

      // carry overflow of the lowest field into the middle one
      if (lowValue >= lowRadix) {
        midValue += (int)(lowValue / lowRadix);
        lowValue %= lowRadix;

        String formatted = formatDecimal(lowValue, 4);

        // The remainder is kept to at most four characters.
        fieldValues[3] = (formatted.length() > 4 ? formatted.substring(0, 4) : formatted);

        fieldValues[2] = fitToWidth(String.valueOf((int)midValue), 101, numberFont, true);
      }

      // carry overflow of the middle field into the highest one
      if (midValue >= midRadix) {
        highValue += (int)(midValue / midRadix);
        midValue %= midRadix;

        fieldValues[2] = fitToWidth(String.valueOf((int)midValue), 101, numberFont, true);

        fieldValues[1] = fitToWidth(String.valueOf((int)highValue), 101, numberFont, true);
      }

      // Puts the cursor at the end of the selected row's text.
      cursorPosition = fieldValues[selectedIndex].length();

      refreshDisplay();
    }
    previousIndex = selectedIndex;
  }

  public final void loadValues()
  {
    // An empty row 0 clears every row instead of splitting a zero.
    if ((selectedIndex == 0) && (fieldValues[selectedIndex].equals("")))
    {
      clearEntries();
      return;
    }
    // Editing a sub-row that left all three sub-rows empty also blanks row 0.
    if ((selectedIndex != 0) && (fieldValues[1].equals("")) && (fieldValues[2].equals("")) && (fieldValues[3].equals(""))) {
      fieldValues[0] = "";
    }

    switch (selectedIndex) {
    case 0:
      double enteredValue = Double.parseDouble(fieldValues[0].equals("") ? "0" : fieldValues[0]);

      // Example with unitRatio 2, entry 5 and midRadix 12: 2.5 gives high 2, fraction 0.5, middle
      // 6, and a low part of 0.
      int wholeUnits = (int)(unitRatio == 0.0D ? 0.0D : enteredValue / unitRatio);
      double fraction = (unitRatio == 0.0D ? 0.0D : enteredValue / unitRatio) - wholeUnits;

      fieldValues[1] = fitToWidth(String.valueOf(wholeUnits), 101, numberFont, true);

      int midUnits = (int)(fraction * midRadix);


      fieldValues[2] = fitToWidth(String.valueOf(midUnits), 101, numberFont, true);

      fieldValues[3] = fitToWidth(formatDecimal((fraction * midRadix - midUnits) * lowRadix, 4), 101, numberFont, true);

      break;
    case 1:
    case 2:
    case 3:
      refreshDisplay();
      break;
    default:
      break;
    }
  }

  private void refreshDisplay()
  {
    if ((fieldValues[1].equals(Strings.get(39))) || (fieldValues[2].equals(Strings.get(39))) || (fieldValues[3].equals(Strings.get(39)))) {
      fieldValues[0] = Strings.get(38);
    }
    else {
      // Example with lowRadix 1, midRadix 12 and unitRatio 2: high 1, middle 6, low 0 gives ((0 +
      // 6) / 12 + 1) * 2 = 3.
      double total = Double.parseDouble(fieldValues[3].equals("") ? "0" : fieldValues[3]) / lowRadix;
      double midTotal = (total + Double.parseDouble(fieldValues[2].equals("") ? "0" : fieldValues[2])) / midRadix;

      total = midTotal + Double.parseDouble(fieldValues[1].equals("") ? "0" : fieldValues[1]);
      total *= unitRatio;
      fieldValues[0] = formatDecimal(total, 5);

      // The total is still computed when all sub-rows are empty, then replaced by an empty row 0.
      if ((fieldValues[1].equals("")) && (fieldValues[2].equals("")) && (fieldValues[3].equals("")))
        fieldValues[0] = "";
    }
  }

  public final void pointerPressed(int x, int y)
  {
    // The sub-row hit areas switch column: x 128 to 215 in this mode, x 10 to 100 when
    // rightHanded. Row 0 spans x 10 to 220 in both.
    if (!rightHanded)
    {
      if ((y >= 36) && (y <= 66)) {
        if ((x >= 10) && (x <= 220) && (y >= 36) && (y <= 66))
        {
          selectedIndex = 0;
          // Runs before the cursor reset, so it checks the cursor of the newly selected row's
          // previous state.
          updateCommands();
          cursorPosition = 0;
          // In the non-clearing branch, onIndexChanged moves the cursor to the end of the row,
          // overriding the 0 just set.
          onIndexChanged();
          repaint();
        }

      }
      else if ((y >= 100) && (y <= 130)) {
        if ((x >= 128) && (x <= 215) && (y >= 100) && (y <= 130))
        {
          selectedIndex = 1;
          updateCommands();
          cursorPosition = 0;
          onIndexChanged();
          repaint();
        }

      }
      else if ((y >= 149) && (y <= 179)) {
        if ((x >= 128) && (x <= 215) && (y >= 149) && (y <= 179))
        {
          selectedIndex = 2;
          updateCommands();
          cursorPosition = 0;
          onIndexChanged();
          repaint();
        }

      }
      else if ((y >= 200) && (y <= 230) && 
        (x >= 128) && (x <= 215) && (y >= 200) && (y <= 230))
      {
        selectedIndex = 3;
        updateCommands();
        cursorPosition = 0;
        onIndexChanged();
        repaint();
      }
    }
    else
    {
      if ((y >= 36) && (y <= 66)) {
        if ((x >= 10) && (x <= 220) && (y >= 36) && (y <= 66))
        {
          selectedIndex = 0;
          updateCommands();
          cursorPosition = 0;
          onIndexChanged();
          repaint();
        }

      }
      else if ((y >= 100) && (y <= 130)) {
        if ((x >= 10) && (x <= 100) && (y >= 100) && (y <= 130))
        {
          selectedIndex = 1;
          updateCommands();
          cursorPosition = 0;
          onIndexChanged();
          repaint();
        }

      }
      else if ((y >= 149) && (y <= 179)) {
        if ((x >= 10) && (x <= 100) && (y >= 149) && (y <= 179))
        {
          selectedIndex = 2;
          updateCommands();
          cursorPosition = 0;
          onIndexChanged();
          repaint();
        }

      }
      else if ((y >= 200) && (y <= 230) && 
        (x >= 10) && (x <= 100) && (y >= 200) && (y <= 230))
      {
        selectedIndex = 3;
        updateCommands();
        cursorPosition = 0;
        onIndexChanged();
        repaint();
      }
    }
  }

  private void updateCommands()
  {
    // Swaps the clear command for exit when there is nothing to delete; otherwise the commands are
    // left unchanged.
    if ((fieldValues[selectedIndex].equals("")) || (cursorPosition == 0)) {
      removeCommand(ConverterCanvas.clearCommand);
      addCommand(ConverterCanvas.exitCommand);
    }
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == ConverterCanvas.menuCommand) {
      // Sets the return screen before showing the menu, so the menu can come back to this canvas.
      Converter3.menuScreen.setReturnScreen(this);
      Converter3.getInstance().showScreen(Converter3.menuScreen);
    } else if (command == ConverterCanvas.clearCommand) {
      deleteChar();
    } else if (command == ConverterCanvas.exitCommand) {
      Converter3.getInstance().destroyApp(true);
    } else if (command == ConverterCanvas.optionsCommand)
      Converter3.getInstance().showScreen(new UnitList(this));
  }
}
