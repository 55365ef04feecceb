/*
 * Lists the rows of a StandardDocument in the NalozenoEntries layout through a SummaryListAdapter.
 * The header "stav" controls editing: "K" and "R" make the form read-only, while "Z" or no status
 * hides folder tabs. Binding a row copies its planned quantity into the actual one. updateEntries
 * resolves the "druh" code to a display name through the folder's enumeration, shows it in the
 * title and picks a pink or blue header background. setRowBackground keeps the header's padding
 * when the background changes.
 */
package app.cardpayment;

import android.widget.TextView;

import app.binding.EntityHolder;
import app.datastore.DataRecord;
import app.datastore.Record;
import app.invoice.StandardDocument;
import app.stock.RowListAdapter;
import app.stock.RowModel;
import app.stock.SummaryListAdapter;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.databinding.NalozenoEntriesBinding;
import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.Locale;
import java.util.Objects;

public class ReturnPackagingFragment extends EntityFragment
{
    public ReturnPackagingFragment()
    {
        // Mode 0 tells RecyclerViewSource to read its RecyclerView from the NalozenoEntriesBinding
        // this inflater creates.
        super(new RecyclerViewSource(LoadedEntriesBindingInflater.inflater, 0));
    }

    public final int titleRes = R.string.returned_packaging;

    /**
     * Display name of the document's kind ("druh"), once an enumeration has resolved it.
     */
    public String documentTypeName;
    public final int iconRes = R.drawable.ico_28_packaging;
    public final int defaultIconRes = R.drawable.report_boxes_white;

    @Override
    public final boolean hasFolderTabs()
    {
        StandardDocument doc = (StandardDocument) getRecordSet();
        if(doc == null)
        {
            return false;
        }

        String status = doc.getHeader().getString("stav");
        // For example "A" gives true unless the form is read-only, while "Z" or null gives false.
        return status != null && !"Z".equals(status) ? !isReadOnlyForm() : false;
    }

    @Override
    public final boolean isReadOnlyForm()
    {
        Boolean isRO = null;

        StandardDocument doc = (StandardDocument) getRecordSet();
        if(doc != null)
        {
            String status = doc.getHeader().getString("stav");
            if("K".equals(status) || "R".equals(status))
            {
                isRO = Boolean.TRUE;
            }
        }

        // Any status other than "K" or "R", or no document at all, leaves the decision to the base
        // class.
        return isRO != null ? isRO : super.isReadOnlyForm();
    }

    @Override
    public final RowListAdapter createAdapter()
    {
        return new SummaryListAdapter(requireContext(), getFolderProvider());
    }

    @Override
    public final void bindEntry(RowModel row)
    {
        Record entry = ((StandardDocument) getRecordSet()).getEntryByRowId(row.sourceKey);
        // Sets "pocet" to the row's "pocet_plan", so binding marks the planned quantity as done.
        entry.setDoubleValue("pocet", entry.getDouble("pocet_plan"));
    }

    @Override
    public final int getSecondaryStyle()
    {
        return iconRes;
    }

    @Override
    public final Integer getExtraId()
    {
        return defaultIconRes;
    }

    @Override
    public final int getSecondaryTextRes()
    {
        return titleRes;
    }

    // Aktualizace okna se seznamem položek.
    @SuppressWarnings("deprecation")
    public final void updateEntries(DataRecord record)
    {
        StandardDocument doc = (StandardDocument) record;

        super.updateEntries(doc);

        // Ziska nazev druhu dokladu.
        String type = doc.getHeader().getString("druh");

        String typeName = null;

        // The raw code is replaced by the display value of the first enumeration item whose
        // database value equals it. If no item matches, the code itself is kept. documentTypeName
        // changes only when the attribute has an enumeration.
        if(type != null)
        {
            FolderInfoEntity folder = doc.dataSource.folderInfo;
            folder.initFormTabGroups();
            EnumerationEntity typeEnum = folder.primaryTabGroup.requireAttribute("druh").getEnumeration();
            if(typeEnum != null)
            {
                EnumerationItemEntity item = null;
                for(Object candidate : typeEnum.getItemList())
                {
                    if(Objects.equals(((EnumerationItemEntity) candidate).getDbValue(), type))
                    {
                        item = (EnumerationItemEntity) candidate;
                        break;
                    }
                }

                if(item != null)
                {
                    type = item.getDisplayValue();
                }

                documentTypeName = type;
                typeName = type;
            }
        }

        TextView titleView = ((NalozenoEntriesBinding) recyclerHolder.getBinding()).titleView;
        int bg = R.drawable.border2_pink;

        // The background stays pink when there is no name, shown as "???", or when the lower-cased
        // name contains "storno" or "oprava". For example "Storno vratky" stays pink.
        if(typeName != null)
        {
            titleView.setText(typeName);
            String lowerName = typeName.toLowerCase(Locale.getDefault());
            if(!lowerName.contains("storno") && !lowerName.contains("oprava"))
            {
                bg = R.drawable.border2_blue;
            }
        }
        else
        {
            titleView.setText("???");
        }

        setRowBackground(bg);
    }

    // Zmeni pozadi a zachova puvodni odsazeni.
    public final void setRowBackground(int backdrop)
    {
        final EntityHolder holder = recyclerHolder;
        // The padding is read first and set again afterwards, because setBackgroundResource can
        // replace a view's padding with the drawable's own.
        int paddingLeft = ((NalozenoEntriesBinding)holder.getBinding()).headerLayout.getPaddingLeft();
        int paddingTop = ((NalozenoEntriesBinding)holder.getBinding()).headerLayout.getPaddingTop();
        int paddingRight = ((NalozenoEntriesBinding)holder.getBinding()).headerLayout.getPaddingRight();
        int paddingBottom = ((NalozenoEntriesBinding)holder.getBinding()).headerLayout.getPaddingBottom();

        ((NalozenoEntriesBinding)holder.getBinding()).headerLayout.setBackgroundResource(backdrop);
        ((NalozenoEntriesBinding)holder.getBinding()).headerLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
