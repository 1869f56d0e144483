import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.nokia.mid.appl.conv.TextResources;

final class ItemListScreen extends List implements CommandListener {
	public static Vector items = null;
	public static Vector visibleItems = null;
	public static short currentCode = -1;
	public static ItemListScreen instance = null;
	private Displayable fallbackScreen = new PlaceholderScreen();

	private int mode = 0;

	public ItemListScreen(short code, Displayable fallback, int mode) {
		// Type 3 is List.IMPLICIT.
		super(TextResources.get(code), 3);
		this.fallbackScreen = fallback;
		this.mode = mode;
		// These statics describe the latest screen built, and reload reads the static currentCode.
		instance = this;
		currentCode = code;

		reload();
		setCommandListener(this);
	}

	public final void reload() {
		items = DataStore.getInstance().itemsFor(currentCode);
		visibleItems = new Vector();
		deleteAll();

		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
			ConversionEntry item = (ConversionEntry) e.nextElement();
			// Mode 2 lists only enabled entries. Rows are appended in visibleItems order, so a
			// selected index maps straight into visibleItems.
			if (mode == 2 && item.isEnabled()) {
				visibleItems.addElement(item);
			} else if (mode != 2) {
				visibleItems.addElement(item);
			}
		}

		Enumeration e1 = visibleItems.elements();
		while (e1.hasMoreElements()) {
			ConversionEntry item = (ConversionEntry) e1.nextElement();
			String title = item.getTitle();
			if (0 == title.length()) {
				title = " ";
			}
			if (mode == 2 && item.isEnabled()) {
				append(title, null);
			} else if (mode != 2) {
				append(title, null);
			}
		}

		// Removing the commands first makes Edit and Menu disappear when a mode-2 reload finds no
		// entries, leaving only Back and Add.
		removeCommand(BaseCanvas.cmdBack);
		removeCommand(BaseCanvas.cmdAdd);
		removeCommand(BaseCanvas.cmdEdit);
		removeCommand(BaseCanvas.cmdMenu);
		addCommand(BaseCanvas.cmdBack);

		if (mode == 2) {
			if (size() == 0) {
				addCommand(BaseCanvas.cmdAdd);
				return;
			}
			addCommand(BaseCanvas.cmdEdit);
			addCommand(BaseCanvas.cmdMenu);
			// In a non-empty mode-2 list, selecting a row fires Add rather than
			// List.SELECT_COMMAND.
			setSelectCommand(BaseCanvas.cmdAdd);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (BaseCanvas.cmdBack == c) {
			Converter3.getInstance().setScreen(fallbackScreen);
		}

		if (BaseCanvas.cmdAdd == c) {
			Converter3.getInstance().setScreen(
					new EntryEditor(this, true, 1, 5, 6, 98, 99, "", "", null, false));
		}

		// A row is required here because getSelectedIndex returns -1 on an empty list; Back and
		// Add above work without one.
		if (0 < size()) {
			ConversionEntry entry = (ConversionEntry) visibleItems.elementAt(getSelectedIndex());
			if (BaseCanvas.cmdEdit == c) {
				Converter3.getInstance().setScreen(new EntryEditor(this, true, 2, 32, -1, 98, 99, entry.getSecondLabel(), entry.getFirstLabel(), entry, Converter3.mainCanvas.entry.getTitle().equals(entry.getTitle())));
			}

			if (BaseCanvas.cmdMenu == c) {
				Converter3.getInstance().setScreen(new ItemMenu(27, 1, null, this, this, entry));
			}

			if (List.SELECT_COMMAND == c) {
				if (mode == 4) {
					Converter3.getInstance().setScreen(
							new EntryEditor(this, false, 4, 36, -1, 59, 59, entry.getSecondLabel(), entry.getFirstLabel(), entry, Converter3.mainCanvas.entry.getTitle().equals(entry.getTitle())));
				} else if (entry.isFlipped()) {
					// Flipped entries open in the settings screen and all others in the main
					// canvas; either way the entry is saved before the switch.
					Converter3.settingsScreen.load(entry);
					DataStore.getInstance().save(entry);
					Converter3.getInstance().setScreen(Converter3.settingsScreen);
				} else {
					Converter3.mainCanvas.setEntry(entry);
					DataStore.getInstance().save(entry);
					Converter3.getInstance().setScreen(Converter3.mainCanvas);
				}
			}
		}
	}
}
