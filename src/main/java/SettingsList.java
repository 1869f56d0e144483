import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** List of categories; selecting one opens its entry list. */
public final class SettingsList extends List implements CommandListener
{
    /** Creates a new instance of this list with the regular options. */
	public SettingsList() {
		// refreshItems chooses the start screen as the return screen here.
		this(false);
	}
	
    /** Creates a new instance of this list with the regular options.
     * @param previousScreen Displayable screen to return to.
     */
	public SettingsList(Displayable previousScreen) {
		// Set after construction, because refreshItems overwrites returnScreen.
		this(false);
		returnScreen = previousScreen;
	}

    /** Creates a new instance of this list with the extended options.
     * @param extended boolean ignored, the extended options are always shown.
     * @param previous Displayable screen to return to.
     */
	public SettingsList(boolean extended, Displayable previous) {
		// The extended list is always used; the argument is not read.
		this(true);
		returnScreen = previous;
	}

   /** Handles commands. */
	public final void commandAction(Command comm, Displayable disp) {
		if (ConverterCanvas.backCommand == comm) { // Go back
			Converter3.getInstance().showScreen(returnScreen);
		} else if (List.SELECT_COMMAND == comm) { // Selected menu item
			// Open the entry list of the selected category
            Converter3.getInstance().showScreen(
                new EntryListScreen(activeCodes[getSelectedIndex()],
				this, ((extended) ? 2 : 0)));
		}
	}
	
    // Private utility methods
    
    /** Utility method for refreshing the items in the List. */
	private void refreshItems() {
		// Overwrites any return screen set before this call.
		activeCodes = ((extended) ? extendedItemCodes : itemCodes);
		// Reads the menu instance current at this moment; later showScreen calls may replace
		// Converter3.menuScreen.
		returnScreen = ((extended) ? Converter3.menuScreen :
			Converter3.firstScreen);
			
		// Cleared first, so a second call does not duplicate the items.
		deleteAll();
		
		for (int i = 0; i < activeCodes.length; i++) {
			this.append(Strings.get(activeCodes[i]), null);
		}
	}

    /** Creates a new instance of this list.
     * @param extended boolean If true, extended options are shown.
     * If false, regular options are shown.
     */
    private SettingsList(boolean extended) {
		super(Strings.get(10), List.IMPLICIT);
	
		this.extended = extended;
		refreshItems();
        this.addCommand(ConverterCanvas.backCommand);
        this.setCommandListener(this);
	}
	
    // Fields
	private short[] itemCodes = {96, 22, 20, 102, 68, 9, 101, 94};
	private short[] extendedItemCodes = {96, 22, 20, 102, 68, 9, 101, 94};
	private short[] activeCodes;
	private boolean extended = false;
    /**
     * This initializer runs before the constructor body, and refreshItems then replaces the value.
     */
    private Displayable returnScreen = Converter3.firstScreen;
}
