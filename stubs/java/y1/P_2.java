package y1;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for Play services measurement's network callback (not served by any registry): f()
 * receives the answer of one request (its status, the error, the body and the headers).
 */
public interface P_2 {
    void f(String url, int status, IOException error, byte[] response, Map headers);
}
