/*
 * Confirmation alert that, for kind 27, deletes a factor from EntryListScreen's shared list, saves
 * the category, refreshes the list and replaces the first screen's factor if it was the deleted
 * one. Other kinds simply return to the previous screen on accept and use the given timeout.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ConfirmAlert extends Alert implements CommandListener
{
	private Displayable backScreen=null;
	private Displayable nextScreen=null;
	private int kind;
	private Record factor=null;

	/**
	 * Title text comes from Strings.get(80) and the message from Strings.get(kind). Kind 27
	 * overrides the timeout with FOREVER so the alert stays until a command is chosen.
	 */
	public ConfirmAlert(int kind,int time,AlertType type, Displayable prev,Displayable next)
	{
		super(Strings.get(80),Strings.get(kind),null,type);
		this.kind=kind;
		backScreen=prev;
		nextScreen=next;
		setTimeout(time);

		addCommand(NumberEntryCanvas.acceptCommand);

		if(kind==27)
		{
			setTimeout(Alert.FOREVER);
			addCommand(NumberEntryCanvas.backCommand);
		}

		setCommandListener(this);
	}

	/**
	 * The kind, time and type arguments are ignored; this always builds a kind-27 delete
	 * confirmation, with the factor's label in place of the message's "%U".
	 */
	public ConfirmAlert(int kind,int time,AlertType type, Displayable prev,Displayable next,Record factor)
	{
		this(27,1,null ,prev,next);
		this.factor=factor;
		setString(Strings.get(27,new String[] {factor.getDisplayLabel()}));
	}

	public final void commandAction(Command command, Displayable d)
	{
		if(command==NumberEntryCanvas.acceptCommand)
		{
			if(kind==27)
			{
				EntryListScreen.entries.removeElement(factor);
				
				// The list is rebuilt and the first screen's factor replaced only when the save
				// succeeds; the result screen below is shown either way.
				if(UnitStore.getInstance().saveCategory(EntryListScreen.categoryId,EntryListScreen.entries))
				{
					EntryListScreen.instance.rebuild();
					if(Converter3.firstScreen.currentFactor.getDisplayLabel().equals(factor.getDisplayLabel()))
					{
						// saveCategory has just rewritten the active store with the first screen's
						// factor, which is the deleted one, so that store is deleted afterwards
						// and getActiveFactor falls back to category 96.
						UnitStore.getInstance().deleteStore(UnitStore.activeStoreName);
						if(EntryListScreen.entries.isEmpty())
							Converter3.firstScreen.setFactor(UnitStore.getInstance().getActiveFactor());
						else
							Converter3.firstScreen.setFactor((Record)EntryListScreen.entries.firstElement());
					}
				}

				Converter3.getInstance().showScreen(new ResultProvider(backScreen));
				return;
			}
			else
			{
				if(backScreen!=null)
					Converter3.getInstance().showScreen(backScreen);
			}
		}
		else if(command==NumberEntryCanvas.backCommand)
		{
			Converter3.getInstance().showScreen(nextScreen);
		}
	}
}
