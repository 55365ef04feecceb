/*
 * Reads the file.encoding system property once, when the class loads, so both constants stay fixed
 * for the whole process; the class cannot be instantiated.
 */
package qrcode.decoder;

/**
 * The platform's default encoding, used when a byte segment names none, and whether it is a
 * Japanese one, which makes Shift_JIS the likelier guess.
 */
public final class CharsetDefaults {
  public static final String DEFAULT_ENCODING = System.getProperty("file.encoding");
  /**
   * The match ignores case and accepts either of the two names; a missing property leaves this
   * false, since equalsIgnoreCase(null) returns false.
   */
  public static final boolean ASSUME_SHIFT_JIS =
      "SJIS".equalsIgnoreCase(DEFAULT_ENCODING) || "EUC_JP".equalsIgnoreCase(DEFAULT_ENCODING);

  private CharsetDefaults() {
  }
}
