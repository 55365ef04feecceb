/*
 * Dialog fragment where the user draws a signature, which is then rendered to a PNG file and
 * returned as a SignatureFileTask. The drawn path lives in the SignatureView. onDestroy stores it
 * in the arguments and createContentView reads it back, so a drawing survives recreation. Saving
 * scales the path to fit the requested bitmap with a margin, adjusts the stroke width for the size
 * change, writes the file into IMAGE_PATH and sends the result.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui2.SignaturePath;
import app.ui2.ViewTouchListener;
import hirondelle.date4j.DateTime;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignatureFragment extends BaseDialogFragment {

    /**
     * Used when the arguments carry no image resolution.
     */
    public static final signature.Resolution defaultResolution = new signature.Resolution();

    public SignatureView signatureView;
    public Button saveButton;
    public Button clearButton;

    /**
     * Vytvoří tlačítka pro použití a vymazání podpisu
     */
    @Override
    public List createButtons(LayoutInflater inflater, LinearLayout parent) {
        ArrayList buttons = new ArrayList();

        saveButton = (Button) inflater.inflate(R.layout.button_single, parent, false);
        saveButton.setText(R.string.use_signature);
        saveButton.setOnClickListener(new SignatureClickListener(this, 0));
        buttons.add(saveButton);

        clearButton = (Button) inflater.inflate(R.layout.button_double_right, parent, false);
        clearButton.setText(R.string.clear_signature);
        clearButton.setOnClickListener(new SignatureClickListener(this, 1));
        buttons.add(clearButton);

        // updateButtons reads signatureView, so the content view must already exist when the
        // buttons are built.
        updateButtons();
        return buttons;
    }

    /**
     * Vytvoří obsah dialogového okna
     */
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.signature_dialog, null, false);
        // Touches outside the dialog do not cancel it, so a stray tap does not throw away a
        // half-drawn signature.
        getDialog().setCanceledOnTouchOutside(false);

        signatureView = (SignatureView) contentView.findViewById(R.id.signature_view);
        signatureView.setPath((SignaturePath) getArguments().getSerializable("SIGNATURE_PATH"));
        signatureView.setOnTouchListener(new ViewTouchListener(1, this));

        return contentView;
    }

    public void updateButtons() {

        SignatureView signatureView = this.signatureView;
        boolean signaturePresent = signatureView.path != null && !signatureView.path.isEmpty();
        saveButton.setEnabled(signaturePresent);
        clearButton.setEnabled(signaturePresent);
    }

    public void saveSignature() throws IOException {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        signature.Resolution resolution = (signature.Resolution) getParcelableArg("IMAGE_RESULOTION");
        if (resolution == null) {
            resolution  = defaultResolution;
        }

        Bitmap bitmap = Bitmap.createBitmap(resolution.width, resolution.height, config);
        SignatureView signatureView = this.signatureView;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // Works on a copy, so the transform leaves the path shown in the view untouched. It needs
        // a non-empty path, and the save button is enabled only when there is one.
        Path path = new Path(signatureView.path);
        RectF pathBounds = new RectF();

        signatureView.path.computeBounds(pathBounds, false);

        //
        // Výchozí padding -> 10%
        float padding = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.1f;

        // For a 400 x 200 bitmap the padding is 20, so the path is fitted into the frame 20..380
        // by 20..180.
        RectF bitmapFrame = new RectF(padding,
                padding,
                bitmap.getWidth() - padding,
                bitmap.getHeight() - padding);

        Matrix pathTransform = new Matrix();
        // CENTER scales uniformly, keeping the signature's aspect ratio, and centres it in the
        // frame.
        pathTransform.setRectToRect(pathBounds, bitmapFrame, Matrix.ScaleToFit.CENTER);
        path.transform(pathTransform);
        pathTransform.toShortString();

        //
        // Vykreslení podpisu na snímek, šířka čáry přepočtená podle rozlišení displeje
        Paint paint = SignatureView.createPaint();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        float screenRatioX = (float) metrics.widthPixels / bitmap.getWidth();
        float screenRatioY = (float) metrics.heightPixels / bitmap.getHeight();

        // The on-screen stroke width is divided by the smaller screen-to-bitmap ratio and kept at
        // least 1. For example, width 6 on a 1080 x 1920 screen drawn into a 540 x 960 bitmap
        // gives ratios 2 and 2, and so a stroke of 3.
        paint.setStrokeWidth(Math.max(paint.getStrokeWidth() / Math.min(screenRatioX, screenRatioY), 1));
        canvas.drawPath(path, paint);

        //
        // Nejprve vyrobíme adresář (pokud neexistuje), kam ukládáme PNG soubor
        File targetDirectory = new File(getStringArg("IMAGE_PATH", null));
        // A missing directory is created along with its parents; if that fails, the save stops
        // with an IOException before any file is written.
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            throw new IOException(getString(R.string.file_not_exists));
        }

        //
        // Uložit snímek do PNG souboru
        File targetFile = new File(targetDirectory, "SIGN_" + DateTime.now(java.util.TimeZone.getDefault())
                .format("YYYY-MM-DD-hh-mm-ss") + ".png");

        // The file name carries the local time, to the second, in the default time zone.
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the stream even if compression throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }

        sendResult(new SignatureFileTask(this, Uri.fromFile(targetFile)));
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the path is in the arguments when the fragment is rebuilt
        // from them; both the arguments and signatureView must be non-null.
        getArguments().putSerializable("SIGNATURE_PATH", signatureView.getPath());
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        // Adds these two to the window's flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
}
