/*
 * Routes a click to one of five actions picked by the kind code, casting the stored dialog and
 * resultObj to the types that kind needs. Kind 0 passes a row button's position to a
 * SelectableListAdapter's listener. Kind 1 hands a RowModel to a RowListAdapter's load callback.
 * Kind 2 sends a payment result from an EetFragment, and kind 3 moves a map camera to a marker.
 * Any other kind applies a filter mode to an editor and closes the popup. The two objects must
 * match the kind, or the casts throw ClassCastException.
 */
package app.stock;

import android.view.View;
import android.widget.PopupWindow;

import app.dialog.EetFragment;
import app.dialog.EetMode;
import app.dialog.PaymentResult;
import app.dispatch2.ActionDispatcher;
import app.filter2.EditorRunnable;
import app.filter2.EditorView;
import app.filter2.FilterMode;
import com.google.android.gms.maps.CameraUpdateFactory;
import app.printer.TargetHolder;
import com.google.android.gms.maps.CameraUpdate;
import popup.EditorPopupHost;
import com.google.android.gms.maps.model.Marker;

public final class ActionClickListener implements View.OnClickListener {

  public ActionClickListener(Object dialog, int kind, Object resultObj) {
    this.kind = kind;
    this.dialog = dialog;
    this.resultObj = resultObj;
  }

  /**
   * This constructor ignores its kind argument and stores 4, so its clicks always go to the
   * default branch.
   */
  public ActionClickListener(EditorPopupHost dialog, int kind, FilterMode resultObj) {
    this.kind = 4;
    this.dialog = dialog;
    this.resultObj = resultObj;
  }
  
  public final int kind;
  public final Object dialog;
  public final Object resultObj;

  @Override
  public void onClick(View v)
  {
    switch( kind) {
      case 0: {
        SelectableListAdapter adapter = (SelectableListAdapter) dialog;
        // The position is read from the holder at click time, not captured, because getView
        // rewrites it each time the row view is recycled for another item.
        int position = ((RowHolder2) resultObj).position;
        SelectionListener listener = adapter.listener;
        if( listener != null) {
          listener.onButtonClicked( position);
        }
        break;
      }
      case 1: {
        RowListAdapter adapter = (RowListAdapter) dialog;
        kotlin.jvm.functions.Function1 callback = adapter.loadListener;
        if( callback != null) {
          callback.invoke( (RowModel) resultObj);
        }
        break;
      }
      case 2: {
        EetFragment fragment = (EetFragment) dialog;
        EetMode mode = (EetMode) resultObj;
        Double amount = fragment.getEnteredAmount();
        // With a null amount the fragment stays open and no result is sent.
        if( amount != null) {
          double value = amount;
          fragment.dismiss();
          // The result holds the TEMPLATE_ID argument, the entered amount and the mode bound to
          // this button.
          fragment.sendResult( new PaymentResult( fragment.getIntArg( 0, "TEMPLATE_ID"), value, mode));
        }
        break;
      }
      case 3: {
        Marker ref = (Marker) resultObj;
        // newLatLng moves the camera centre to the marker and keeps the current zoom.
        CameraUpdate headerList = CameraUpdateFactory.newLatLng( ref.getPosition());
        ((ActionDispatcher) dialog).sendCameraUpdate( headerList);
        break;
      }
      default: { // 4
        EditorPopupHost popup = (EditorPopupHost) dialog;
        TargetHolder holder = popup.callback;
        // Without a callback the mode is not applied, but the popup below is still dismissed.
        if( holder != null) {
          FilterMode mode = (FilterMode) resultObj;
          EditorView editor = (EditorView) holder.target;
          editor.setFilterMode( mode);
          // The flag is cleared before posting, so a later click does not schedule a second
          // EditorRunnable; the runnable runs on the editor view after 200 ms.
          if( editor.focusPending) {
            editor.focusPending = false;
            editor.getEditorView().postDelayed( new EditorRunnable( editor, 0), 200L);
          }
        }
        ((PopupWindow) popup.window).dismiss();
      }
    }
  }

}
