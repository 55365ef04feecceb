/*
 * Each decoder reads count characters of its segment type from the shared BitSource cursor and
 * appends the text to the caller's StringBuilder; decodeByteSegment also stores the raw bytes in
 * byteSegments. Digits reuse the alphanumeric table, whose first ten entries are the digits.
 * Because the numeric and alphanumeric loops check bits per group, text appended before a failure
 * stays in result.
 */
package qrcode.decoder;

import com.google.zxing.common.BitSource;

import com.google.zxing.FormatException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.CharacterSetECI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Static helpers that decode one QR data segment each from a BitSource into a StringBuilder. Too
 * few bits, an out-of-range value or an unknown charset always ends in FormatException.
 */
public abstract class BitStreamDecoder {

  /**
   * A character's index in this table is its encoded value; its 45 entries make each pair of
   * characters a base-45 number.
   */
  public static final char[] ALPHANUMERIC_CHARS =
      "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

  public static void decodeAlphanumeric(BitSource bits,
                                        StringBuilder result,
                                        int count,
                                        boolean fc1InEffect) throws FormatException {
    // Each 11-bit group holds two characters as first*45+second; for example, 1234 gives
    // 1234/45=27 ('R') and 1234%45=19 ('J'). An odd last character uses 6 bits. start limits the
    // FNC1 rewrite to this segment's text.
    int start = result.length();
    while (count > 1) {
      if (bits.available() < 11) {
        throw FormatException.getFormatInstance();
      }
      int nextTwoCharsBits = bits.readBits(11);
      result.append(toAlphanumericChar(nextTwoCharsBits / 45));
      result.append(toAlphanumericChar(nextTwoCharsBits % 45));
      count -= 2;
    }
    if (count == 1) {
      // special case: one character left
      if (bits.available() < 6) {
        throw FormatException.getFormatInstance();
      }
      result.append(toAlphanumericChar(bits.readBits(6)));
    }
    if (fc1InEffect) {
      // We need to massage the result a bit if in an FNC1 mode:
      for (int i = start; i < result.length(); i++) {
        if (result.charAt(i) == '%') {
          if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
            // %% is rendered as %
            result.deleteCharAt(i + 1);
          } else {
            // In alpha mode, % should be converted to FNC1 separator 0x1D
            result.setCharAt(i, (char) 0x1D);
          }
        }
      }
    }
  }

  public static void decodeByteSegment(BitSource bits,
                                       StringBuilder result,
                                       int count,
                                       CharacterSetECI currentEncoding,
                                       ArrayList<byte[]> byteSegments,
                                       EnumMap<DecodeHintType,Object> hints)
      throws FormatException {
    // All bytes are checked up front, so the read loop cannot run short. The charset comes from
    // the ECI when given, otherwise from the CHARACTER_SET hint, otherwise from the byte heuristic
    // below. The bytes join byteSegments only after a successful decode.
    if (8 * count > bits.available()) {
      throw FormatException.getFormatInstance();
    }
    byte[] readBytes = new byte[count];
    for (int i = 0; i < count; i++) {
      readBytes[i] = (byte) bits.readBits(8);
    }
    String encoding = CharsetDefaults.DEFAULT_ENCODING;
    if (currentEncoding == null) {
      // No encoding designator: use the hinted character set or guess it from the bytes
      if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
        encoding = hints.get(DecodeHintType.CHARACTER_SET).toString();
      } else {
        // The BOM counts only when more than three bytes are present, so a segment made of just
        // those three bytes does not set it.
        boolean hasUtf8Bom = count > 3 &&
            readBytes[0] == (byte) 0xEF &&
            readBytes[1] == (byte) 0xBB &&
            readBytes[2] == (byte) 0xBF;
        boolean canBeISO88591 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;
        int utf8BytesLeft = 0;
        int sjisBytesLeft = 0;
        int utf2BytesChars = 0;
        int utf3BytesChars = 0;
        int utf4BytesChars = 0;
        int sjisMaxDoubleBytesWordLength = 0;
        int sjisKatakanaChars = 0;
        int isoHighOther = 0;
        int sjisCurDoubleBytesWordLength = 0;
        int sjisCurKatakanaWordLength = 0;
        int sjisMaxKatakanaWordLength = 0;

        // The scan stops early once all three charsets are ruled out.
        for (int i = 0;
             i < count && (canBeISO88591 || canBeShiftJIS || canBeUTF8);
             i++) {
          int value = readBytes[i] & 0xFF;

          // UTF-8 sequence check
          if (canBeUTF8) {
            // A lead byte's leading 1 bits set how many continuation bytes follow; for example,
            // 0xE3 sets utf8BytesLeft to 2 and counts one 3-byte char. A stray continuation byte
            // or five or more leading 1 bits rule UTF-8 out, and continuations are checked only
            // for their top bit.
            if (utf8BytesLeft > 0) {
              if ((value & 0x80) == 0) {
                canBeUTF8 = false;
              } else {
                utf8BytesLeft--;
              }
            } else if ((value & 0x80) != 0) {
              if ((value & 0x40) == 0) {
                canBeUTF8 = false;
              } else {
                utf8BytesLeft++;
                if ((value & 0x20) == 0) {
                  utf2BytesChars++;
                } else {
                  utf8BytesLeft++;
                  if ((value & 0x10) == 0) {
                    utf3BytesChars++;
                  } else {
                    utf8BytesLeft++;
                    if ((value & 0x08) == 0) {
                      utf4BytesChars++;
                    } else {
                      canBeUTF8 = false;
                    }
                  }
                }
              }
            }
          }

          // ISO-8859-1 check
          if (canBeISO88591) {
            // Bytes 0x80 to 0x9F rule ISO-8859-1 out. Bytes 0xA0 to 0xBF, plus 0xD7 and 0xF7, are
            // counted as isoHighOther for the ratio test below.
            if (value > 0x7F && value < 0xA0) {
              canBeISO88591 = false;
            } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
              isoHighOther++;
            }
          }

          // Shift_JIS check
          if (canBeShiftJIS) {
            // A trail byte must be 0x40 to 0xFC and not 0x7F. Bytes 0xA1 to 0xDF count as
            // single-byte katakana, and other high bytes start a double-byte char. The longest
            // runs of each kind are tracked for the choice below.
            if (sjisBytesLeft > 0) {
              if (value < 0x40 || value == 0x7F || value > 0xFC) {
                canBeShiftJIS = false;
              } else {
                sjisBytesLeft--;
              }
            } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
              canBeShiftJIS = false;
            } else if (value > 0xA0 && value < 0xE0) {
              sjisKatakanaChars++;
              sjisCurDoubleBytesWordLength = 0;
              sjisCurKatakanaWordLength++;
              if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
              }
            } else if (value > 0x7F) {
              sjisBytesLeft++;
              sjisCurKatakanaWordLength = 0;
              sjisCurDoubleBytesWordLength++;
              if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
              }
            } else {
              sjisCurKatakanaWordLength = 0;
              sjisCurDoubleBytesWordLength = 0;
            }
          }
        }

        // A multibyte sequence cut off at the end of the segment rules that charset out.
        if (canBeUTF8 && utf8BytesLeft > 0) {
          canBeUTF8 = false;
        }
        if (canBeShiftJIS && sjisBytesLeft > 0) {
          canBeShiftJIS = false;
        }

        // UTF-8 wins only with a BOM or at least one multibyte char, so plain ASCII falls through
        // to the ISO or Shift_JIS branches. For example, 20 ASCII bytes give 0*10 >= 20, which is
        // false, so ISO8859_1 is chosen. Ten bytes with one isoHighOther give 10 >= 10, so SJIS is
        // chosen. An empty segment also gets SJIS, because 0 >= 0.
        if (canBeUTF8 && (hasUtf8Bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
          encoding = "UTF8";
        } else if (canBeShiftJIS && (CharsetDefaults.ASSUME_SHIFT_JIS
            || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
          encoding = "SJIS";
        } else if (canBeISO88591 && canBeShiftJIS) {
          encoding = (sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2)
              || isoHighOther * 10 >= count ? "SJIS" : "ISO8859_1";
        } else if (canBeISO88591) {
          encoding = "ISO8859_1";
        } else if (canBeShiftJIS) {
          encoding = "SJIS";
        } else if (canBeUTF8) {
          encoding = "UTF8";
        } else {
          encoding = CharsetDefaults.DEFAULT_ENCODING;
        }
      }
    } else {
      // The ECI's enum name is used directly as the charset name.
      encoding = currentEncoding.name();
    }
    try {
      result.append(new String(readBytes, encoding));
    } catch (UnsupportedEncodingException uee) {
      throw FormatException.getFormatInstance();
    }
    byteSegments.add(readBytes);
  }

  public static char toAlphanumericChar(int value) throws FormatException {
    // Values 45 and above are rejected; an 11-bit pair can give a first value of up to 2047/45 =
    // 45.
    if (value >= ALPHANUMERIC_CHARS.length) {
      throw FormatException.getFormatInstance();
    }
    return ALPHANUMERIC_CHARS[value];
  }

  public static void decodeGB2312Segment(BitSource bits, StringBuilder result, int count) throws FormatException {
    // Each character will require 2 bytes. Read the characters as 2-byte pairs
    // and decode as GB2312 afterwards
    if (count * 13 > bits.available()) {
      throw FormatException.getFormatInstance();
    }
    byte[] buffer = new byte[2 * count];
    int offset = 0;
    while (count > 0) {
      // Each 13 bits encodes a 2-byte character
      int twoBytes = bits.readBits(13);
      int assembledTwoBytes = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
      if (assembledTwoBytes < 0x003BF) {
        // In the 0xA1A1 to 0xAAFE range
        assembledTwoBytes += 0x0A1A1;
      } else {
        // In the 0xB0A1 to 0xFAFE range
        assembledTwoBytes += 0x0A6A1;
      }
      buffer[offset] = (byte) ((assembledTwoBytes >> 8) & 0xFF);
      buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
      offset += 2;
      count--;
    }

    try {
      result.append(new String(buffer, "GB2312"));
    } catch (UnsupportedEncodingException uee) {
      throw FormatException.getFormatInstance();
    }
  }

  public static void decodeKanjiSegment(BitSource bits, StringBuilder result, int count) throws FormatException {
    // Each character will require 2 bytes. Read the characters as 2-byte pairs
    // and decode as Shift_JIS afterwards
    if (count * 13 > bits.available()) {
      throw FormatException.getFormatInstance();
    }
    byte[] buffer = new byte[2 * count];
    int offset = 0;
    while (count > 0) {
      // Each 13 bits encodes a 2-byte character
      int twoBytes = bits.readBits(13);
      int assembledTwoBytes = ((twoBytes / 0x0C0) << 8) | (twoBytes % 0x0C0);
      if (assembledTwoBytes < 0x01F00) {
        // In the 0x8140 to 0x9FFC range
        assembledTwoBytes += 0x08140;
      } else {
        // In the 0xE040 to 0xEBBF range
        assembledTwoBytes += 0x0C140;
      }
      buffer[offset] = (byte) (assembledTwoBytes >> 8);
      buffer[offset + 1] = (byte) assembledTwoBytes;
      offset += 2;
      count--;
    }
    try {
      result.append(new String(buffer, "SJIS"));
    } catch (UnsupportedEncodingException uee) {
      throw FormatException.getFormatInstance();
    }
  }

  public static void decodeNumeric(BitSource bits, StringBuilder result, int count) throws FormatException {
    // Three digits take 10 bits and must be below 1000; two leftover digits take 7 bits (below
    // 100), and one takes 4 bits (below 10). For example, 472 appends '4','7','2'. A count of 0
    // appends nothing.
    while (count >= 3) {
      // Each 10 bits encodes three digits
      if (bits.available() < 10) {
        throw FormatException.getFormatInstance();
      }
      int threeDigitsBits = bits.readBits(10);
      if (threeDigitsBits >= 1000) {
        throw FormatException.getFormatInstance();
      }
      result.append(toAlphanumericChar(threeDigitsBits / 100));
      result.append(toAlphanumericChar((threeDigitsBits / 10) % 10));
      result.append(toAlphanumericChar(threeDigitsBits % 10));
      count -= 3;
    }
    if (count == 2) {
      // Two digits left over to read, encoded in 7 bits
      if (bits.available() < 7) {
        throw FormatException.getFormatInstance();
      }
      int twoDigitsBits = bits.readBits(7);
      if (twoDigitsBits >= 100) {
        throw FormatException.getFormatInstance();
      }
      result.append(toAlphanumericChar(twoDigitsBits / 10));
      result.append(toAlphanumericChar(twoDigitsBits % 10));
    } else if (count == 1) {
      // One digit left over to read
      if (bits.available() < 4) {
        throw FormatException.getFormatInstance();
      }
      int digitBits = bits.readBits(4);
      if (digitBits >= 10) {
        throw FormatException.getFormatInstance();
      }
      result.append(toAlphanumericChar(digitBits));
    }
  }

}
