/*
 * Sets a stored text value on the source row as an attribute for the newly synced record's id. The
 * text is parcelled after the base fields and read back in the same order.
 */
package app.datastore;

import android.os.Parcel;
import android.os.Parcelable;

import app.expression.TabBinding;
import app.parcel.ParcelCreator;

public final class TextAction extends RecordAction {

	public static final Parcelable.Creator<TextAction> CREATOR = new ParcelCreator(22);

	public final String textValue;

	public TextAction(RecordRow source, TabBinding listener, String textValue) {
		super(source, listener);
		this.textValue = textValue;
	}

	public TextAction(Parcel in) {
		super(in);

		textValue = in.readString();
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(textValue);
	}

	@Override
	public final void execute(RecordId recordId, RecordRow source) {
		source.setAttribute(recordId, textValue);
	}
}
