package app.datastore;

/**
 * Pairs two RecordIds, either of which may be null, as one immutable value whose equals and
 * hashCode agree, so it can serve as a hash key.
 */
public final class RecordIdPair {
	public final RecordId first;
	public final RecordId second;

	public RecordIdPair(RecordId first, RecordId second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		RecordIdPair relatePair = (RecordIdPair) obj;
		if (first == null) {
			if (relatePair.first != null) return false;
		} else if (!first.equals(relatePair.first)) return false;
		if (second == null) {
			if (relatePair.second != null) return false;
		} else if (!second.equals(relatePair.second)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		// A null side adds 0, and 31 mixes the first hash before the second is added.
		return prime * result + ((second == null) ? 0 : second.hashCode());
	}
}
