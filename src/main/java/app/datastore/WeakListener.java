/*
 * Observer that holds its target only weakly: calls are forwarded while the target is alive and
 * silently dropped once it has been collected.
 */
package app.datastore;

import java.lang.ref.WeakReference;

public final class WeakListener implements Observer {

	public final WeakReference<Observer> listenerRef;

	public WeakListener(Observer listener) {
		listenerRef = new WeakReference<>(listener);
	}

	@Override
	public final boolean equals(Object other) {
		final Observer listener = listenerRef.get();
		if (listener != null) {
			return listener.equals(other);
		}

		if (this == other) {
			return true;
		}
		if (other == null || getClass() != other.getClass()) {
			return false;
		}

		final WeakListener otherListener = (WeakListener) other;
		return listenerRef.equals(otherListener.listenerRef);
	}

	@Override
	public final int hashCode() {
		// The hash follows the target while it lives and switches to the reference's hash after
		// collection.
		final Observer listener = listenerRef.get();
		return listener != null ? listener.hashCode() : listenerRef.hashCode();
	}

	@Override
	public final void init() {
		Observer callback = this.listenerRef.get();
		if (callback != null) {
			callback.init();
		}
	}

	@Override
	public final void onChange() {
		final Observer listener = this.listenerRef.get();
		if (listener != null) {
			listener.onChange();
		}
	}

	@Override
	public final void getOffset() {
		final Observer listener = this.listenerRef.get();
		if (listener != null) {
			listener.getOffset();
		}
	}
}
