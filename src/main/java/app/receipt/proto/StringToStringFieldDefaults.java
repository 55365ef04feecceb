package app.receipt.proto;

import com.google.protobuf.G_2;
import com.google.protobuf.u0_2;

/**
 * Default entry for string-to-string map fields.
 */
public abstract class StringToStringFieldDefaults {

  public static final G_2 STRING_TO_STRING_FIELD =
      new G_2(
          u0_2.STRING,
          u0_2.STRING,
          "");
}
