package ranking;

/**
 * Stand-in for the ranking library's scored item (not served by any registry): an item that a
 * ScoreCalculator scores, as app.table.RowComparator orders them.
 */
public interface ScoredItem {
}
