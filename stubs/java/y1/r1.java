package y1;

/**
 * Stand-in for Play services measurement's usage tracker (not served by any registry); M()
 * checks that the caller runs where the tracker may be used.
 */
public class r1 {
    public void M() {
    }

    /** Receives the answer of one request: logs its status and any error. */
    public void n(String url, int status, java.io.IOException error, byte[] response, java.util.Map headers) {
        M();
        android.util.Log.d("FA", "Network request for " + url + ": status " + status + (error != null ? ", error " + error : "") + ", " + (response == null ? 0 : response.length) + " bytes");
    }
}
