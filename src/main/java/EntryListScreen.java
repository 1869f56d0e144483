/*
 * Implicit list of one category's factors, reloaded from UnitStore by rebuild and shared through
 * static fields so ConfirmAlert can change the same entries and refresh this screen. Mode 2 shows
 * only editable records and offers new, edit and delete. Mode 4 opens an edit form on select. In
 * any other mode, select loads the factor into the first or second screen and stores it as active.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class EntryListScreen extends List implements CommandListener
{
	/**
	 * Shared with ConfirmAlert, which removes a record from this vector and saves it. Each new
	 * screen replaces these statics, including instance.
	 */
	public static Vector entries=null;
	private static Vector visibleEntries=null;
	public static short categoryId=-1;
	public static EntryListScreen instance=null;
	private Displayable returnScreen=new UnitList();
	private int mode=0;

	public EntryListScreen(short categoryId,Displayable nextScreen,int mode)
	{
		super(Strings.get(categoryId),List.IMPLICIT);
		returnScreen=nextScreen;
		this.mode=mode;
		this.instance=this;
		// rebuild reads this static categoryId, so it must be set first.
		this.categoryId=categoryId;
		rebuild();

		setCommandListener(this);
	}

	public final void rebuild()
	{
		Enumeration iter,iterVisible;
		Record record;
		String label;

		entries=UnitStore.getInstance().loadCategory(categoryId);
		visibleEntries=new Vector();
		deleteAll();

		//fill in the visible entries vector
		iter=entries.elements();
		while(iter.hasMoreElements())
		{
			record=(Record)iter.nextElement();

			// visibleEntries uses the same filter as the appends below, so list row i is
			// visibleEntries element i, which commandAction relies on.
			if((2==mode) && (record.isEditable()))
				visibleEntries.addElement(record);
			else if(2!=mode)
				visibleEntries.addElement(record);
		}

		//fill in the items vector
		iterVisible=visibleEntries.elements();
		while(iterVisible.hasMoreElements())
		{
			record=(Record)iterVisible.nextElement();
			label=record.getDisplayLabel();

			//empty labels are replaced by a blank
			if(0==label.length())
				label=" ";

			if((2==mode) && (record.isEditable()))
				append(label,null);
			else if(2!=mode)
				append(label,null);
		}

		// Adding a command that is already present has no effect, so every command is removed
		// first and the set is rebuilt to match the current size. After the last editable entry
		// goes, edit and delete are dropped and new appears.
		removeCommand(ConverterCanvas.backCommand);
		removeCommand(ConverterCanvas.newCommand);
		removeCommand(ConverterCanvas.editCommand);
		removeCommand(ConverterCanvas.deleteCommand);

		addCommand(ConverterCanvas.backCommand);

		if(2==mode)
		{
			if(0==size())
				addCommand(ConverterCanvas.newCommand);
			else
			{
				addCommand(ConverterCanvas.editCommand);
				addCommand(ConverterCanvas.deleteCommand);
				// Making new the select command means selecting a row in this state delivers
				// newCommand, not List.SELECT_COMMAND.
				setSelectCommand(ConverterCanvas.newCommand);
			}
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		Record record;
		EntryForm form=null;

		if(ConverterCanvas.backCommand==c)
			Converter3.getInstance().showScreen(returnScreen);

		if(ConverterCanvas.newCommand==c)
		{
			form=new EntryForm(this,true,1,5,6,98,99,"","",null,false);
			Converter3.getInstance().showScreen(form);
		}

		// Guards elementAt, which would fail on an empty list; back and new above work without a
		// selection.
		if(0<size())
		{
			record=(Record)visibleEntries.elementAt(getSelectedIndex());

			if(ConverterCanvas.editCommand==c)
			{
				// The last argument tells the form whether this record has the same display label
				// as the factor on the first screen.
				form=new EntryForm(this,true,2,32,-1,98,99,record.getNameText(),record.getLabelText(),record,Converter3.firstScreen.currentFactor.getDisplayLabel().equals(record.getDisplayLabel()));
				Converter3.getInstance().showScreen(form);
			}
			
			if(ConverterCanvas.deleteCommand==c)
			{
				ConfirmAlert alert=new ConfirmAlert(27,1,null,this,this,record);
				Converter3.getInstance().showScreen(alert);
			}

			if(List.SELECT_COMMAND==c)
			{
				if(4==mode)
				{
					//edit function for the select mode
					form=new EntryForm(this,false,4,36,-1,59,59,record.getNameText(),record.getLabelText(),record,Converter3.firstScreen.currentFactor.getDisplayLabel().equals(record.getDisplayLabel()));
					Converter3.getInstance().showScreen(form);
				}
				else
				{
					//simple select operation
					if(record.isResult())
					{
						// Result records open on the second screen and others on the first; both
						// are saved as the active factor.
						Converter3.secondScreen.showConversion(record);
						UnitStore.getInstance().setActiveFactor(record);
						Converter3.getInstance().showScreen(Converter3.secondScreen);
					}
					else
					{
						Converter3.firstScreen.setFactor(record);
						UnitStore.getInstance().setActiveFactor(record);
						Converter3.getInstance().showScreen(Converter3.firstScreen);
					}
				}
			}
		}
	}
}
