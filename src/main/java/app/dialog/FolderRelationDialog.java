/*
 * Prepares the step of picking a folder for a relation field. getRelatedFolderIds turns
 * relationData's folder ids into a cached list of the folders the current user can see, dropping
 * read-only ones when excludeHidden is set; canShow and fillArguments both read that list. canShow
 * sets the title and stops with a message when the list is empty. fillArguments either handles a
 * single folder itself and returns false, or writes the settings into the bundle for the
 * FormRecord fragment that createFragment returns. relationData must be set before the list is
 * first requested.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import app.barcode.ScanResult;
import app.expression.SourceMode;
import app.filter.FilterCondition;
import app.filter.SparseCondition;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import query.RequestBodies;

import java.util.ArrayList;
import java.util.List;

public final class FolderRelationDialog extends FragmentLauncher {

	public RequestBodies relationData;
	public ArrayList folderIds;
	public String relationLabel;
	public SparseCondition conditions;
	public boolean allowCreate;
	public boolean finishWhenChosen;
	public boolean excludeHidden;
	public SourceMode systemValuesProvider;
	public ScanResult barcodeProvider;

	@Override
	public final BaseDialogFragment createFragment() {

		return new FormRecord();
	}

	//Načtení konkrétních nastavení...
	@Override
	public final boolean fillArguments(Bundle args, int requestCode, int resultCode) {

		// The list is built once and cached in folderIds, so each later call here reuses it.
		if (getRelatedFolderIds().size() == 1) {   // pokud existuje pouze jedna navázaná složka, tak se do ní přejde
			int folderId = ((Integer) (getRelatedFolderIds().get(0)));

			if (!finishWhenChosen) {   // jdu do ní

				String label = relationLabel;
				SourceMode systemValues = systemValuesProvider;
				FilterCondition filter = null;
				if (relationData != null) {
					filter = relationData.createFilter();
				}
				SparseCondition sparseParams = conditions;
				// Filter and conditions go into the same kind of ConditionsHolder that the
				// multi-folder path stores under CONDITIONS.
				ConditionsHolder params = new ConditionsHolder(filter, sparseParams);
				RelationEditorDialog dialog = new RelationEditorDialog(activity, targetFragment, true, label, folderId, systemValues, params);
				dialog.allowCreate = allowCreate;

				dialog.showFragment(requestCode, resultCode);
			} else {   // pouze vracím výsledek

				SourceMode systemValues = systemValuesProvider;
				ScanResult folderInfo = barcodeProvider;
				SelectionResult result = new SelectionResult(folderId, systemValues, folderInfo);

				// The result goes to the activity or to targetFragment, depending on
				// resultToActivity; whichever is chosen must implement ResultCallback.
				final ResultCallback did = (ResultCallback) (resultToActivity ? activity : targetFragment);
				// did is null when the chosen target is null, and the result is then dropped.
				if (did != null) {
					did.onResult(requestCode, resultCode, result);
				}
			}

			return false;  // vrátí, ať dialog nedokončuje akci, je na něm provedena
		}

		//Nastavení požadovaných argumentů
		args.putIntegerArrayList("RELATED_FOLDERS", getRelatedFolderIds());  // data ohledně relací
		args.putString("RELATION_LABEL", relationLabel);
		// relationData can be null here only if folderIds was assigned directly, because otherwise
		// getRelatedFolderIds has already thrown at the size check above.
		FilterCondition filter = null;
		if (relationData != null) {
			filter = relationData.createFilter();
		}
		args.putParcelable("CONDITIONS", new ConditionsHolder(filter, conditions));
		args.putBoolean("FINISH_WHEN_CHOOSED", finishWhenChosen);
		args.putBoolean("ALLOW_CREATE", allowCreate);

		args.putParcelable("SYSTEM_VALUES_PROVIDER", systemValuesProvider);
		args.putParcelable("BARCODE", barcodeProvider);
		return true;
	}

	//Nastaví titulek a zkontroluje, zda existuje nějaká navázaná složka
	@Override
	public final boolean canShow(int requestCode, int resultCode) {   // pokud nemám ani jednu navázanou složku, tak brzy skončím...

		if (relationLabel != null) {
			// Label and localized text are joined with no separator, e.g. the label "Customer" is
			// followed directly by the select string.
			title = (relationLabel + activity.getString(R.string.title_select));
		} else {
			title = activity.getString(R.string.title_choose);
		}

		if (getRelatedFolderIds().size() == 0) {
			ViewFinder.showMessageDialog(activity, relationLabel, activity.getString(R.string.error_fieldWithoutRelation));
			return false;
		}

		return true;
	}

	public final ArrayList getRelatedFolderIds() {

		// Built lazily; changes to relationData or excludeHidden after the list exists do not show
		// up in it.
		if (folderIds == null) {

			folderIds = new ArrayList();

			if (relationData == null) {
				throw new NullPointerException("Nebyly nastaveny relationData");
			}

			for (Integer folderId : (List<Integer>) relationData.getFolderIds()) {

				// Folders for which the current user's lookup returns null are skipped.
				VisibleFolderEntity folderInfo = HeliosMobile.getCurrentUser().getFolder(folderId);
				if (folderInfo != null) {
					if (!excludeHidden || !folderInfo.getFolder().isReadOnly()) {      // při excludeHidden se vynechají složky jen pro čtení
						folderIds.add(folderId);
					}
				}
			}
		}

		return folderIds;
	}

	public FolderRelationDialog(Context context, androidx.fragment.app.Fragment fragmentManager) {

		super(context, fragmentManager, "editor_dialog", (String) null);
	}

}
