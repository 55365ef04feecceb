/*
 * Printer driver that collects a receipt as fixed-width plain text instead of sending bytes.
 * printText wraps text into lineBuffer at AppSettings.getLineWidth(), and flushLine pads each
 * finished line by the current alignment into output. onCancel posts a TaskRunner of kind 0 to the
 * main looper to show output in a dialog. Formatting calls are ignored, and bitmaps become a
 * placeholder line.
 */
package app.printer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.settings.AppSettings;
import com.google.common.base.Strings;

/**
 * {@link PrinterDriver} that renders the document as plain text
 * and shows it in a dialog from the UI thread.
 */
public final class ReceiptTextPrinter extends PrinterDriver {
    /**
     * Finished, padded lines, each ending in a newline; the kind 0 TaskRunner reads this as the
     * dialog text.
     */
    public final StringBuilder output = new StringBuilder();
    public final StringBuilder lineBuffer = new StringBuilder();
    /**
     * Rethrown by onCancel after the dialog is posted; null means nothing is thrown.
     */
    public final PrinterException error;
    /**
     * Null until setAlignment is called, and padded like left alignment in that state.
     */
    public Alignment alignment;

    public ReceiptTextPrinter(PrinterException error) {
        super((Object) null);
        this.error = error;
    }

    public void flushLine(boolean flushEmpty) {
        if (!flushEmpty && lineBuffer.length() == 0) return;

        // Align text, pad spaces
        String line = lineBuffer.toString();
        // printText keeps lineBuffer no longer than the width, so spaces is zero or more. With
        // width 32 and "ABC" there are 29 spaces: CENTER puts 14 left and 15 right, RIGHT puts 29
        // left, and anything else puts 0 left.
        int spaces = AppSettings.getLineWidth() - line.length();
        int paddingLeft = 0;
        if (alignment == Alignment.CENTER) {
            paddingLeft = spaces / 2;
        } else if (alignment == Alignment.RIGHT) {
            paddingLeft = spaces;
        }
        String paddingRight = Strings.repeat(" ", spaces - paddingLeft);

        output.append(Strings.repeat(" ", paddingLeft)).append(line).append(paddingRight).append("\n");
        lineBuffer.setLength(0);
    }

    @Override
    public void init() {

    }

    /**
     * With an empty buffer, each fed line flushes as a full row of spaces.
     */
    @Override
    public void feed(int lines) {
        for (int index = 0; index < lines; index++) {
            printText("\n");
        }
    }

    @Override
    public void flush() {

    }

    @Override
    public void setDensity(int density) {

    }

    @Override
    public void printText(String text) {
        int start = 0;
        while (start < text.length()) {
            boolean newLine;
            int nlIndex = text.indexOf("\n", start);
            int end;
            if (nlIndex < 0) {
                newLine = false;
                end = text.length();
            } else {
                newLine = true;
                end = nlIndex;
            }
            // A full buffer is flushed only when more visible text arrives. So a line that exactly
            // fills the width and is then followed by "\n" yields one row, not an extra blank one.
            boolean printFull = AppSettings.getLineWidth() == lineBuffer.length();
            int len = printFull ? AppSettings.getLineWidth() : AppSettings.getLineWidth() - lineBuffer.length();

            String substr = text.substring(start, start + Math.min(len, end - start));
            if (substr.length() > 0 && printFull) {
                flushLine(false);
            }
            lineBuffer.append(substr);
            // Width 10, text "Hello world\n": the first pass takes "Hello worl" and leaves the
            // newline. The second pass flushes that full line, takes "d", consumes the newline and
            // flushes "d".
            newLine = newLine && substr.length() == end - start;
            start += substr.length() + (newLine ? 1 : 0);
            if (newLine) flushLine(true);
        }
    }

    @Override
    public void printBytes(byte[] data) {

    }

    @Override
    public void printBitmap(Bitmap bitmap, boolean fit) {
        printText("[OBRÁZEK]\n");
    }

    @Override
    public void setLineSpacing(int n) {

    }

    @Override
    public void setEmphasis(Emphasis value) {

    }

    @Override
    public void setFontSize(IntPair value) {

    }

    @Override
    public void setBold(boolean bold) {

    }

    @Override
    public void setInverted(boolean inverted) {

    }

    @Override
    public void setAlignment(Alignment alignment) {
        // Pending text is flushed first so it keeps the alignment it was written with.
        flushLine(false);
        this.alignment = alignment;
    }

    @Override
    public boolean printsBytes() {
        return false;
    }

    @Override
    public int getPrintWidth() {
        return 0;
    }

    @Override
    public void onCancel() {
        try {
            flushLine(false);
            // Posted before the error check, so the dialog appears even when an error is then
            // rethrown.
            new Handler(Looper.getMainLooper()).post(new TaskRunner(0, this));
            if (error != null) throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
