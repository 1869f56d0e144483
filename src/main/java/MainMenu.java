/*
 * Shows a list of four entries, each labeled from a text id, and opens the screen for the chosen
 * one. The choices are the list screen for list 22, a two-step rate editor, a UnitList, or an info
 * form. Back returns to the screen set through setReturnScreen, or to the main canvas when none
 * was set.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {
    /**
     * Text ids for the entries in display order. commandAction switches on the id at the selected
     * index, so reordering here needs no change there.
     */
    private short menuIds[] = new short[]{
        92,
        7,
        71,
        109
    };
    /**
     * Null until setReturnScreen is called.
     */
    private Displayable returnScreen = null;

    public MainMenu() {
        super(Strings.get(112), List.IMPLICIT);

        for (int i = 0; i < menuIds.length; i++){
            this.append(Strings.get(menuIds[i]), null);
        }
        this.addCommand(NumberEntryCanvas.backCommand);
        this.setCommandListener(this);
    }
    
    public final void setReturnScreen(Displayable d) {
        returnScreen = d;
    }

    public final void commandAction(Command key, Displayable d) {
        Converter3 midlet = null;
        Displayable screen = null;

        if (NumberEntryCanvas.backCommand == key) {
            if (returnScreen != null) {
                midlet = Converter3.getInstance();
                screen = returnScreen;
            } else {
                midlet = Converter3.getInstance();
                screen = Converter3.firstScreen;
            }
        } else if (List.SELECT_COMMAND == key) {
            switch (menuIds[this.getSelectedIndex()]) {
                case 92:
                    midlet = Converter3.getInstance();
                    // This menu is passed as the previous screen so that the opened list can
                    // return here.
                    screen = new ItemListScreen((short) 22, this, 4);
                    break;
                case 109:
                    midlet = Converter3.getInstance();
                    screen = new InfoForm(this,
                            Strings.get(110),
                            Strings.get(0));
                    break;
                case 71:
                    midlet = Converter3.getInstance();
                    screen = new UnitList(true, this);
                    break;
                case 7:
                    midlet = Converter3.getInstance();
                    // With nameEntry true and 3 the editor runs in mode 11: two names first,
                    // then a rate saved in list 22.
                    screen = new EntryEditor(this, true, 3, 7, 8,
                            23, 24,
                            "", "", null, false);
                    break;
                default:
                    return;
            }
        } else {
            // Not what we are looking for
            return;
        }
        // Reached only after a branch has set both midlet and screen; unknown commands and ids
        // return earlier.
        midlet.showScreen(screen);

    }
    
}
