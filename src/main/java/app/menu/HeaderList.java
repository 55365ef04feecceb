/*
 * Torch listener for a DecoratedBarcodeView that copies the torch state into the owning
 * BarcodeScannerFragment and asks it to redraw its flash button.
 */
package app.menu;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.dialog.BarcodeScannerFragment;

/**
 * Torch state of the barcode scanner: the flash button and the saved setting follow it.
 */
public final class HeaderList implements DecoratedBarcodeView.TorchListener {
    public final BarcodeScannerFragment fragment;

    public HeaderList(BarcodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTorchOn() {
        // The flag is set before updateTorchButton, so the button is drawn from the new state;
        // onTorchOff keeps the same order.
        fragment.torchEnabled = true;
        fragment.updateTorchButton();
    }

    @Override
    public void onTorchOff() {
        fragment.torchEnabled = false;
        fragment.updateTorchButton();
    }
}
