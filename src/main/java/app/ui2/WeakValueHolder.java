/*
 * Compares holders of the same exact class by the objects they weakly reference. Two cleared
 * holders both hold null and so are equal, and a cleared holder hashes to 0.
 */
package app.ui2;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public abstract class WeakValueHolder {

	public final WeakReference ref;

	public WeakValueHolder(Object value) {
		ref = new WeakReference(value);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || !getClass().equals(obj.getClass())) {
			return false;
		}

		WeakValueHolder other = (WeakValueHolder) obj;

		return Intrinsics.areEqual(ref.get(), other.ref.get());
	}

	@Override
	public final int hashCode() {
		Object o = ref.get();
		return o != null ? o.hashCode() : 0;
	}

}
