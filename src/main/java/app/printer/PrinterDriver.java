package app.printer;

import android.graphics.Bitmap;

/**
 * A receipt printer: the commands of a print job, sent to the object it holds.
 */
public abstract class PrinterDriver extends TargetHolder {

    public PrinterDriver(Object object) {
        super(object);
    }

    public abstract void init() throws PrinterException;

    public abstract void setInverted(boolean inverted) throws PrinterException;

    public abstract void setLineSpacing(int lineSpacing) throws PrinterException;

    public abstract void setEmphasis(Emphasis emphasis) throws PrinterException;

    public abstract void setFontSize(IntPair fontSize) throws PrinterException;

    public abstract void printBytes(byte[] bytes) throws PrinterException;

    public abstract void setBold(boolean bold) throws PrinterException;

    public abstract void printText(String text) throws PrinterException;

    public abstract void setAlignment(Alignment alignment) throws PrinterException;

    public abstract void printBitmap(Bitmap bitmap, boolean isBlackAndWhiteMode) throws PrinterException;

    public abstract int getPrintWidth();

    public abstract boolean isPaperOut();

    public abstract void feed(int lines) throws PrinterException;

    public abstract void flush() throws PrinterException;

    public void onCancel() {
    }

    public int getOffset() {
        return 0;
    }
}
