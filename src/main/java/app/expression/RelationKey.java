/*
 * Value key made of text, an optional row index and a relative flag. Equality covers all three
 * fields and the hash matches it, so the key works in hash maps. Its string form tells row-index
 * keys apart from text keys marked R or A.
 */
package app.expression;

public final class RelationKey {
    public final String text;
    public final Integer rowIndex;
    public final boolean relative;

    public RelationKey(String text, Integer rowIndex, boolean relative) {
        this.text = text;
        this.rowIndex = rowIndex;
        this.relative = relative;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || RelationKey.class != obj.getClass()) {
            return false;
        }
        RelationKey relationKey = (RelationKey) obj;
        if (this.relative != relationKey.relative) {
            return false;
        }
        String otherText = relationKey.text;
        String text = this.text;
        // Null-aware comparison: two null texts are equal, while a null and a non-null text are
        // not.
        if (text != null ? !text.equals(otherText) : otherText != null) {
            return false;
        }
        Integer otherRowIndex = relationKey.rowIndex;
        Integer rowIndex = this.rowIndex;
        if (rowIndex == null) {
            if (otherRowIndex != null) {
                result = false;
            }
        } else {
            result = rowIndex.equals(otherRowIndex);
        }
        return result;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        String text = this.text;
        int rowHash = 0;
        // Combines the three fields with multiplier 31, e.g. null text, row 5 and relative true
        // give (0*31 + 5)*31 + 1 = 156.
        int hashCode = (text != null ? text.hashCode() : 0) * 31;
        Integer rowIndex = this.rowIndex;
        if (rowIndex != null) {
            rowHash = rowIndex.hashCode();
        }
        return ((hashCode + rowHash) * 31) + (this.relative ? 1 : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        // A row index takes precedence and the text and flag are omitted, e.g. row 3 prints
        // "[DR]3". Otherwise the output is "[R]" or "[A]" followed by the text, e.g. "[A]name".
        if (this.rowIndex != null) {
            return "[DR]" + this.rowIndex;
        }
        StringBuilder sb = new StringBuilder("[");
        sb.append(this.relative ? "R" : "A");
        sb.append("]");
        sb.append(this.text);
        return sb.toString();
    }
}
