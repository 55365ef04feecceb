package app.datastore;

/**
 * DataRecord reads data only in NEW, EXISTING or DELETED; reset() requires PLAIN.
 */
public enum RecordState2 {

	/**
	 * Priprava
	 */
	PLAIN,

	/**
	 * Novy zaznam
	 */
	NEW,

	/**
	 * Existujici zaznam
	 */
	EXISTING,

	/**
	 * Zaznam smazan
	 */
	DELETED,

	/**
	 * Zaznam smazan uplne
	 */
	DELETED_PERMANENTLY,

	/**
	 * Zaznam sloucen
	 */
	MERGED
}
