/*
 * columnFor is called for each relation column while a query is built. It adds a join only the
 * first time a column text is seen and returns the same alias for every later call with that text.
 */
package app.table;

import cz.quamefen.heliosmobile.db.entities.RelationEntity;

import java.util.LinkedHashMap;

/**
 * The subject joins that the relation columns of one query node need: each relation column gets one
 * LEFT OUTER JOIN of the subject table under an alias of its own (the node's alias, "rs" and a
 * number), and toString gives the joins in the order they were first asked for, to follow FROM.
 */
public final class RelationJoinCollector {
    public final String alias;
    public final LinkedHashMap<String, String> aliases = new LinkedHashMap<>();
    public final StringBuilder joins = new StringBuilder();

    public RelationJoinCollector(String alias) {
        this.alias = alias;
    }

    /**
     * The alias of the subject row that the relation column points to. The column comes qualified
     * (f1m.[col]); when the relation's folders differ in class, the class id is in [@col] beside it.
     */
    public String columnFor(String column, RelationEntity relation) {
        String subjectAlias = aliases.get(column);
        if (subjectAlias == null) {
            // Numbering follows the count of distinct columns seen so far: for alias f1, the first
            // column gets f1rs1 and the second f1rs2.
            subjectAlias = this.alias + "rs" + (aliases.size() + 1);
            aliases.put(column, subjectAlias);
            joins.append(" LEFT OUTER JOIN subject " + subjectAlias + " ON (" + subjectAlias + ".record_number=" + column);
            joins.append(" AND " + subjectAlias + ".nonsub_class_id=");
            // When the class id is required, it is taken from the sibling column by inserting @
            // after the dot, so f1m.[col] becomes f1m.[@col]. Otherwise the relation's fixed class
            // id is written as a number.
            joins.append(relation.isNonsubIdColRequired() ? column.replace(".[", ".[@") : String.valueOf(relation.getNonsubClassId()));
            joins.append(")");
        }
        return subjectAlias;
    }

    @Override
    public String toString() {
        return joins.toString();
    }
}
