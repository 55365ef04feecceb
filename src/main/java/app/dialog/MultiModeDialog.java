/*
 * Launches one of four dialog fragments; the constructor used fixes the mode, the fragment tag and
 * title, and the payload kept in data. createFragment and fillArguments switch on that same mode:
 * mode 0 gives ItemListFragment with an ActionDispatcher, 1 gives PaymentMethodDialogFragment with
 * a PaymentResult, 2 gives ReceiptDialogFragment with text and no target fragment, and 3 gives
 * MapFragment with a GpsFilterItem. Every branch of fillArguments returns true.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import app.dispatch2.ActionDispatcher;
import app.filter2.GpsFilterItem;
import app.filter2.LocationFilterValue;
import cz.quamefen.heliosmobile.R;
import maps.MapUtils;

public final class MultiModeDialog extends FragmentLauncher {
	public final int mode;
	public final Object data;

	public MultiModeDialog(Context ctx, androidx.fragment.app.Fragment dialogTarget, ActionDispatcher model) {
		super(ctx, dialogTarget, "editor_dialog", ctx.getString(R.string.app_dialog_editor));
		this.mode = 0;
		this.data = model;
	}

	public MultiModeDialog(Context ctx, androidx.fragment.app.Fragment dialogTarget, PaymentResult paymentParams) {
		super(ctx, dialogTarget, "payment_method_chooser", ctx.getString(R.string.app_payment_method_hint));
		this.mode = 1;
		this.data = paymentParams;
		Intrinsics.checkNotNullParameter(paymentParams, "paymentParams");
	}

	public MultiModeDialog(Context ctx, String headMsg, String message) {
		super(ctx, null, "receipt_dialog", headMsg);
		this.mode = 2;
		this.data = message;
	}

	public MultiModeDialog(GpsFilterItem filter, Context ctx, androidx.fragment.app.Fragment dialogTarget, String headMsg) {
		super(ctx, dialogTarget, "filter_dialog", headMsg);
		this.mode = 3;
		Intrinsics.checkNotNullParameter(ctx, "ctx");
		Intrinsics.checkNotNullParameter(dialogTarget, "dialogTarget");
		this.data = filter;
	}

	@Override
	public final BaseDialogFragment createFragment() {
		switch (mode) {
			case 0:
				return new ItemListFragment();
			case 1:
				return new PaymentMethodDialogFragment();
			case 2:
				return new ReceiptDialogFragment();
			default:
				return new MapFragment();
		}
	}

	@Override
	public final boolean fillArguments(Bundle arguments, int x, int y) {
		switch (mode) {
			case 0:
				// Assumes the dispatcher's target is an ArrayList of LabeledRange.
				ArrayList<LabeledRange> list = (ArrayList<LabeledRange>) ((ActionDispatcher) data).target;
				int count = list.size();
				String[] labels = new String[count];
				int[] icons = new int[list.size()];
				int[] types = new int[list.size()];
				String[] navLabels = new String[list.size()];
				// Flattens each item into four parallel arrays at the same index: text, start, end
				// and hint go to LABELS, ICONS, NAVIGATION_TYPES and NAVIGATION_LABELS; an empty
				// list yields four empty arrays.
				for (int i = 0; i < count; ++i) {
					LabeledRange item = list.get(i);
					labels[i] = item.text;
					icons[i] = item.start;
					types[i] = item.end;
					navLabels[i] = item.hint;
				}
				arguments.putStringArray("LABELS", labels);
				arguments.putIntArray("ICONS", icons);
				arguments.putIntArray("NAVIGATION_TYPES", types);
				arguments.putStringArray("NAVIGATION_LABELS", navLabels);
				return true;
			case 1:
				// The PaymentResult is parcelled under PAYMENT_PARAMS, in the field order of its
				// writeToParcel.
				arguments.putParcelable("PAYMENT_PARAMS", (PaymentResult) data);
				return true;
			case 2:
				arguments.putString("RECEIPT_CONTENT", (String) data);
				return true;
			default:
				GpsFilterItem filter = (GpsFilterItem) data;
				LocationFilterValue filterValue = filter.filterValue;
				LocationFilterValue value = filterValue;
				// A filter without a set value falls back to its default value before it is
				// parcelled.
				if (filterValue == null) {
					value = filter.getDefaultFilterValue();
				}
				arguments.putParcelable("ARG_FILTER_VALUE", value);
				MapUtils.putEnum(arguments, "ARG_FILTER_MODE", filter.getFilterMode());
				return true;
		}
	}
}
