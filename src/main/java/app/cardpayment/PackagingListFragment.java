/*
 * Handles a CashDocument screen with three fixed tabs: cart (-1), loading (-2) and returns (-3),
 * followed by folder tabs. The loading and returns tabs show the document rows in listView through
 * a GroupAdapter in mode 1 or 2. Every other tab shows the form view and recomputes the tax
 * summary. Editing goes through dialogs and comes back by request code: openEditDialog opens the
 * entry editor (201), and on the returns tab openFolderSelector picks a packaging card (202),
 * whose result opens the editor in turn. handleFormResult case 201 then writes the edited
 * quantities, prices and note into the group's rows.
 */
package app.cardpayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigurationException;
import app.datastore.Record;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.dialog.EditorResult;
import app.dialog.EntryDialog;
import app.dialog.EntryParams;
import app.dialog.FolderRelationDialog;
import app.dialog.RelatedFolderFilter;
import app.dialog.RecordSaveRequest;
import app.form.ActionItem;
import app.invoice.BasicDocument;
import app.invoice.CashDocument;
import app.invoice.Document;
import app.printer.PrinterException;
import app.stock.EntryGroup;
import app.stock.GroupAdapter;

import com.google.common.collect.Iterables;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.AbstractFolderTemplateEntity;

import java.util.ArrayList;
import java.util.List;

public class PackagingListFragment extends CardPaymentFragment
{
    /**
     * openFolderSelector and handleFormResult cast this list's adapter to GroupAdapter, which
     * onTabSelected installs for tabs -2 and -3.
     */
    public ListView listView;
    public final SwitchableViewFactory viewHelper = new SwitchableViewFactory(this, 1);

    @Override
    @NonNull
    public final RecordEntity getRecordSet()
    {
        // Returns the same object as getPaymentRecord, and the cast throws if the payment record
        // is not a CashDocument.
        return (CashDocument) super.getPaymentRecord();
    }

    @Nullable
    @Override
    public final List buildTabItems()
    {
        // The three fixed tabs use negative ids, so they cannot clash with the folder items
        // appended after them.
        List<ActionItem> results = new ArrayList<>();
        results.add(new ActionItem(getString(R.string.Cart), -1, 0));
        results.add(new ActionItem(getString(R.string.Loading), -2, R.drawable.icon31_packaging));
        results.add(new ActionItem(getString(R.string.return_sep), -3, R.drawable.ico_28_packaging));
        results.addAll(buildFolderItems());
        return results;
    }

    @Override
    public final boolean hasCustomMenu()
    {
        // Every tab except the cart has its own actions menu.
        return getSelectedTabId() != -1;
    }

    @Nullable
    @Override
    public final String getActionsMenuTitle()
    {
        final int TabId = getSelectedTabId();
        // Gives a menu title only on the returns tab when the record cannot be edited, and null
        // everywhere else.
        return TabId == -3 && !canEditRecord() ? getString(R.string.returns) : null;
    }

    @NonNull
    @Override
    public final Document getPaymentRecord()
    {
        return (CashDocument) super.getPaymentRecord();
    }

    @Override
    public final boolean isRecordPresent()
    {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void openFolderSelector()
    {
        // Only the returns tab has its own selector, and every other tab uses the inherited one.
        if(getSelectedTabId() != -3)
        {
            super.openFolderSelector();
            return;
        }

        // This cast assumes the returns tab is showing, which means onTabSelected(-3) has set a
        // GroupAdapter.
        final GroupAdapter source = (GroupAdapter) listView.getAdapter();
        final FolderInfoEntity folder = source.repository.folderInfo;
        folder.initFormTabGroups();

        AbstractFolderTemplateEntity packagingFolder = folder.secondaryTabGroup.requireRelation("zdroj");

        final List<RecordId> selectedItems = new ArrayList<>();

        // Takes the "zdroj" attribute of the first row of each listed group and passes it with the
        // related folders to RelatedFolderFilter.
        for(EntryGroup group : (ArrayList<EntryGroup>) source.groups)
        {
            selectedItems.add(group.first().getAttribute("zdroj"));
        }

        RelatedFolderFilter filter = new RelatedFolderFilter(packagingFolder.getRelatedFolders(), selectedItems);

        // The dialog is attached to the parent fragment when there is one, and to this fragment
        // otherwise.
        final FolderRelationDialog dialog = new FolderRelationDialog(getContext(), getParentFragment() != null ? getParentFragment() : this);
        dialog.relationLabel = "P\u0159idat vratn\u00fd obal";
        dialog.relationData = filter;
        // Request code 202 brings the chosen packaging card back to handleFormResult.
        dialog.showFragment(0, 202);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void handleFormResult(int tabId, int mode, Object parameters) throws ConfigurationException
    {
        // Here mode is the dialog request code: 201 is the entry editor and 202 is the packaging
        // selector, and any other code goes to the base class.
        switch(mode)
        {
            case 201:
            {
                // Editor dialog.
                final GroupAdapter adapter = (GroupAdapter) listView.getAdapter();
                // Without an adapter no group list is showing, so the editor result is dropped.
                if(adapter == null)
                {
                    return;
                }

                final EditorResult result = (EditorResult) parameters;
                final RecordId id = result.item;

                // Groups are keyed by the edited item's record id. When there is no group yet, a
                // new row is created and wrapped in one.
                EntryGroup group = (EntryGroup) adapter.groupsByKey.get(id);
                if(group == null)
                {
                    // Vytvoreni nove polozky.
                    final CashDocument doc = adapter.data;
                    final RecordRow row = doc.getEntryByRowId(doc.createEntry().slaveId);
                    row.setAttribute(id, "zdroj");
                    // The entry set is "0" when the adapter is in mode 1 (the loading tab) and "1"
                    // otherwise.
                    row.setString("pob_entry_set", adapter.mode == 1 ? "0" : "1");
                    row.setString("pob_entry_type", "0");
                    row.setString("mj_reference", result.unit);
                    row.setDouble(result.discount, "sazba_dph");

                    // The group goes into both the list and the key map, so later results for the
                    // same id update it rather than creating another.
                    group = new EntryGroup(adapter, row);
                    adapter.groups.add(group);
                    adapter.groupsByKey.put(id, group);
                }

                final EntryGroup group1 = group;
                final GroupAdapter owner = group.owner;

                final ArrayList<RecordRow> plannedEntries = group1.plannedEntries;
                final ArrayList<RecordRow> plainEntries = group1.plainEntries;

                int totalQuantity = result.count;

                // In mode 1 the count is spread over the plain rows with a lower bound of 0, and
                // the return quantity over the planned rows with an upper bound of 0.
                if(owner.mode == 1)
                {
                    // Upravuje se vydej.
                    EntryGroup.distribute(plainEntries, totalQuantity, 0, Integer.MAX_VALUE);

                    // Returns are stored as non-positive counts. For example scale 3 gives
                    // remaining -3.
                    int remaining = -result.scale; // Upravovane mnozstvi vraceni.

                    // A return row is created only for a nonzero return when none exists. It
                    // copies the source, movement type, unit, prices and VAT rate of the first
                    // plain row, and it requires at least one plain row.
                    if(remaining < 0 && plannedEntries.isEmpty())
                    {
                        // Neexistuje predpis vraceni -> vytvori se nova polozka podle prvni polozky vydeje.
                        Record source = plainEntries.get(0);
                        final CashDocument doc = owner.data;
                        final RecordRow target = doc.getEntryByRowId(doc.createEntry().slaveId);

                        target.setAttribute(source.getAttribute("zdroj"), "zdroj");
                        target.setString("pob_entry_set", "1");
                        target.setString("pob_entry_type", source.getString("pob_entry_type"));
                        target.setString("stav", "2");
                        target.setString("vratka_druh_pohybu", "2");
                        target.setString("mj_reference", source.getString("mj_reference"));
                        target.setDoubleValue("cena_jedn", source.getDouble("cena_jedn"));
                        target.setDoubleValue("cena_jedn_rabat", source.getDouble("cena_jedn_rabat"));
                        target.setDoubleValue("sazba_dph", source.getDouble("sazba_dph"));

                        plannedEntries.add(target);
                    }

                    // Rozdeli mnozstvi vraceni.
                    EntryGroup.distribute(plannedEntries, remaining, Integer.MIN_VALUE, 0);
                }
                else
                {
                    // Upravuje se vraceni.
                    EntryGroup.distribute(plannedEntries, -totalQuantity, Integer.MIN_VALUE, 0);

                    // Nastavi cenu vsem polozkam.
                    for(Object item : Iterables.concat(plainEntries, plannedEntries))
                    {
                        Record entry = (RecordRow) item;
                        entry.setDouble(result.price, "cena_jedn");
                        entry.setDouble(result.price, "cena_jedn_rabat");
                    }
                }

                // Nastavi poznamku.
                final Record note = group1.first();
                note.setString("poznamka", result.note);

                for(Object item : Iterables.concat(plainEntries, plannedEntries))
                {
                    Record r = (RecordRow) item;
                    if(r != note)
                    {
                        r.setString("poznamka", null);
                    }
                }

                try
                {
                    // The totals are recomputed before notifyDataSetChanged so the redrawn list
                    // shows the new quantities.
                    adapter.data.computeTaxSummary(false);
                }
                catch(PrinterException e)
                {
                }
                adapter.notifyDataSetChanged();
                break;
            }

            case 202:
            {
                // Pridani vratneho obalu.
                RecordSaveRequest result = (RecordSaveRequest) parameters;

                // A null result means the packaging master card is not present on the device, and
                // the exception stops the editor from opening.
                BasicDocument paletteDoc = (BasicDocument) HeliosMobile.instance.session.getRecord(result.recordId, 1);
                if(paletteDoc == null)
                {
                    throw new UnsupportedOperationException("Kmenová karta obalu není synchronizována do zařízení");
                }

                RecordId unitId = paletteDoc.getHeader().getAttribute("merna_jednotka");
                // The unit name is looked up only when the card's header has "merna_jednotka", and
                // is null otherwise.
                String folderUnitName = unitId == null ? null : getFolderProvider().getName(unitId.getValue(), unitId.getNonsubClassId());

                EntryParams params = new EntryParams(result.recordId, getFolderNumber(), null, 0.0, folderUnitName);
                params.editable = true;

                EntryDialog dialog = new EntryDialog(getContext(), getParentFragment() != null ? getParentFragment() : this, params, canEditRecord());
                // The editor answers with request code 201, so case 201 above creates the group
                // for this card.
                dialog.showFragment(0, 201);

                break;
            }

            default:
            {
                super.handleFormResult(tabId, mode, parameters);
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null)
        {
            // When the base class builds no view there is nothing to attach the helper to.
            return null;
        }

        viewHelper.attach(view, inflater);
        return view;
    }

    @Override
    public final void onTabSelected(int newId)
    {
        switch(newId)
        {
            // A new GroupAdapter is built from the current document on each selection, in mode 1
            // for loading and mode 2 for returns.
            case -2:
                viewHelper.showView((View) viewHelper.entriesView);
                listView.setAdapter(new GroupAdapter(getContext(), getFolderProvider(), (CashDocument) super.getPaymentRecord(), 1));
                break;

            case -3:
                viewHelper.showView((View) viewHelper.entriesView);
                listView.setAdapter(new GroupAdapter(getContext(), getFolderProvider(), (CashDocument) super.getPaymentRecord(), 2));
                break;

            default:
                // The tax summary is recomputed only when showView returns true for the form view.
                if(viewHelper.showView((ViewGroup) viewHelper.formView))
                {
                    try
                    {
                        ((CashDocument) super.getPaymentRecord()).computeTaxSummary(false);
                    }
                    catch(PrinterException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // The base class is called after the view has been switched.
        super.onTabSelected(newId);
    }

    @SuppressWarnings("deprecation")
    public final void openEditDialog(EntryGroup group)
    {
        // Price defaults: cena_jedn_rabat falls back to cena_jedn and then to 0.0, all read from
        // the group's first row.
        Record note = group.first();
        GroupAdapter adapter = group.owner;

        EntryParams params = new EntryParams(group.first().getAttribute("zdroj"), adapter.data.dataSource.folderInfo.getFolderId(),
                note.getDoubleOrDefault(note.getDoubleOrDefault(0.0, "cena_jedn"), "cena_jedn_rabat"),
                note.getDoubleOrDefault(0.0, "sazba_dph"), note.getString("mj_reference"));

        boolean mode = adapter.mode == 1;

        final ArrayList<RecordRow> plannedEntries = group.plannedEntries;
        final ArrayList<RecordRow> plainEntries = group.plainEntries;

        // Loading mode shows the sum of the plain rows, and returns mode shows the negated sum of
        // the planned rows. For example planned counts -2 and -1 give 3, and the cast truncates
        // any fraction.
        params.quantity = (int)(mode ? EntryGroup.sumCount(plainEntries) : EntryGroup.sumCount(plannedEntries) * -1.0);
        Double maxCount = note.getDouble("pocet_max");
        if(mode)
        {
            // A quantity limit from the first row's "pocet_max" applies only in loading mode.
            params.maxQuantity = maxCount == null ? null : Integer.valueOf(maxCount.intValue());
        }

        params.secondQuantity = (int)(EntryGroup.sumCount(plannedEntries) * -1.0);

        params.manyMode = mode;

        String itemNote = null;

        // Prvni neprazdna poznamka ze vsech polozek.
        for(Object item : Iterables.concat(plainEntries, plannedEntries))
        {
            itemNote = ((RecordRow) item).getString("poznamka");
            if(!TextUtils.isEmpty(itemNote))
            {
                break;
            }
        }

        params.note = itemNote;
        // Quantities are editable only in returns mode.
        params.editable = !mode;

        EntryDialog dialog = new EntryDialog(getContext(), getParentFragment() != null ? getParentFragment() : this, params, canEditRecord());
        dialog.showFragment(0, 201);
    }

    @Override
    public final void scrollToTop(boolean announce)
    {
        // On the cart tab the call always goes to the base class. Elsewhere it goes there only
        // when announce is set, and then it first switches to the cart, unless
        // HeliosMobile.pendingSyncCount is above 0, in which case nothing happens.
        final boolean goodTab = getSelectedTabId() == -1;

        if(announce || goodTab)
        {
            if(!goodTab)
            {
                if(HeliosMobile.pendingSyncCount > 0)
                {
                    return;
                }

                selectTab(-1);
            }

            super.scrollToTop(announce);
        }
    }
}
