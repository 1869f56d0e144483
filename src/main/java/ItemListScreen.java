/*
 * Lists the Records of one UnitStore category as an implicit MIDP List and opens the editor, a
 * delete confirmation or a conversion screen for the chosen entry. The constructor stores the
 * category code and this screen in static fields, then reload fills items, the filtered
 * visibleItems and the rows, and sets the commands for the mode. commandAction maps the selected
 * row back to its Record through visibleItems. Mode 2 shows only editable records with New, Edit
 * and Delete, mode 4 opens the chosen record in the editor, and other modes switch to a conversion
 * screen.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class ItemListScreen extends List implements CommandListener {
	/**
	 * Shared by all instances; the constructor and reload rewrite them, so they follow the screen
	 * built or reloaded last.
	 */
	public static Vector items = null;
	public static Vector visibleItems = null;
	public static short currentCode = -1;
	public static ItemListScreen instance = null;
	private Displayable fallbackScreen = new UnitList();

	/**
	 * 2 shows only editable entries with edit commands, 4 opens the editor on select, and other
	 * values show every entry.
	 */
	private int mode = 0;

	public ItemListScreen(short code, Displayable fallback, int mode) {
		super(Strings.get(code), List.IMPLICIT);
		this.fallbackScreen = fallback;
		this.mode = mode;
		instance = this;
		currentCode = code;

		reload();
		setCommandListener(this);
	}

	public final void reload() {
		// Reads the category in the static currentCode, which the constructor sets before calling
		// reload.
		items = UnitStore.getInstance().loadCategory(currentCode);
		visibleItems = new Vector();
		deleteAll();

		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
			Record item = (Record) e.nextElement();
			if (mode == 2 && item.isEditable()) {
				visibleItems.addElement(item);
			} else if (mode != 2) {
				visibleItems.addElement(item);
			}
		}

		// Rows are appended in visibleItems order, so a row index is also an index into
		// visibleItems.
		Enumeration e1 = visibleItems.elements();
		while (e1.hasMoreElements()) {
			Record item = (Record) e1.nextElement();
			String title = item.getDisplayLabel();
			// An empty label is shown as a single space.
			if (0 == title.length()) {
				title = " ";
			}
			if (mode == 2 && item.isEditable()) {
				append(title, null);
			} else if (mode != 2) {
				append(title, null);
			}
		}

		// Removing before adding keeps a repeated reload from stacking commands.
		removeCommand(NumberEntryCanvas.backCommand);
		removeCommand(NumberEntryCanvas.newCommand);
		removeCommand(NumberEntryCanvas.editCommand);
		removeCommand(NumberEntryCanvas.deleteCommand);
		addCommand(NumberEntryCanvas.backCommand);

		if (mode == 2) {
			// An empty list in mode 2 offers only New and leaves the select command unchanged.
			if (size() == 0) {
				addCommand(NumberEntryCanvas.newCommand);
				return;
			}
			addCommand(NumberEntryCanvas.editCommand);
			addCommand(NumberEntryCanvas.deleteCommand);
			// Selecting a row then fires New rather than List.SELECT_COMMAND.
			setSelectCommand(NumberEntryCanvas.newCommand);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (NumberEntryCanvas.backCommand == c) {
			Converter3.getInstance().showScreen(fallbackScreen);
		}

		if (NumberEntryCanvas.newCommand == c) {
			Converter3.getInstance().showScreen(
					new EntryEditor(this, true, 1, 5, 6, 98, 99, "", "", null, false));
		}

		// Edit, Delete and select need a selected row, so they are ignored on an empty list.
		if (0 < size()) {
			Record entry = (Record) visibleItems.elementAt(getSelectedIndex());
			if (NumberEntryCanvas.editCommand == c) {
				// The last argument tells the editor whether this entry has the same display label
				// as the first screen's current factor.
				Converter3.getInstance().showScreen(new EntryEditor(this, true, 2, 32, -1, 98, 99, entry.getNameText(), entry.getLabelText(), entry, Converter3.firstScreen.currentFactor.getDisplayLabel().equals(entry.getDisplayLabel())));
			}

			if (NumberEntryCanvas.deleteCommand == c) {
				Converter3.getInstance().showScreen(new ConfirmAlert(27, 1, null, this, this, entry));
			}

			if (List.SELECT_COMMAND == c) {
				if (mode == 4) {
					Converter3.getInstance().showScreen(
							new EntryEditor(this, false, 4, 36, -1, 59, 59, entry.getNameText(), entry.getLabelText(), entry, Converter3.firstScreen.currentFactor.getDisplayLabel().equals(entry.getDisplayLabel())));
				} else if (entry.isResult()) {
					Converter3.secondScreen.showConversion(entry);
					UnitStore.getInstance().setActiveFactor(entry);
					Converter3.getInstance().showScreen(Converter3.secondScreen);
				} else {
					Converter3.firstScreen.setFactor(entry);
					UnitStore.getInstance().setActiveFactor(entry);
					Converter3.getInstance().showScreen(Converter3.firstScreen);
				}
			}
		}
	}
}
