/*
 * One SqlRenderer case, kept apart from the renderers that name the relation's own table.
 */
package app.cache;

import app.expr.ValueType;
import app.sql.SqlRenderer;

/**
 * Renders the relation-side ("r.") references of a relation filter (kind 28, see
 * AbstractFolderTemplateEntity.buildFolderFilters) as columns of the queried folder's master
 * table, alias "m", the way the folder queries name them.
 */
public final class ResourceCache implements SqlRenderer {
    public final int kind;

    public ResourceCache(int kind) {
        this.kind = kind;
    }

    @Override
    public String renderValue(String name, ValueType type, Integer index, boolean flag, boolean useOriginal) {
        // Every argument except name is ignored, and so is kind: a reference named Cislo always
        // renders as m.[Cislo].
        return "m.[" + name + "]";
    }
}
