/*
 * Base for a SOAP client bound to one endpoint. The constructor normalizes the URL and takes an
 * XML Persister; serialize turns request objects into XML with every tag given a mob: prefix,
 * getClient lazily creates one OkHttp client for SSL and one plain, getCachedUri memoizes media
 * type parsing under cacheLock, and closeConnections cancels the calls kept in connections under
 * connectionsLock. ping checks that the endpoint answers at all.
 */
package app.soap2;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;

import app.settings.AppSettings;
import maps.MapUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.simpleframework.xml.core.Persister;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class SoapClient {
    public OkHttpClient plainClient;
    public OkHttpClient sslClient;
    public final HashMap cache = new HashMap();
    public final Object cacheLock = new Object();
    public final LinkedList connections = new LinkedList();
    public final Object connectionsLock = new Object();
    public final String endpoint;
    public final Class faultType;
    public final Persister serializer;

    public static String normalizeUrl(String str) {
        if (str == null) {
            return null;
        }
        String trim = str.trim();
        return !trim.startsWith("http") ? "http://".concat(trim) : trim;
    }

    /**
     * A failing cancel is swallowed so the remaining calls are still cancelled; the list is not
     * emptied.
     */
    public final void closeConnections() {
        synchronized (this.connectionsLock) {
            Iterator it = this.connections.iterator();
            while (it.hasNext()) {
                Call call = (Call) it.next();
                if (!call.isCanceled()) {
                    try {
                        call.cancel();
                    } catch (Exception unused) {
                    }
                }
            }
        }
    }

    /**
     * Each client is built on first request and reused afterwards.
     */
    public final OkHttpClient getClient(boolean z) {
        if (z) {
            if (this.sslClient == null) {
                this.sslClient = AppSettings.createClient(true);
            }
            return this.sslClient;
        }
        if (this.plainClient == null) {
            this.plainClient = AppSettings.createClient(false);
        }
        return this.plainClient;
    }

    public final MediaType getCachedUri(String str) {
        MediaType contentType;
        synchronized (this.cacheLock) {
            contentType = (MediaType) this.cache.get(str);
            if (contentType == null) {
                // MediaType.get throws IllegalArgumentException on malformed text, which is stored
                // and returned as null.
                try {
                    contentType = MediaType.get(str);
                } catch (IllegalArgumentException unused) {
                    contentType = null;
                }
                this.cache.put(str, contentType);
            }
        }
        return contentType;
    }

    public final String serialize(Object obj) throws Exception {
        StringWriter stringWriter = new StringWriter();
        this.serializer.write(obj, stringWriter);
        String stringWriter2 = stringWriter.toString();
        // Closing tags are first parked as |>| so the second replace cannot prefix them too; e.g.
        // <a>x</a> becomes <mob:a>x</mob:a>.
        return !TextUtils.isEmpty("mob") ? stringWriter2.replace("</", "|>|").replace("<", "<mob:").replace("|>|", "</mob:") : stringWriter2;
    }

    public final boolean ping() {
        try {
            OkHttpClient client = AppSettings.createClient(false);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(this.endpoint);
            // FORCE_NETWORK keeps a cached response from answering; any response, whatever its
            // status, counts as reachable.
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build()));
            return true;
        } catch (SSLHandshakeException | SSLPeerUnverifiedException e) {
            Throwable cause2 = e.getCause();
            throw new WrappedException(cause2 != null ? WrappedException.rootCause(cause2) : e);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public SoapClient(String str) {
        if (str == null) {
            throw new IllegalArgumentException(HeliosMobile.instance.getString(2131755639));
        }
        this.endpoint = normalizeUrl(str);
        this.faultType = MobileServiceFaultException.class;
        this.serializer = MapUtils.getPersister();
    }
}
