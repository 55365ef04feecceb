package scoring;

import ranking.ScoredItem;

/**
 * Stand-in for the ranking library's score calculator (not served by any registry): the score of
 * an item against a reference item, as app.table.RowComparator orders them.
 */
public interface ScoreCalculator {
    float score(ScoredItem item, ScoredItem reference);
}
