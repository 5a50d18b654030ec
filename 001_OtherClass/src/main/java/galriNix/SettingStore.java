/*
 * Persists a String array as one RMS record in a named record store. save writes the count as an
 * int followed by each string in modified UTF-8, and load reads them back in that order. save
 * deletes every existing record first, so load, which reads only the first record, sees the latest
 * save. load returns null when the store is missing, empty or unreadable.
 */
package galriNix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SettingStore
{
   private String recordStoreName;
	
   public SettingStore(String recordStoreName)
   {
      this.recordStoreName = recordStoreName;
   }
   
   /**
    * Creates the store if it is absent. Errors are swallowed, so save carries on even if deletion
    * failed.
    */
   private void clearRecords()
   {
      try
      {
         RecordStore store = RecordStore.openRecordStore(recordStoreName, true);
         RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
      
         while (enumeration.hasNextElement())
         {
            store.deleteRecord(enumeration.nextRecordId());
         }
      
         store.closeRecordStore();
      
      } catch (Exception e)
      {

      }
   }
   
   public final void save(String[] object)
   {     
      RecordStore store = null;
      try
      {
         // Records are removed before the new one is written. A save that fails after clearing,
         // for example on a null element or a string over 65535 encoded bytes, leaves no record,
         // and load then returns null.
         clearRecords();
      
         store = RecordStore.openRecordStore(recordStoreName, true);
      
	      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
	      
         dataOutputStream.writeInt(object.length);
      
         for (int i=0; i<object.length; i++)
         {
            dataOutputStream.writeUTF(object[i]);
         }

		    byte[] byteArray = byteArrayOutputStream.toByteArray();
		
		    store.addRecord(byteArray, 0, byteArray.length);
		    byteArrayOutputStream.close();
		    store.closeRecordStore();
		
      } catch (Exception e)
      {
         // The store opened before the failure is closed, so its open count does not grow.
         try { if (store != null) store.closeRecordStore(); } catch (Exception ce) {}
      }
   }
   
   public final String[] load()
   {
		    String[] object = null;
		    RecordStore store = null;
		
		 try
		 {
		    // Passing false makes a missing store throw, which the catch turns into null. An empty
		    // store throws from nextRecord, with the same result.
		    store = RecordStore.openRecordStore(recordStoreName, false);
		    RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
		    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(enumeration.nextRecord());
		    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		    int length = dataInputStream.readInt();
		
		    object = new String[length];
		
		    for (int i=0; i<length; i++)
		    {
		       object[i] = dataInputStream.readUTF();
		    }

	       byteArrayInputStream.close();
		    store.closeRecordStore();
		
		 } catch (Exception e)
		 {
		    object = null;
		    try { if (store != null) store.closeRecordStore(); } catch (Exception ce) {}
		 }
		
       return object;
   }
}
