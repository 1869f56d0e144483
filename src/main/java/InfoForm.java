/*
 * Form that shows one text under a title and returns to the given screen on the back command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class InfoForm extends Form implements CommandListener 
{
	/**
	 * The placeholder label and text are replaced in the constructor, the label by an empty
	 * string.
	 */
	private StringItem valueItem =  new StringItem("StringItem", "N/A", StringItem.PLAIN);
	private Displayable returnScreen=null;

    public InfoForm(Displayable nextScreen,String title,String valueInfo)
	{
		super("");
		returnScreen=nextScreen;
		setCommandListener(this);
		setTitle(title); 
		append(valueItem);
		
		valueItem.setLabel("");
		valueItem.setText(valueInfo);
		addCommand(NumberEntryCanvas.backCommand);	
	}
	
	/**
	 * The method that defines command actions.
	 * 
	 * @param c Command instance.
	 * @param d Displayable instance.
	 */
	public final void commandAction(Command c, Displayable d) 
	{
		// Any other command is ignored.
		if(NumberEntryCanvas.backCommand==c)
			Converter3.getInstance().showScreen(returnScreen);
	}

}
