/*
 * Reads and writes unit factors in RMS record stores. Each category lives in a store named
 * "category" plus its id, and one "active" store holds the chosen factor. Every store keeps all
 * its Record objects serialized back to back in a single record, which loadFactors parses until
 * the end of the stream. Saving always deletes the old store and writes a fresh one, and reading a
 * category that has no store returns built-in defaults from defaultFactors.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

final class UnitStore 
{
	/**
	 * Public so callers such as ConfirmAlert can delete the active store directly.
	 */
	public static String activeStoreName="active";
	private static String categoryPrefix="category";
	private static UnitStore instance=null;

	/**
	 * Creates the shared instance lazily; the method is synchronized so concurrent first calls get
	 * the same object.
	 */
	public static synchronized UnitStore getInstance()
	{
		if(instance==null)
			instance=new UnitStore();

		return instance;
	}

	public final Record getActiveFactor()
	{
		Vector records;

		records=loadFactors(activeStoreName);
		// When the active store is missing or empty, the first record of category 96 is used,
		// taken from its store or from the defaults.
		if(records.isEmpty())
			records=loadCategory((short)96);

		return (Record)records.firstElement();
	}

	/**
	 * Every RecordStoreException is ignored, including a missing store, so callers can delete
	 * before rewriting without checking first. A store that is still open cannot be deleted and is
	 * left in place.
	 */
	public static void deleteStore(String name)
	{
		try{
			RecordStore.deleteRecordStore(name);
		}
		catch(RecordStoreException rse){}
	}

	private static Vector loadFactors(String storeName)
	{
		Vector records;

		records=new Vector();
		RecordStore rs;

		try
		{
			// Opening with create set to false sends a missing store to the catch blocks below,
			// which return an empty vector.
			rs=RecordStore.openRecordStore(storeName, false);
			if(rs.getNumRecords()>0)
			{
				// All records sit in record 1, so each loop pass reads one Record from the stream
				// until EOFException ends it. Any other IOException stops the loop, keeping the
				// records read so far.
				ByteArrayInputStream dataBuffer=new ByteArrayInputStream(rs.getRecord(1));
				DataInputStream dataStream=new DataInputStream(dataBuffer);

				try{
					for(;;) 
						records.addElement(new Record(dataStream));
				}
				catch(EOFException eof){}
				catch(IOException ioe){}
			}
			rs.closeRecordStore();
		}
		catch(RecordStoreNotFoundException rsnfe){}
		catch(RecordStoreFullException rsfe){}
		catch(RecordStoreException rsE){}

		return records;
	}

	/**
	 * Reports whether the category's store has more free space than a margin; the margin is 1000
	 * bytes for an existing store. For a missing store the loop runs twice: the first pass sizes
	 * the category's serialized records and sets the margin, and the second creates the store only
	 * to read its free space and then delete it.
	 */
	public final boolean hasCapacity(short categoryId,boolean verbose)
	{
		Enumeration iter;
		ByteArrayOutputStream dataBuffer=new ByteArrayOutputStream();
		RecordStore rs;
		Record record;
		byte[] data;
		int dataSize=0;
		int minAvailable=1000;
		int storeAvailable;
		Vector records;
		String categoryStoreName;
		boolean init=false;

		categoryStoreName=categoryPrefix+String.valueOf(categoryId);

		records=loadCategory(categoryId);

		while(true)
		{
			try
			{
				rs=RecordStore.openRecordStore(categoryStoreName, init);
				storeAvailable=rs.getSizeAvailable();
				rs.closeRecordStore();
			}
			catch(RecordStoreNotFoundException rsnfe)
			{
				//the store is created on the next pass; the space needed is estimated from the current records
				init=true;
				iter=records.elements();
				while(iter.hasMoreElements())
				{
					record=(Record)iter.nextElement();
					data=record.serialize();
					dataBuffer.write(data,0,record.buffer.size());
				}
				dataSize=dataBuffer.size();
				// Records that serialize to 500 bytes give 2*(500+1000) = 3000, so the store then
				// needs more than 3000 bytes free.
				minAvailable=2*(dataSize+1000);
				continue;
			}
			catch(RecordStoreException e)
			{
				// Any other store error counts as no capacity.
				return false;
			}

			// Deletes the probe store so that a missing category still reads its defaults
			// afterwards.
			if(init)
				deleteStore(categoryStoreName);

			if(storeAvailable>minAvailable)
				return true;
			else
				return false;
		}
	}

	/**
	 * Replaces the category's store with a single record holding all the given records serialized
	 * in order, then rewrites the active store. Returns false if the store cannot be opened or
	 * written, by which time the old store is already deleted.
	 */
	public final boolean saveCategory(short categoryId,Vector records)
	{
		ByteArrayOutputStream dataBuffer;
		String categoryStoreName;
		RecordStore rs;
		Record record;
		Enumeration iter;
		byte[] data;

		dataBuffer=new ByteArrayOutputStream();
		categoryStoreName=categoryPrefix+String.valueOf(categoryId);

		// Deleting first makes the new data the first record of a fresh store, record id 1, which
		// is the only record loadFactors reads.
		deleteStore(categoryStoreName);

		iter=records.elements();
		while(iter.hasMoreElements())
		{
			record=(Record)iter.nextElement();
			data=record.serialize();
			dataBuffer.write(data,0,data.length);
		}

		try
		{
			rs=RecordStore.openRecordStore(categoryStoreName, true);

			// The store is closed even when the add fails, since an open store cannot be deleted.
			try
			{
				// An empty vector adds no record, so the store exists but is empty. loadCategory
				// then returns an empty vector instead of the defaults.
				if(dataBuffer.size()>0)
					rs.addRecord(dataBuffer.toByteArray(), 0, dataBuffer.size());
			}
			finally
			{
				rs.closeRecordStore();
			}
			dataBuffer.close();
		}
		catch(RecordStoreException rse){return false;}
		catch(IOException ioe){return false;}

		// The active store is rewritten from the first screen's factor, not from the records just
		// saved.
		setActiveFactor(Converter3.firstScreen.currentFactor);

		return true;
	}

	/**
	 * Replaces the active store with one record holding this record's serialized bytes. Store
	 * errors are only printed, which leaves no active store, so getActiveFactor falls back to
	 * category 96.
	 */
	public final void setActiveFactor(Record record)
	{
		byte[] data;
		RecordStore rs;

		deleteStore(activeStoreName);

		ByteArrayOutputStream dataBuffer=new ByteArrayOutputStream();
		try
		{
			data=record.serialize();
			dataBuffer.write(data,0,record.buffer.size());

			rs=RecordStore.openRecordStore(activeStoreName, true);
			try
			{
				rs.addRecord(dataBuffer.toByteArray(), 0, dataBuffer.size());
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch(RecordStoreException rse){System.out.println("rse "+rse.getMessage());}
	}

	public final Vector loadCategory(short categoryId)
	{
		String categoryStoreName;
		RecordStore rs;

		categoryStoreName=categoryPrefix+String.valueOf(categoryId);
		// Opening without create only tests whether the store exists; any failure returns the
		// defaults instead of reading.
		try
		{
			rs=RecordStore.openRecordStore(categoryStoreName, false);
			rs.closeRecordStore();
		}
		catch(RecordStoreNotFoundException rsnfe){return defaultFactors(categoryId);}
		catch(RecordStoreException rse){return defaultFactors(categoryId);}

		return loadFactors(categoryStoreName);
	}

	/**
	 * Builds a built-in factor list for each known category id; any other id gives an empty
	 * vector. Every call creates new Record objects.
	 */
	private static Vector defaultFactors(short categoryId)
	{
		Vector factors=new Vector();

		Date date;
		Calendar calendar;

		switch(categoryId)
		{
			case 9:
				factors.addElement(new Record(false, (short)9, (short)17, (short)57, 6.4516d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)9, (short)74, (short)43, 0.0929d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)9, (short)74, (short)104, 0.83613d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)9, (short)65, (short)77, 2.58999d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)9, (short)77, (short)52, 0.00386d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)9, (short)52, (short)3, 0.40469d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)9, (short)65, (short)3, 0.00405d, 0.0d,-1E12,1E12));
				break;

			case 20:
				factors.addElement(new Record(false, (short)20, (short)79, (short)30, 3.696691211d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)12, (short)60, 4.436029453d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)25, (short)49, 1.1825927d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)25, (short)48, 1.420654d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)25, (short)21, 2.3651854d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)69, (short)88, 0.94635295d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)69, (short)87, 1.1365225d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)69, (short)2, 0.828058831d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)20, (short)69, (short)1, 2.83905885d, 0.0d,-1E12,1E12));
				break;

			case 22:
				// Only year through minute are set, so seconds and milliseconds keep the values of
				// the current time. Every record of this category shares the one Date.
				calendar=Calendar.getInstance();
				calendar.set(Calendar.YEAR,2005);
				calendar.set(Calendar.MONTH,Calendar.JUNE);
				calendar.set(Calendar.DAY_OF_MONTH,17);
				calendar.set(Calendar.HOUR_OF_DAY,12);
				calendar.set(Calendar.MINUTE,0);
				date=calendar.getTime();
				factors.addElement(new Record(true, date, (short)22, (short)35, (short)100, 0.80828d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)100, (short)47, 1.7936d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)100, (short)14, 0.79529d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)100, (short)61, 0.00903d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)35, (short)14, 0.64276d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)47, (short)14, 0.43526d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)35, (short)47, 1.45033d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)35, (short)61, 0.0073d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)47, (short)61, 0.00504d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)89, (short)100, 7.65403d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)89, (short)35, 10.2998d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(true, date, (short)22, (short)89, (short)61, 0.06291d, 0.0d,-1E12,1E12));
				break;

			case 68:
				factors.addElement(new Record(false, (short)68, (short)16, (short)56, 2.54d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)68, (short)73, (short)42, 0.3048d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)68, (short)73, (short)103, 0.9144d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)68, (short)64, (short)76, 1.609344d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)68, (short)64, (short)91, 1.852d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)68, (short)64, (short)67, 4.82804417d, 0.0d,-1E12,1E12));
				// This record, like the last one in categories 101 and 102, uses the longer
				// constructor with an extra flag and four more values.
				factors.addElement(new Record(false, (short)68, (short)103, (short)73, 0.9144d, 0.0d, -1E12, 1E12, 
					true, (short)42, 3, (short)56, 12));
				break;

			case 96:
				// Category 96 is the only one here with a nonzero second rate value and with
				// bounds other than -1E12 and 1E12.
				factors.addElement(new Record(false, (short)96, (short)11, (short)37, 0.5555555555555556d, -17.77777777777778d,-459.67d,1E12));
				factors.addElement(new Record(false, (short)96, (short)37, (short)62, 1.8d, -459.67d,0.0d,1E12));
				factors.addElement(new Record(false, (short)96, (short)11, (short)62, 1.0d, -273.15d,0.0d,1E12));
				break;

			case 101:
				factors.addElement(new Record(false, (short)101, (short)79, (short)40, 28.4130625d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)79, (short)41, 29.573529688d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)69, (short)85, 0.473176475d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)69, (short)84, 0.56826125d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)69, (short)46, 3.7854118d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)69, (short)45, 4.54609d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)75, (short)44, 0.028316847d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)69, (short)44, 28.316846712d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)18, (short)58, 16.387064069d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)75, (short)105, 0.764554861d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)101, (short)45, (short)69, 4.54609d, 0.0d, -1E12, 1E12, 
					true, (short)84, 8, (short)40, 20));
				break;

			case 102:
				factors.addElement(new Record(false, (short)102, (short)78, (short)50, 64.79891d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)51, (short)83, 28.349523125d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)63, (short)86, 0.45359237d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)63, (short)95, 6.35029318d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)63, (short)53, 50.80234544d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)63, (short)54, 45.359237d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)97, (short)93, 0.90718474d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)97, (short)70, 1.016046909d, 0.0d,-1E12,1E12));
				factors.addElement(new Record(false, (short)102, (short)95, (short)63, 6.35029318d, 0.0d, -1E12, 1E12, 
					true, (short)86, 14, (short)83, 16));
				break;

			default:
				//empty records vector
				break;
		}
		return factors;
	}

}
