/*
 * Holds the protobuf lite default map entry for fields mapping string keys to string values, with
 * both types set to STRING.
 */
package app.receipt.proto;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

/**
 * Default entry for string-to-string map fields.
 */
public abstract class StringToStringFieldDefaults {

  public static final MapEntryLite STRING_TO_STRING_FIELD =
      MapEntryLite.newDefaultInstance(
          WireFormat.FieldType.STRING, "",
          WireFormat.FieldType.STRING,
          "");
}
