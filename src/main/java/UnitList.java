/*
 * Lists unit categories by the string of each code in the active array. Choosing one opens
 * EntryListScreen for that code, in mode 2 for the alternate list and mode 0 otherwise, with this
 * list as its Back target. Back returns to returnScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class UnitList extends List implements CommandListener {

    private short[] unitCodes =
        new short[] {96,         22,
        20,102,68,
        9,101,94};

    private short[] altUnitCodes =
        new short[] {96,         22,
        20,102,68,
        9,101,94};

    private short[] activeCodes = null;

    private boolean alternate = false;
    
    /**
     * refresh overwrites this with the menu or converter screen, and the constructors taking a
     * screen then replace it with theirs.
     */
    private Displayable returnScreen = Converter3.firstScreen;

    /**
     * Every public constructor runs this, which builds the entries and adds the Back command.
     */
    private UnitList(boolean setAlternate) {

        super(Strings.get(10),IMPLICIT);
        this.alternate = setAlternate;

        this.refresh();

        this.addCommand(ConverterCanvas.backCommand);
        this.setCommandListener(this);
    }

    public UnitList() {
        
        this(false);
    }

    public UnitList(Displayable indicatedScreen) {

        this(false);
        this.returnScreen = indicatedScreen;
    }

    public UnitList(boolean setAlternate, Displayable indicatedScreen) {

        this(true);
        this.returnScreen = indicatedScreen;
    }

    public final void commandAction(Command command, Displayable displayable) {

        if (ConverterCanvas.backCommand==command) {
            
            Converter3.getInstance().showScreen(this.returnScreen);
        }
        else if (List.SELECT_COMMAND==command) {
            
            Converter3.getInstance().showScreen(new EntryListScreen(
                    activeCodes[this.getSelectedIndex()],this,
                    (this.alternate ? 2 : 0)));
        }
    }

    /**
     * Clears and refills the list from the active array, so list index i matches activeCodes[i],
     * which commandAction relies on.
     */
    private void refresh() {
        
        this.activeCodes = this.alternate ? this.altUnitCodes : this.unitCodes;
        this.returnScreen = this.alternate ? Converter3.menuScreen : Converter3.firstScreen; 

        this.deleteAll();
        for (int i=0;i<this.activeCodes.length;i++) {
            this.append(Strings.get(this.activeCodes[i]),null);
        }
    }
}
