/*
 * An implicit list whose entries are the strings for the codes in menuCodes. Selecting one
 * switches on the code, not the index, so reordering the array reorders the menu without touching
 * commandAction. Back goes to the screen given to setReturnScreen, or to the converter screen if
 * none was set.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MenuList extends List implements CommandListener {

    /**
     * Each code is both the string id of a menu entry and its key in commandAction's switch.
     */
    private short[] menuCodes = new short[] {
        92,
        7,
        71,
        109
    };

    private Displayable returnTo = null;

    public MenuList() {
        
        super(Strings.get(112),List.IMPLICIT);

        for (int i=0;i<this.menuCodes.length;i++) {

            this.append(Strings.get(menuCodes[i]),null);
        }

        this.addCommand(NumberEntryCanvas.backCommand);
        this.setCommandListener(this);
    }

    public final void setReturnScreen(Displayable returnScreen) {

        this.returnTo = returnScreen;
    }

    public final void commandAction(Command command, Displayable displayable) {

        if (NumberEntryCanvas.backCommand==command) {

            if (this.returnTo!=null) Converter3.getInstance().showScreen(this.returnTo);
            else Converter3.getInstance().showScreen(Converter3.firstScreen);
        }
        else if (List.SELECT_COMMAND==command) {

            switch (this.menuCodes[this.getSelectedIndex()]) {

                case 92:

                    // Opens the list for category 22 in mode 4, with this menu as its Back target.
                    Converter3.getInstance().showScreen(new EntryListScreen((short)22,this,4));
                    break;
                case 7:

                    // Mode 3 with name entry (11) asks for two names and then goes on to a numeric
                    // form.
                    Converter3.getInstance().showScreen(new EntryForm(this,true,3,
                            7,8,23,24,
                            "","",null, false));
                    break;
                case 71:

                    // Opens the unit list in its alternate form, returning here.
                    Converter3.getInstance().showScreen(new UnitList(true,this));
                    break;
                case 109:

                    Converter3.getInstance().showScreen(new InfoForm(this,
                            Strings.get(110),Strings.get(0)));
                    break;
                default:
            }
        }
    }
}
