/*
 * Contract for combining two values with the same key into one value of the same type.
 */
package app.merge;

/**
 * Data that can absorb another instance with the same key (used when sorted lists of server
 * replies are joined).
 */
public interface Mergeable<T> {

	T merge(T src);
}
