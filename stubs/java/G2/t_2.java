package G2;

import com.google.protobuf.f_2;
import com.google.protobuf.p;

/**
 * Stand-in for Firebase Performance's metric message (not served by any registry): its encoded
 * bytes, written whole.
 */
public final class t_2 implements p {
    public final byte[] encoded;

    public t_2(byte[] encoded) {
        this.encoded = encoded;
    }

    @Override
    public int i(Object schema) {
        return encoded.length;
    }

    @Override
    public void j(f_2 output) {
        output.write(encoded);
    }
}
