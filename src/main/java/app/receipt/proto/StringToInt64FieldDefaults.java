/*
 * Holds the protobuf lite default map entry for fields mapping string keys to int64 values,
 * defaulting the value to zero.
 */
package app.receipt.proto;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

/**
 * Default entry for string-to-int64 map fields.
 */
public abstract class StringToInt64FieldDefaults {

  public static final MapEntryLite STRING_TO_INT64_FIELD =
      MapEntryLite.newDefaultInstance(
          WireFormat.FieldType.STRING, "",
          WireFormat.FieldType.INT64,
          0L);
}
