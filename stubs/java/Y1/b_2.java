package Y1;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Stand-in for the crash reporter's JSON object parser (not served by any registry): a() reads
 * one object.
 */
public interface b_2 {
    Object a(JsonReader reader) throws IOException;
}
