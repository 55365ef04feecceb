/*
 * X509TrustManager that rejects every client certificate check and forwards server checks to
 * delegate. delegate must be set before a server check, or the call throws NullPointerException.
 * No accepted issuers are advertised.
 */
package net.dorvevan;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class DelegatingTrustManager implements X509TrustManager {

    public X509TrustManager delegate;

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client auth not expected");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // A fresh empty array is returned on each call.
        return new X509Certificate[0];
    }
}
