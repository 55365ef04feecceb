/*
 * Turns PrinterDriver calls into command bytes and writes them through the PrinterService target's
 * writeBytes. The mode fixed at construction switches behaviour. Mode 0 encodes text as UTF-8,
 * waits in init for the printer to answer, sends patterns in one command layout and flushes with
 * two bytes. Any other mode uses CP852, skips the check, sends patterns as an 8-row raster block
 * and adds three more bytes to the flush. Line spacing, font scales and feed counts are clamped to
 * fit one byte. Bitmaps are scaled, grayed, thresholded or dithered, then packed eight dots per
 * byte. Any write may throw PrinterException to the caller.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.printer.PrinterService;

import dither.DitherMatrix;

import java.io.UnsupportedEncodingException;

import app.settings.AppSettings;

public class ThermalPrinterDriver extends PrinterDriver {
    /**
     * 0 versus any other value; it selects the encoding, the init check, the printBytes layout and
     * the flush bytes.
     */
    public final int mode;

    public ThermalPrinterDriver(PrinterService printerService, int mode) {
        super(printerService);
        this.mode = mode;
    }

    private void unusedInit() {

    }

    @Override // app.printer.PrinterDriver
    public final void setLineSpacing(int spacing) throws PrinterException {
        // Clamped to 0..255 so it fits the last byte, e.g. 300 becomes 255 and -5 becomes 0.
        byte[] command = {27, 51, (byte) Math.max(Math.min(255, spacing), 0)};
        ((PrinterService) this.target).writeBytes(command);
    }

    @Override // app.printer.PrinterDriver
    public final void setFontSize(IntPair intPair) throws PrinterException {
        Integer first = intPair.firstValue;
        // A missing scale counts as 1, and so does a missing second scale below.
        if (first == null) {
            first = 1;
        }
        // Each scale is clamped to 1..8 and sent as 0..7, the first in the high nibble and the
        // second in the low nibble, e.g. (2, 3) gives (1 << 4) | 2 = 18.
        int firstScale = Math.max(Math.min(8, first.intValue()), 1) - 1;
        Integer second = intPair.secondValue;
        if (second == null) {
            second = 1;
        }
        ((PrinterService) this.target).writeBytes(new byte[]{29, 33, (byte) ((firstScale << 4) | (Math.max(Math.min(8, second.intValue()), 1) - 1))});
    }

    @Override // app.printer.PrinterDriver
    public final void setEmphasis(Emphasis emphasis) throws PrinterException {
        // NONE, SINGLE and DOUBLE send a last byte of 0, 1 and 2; any other ordinal would send
        // nothing.
        int ordinal = emphasis.ordinal();
        Object service = this.target;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    ((PrinterService) service).writeBytes(new byte[]{27, 45, 2});
                    return;
                }
                return;
            }
            ((PrinterService) service).writeBytes(new byte[]{27, 45, 1});
            return;
        }
        ((PrinterService) service).writeBytes(new byte[]{27, 45, 0});
    }

    public String getEncoding() {
        // printText encodes with this, so mode 0 sends UTF-8 bytes and every other mode sends
        // CP852.
        switch (this.mode) {
            case 0:
                return "UTF-8";
            default:
                return "CP852";
        }
    }

    @Override // app.printer.PrinterDriver
    public final void printBytes(byte[] bytes) throws PrinterException {
        Object service = this.target;
        switch (this.mode) {
            case 0:
                PrinterService printerService = (PrinterService) service;
                // The pattern byte count is the setting times 12, e.g. a line width of 32 gives
                // 384 bytes; the header's third byte carries that count divided by 8, here 48.
                int lineWidth = AppSettings.getLineWidth() * 12;
                byte[] command = new byte[lineWidth + 4];
                command[0] = 29;
                command[1] = 42;
                command[2] = (byte) (lineWidth / 8);
                command[3] = 1;
                for (int index = 4; index < lineWidth + 4; index++) {
                    // The pattern repeats cyclically to fill the line, so an 8-byte pattern is
                    // written 48 times for 384 bytes; an empty array fails with
                    // ArithmeticException from the modulo.
                    command[index] = bytes[(index - 4) % bytes.length];
                }
                printerService.writeBytes(command);
                // A second three-byte command follows the data in a separate write.
                printerService.writeBytes(new byte[]{29, 47, 0});
                return;
            default:
                PrinterService rasterService = (PrinterService) service;
                // Bytes per raster row, e.g. a line width of 32 gives 384 / 8 = 48; with 8 rows
                // dataLength is 384 and the command is 392 bytes.
                int bytesPerLine = (AppSettings.getLineWidth() * 12) / 8;
                int dataLength = bytesPerLine * 8;
                byte[] raster = new byte[dataLength + 8];
                raster[0] = 29;
                raster[1] = 118;
                raster[2] = 48;
                raster[3] = 0;
                // Bytes 4 and 5 hold bytesPerLine low byte first; bytes 6 and 7 hold the 8 rows
                // filled below, the same layout printBitmap uses with 1 row.
                raster[4] = (byte) (bytesPerLine % 256);
                raster[5] = (byte) (bytesPerLine / 256);
                raster[6] = 8;
                raster[7] = 0;
                // Rotate the pattern bytes into raster rows, one bit row per output line
                for (int index = 0; index < dataLength; index++) {
                    // For output byte index, row r = index / bytesPerLine selects source bit 7 -
                    // r, and column c = index % bytesPerLine selects the eight source bytes
                    // starting at 8c. For example, index 0 gathers bit 7 of source bytes 0..7.
                    int sourceOffset = (index % bytesPerLine) * 8;
                    int mask = 1 << (7 - (index / bytesPerLine));
                    int bits = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        if ((bytes[(bit + sourceOffset) % bytes.length] & mask) > 0) {
                            bits = bits + 1;
                        }
                        // The first source byte's bit is collected first and ends up highest; the
                        // shift after the eighth bit leaves one extra shift.
                        bits = bits << 1;
                    }
                    // Undoes that extra shift, so the bits land in positions 7 down to 0.
                    raster[index + 8] = (byte) (bits >> 1);
                }
                rasterService.writeBytes(raster);
                return;
        }
    }

    @Override // app.printer.PrinterDriver
    public void init() throws PrinterException {
        switch (mode) {
            case 0:
                PrinterService printerService = (PrinterService) target;
                byte[] buffer = new byte[256];
                // Drain pending input, then wait for a one-byte reply up to three times
                printerService.readBytes(buffer, 256, 10);
                // Each attempt resends the same three-byte query, so at most three queries are
                // sent.
                int attempts = 3;
                while (attempts > 0) {
                    attempts--;
                    printerService.writeBytes(new byte[]{16, 4, 1});
                    // Success needs exactly one byte within the 1000 wait; any other count is
                    // treated as a failed attempt.
                    if (printerService.readBytes(buffer, 1, 1000) == 1) {
                        return;
                    }
                }
                // Reached after three failed attempts; the message comes from a string resource
                // looked up by id.
                throw new PrinterException(printerService.getString(2131755487));
            default:
                // Other modes skip the check and always succeed.
                return;
        }
    }

    @Override // app.printer.PrinterDriver
    public final int getPrintWidth() {
        // Fixed 30, whatever the mode or the AppSettings line width.
        return 30;
    }

    @Override // app.printer.PrinterDriver
    public void flush() throws PrinterException {
        Object service = this.target;
        switch (this.mode) {
            case 0:
                ((PrinterService) service).writeBytes(new byte[]{27, 64});
                return;
            default:
                ((PrinterService) service).writeBytes(new byte[]{27, 64, 27, 116, 18});
                return;
        }
    }

    @Override // app.printer.PrinterDriver
    public final void setDensity(int density) throws app.config.ConfigurationException {
        // Density is sent as two bytes, low byte first, e.g. 300 becomes 44 then 1.
        try {
            // GS ( E, function 5: sets the customized value 5, the print density.
            ((PrinterService) this.target).writeBytes(new byte[]{29, 40, 69, 4, 0, 5, 5, (byte) density, (byte) (density >> 8)});
        } catch (PrinterException e) {
            // Rethrown as ConfigurationException so the setDensity signature holds, keeping the
            // message and cause.
            throw new app.config.ConfigurationException(e.getMessage(), e);
        }
    }

    @Override // app.printer.PrinterDriver
    public final boolean printsBytes() {
        // Both branches return true, so every mode reports that it prints bytes.
        switch (this.mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    /**
     * Sends getOffset() plus lines, clamped to 0..255; with the default offset of 0, feed(3) sends
     * 3 and feed(400) sends 255.
     */
    @Override // app.printer.PrinterDriver
    public final void feed(int lines) throws PrinterException {
        ((PrinterService) this.target).writeBytes(new byte[]{27, 100, (byte) Math.max(Math.min(255, getOffset() + lines), 0)});
    }

    @Override // app.printer.PrinterDriver
    public final void printBitmap(Bitmap bitmap, boolean isBlackAndWhiteMode) throws PrinterException {
        // Target width is the smaller of the line dot width and the bitmap width, rounded up to a
        // multiple of 8. For example, a line width of 32 gives 384 dots, so a 500-pixel bitmap
        // becomes 384 and a 100-pixel bitmap becomes 104.
        int width = ((Math.min(AppSettings.getLineWidth() * 12, bitmap.getWidth()) + 7) / 8) * 8;
        // Keeps the aspect ratio, then rounds up to a multiple of 8, e.g. 500x250 gives 384 * 250
        // / 500 = 192, and 100x50 gives 52, rounded to 56.
        int height = (((bitmap.getHeight() * width) / bitmap.getWidth()) + 7) / 8 * 8;
        Bitmap scaled;
        // The bitmap is rescaled only when its width changes; otherwise the original, including
        // its own height, is used unchanged.
        if (bitmap.getWidth() != width) {
            int sourceWidth = bitmap.getWidth();
            int sourceHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / sourceWidth, (float) height / sourceHeight);
            scaled = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
        } else {
            scaled = bitmap;
        }
        // Drawn into a new ARGB_8888 bitmap through a zero-saturation filter, so the colour
        // channels are equal and the low byte serves as the gray level.
        Bitmap grayscale = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(scaled, 0.0f, 0.0f, paint);
        int pixelCount = grayscale.getWidth() * grayscale.getHeight();
        int[] pixels = new int[pixelCount];
        byte[] dots = new byte[pixelCount];
        grayscale.getPixels(pixels, 0, grayscale.getWidth(), 0, 0, grayscale.getWidth(), grayscale.getHeight());
        // Fully transparent pixels are treated as white
        for (int index = 0; index < pixelCount; index++) {
            // Only the exact value 0 is replaced; -1 is opaque white, whose gray level 255 is the
            // lightest possible.
            if (pixels[index] == 0) {
                pixels[index] = -1;
            }
        }
        if (isBlackAndWhiteMode) {
            int imageWidth = grayscale.getWidth();
            int imageHeight = grayscale.getHeight();
            int sum = 0;
            int index = 0;
            for (int y = 0; y < imageHeight; y++) {
                for (int x = 0; x < imageWidth; x++) {
                    // Sum of the gray levels, used to set the mean as the cutoff.
                    sum += pixels[index] & 255;
                    index++;
                }
            }
            // Mean gray level. Pixels at or below it become 1 (a set bit) and lighter ones become
            // 0; for example, levels 0 and 200 give a threshold of 100, so 0 becomes 1 and 200
            // becomes 0.
            int threshold = sum / imageHeight / imageWidth;
            int position = 0;
            for (int y = 0; y < imageHeight; y++) {
                for (int x = 0; x < imageWidth; x++) {
                    if ((pixels[position] & 255) > threshold) {
                        dots[position] = 0;
                    } else {
                        dots[position] = 1;
                    }
                    position++;
                }
            }
        } else {
            int imageWidth = grayscale.getWidth();
            int imageHeight = grayscale.getHeight();
            int position = 0;
            for (int y = 0; y < imageHeight; y++) {
                for (int x = 0; x < imageWidth; x++) {
                    // Ordered dither: the cutoff comes from the 16x16 DitherMatrix.thresholds,
                    // indexed [x & 15][y & 15], so the matrix tiles across the image.
                    if ((pixels[position] & 255) > DitherMatrix.thresholds[x & 15][y & 15]) {
                        dots[position] = 0;
                    } else {
                        dots[position] = 1;
                    }
                    position++;
                }
            }
        }
        // Each table maps a dot of 0 or 1 to 0 or that bit's weight; the eighth dot is added as
        // is, so the leftmost pixel lands in bit 7.
        int[] bit7 = {0, 128};
        int[] bit6 = {0, 64};
        int[] bit5 = {0, 32};
        int[] bit4 = {0, 16};
        int[] bit3 = {0, 8};
        int[] bit2 = {0, 4};
        int[] bit1 = {0, 2};
        // Because the width is a multiple of 8, each row packs into exactly width / 8 bytes with
        // no dots left over.
        int rows = pixelCount / width;
        int bytesPerRow = width / 8;
        // Each row takes 8 header bytes plus its data, e.g. a width of 384 gives 48 + 8 = 56 bytes
        // per row, and 192 rows give 10752 bytes sent in one write.
        int rowLength = bytesPerRow + 8;
        byte[] data = new byte[rows * rowLength];
        int dotIndex = 0;
        // Each pixel row is sent as its own raster command
        for (int row = 0; row < rows; row++) {
            int start = row * rowLength;
            data[start] = 29;
            data[start + 1] = 118;
            data[start + 2] = 48;
            data[start + 3] = 0;
            // Row width in bytes, low byte first, then a row count of 1.
            data[start + 4] = (byte) (bytesPerRow % 256);
            data[start + 5] = (byte) (bytesPerRow / 256);
            data[start + 6] = 1;
            data[start + 7] = 0;
            for (int column = 0; column < bytesPerRow; column++) {
                data[start + 8 + column] = (byte) (bit7[dots[dotIndex]] + bit6[dots[dotIndex + 1]] + bit5[dots[dotIndex + 2]] + bit4[dots[dotIndex + 3]]
                        + bit3[dots[dotIndex + 4]] + bit2[dots[dotIndex + 5]] + bit1[dots[dotIndex + 6]] + dots[dotIndex + 7]);
                dotIndex += 8;
            }
        }
        ((PrinterService) this.target).writeBytes(data);
    }

    @Override // app.printer.PrinterDriver
    public final void printText(String text) throws PrinterException {
        // Text is sent in the mode's encoding as is; no line break is added.
        try {
            ((PrinterService) this.target).writeBytes(text.getBytes(getEncoding()));
        } catch (UnsupportedEncodingException e) {
            // Raised when the JVM lacks the mode's charset; the message is a string resource from
            // the application instance.
            throw new PrinterException(HeliosMobile.instance.getString(2131755485));
        }
    }

    @Override // app.printer.PrinterDriver
    public final void setAlignment(Alignment alignment) throws PrinterException {
        // Same ordinal mapping as setEmphasis: LEFT, CENTER and RIGHT send 0, 1 and 2.
        int ordinal = alignment.ordinal();
        Object service = this.target;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    ((PrinterService) service).writeBytes(new byte[]{27, 97, 2});
                    return;
                }
                return;
            }
            ((PrinterService) service).writeBytes(new byte[]{27, 97, 1});
            return;
        }
        ((PrinterService) service).writeBytes(new byte[]{27, 97, 0});
    }

    /**
     * true sends 1 and false sends 0 as the last byte; setInverted below follows the same rule.
     */
    @Override // app.printer.PrinterDriver
    public final void setBold(boolean bold) throws PrinterException {
        ((PrinterService) this.target).writeBytes(new byte[]{27, 69, (byte) (bold ? 1 : 0)});
    }

    @Override // app.printer.PrinterDriver
    public final void setInverted(boolean inverted) throws PrinterException {
        ((PrinterService) this.target).writeBytes(new byte[]{29, 66, (byte) (inverted ? 1 : 0)});
    }
}
