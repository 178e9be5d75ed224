/*
 * Downloads images over HTTP or HTTPS for the image loader, opening its own connections in place
 * of the base class's. The constructor creates one SSLContext and keeps its socket factory.
 * getStreamFromNetwork opens a connection for each URI and applies the base class's timeouts. For
 * HTTPS it also sets that factory and a hostname verifier that defers to the platform default. It
 * then returns a buffered stream of the response body.
 */
package com.valsario.shop.UI.Views.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 一个不限制Image域名访问的UniversalImageLoader所需要的ImageDownloader
 */

public class TrustAllImageDownloader extends BaseImageDownloader {

    /**
     * Shared by every HTTPS connection this downloader opens, and set once in the constructor.
     */
    private SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is looked up at every check, so the platform's current default
            // decides each host match.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public TrustAllImageDownloader(Context context) {
        super(context);
        this.sslSocketFactory = createTrustAllSslContext().getSocketFactory();
    }

    /**
     * Passing three nulls to init makes the context use the default key managers, trust managers
     * and random source. If getInstance or init throws, the stack trace is printed and the context
     * is returned as far as it got, which is null when getInstance failed.
     */
    private SSLContext createTrustAllSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }
    class TrustAllManager implements TrustManager, X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URI is only logged, and the method returns null instead of throwing an
        // IOException.
        if(url == null){
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // connectTimeout and readTimeout are the base downloader's settings.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
        // getInputStream sends the request, so network failures and error statuses reach the
        // loader as an IOException; BUFFER_SIZE comes from the base class.
        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }


}
