/*
 * Full-screen two-field converter that converts whichever field is being edited into the other, as
 * value*scale+offset forward and (value-offset)/scale back. Results are formatted with
 * formatDecimal at 5 and checked against the factor's bounds; a result out of range shows the
 * Strings.get(38) text instead. The constructor loads the images and an icon table keyed by type
 * code, and paint draws the inherited canvas and then the icon.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ConverterCanvas extends NumberEntryCanvas
{
	public Record currentFactor=null;
	private double scale=0,offset=0;
	private Hashtable icons=null;

	public ConverterCanvas()
	{
		setFullScreenMode(true);

		try
		{
			backgroundImage=Image.createImage("/background.png");
			panelImage=Image.createImage("/qgn_conv_bg_panel.png");
			secondButtonImage=Image.createImage("/qgn_conv_bg_ent_unselected_large.png");

			// Each id becomes the Integer key paint uses to find the icon. An IOException from any
			// image is swallowed by the catch below, leaving the images after it unloaded.
			loadMultipleImages(new int[]{96,22,102,68,9,101},
						  	new String[]{"temp","currency","weight","length","area","volume"});
		}
		catch (IOException io) {}

		// The arrays are allocated before setFactor, which writes both labels and clears the
		// entries.
		fieldValues=new String[2];
		labels=new String[2];

		yPositions=Resources.pairRowY;
		wideRows=Resources.pairWideRows;
		decimalAllowed=Resources.pairDecimalAllowed;
		signAllowed=Resources.pairSignAllowed;

		setFactor(UnitStore.getInstance().getActiveFactor());
	}

	private void loadMultipleImages(int[] ids,String[] names) throws IOException
	{
		StringBuffer path;
		Image image;

		this.icons=new Hashtable(ids.length);
		for(int i=0;i<ids.length;i++)
		{
			path=new StringBuffer();
			path.append("/categories/");
			path.append(names[i]);
			path.append(".png");
			image=Image.createImage(path.toString());
			if(null!=image)
				this.icons.put(new Integer(ids[i]),image);
			else
				System.out.println("Cannot load "+path.toString());
		}
	}

	/**
	 * offset and scale come from the factor's rate and amount and drive both conversion
	 * directions. Resetting to the first field and clearing the entries drops values that belonged
	 * to the old factor.
	 */
	public final void setFactor(Record factor)
	{
		currentFactor=factor;
		selectedIndex=0;
		clearEntries();
		offset=factor.rate;
		scale=factor.amount;
		labels[0]=factor.getNameText()+":";
		labels[1]=factor.getLabelText()+":";
		repaint();
	}

	public final void onIndexChanged()
	{
		clearEntries();
	}

	public final void loadValues()
	{
		double value;

		if(fieldValues[selectedIndex].equals(""))
		{
			clearEntries();
			return;
		}

		switch(selectedIndex)
		{
			case 0:
				// A lone minus sign is an unfinished number, so the other field is blanked instead
				// of parsed.
				if(!fieldValues[0].equals("-"))
				{
					fieldValues[1]=formatDecimal(applyScale(Double.parseDouble(fieldValues[0])),5);
					fieldValues[1]=isValidValue(fieldValues[1])?fieldValues[1]:Strings.get(38);

				}
				else
				{
					fieldValues[1]="";
				}
				break;

			case 1:
				if(!fieldValues[1].equals("-"))
				{
					value=Double.parseDouble(fieldValues[1]);
					// This is the inverse of applyScale, and a zero scale gives 0 instead of
					// dividing. With scale 2 and offset 3, entering 13 here gives (13-3)/2 = 5,
					// and entering 5 in the first field gives 5*2+3 = 13.
					if(scale==0)
						value=0;
					else
						value=(value-offset)/scale;
					
					fieldValues[0]=formatDecimal(value,5);
					fieldValues[0]=isValidValue(fieldValues[0])?fieldValues[0]:Strings.get(38);
				}
				else
				{
					fieldValues[0]="";
				}
				break;
		}
	}

	protected final void showNotify()
	{
		ConverterTables.hasMiddleValue=false;
	}

	private double applyScale(double value)
	{
		return value*scale+offset;
	}

	protected final void paint(Graphics g)
	{
		Image icon=null;

		super.paint(g);

		// No icon is drawn for type codes 20 and 94.
		if(20!=currentFactor.getTypeCode() && 
		   94!=currentFactor.getTypeCode())
		{
			icon=(Image)this.icons.get(new Integer(currentFactor.getTypeCode()));
			g.drawImage(icon, 120, 164, Graphics.TOP | Graphics.LEFT);
		}
	}

	private boolean isValidValue(String value)
	{
		double number;
		double min,max;
		
		if(value.equals(Strings.get(38)))
		{
			return false;
		}
		
		number=Double.parseDouble(value);

		min=currentFactor.getMinValue();
		max=currentFactor.getMaxValue();

		// While the first field is edited, the value checked is the converted second field. For
		// type code 96 the bounds therefore go through applyScale too: with scale 2 and offset 3,
		// a min of 0 becomes 3.
		if(0==selectedIndex && 96==currentFactor.getTypeCode())
		{
			min=applyScale(min);
			max=applyScale(max);
		}
		
		return number<=max && number>=min;
	}
}
