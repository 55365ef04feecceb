/*
 * A contract with no code of its own: an implementation answers whether any folder fits, lists the
 * folder ids and builds the filter condition.
 */
package query;

import app.filter.FilterCondition;

import java.util.List;

/**
 * The folders a relation may point to, with the SQL condition that limits the records offered in
 * them (FolderRelationDialog).
 */
public abstract class RequestBodies {
    public abstract boolean doesHaveMatchingFolder();

    /**
     * A raw List, so the element type is left to each implementation.
     */
    public abstract List getFolderIds();

    public abstract FilterCondition createFilter();
}
