/*
 * Implements a growable bit list as a chain of 64-bit words: an index of 64 or more passes to next
 * minus 64, and insert and remove shift later bits by one, carrying bit 63 between words. Other
 * constructors instead keep a String with a count, or an Element, as kind records.
 */
package app.soap2;

import kotlin.jvm.internal.Intrinsics;

import org.w3c.dom.Element;

public final class ChainedBitSet {
    // 1 for a chain of bit words; 0 and 2 keep a String or an Element in next
    public final int kind;
    public long bits;
    /**
     * Bit methods cast next to ChainedBitSet, so they apply only to kind 1 objects.
     */
    public Object next;

    /**
     * Never allocates: a missing next word already reads as all clear.
     */
    public void clearBit(int i) {
        if (i >= 64) {
            ChainedBitSet chainedBitSet = (ChainedBitSet) this.next;
            if (chainedBitSet != null) {
                chainedBitSet.clearBit(i - 64);
                return;
            }
            return;
        }
        this.bits &= (1L << i) ^ (-1L);
    }

    /**
     * Counts set bits at indices below i across the chain; e.g. bits 0b1011 and i 2 keeps 0b11,
     * giving 2.
     */
    public int countBitsBelow(int i) {
        ChainedBitSet chainedBitSet = (ChainedBitSet) this.next;
        long j = this.bits;
        if (chainedBitSet == null) {
            if (i >= 64) {
                j = this.bits;
            } else {
                j &= (1L << i) - 1;
            }
            return Long.bitCount(j);
        }
        if (i >= 64) {
            return chainedBitSet.countBitsBelow(i - 64) + Long.bitCount(j);
        }
        j &= (1L << i) - 1;
        return Long.bitCount(j);
    }

    public void allocateNext() {
        if ((ChainedBitSet) this.next == null) {
            this.next = new ChainedBitSet();
        }
    }

    /**
     * Reading past the chain appends empty words, so a probe at index 200 grows it to four words.
     */
    public boolean getBit(int i) {
        if (i >= 64) {
            allocateNext();
            return ((ChainedBitSet) this.next).getBit(i - 64);
        }
        return (this.bits & (1L << i)) != 0;
    }

    public void insertBit(int i, boolean z) {
        if (i >= 64) {
            allocateNext();
            ((ChainedBitSet) this.next).insertBit(i - 64, z);
            return;
        }
        long j = this.bits;
        boolean z2 = (j & Long.MIN_VALUE) != 0;
        // Keeps bits below i and shifts the rest up one; e.g. bits 0b101 with i 1 becomes 0b1001,
        // then setting bit 1 gives 0b1011.
        long j2 = (1L << i) - 1;
        this.bits = (j & j2) | ((j & (~j2)) << 1);
        if (z) {
            setBit(i);
        } else {
            clearBit(i);
        }
        // The old bit 63, pushed out by the shift, becomes bit 0 of the next word; a new word is
        // added only when that bit is set.
        if (z2 || (ChainedBitSet) this.next != null) {
            allocateNext();
            ((ChainedBitSet) this.next).insertBit(0, z2);
        }
    }

    public boolean removeBit(int i) {
        if (i >= 64) {
            allocateNext();
            return ((ChainedBitSet) this.next).removeBit(i - 64);
        }
        long j = 1L << i;
        long j2 = this.bits;
        boolean z = (j2 & j) != 0;
        long j3 = j2 & (~j);
        this.bits = j3;
        long j4 = j - 1;
        // Rotating right moves the bits above i down one and leaves bit 63 clear for the next
        // word's bit 0; e.g. bits 0b1011, i 1 gives 0b101 and returns true.
        this.bits = (j3 & j4) | Long.rotateRight((~j4) & j3, 1);
        ChainedBitSet chainedBitSet = (ChainedBitSet) this.next;
        if (chainedBitSet != null) {
            if (chainedBitSet.getBit(0)) {
                setBit(63);
            }
            ((ChainedBitSet) this.next).removeBit(0);
        }
        return z;
    }

    public void clearAll() {
        this.bits = 0L;
        ChainedBitSet chainedBitSet = (ChainedBitSet) this.next;
        if (chainedBitSet != null) {
            chainedBitSet.clearAll();
        }
    }

    public void setBit(int i) {
        if (i >= 64) {
            allocateNext();
            ((ChainedBitSet) this.next).setBit(i - 64);
        } else {
            this.bits = (1L << i) | this.bits;
        }
    }

    public ChainedBitSet(String str, long j) {
        this.kind = 0;
        this.next = str;
        this.bits = j < 0 ? 0L : j;
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            case 1:
                if ((ChainedBitSet) this.next == null) {
                    return Long.toBinaryString(this.bits);
                }
                return ((ChainedBitSet) this.next).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }

    public ChainedBitSet(Element element) {
        this.kind = 2;
        Intrinsics.checkNotNull(element);
        this.next = element;
    }

    public ChainedBitSet() {
        this.kind = 1;
        this.bits = 0L;
    }
}
