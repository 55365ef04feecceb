/*
 * Adapts a list of tab item entities into table columns. For each item, its attribute type decides
 * the view type, the filter editor and the value formatter, and its absolute width sets the item
 * height. Sorting lives in a SortList that the constructor builds once from each item's sort
 * direction and sort order. getSortDirection later reads it through getSortedEntries. The SortList
 * is saved to and restored from a Bundle under one key, so restoreState can only bring back what
 * saveState wrote.
 */
package app.table;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.cell.EnumerationFormatter;
import app.cell.FolderDateFormatter;
import app.cell.ValueFormatter;
import app.cell.YesNoFormatter;
import app.filter2.AttributeFilterView;
import app.filter2.EditorView;
import app.filter2.FilterItem;
import app.filter2.FolderListFilter;
import app.filter2.GpsFilterItem;
import app.filter2.NumericFilterEditor;
import app.filter2.FilterEditor;
import grid.SortDirection;
import grid.TableModel;
import app.ui2.FocusChangeListener;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;
import cz.quamefen.heliosmobile.udf.ControlType;

import keylisten.DecimalKeyListener;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public abstract class AttributeListAdapter extends TableModel
{
    /**
     * A shallow copy of the constructor's collection, or null when null was passed; every row
     * index in this class is a position in this list.
     */
    public final ArrayList items;
    /**
     * Not final because restoreState replaces it wholesale.
     */
    public SortList sortList;

    public AttributeListAdapter(Collection items)
    {
        // The sort list starts empty and unsorted, with its fields set directly.
        this.sortList = new SortList();
        this.sortList.entries = new ArrayList();
        this.sortList.snapshot = new ArrayList();
        this.sortList.sorted = false;
        if(items == null)
        {
            this.items = null;
        }
        else
        {
            this.items = new ArrayList(items);

            for(int i = 0; i < this.items.size(); ++i)
            {
                AbstractTabItemEntity p = (AbstractTabItemEntity)this.items.get(i);
                SortDirection type = p.getSortDirection();
                // Only items whose direction is neither null nor NONE get an entry, holding the
                // row index, the direction and getSortOrder as rank. For example, if item 1 is
                // descending with order 2 and item 2 is ascending with order 1, the rank-sorted
                // entries are (2, ascending, 1) then (1, descending, 2).
                if(type != null && type != SortDirection.NONE)
                {
                    int pos = p.getSortOrder();
                    SortList list = this.sortList;
                    SortEntry entry = new SortEntry(i, type, pos);
                    list.entries.add(entry);
                    // Clearing the flag makes getSortedEntries re-sort after each add.
                    list.sorted = false;
                }
            }

            SortList list = this.sortList;
            // snapshot is a separate list holding the rank-sorted entries as they stand when
            // construction ends.
            list.snapshot = new ArrayList(list.getSortedEntries());
        }
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int row)
    {
        byte viewType;
        decided:
        {
            AbstractTabItemEntity tie = (AbstractTabItemEntity)this.items.get(row);
            if(tie.isAttribute())
            {
                // Attribute items whose type ordinal is 0, 1, 2, 3 or 5 use view type 3; ordinal
                // 4, any other ordinal and all non-attribute items use view type 1.
                switch(tie.getAttribute().getType2().ordinal())
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        viewType = 3;
                        break decided;
                }
            }

            viewType = 1;
        }

        return viewType;
    }

    @Override
    public String getLabel(int ix)
    {
        return ((AbstractTabItemEntity)this.items.get(ix)).getLabel3();
    }

    @Override
    public float getItemHeight(int ix)
    {
        Integer width = ((AbstractTabItemEntity)this.items.get(ix)).getAbsoluteWidth();
        // A null absolute width gives the default 30; otherwise the height is a quarter of the
        // width, so a width of 200 gives 50.0.
        float height = width == null?30.0F:(float)width.intValue() / 4.0F;
        return height;
    }

    @Override
    public void restoreState(Bundle bundle)
    {
        // The class loader is set so the Bundle can rebuild the SortList parcel; it expects a
        // bundle written by saveState.
        bundle.setClassLoader(SortList.class.getClassLoader());
        this.sortList = (SortList)bundle.getParcelable("SORT_LIST");
    }

    @Override
    public void saveState(Bundle bundle)
    {
        bundle.putParcelable("SORT_LIST", this.sortList);
    }

    @Override
    public FilterEditor createFragment(int index, Context context, Fragment parentFragmentManager)
    {
        AbstractTabItemEntity val = (AbstractTabItemEntity)this.items.get(index);
        if(!val.isAttribute())
        {
            FilterEditor editor;
            // Non-attribute items get a GpsFilterItem only when they have a relation the current
            // user can access, otherwise a plain EditorView.
            if(val.getRelation() != null && val.getRelation().hasUserAccess(HeliosMobile.getCurrentUser()))
            {
                editor = new GpsFilterItem(val.getFolderTemplateItem(), context, parentFragmentManager, val.getLabel3());
            }
            else
            {
                editor = new EditorView(val.getFolderTemplateItem(), context);
            }

            return editor;
        }
        else
        {
            AttributeEntity attr = val.getAttribute();
            switch(attr.getType2().ordinal())
            {
                case 0:
                case 1:
                {
                    // Ordinals 0 and 1 get a numeric editor whose text field takes decimal input
                    // in the app locale and gets a focus listener built with mode 1.
                    EditorView numericEditor = new NumericFilterEditor(val.getFolderTemplateItem(), context, 2131493054);
                    Locale locale = HeliosMobile.getAppLocale();
                    DecimalKeyListener keyListener = new DecimalKeyListener(locale);
                    EditText text = numericEditor.editText;
                    text.setKeyListener(keyListener);
                    text.setOnFocusChangeListener(new FocusChangeListener(numericEditor, 1));
                    return numericEditor;
                }
                case 2:
                case 3:
                case 5:
                    // Ordinals 2, 3 and 5 hand the attribute itself to AttributeFilterView.
                    return new AttributeFilterView(val.getFolderTemplateItem(), context, parentFragmentManager, attr);
            }

            // Every other ordinal falls through to here: an enumeration attribute becomes a list
            // filter, anything else a plain EditorView.
            if(attr.getEnumeration() != null)
            {
                ArrayList items = new ArrayList();
                String informaField = context.getString(R.string.filter_noRestriction);
                // The first list entry is the "no restriction" text, followed by the enumeration
                // items in their list order.
                items.add(new FilterItem(informaField));
                Iterator iterator = attr.getEnumeration().getItemList().iterator();

                while(iterator.hasNext())
                {
                    EnumerationItemEntity eie = (EnumerationItemEntity)iterator.next();
                    items.add(new FilterItem(eie));
                }

                return new FolderListFilter(val.getFolderTemplateItem(), context, parentFragmentManager, attr.getLabel(), items);
            }
            else
            {
                return new EditorView(val.getFolderTemplateItem(), context);
            }
        }
    }

    @Override
    public ValueFormatter getFilterDecoration(int index)
    {
        AbstractTabItemEntity val = (AbstractTabItemEntity)this.items.get(index);
        ValueFormatter formatter;
        if(val.isAttribute())
        {
            AttributeEntity attr = val.getAttribute();
            switch(attr.getType2().ordinal())
            {
                case 0:
                    // Ordinal 0 formats with the attribute's own format string and mode 2, while
                    // ordinals 2, 3 and 5 pick a formatter by type through forKind.
                    formatter = new FolderDateFormatter(attr.getFormat(), 2);
                    return formatter;
                case 1:
                default:
                    break;
                case 2:
                case 3:
                case 5:
                    formatter = FolderDateFormatter.forKind(attr.getType2());
                    return formatter;
                case 4:
                    // For ordinal 4 an enumeration takes precedence over the checkbox test; an
                    // attribute with neither gets no formatter.
                    if(attr.getEnumeration() != null)
                    {
                        formatter = new EnumerationFormatter(attr.getEnumeration().getItemList());
                        return formatter;
                    }

                    if(attr.getInputType() == ControlType.CHECKBOX)
                    {
                        formatter = YesNoFormatter.INSTANCE;
                        return formatter;
                    }
            }
        }

        // Non-attribute items, ordinal 1, other unmatched ordinals and unmatched ordinal 4 cases
        // all end here with null.
        formatter = null;
        return formatter;
    }

    @Override
    public final SortDirection getSortDirection(int index)
    {
        // getSortedEntries sorts the shared list in place by rank when needed; the first entry
        // whose index equals the row is taken.
        Iterator iterator = this.sortList.getSortedEntries().iterator();

        Optional match;
        while(true)
        {
            if(iterator.hasNext())
            {
                Object next = iterator.next();
                SortEntry entry = (SortEntry)next;
                if(entry.index != index)
                {
                    continue;
                }

                match = Optional.of(next);
                break;
            }

            match = Optional.absent();
            break;
        }

        // A match is mapped to its direction by TypeDispatcher kind 0, which reads sortType; with
        // no match the first SortDirection constant is returned.
        return (SortDirection)match.transform(new TypeDispatcher(0)).or(SortDirection.values()[0]);
    }
}
