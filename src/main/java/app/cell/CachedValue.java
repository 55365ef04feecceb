/*
 * Common base for cached cell values, which are ordered against one another through Comparable.
 */
package app.cell;

public abstract class CachedValue implements Comparable<CachedValue>
{
}
