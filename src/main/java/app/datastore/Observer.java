/*
 * Three notifications with no arguments and no result; WeakListener forwards each one to a weakly
 * held implementation.
 */
package app.datastore;

public interface Observer {

	void init();

	void onChange();

	void getOffset();
}
