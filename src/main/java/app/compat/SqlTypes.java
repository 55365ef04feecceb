package app.compat;

import app.convert.ValueConverter;

public abstract class SqlTypes {
   public static final boolean sqlDateAvailable;
   public static ValueConverter dateMapper;
   public static ValueConverter timeMapper;
   public static final ValueConverter timestampMapper;

   static {
      // The java.sql converters are only set up when java.sql.Date can be loaded.
      boolean available = false;
      try {
         // Loading the class by name lets this run where java.sql is missing. Then all three
         // mappers stay null and sqlDateAvailable is false.
         Class.forName("java.sql.Date");
         available = true;
      } catch (ClassNotFoundException e) {
      }

      sqlDateAvailable = available;
      ValueConverter timestamp;
      if (available) {
         dateMapper = SqlConverters.DATE;
         timeMapper = SqlConverters.TIME;
         timestamp = SqlConverters.TIMESTAMP;
      } else {
         timestamp = null;
         dateMapper = null;
         timeMapper = null;
      }

      // timestampMapper is final, so both branches set a local that is assigned once here.
      timestampMapper = timestamp;
   }
}
