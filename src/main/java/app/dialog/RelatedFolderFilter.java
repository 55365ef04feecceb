/*
 * Builds a raw SQL condition that limits rows to a set of related records, or with the negated
 * flag excludes them. Records are grouped by nonsub class id, and each group becomes one IN clause
 * on record number paired with a class id check. The groups are joined with OR. The folder list
 * for the base class and the record collection are supplied separately.
 */
package app.dialog;

import app.datastore.RecordId;
import app.filter.FilterCondition;
import app.filter.RawCondition;

import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class RelatedFolderFilter extends RelatedFolderFilterBase {
    public final boolean negated;
    public final Collection relatedFolders;

    /**
     * This overload leaves the condition positive; the other, selected by its parameter types,
     * sets the NOT form.
     */
    public RelatedFolderFilter(ArrayList folders, Collection relatedFolders) {
        super(folders);
        this.relatedFolders = relatedFolders;
        this.negated = false;
    }

    public RelatedFolderFilter(Collection folders, List relatedFolders) {
        super(folders);
        this.relatedFolders = relatedFolders;
        this.negated = true;
    }

    public Collection getRelatedFolders() {
        return relatedFolders;
    }

    @Override
    public final FilterCondition createFilter() {
        FilterCondition filter = null;
        // The elements are expected to be RecordId objects; the getter is used so a subclass can
        // supply a different collection.
        final Collection<RecordId> linkedRecords = getRelatedFolders();
        final int numFolders = linkedRecords.size();
        // An empty collection gives null, meaning no extra condition.
        if (numFolders > 0) {
            // The fragment starts with AND so it can be appended to an existing WHERE clause.
            final StringBuilder sb = new StringBuilder(" AND");
            if (negated) {
                sb.append(" NOT");
            }
            sb.append(" (");

            // group record numbers by nonsub class ID
            final HashMultimap groups = HashMultimap.create();
            for (RecordId r : linkedRecords) {
                groups.put(r.getNonsubClassId(), r.getValue());
            }
            boolean first = true;
            for (final Integer nonsubClassId : (Set<Integer>) groups.keySet()) {
                final Set<Integer> ids = groups.get(nonsubClassId);
                if (first) {
                    first = false;
                } else {
                    sb.append(" OR ");
                }
                sb.append("(sm.record_number IN (");
                boolean first2 = true;
                for (Integer id : ids) {
                    if (first2) {
                        first2 = false;
                    } else {
                        sb.append(",");
                    }
                    sb.append(id);
                }
                sb.append(") AND sm.nonsub_class_id=");
                sb.append(nonsubClassId);
                sb.append(')');
            }
            // For records 10 and 11 of class 1 and record 7 of class 2 the result is AND
            // ((sm.record_number IN (10,11) AND sm.nonsub_class_id=1) OR (sm.record_number IN (7)
            // AND sm.nonsub_class_id=2)), with groups in any order.
            sb.append(")");
            filter = new RawCondition(sb.toString());
        }
        return filter;
    }
}
