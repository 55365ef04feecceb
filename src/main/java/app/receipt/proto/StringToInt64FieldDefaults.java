package app.receipt.proto;

import com.google.protobuf.G_2;
import com.google.protobuf.u0_2;

/**
 * Default entry for string-to-int64 map fields.
 */
public abstract class StringToInt64FieldDefaults {

  public static final G_2 STRING_TO_INT64_FIELD =
      new G_2(
          u0_2.STRING,
          u0_2.INT64,
          0L);
}
