/*
 * Checks once, when the class loads, whether java.sql.Date can be loaded. If it can, the three
 * fields hold Gson's SQL date, time and timestamp adapter factories. If not, all three are null,
 * so callers need the sqlDateAvailable flag or a null check before registering them.
 */
package app.compat;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.sql.SqlTypesSupport;

public abstract class SqlTypes {
   public static final boolean sqlDateAvailable;
   public static TypeAdapterFactory dateMapper;
   public static TypeAdapterFactory timeMapper;
   public static final TypeAdapterFactory timestampMapper;

   static {
      // The java.sql converters are only set up when java.sql.Date can be loaded.
      boolean available = false;
      try {
         // Class.forName also initializes the class. If loading fails, the exception is swallowed
         // and available stays false.
         Class.forName("java.sql.Date");
         available = true;
      } catch (ClassNotFoundException e) {
      }

      sqlDateAvailable = available;
      TypeAdapterFactory timestamp;
      if (available) {
         dateMapper = SqlTypesSupport.DATE_FACTORY;
         timeMapper = SqlTypesSupport.TIME_FACTORY;
         timestamp = SqlTypesSupport.TIMESTAMP_FACTORY;
      } else {
         timestamp = null;
         dateMapper = null;
         timeMapper = null;
      }

      timestampMapper = timestamp;
   }
}
