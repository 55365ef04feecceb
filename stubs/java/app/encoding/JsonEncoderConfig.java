package app.encoding;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's JSON data encoder configuration (not served by any registry): the
 * encoders of object and value classes, the fallback encoder and whether null fields are left out.
 */
public final class JsonEncoderConfig {
    public final Map objectEncoders = new HashMap();
    public final Map valueEncoders = new HashMap();
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
