/*
 * Parses and writes three groups of datastore item names: attributes, relations and integer
 * dynamic-relation ids, with groups separated by ';' and items by ','. Both constructors leave
 * three unmodifiable lists, and serialize writes the same text form that the string constructor
 * reads, so items must not contain ',' or ';'.
 */
package signature;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.soap.datacontract.SignatureDefinitionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Specifies datastore items that should be present in a signature.
 *
 */
public final class DatastoreItems {

    public final List<String> attributes;
    public final List<String> relations;
    public final List<Integer> dynRelations;

    public DatastoreItems(final String serialization) {
        // The -1 limit keeps trailing empty groups, so "a,b;;" still yields three groups; input
        // with fewer than two ';' fails with an index exception.
        final String[] groups = serialization.split(";", -1);

        final String[] attributeItems = groups[0].split(",", -1);
        // Splitting an empty group gives one empty item, so the emptiness check turns it into an
        // empty list; for example "x,y;;3" gives attributes [x, y], no relations and dynRelations
        // [3].
        attributes = groups[0].isEmpty() ? Collections.<String>emptyList() : Collections.unmodifiableList(Arrays.asList(attributeItems));
        final String[] relationItems = groups[1].split(",", -1);
        relations = groups[1].isEmpty() ? Collections.<String>emptyList() : Collections.unmodifiableList(Arrays.asList(relationItems));
        final String[] dynRelationItems = groups[2].split(",", -1);
        final List<Integer> tempDynRelations = new ArrayList<>();

        if (!groups[2].isEmpty()) {
            for (final String arg : dynRelationItems) {
                // Any item that is not an integer throws NumberFormatException.
                tempDynRelations.add(Integer.parseInt(arg));
            }
        }
        dynRelations = Collections.unmodifiableList(tempDynRelations);
    }

    public DatastoreItems(final SignatureDefinitionData.DatastoreItemsData data) {
        attributes = Collections.unmodifiableList(data.getAttributes());
        relations = Collections.unmodifiableList(data.getRelations());
        dynRelations = Collections.unmodifiableList(data.getDynRelations());
    }

    /**
     * Returns a string representation of this object.
     */
    public String serialize() {
        return TextUtils.join(",", attributes) + ";" + TextUtils.join(",", relations) + ";" + TextUtils.join(",", dynRelations);
    }
}
