/*
 * LocationOptions built with two null arguments and then filled with the merged options and the
 * one target folder number.
 */
package app.relation;

import location.LocationOptions;

/**
 * The location options merged from the automatic location relations of a record that is being
 * saved (see RecordBase.collectRelations), with the one folder those relations lead to.
 */
public final class RelationGroup extends LocationOptions {
    public int folderNumber;

    public RelationGroup() {
        super(null, null);
    }
}
