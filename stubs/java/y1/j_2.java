package y1;

/**
 * Stand-in for Play services measurement's consent source (not served by any registry): where a
 * consent setting came from, with the one-character code n under which it is serialized.
 */
public enum j_2 {
    UNSET('0'),
    REMOTE_DEFAULT('1'),
    REMOTE_DELEGATION('2'),
    MANIFEST('3'),
    INITIALIZATION('4'),
    API('5'),
    CHILD_ACCOUNT('6'),
    TCF('7');

    public final char n;

    j_2(char code) {
        this.n = code;
    }
}
