/*
 * Extends the form request builder so that, after the inherited tab layouts, each dynamic relation
 * of the form gets its own table row with a label and a relation editor. buildRows first calls
 * buildTabLayouts, then, only when relations is non-empty, appends a separator and one table whose
 * rows come from flattening every RelationPair into its direct and reverse relation and sorting
 * them with EntityComparator. Each editor draws an id from one nextIdRange block and is registered
 * by relation name in pathSegments through a weak reference. The subclasses in this package either
 * override createEditor or call this buildRows through super and add their own views around the
 * returned list.
 */
package form.ui;

import android.animation.LayoutTransition;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import app.datastore.RecordRow;
import app.folder.CellStyle;
import app.folder2.RecordStore;
import app.forms.FormRequestBuilder;
import app.form2.AttachmentRelationEditor;
import app.form2.RelationListEditor;
import app.form2.SignatureField;
import app.invoice.ActionModeAnimationListener;
import app.ui2.EditorFrameLayout;
import app.ui2.EntityComparator;

import com.google.common.collect.Iterables;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collection;
import java.util.Collections;

/**
 * Builds rows to be used in form tab.
 */
public class FormTabBuilder extends FormRequestBuilder {

	/**
	 * Top margin in pixels for labels of non-signature relations: button height plus row spacing,
	 * summed first and rounded once.
	 */
	public static final int ROW_MARGIN = Math.round(HeliosMobile.instance.getResources().getDimension(R.dimen.buttonHeight) +
			HeliosMobile.instance.getResources().getDimension(R.dimen.ROW_SPACE));

	/**
	 * buildRows casts each element to RelationPair, so any other element type fails with
	 * ClassCastException.
	 */
	public final Collection relations;
	/**
	 * Only the first element is read here, as a FormTabEntity, to decide whether relation editors
	 * start read-only.
	 */
	public final Collection collection;
	public final RecordStore recordStore;
	public final BaseActivity activity;
	public final Fragment fragmentManager;

	public FormTabBuilder(Collection tabItems, ArrayList relations, RecordStore rs, BaseActivity activity,
	                      Fragment fragmentManager) {
		super(tabItems, rs, activity, fragmentManager);
		this.relations = relations;
		this.collection = tabItems;
		this.recordStore = rs;
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	public ArrayList buildRows(final RecordRow row, final ActionModeAnimationListener actionListener,
	                                            final ViewGroup parent, View containerView, boolean printConfigMode) {
		// The inherited rows come first, so the relation table always follows the regular fields.
		ArrayList childViews = buildTabLayouts(row, actionListener, parent, printConfigMode);

		if (relations != null && relations.size() > 0) {
			childViews.add(inflateSeparator(parent));

			// One id range serves the whole relation table; each relation takes the next id as its
			// editor base id.
			CellStyle idManager = nextIdRange();
			// In print-configuration mode the first tab is not looked up because everything is
			// disabled anyway; otherwise an empty collection yields null, which leaves editors
			// editable unless the relation itself is read-only.
			FormTabEntity firstTab = printConfigMode ? null : (FormTabEntity) Iterables.getFirst(collection, null);
			final boolean disabled = printConfigMode || firstTab != null && firstTab.hasParentFolderInfo();

			TableLayout table = createTableLayout();
			// Animates size changes inside the table, so editors that grow or shrink resize
			// smoothly.
			LayoutTransition layoutTransition = new LayoutTransition();
			layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
			table.setLayoutTransition(layoutTransition);

			// A pair contributes zero, one or two entries; sorting after flattening mixes direct
			// and reverse relations into one order.
			ArrayList dynRelations = new ArrayList();
			for (RelationPair pair : (Collection<RelationPair>) relations) {
				if (pair.hasDirect()) dynRelations.add(pair.directRelation);
				if (pair.hasReverse()) dynRelations.add(pair.reverseRelation);
			}
			Collections.sort(dynRelations, new EntityComparator());

			for (DynRelationEntity rel : (ArrayList<DynRelationEntity>) dynRelations) {
				int baseId = idManager.next();
				TableRow tr = new TableRow(activity);
				FrameLayout labelLayout = inflateLabelRow(tr, rel.getLabel2() + ":", false, R.layout.table_label_row);

				TableRow.LayoutParams tableRowParams = (TableRow.LayoutParams) labelLayout.getLayoutParams();

				// Signature rows keep the inflated label params; other labels are pinned to the
				// top and pushed down by ROW_MARGIN.
				if (rel.getSignature() == null) {
					tableRowParams.gravity = Gravity.TOP;
					tableRowParams.topMargin = ROW_MARGIN;
				}

				tr.addView(labelLayout);
				// Editor choice in priority order: a signature field when a signature is set, an
				// attachment editor for attachment storage, otherwise a list editor.
				EditorFrameLayout relationEditor = rel.getSignature() != null ? new SignatureField(activity, fragmentManager, row, rel) :
						rel.hasAttachmentStorageType() ? new AttachmentRelationEditor(activity, fragmentManager, row, rel, (RecordStore)recordStore) :
								new RelationListEditor(activity, fragmentManager, row, rel, (RecordStore)recordStore);

				relationEditor.setLabelLayout(labelLayout);
				relationEditor.setReadOnlyDefault(disabled || rel.isReadonly());
				relationEditor.setEditorBaseId(baseId);
				String key = rel.getName();
				// When the inherited map exists, a later relation with the same name replaces the
				// earlier entry, and the weak reference does not keep the view alive.
				if (pathSegments != null) ((HashMap) pathSegments).put(key, new WeakReference(relationEditor));
				tr.addView(relationEditor);
				table.addView(tr);
			}
			// Column 1 holds the editors; letting it both shrink and stretch makes it absorb the
			// width the label column leaves.
			table.setColumnShrinkable(1, true);
			table.setColumnStretchable(1, true);
			childViews.add(table);
		}

		return childViews;
	}

}
