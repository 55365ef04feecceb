/*
 * Links a newly synced record into one relation node of the source row. The relation index and the
 * two flags are taken from the relation entity when the action is created, and they are parcelled
 * after the base fields in the same order they are read.
 */
package app.datastore;

import android.os.Parcel;
import android.os.Parcelable;

import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;

import app.expression.TabBinding;
import app.parcel.ParcelCreator;

public final class RelationAction extends RecordAction {

	public static final Parcelable.Creator<RelationAction> CREATOR = new ParcelCreator(21);

	public final int relationIndex;
	public final boolean keepLinks;
	public final boolean mandatory;

	public RelationAction(RecordRow source, TabBinding listener, DynRelationEntity relation) {
		super(source, listener);

		relationIndex = relation.getHegId();
		keepLinks = relation.isRightSide();
		mandatory = relation.isMany();
	}

	public RelationAction(Parcel in) {
		super(in);

		relationIndex = in.readInt();
		keepLinks = in.readByte() != 0;
		mandatory = in.readByte() != 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(relationIndex);
		dest.writeByte((byte) (keepLinks ? 1 : 0));
		dest.writeByte((byte) (mandatory ? 1 : 0));
	}

	@Override
	public final void execute(RecordId recordId, RecordRow source) {
		// When mandatory is false and the selection for this relation already has items, nothing
		// changes. Otherwise the reference is validated and then the link is added.
		if (!mandatory && !source.getSelection(relationIndex, keepLinks).isEmpty()) {
			return;
		}

		source.validateRef(recordId);
		source.dynRelations.getNode(relationIndex).addLink(recordId, keepLinks);
	}
}
