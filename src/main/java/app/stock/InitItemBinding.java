/*
 * Inflates init_item and looks up its required child views in a fixed order, then bundles the root
 * and those views into a LayoutBinding. The first lookup that returns null leaves the labeled
 * block and throws a NullPointerException naming that view's resource. When the constructor
 * returns, every view passed to LayoutBinding is therefore non-null.
 */
package app.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.quamefen.heliosmobile.R;

import databinding.LayoutBinding;

public final class InitItemBinding {
  public final LayoutBinding rootBinding;

  public InitItemBinding(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.init_item, parent, false);
    // id always holds the id of the current lookup, so after a break it names the missing view; if
    // tv3 is absent, id is R.id.tv3 and the message names it.
    int id;
    missingId: {
      id = R.id.detailContainer;
      FrameLayout detailContainer = rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.gadgetContainer;
      FrameLayout gadgetContainer = rootView.findViewById(id);
      if (gadgetContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = rootView.findViewById(id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = rootView.findViewById(id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = rootView.findViewById(id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = rootView.findViewById(id);
      if (tv7 == null) {
        break missingId;
      }

      // Returning here skips the exception, which is reached only through a break.
      rootBinding = new LayoutBinding(root, detailContainer,
          gadgetContainer, icon, tv1, tv2, tv3, tv4, tv5, tv6, tv7);
      return;
    }
    // getResourceName gives the full package:type/entry name, so the message says which view is
    // missing.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
