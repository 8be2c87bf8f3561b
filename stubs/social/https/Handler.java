/*
 * Part of the settings that point the JVM at the stand-in (stubs/social), not of the app: the
 * JVM's https connections, made to take what a phone's take. Android's HttpURLConnection lets a
 * request that sends no body carry a streaming mode (the Facebook SDK sets chunked mode on every
 * Graph request, GETs included); the JVM's then fails the GET ("cannot write to a URLConnection if
 * doOutput=false"). Named to the JVM with -Djava.protocol.handler.pkgs=social (and
 * --add-exports java.base/sun.net.www.protocol.https=ALL-UNNAMED for the JVM's own handler), this
 * handler gives the JVM's own https connection, which takes the chunked mode once a body is written.
 */
package social.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.Proxy;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class Handler extends URLStreamHandler {

    private static final URLStreamHandler JVM = jvm();

    private static URLStreamHandler jvm() {
        try {
            return (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // The connection is built on the JVM's handler and then wrapped, so callers get Connection
        // rather than the JVM's own connection class.
        return new Connection((HttpsURLConnection) new URL(null, url.toExternalForm(), JVM).openConnection());
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return new Connection((HttpsURLConnection) new URL(null, url.toExternalForm(), JVM).openConnection(proxy));
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }

    /** The JVM's connection, with the chunked mode kept until a body is written. */
    private static class Connection extends HttpsURLConnection {

        private final HttpsURLConnection real;
        private int chunkLength = -1;

        Connection(HttpsURLConnection real) {
            super(real.getURL());
            this.real = real;
        }

        /**
         * Unlike the JVM's HttpURLConnection, which takes the mode at once and throws
         * IllegalStateException when already connected or already in fixed-length mode, this only
         * keeps the length. Those checks happen later, when getOutputStream hands the length to
         * the real connection. A request that never asks for a body never gets the mode at all.
         */
        @Override
        public void setChunkedStreamingMode(int length) {
            chunkLength = length;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // -1 means no chunked mode was asked for. The mode goes to the real connection just
            // before its output stream is made, while it can still take it.
            if (chunkLength != -1) {
                real.setChunkedStreamingMode(chunkLength);
            }
            return real.getOutputStream();
        }

        @Override
        public String toString() {
            return real.toString();
        }

        @Override
        public boolean usingProxy() {
            return real.usingProxy();
        }
    
        @Override
        public String getCipherSuite() {
            return real.getCipherSuite();
        }
    
        @Override
        public Certificate[] getLocalCertificates() {
            return real.getLocalCertificates();
        }
    
        @Override
        public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
            return real.getServerCertificates();
        }
    
        @Override
        public void connect() throws IOException {
            real.connect();
        }
    
        @Override
        public void disconnect() {
            real.disconnect();
        }
    
        @Override
        public boolean getAllowUserInteraction() {
            return real.getAllowUserInteraction();
        }
    
        @Override
        public boolean getDefaultUseCaches() {
            return real.getDefaultUseCaches();
        }
    
        @Override
        public boolean getDoInput() {
            return real.getDoInput();
        }
    
        @Override
        public boolean getDoOutput() {
            return real.getDoOutput();
        }
    
        @Override
        public boolean getInstanceFollowRedirects() {
            return real.getInstanceFollowRedirects();
        }
    
        @Override
        public boolean getUseCaches() {
            return real.getUseCaches();
        }
    
        @Override
        public int getConnectTimeout() {
            return real.getConnectTimeout();
        }
    
        @Override
        public int getContentLength() {
            return real.getContentLength();
        }
    
        @Override
        public int getHeaderFieldInt(String a0, int a1) {
            return real.getHeaderFieldInt(a0, a1);
        }
    
        @Override
        public int getReadTimeout() {
            return real.getReadTimeout();
        }
    
        @Override
        public int getResponseCode() throws IOException {
            return real.getResponseCode();
        }
    
        @Override
        public InputStream getErrorStream() {
            return real.getErrorStream();
        }
    
        @Override
        public InputStream getInputStream() throws IOException {
            return real.getInputStream();
        }
    
        @Override
        public Object getContent() throws IOException {
            return real.getContent();
        }
    
        @Override
        public Object getContent(Class<?>[] a0) throws IOException {
            return real.getContent(a0);
        }
    
        @Override
        public String getContentEncoding() {
            return real.getContentEncoding();
        }
    
        @Override
        public String getContentType() {
            return real.getContentType();
        }
    
        @Override
        public String getHeaderField(int a0) {
            return real.getHeaderField(a0);
        }
    
        @Override
        public String getHeaderField(String a0) {
            return real.getHeaderField(a0);
        }
    
        @Override
        public String getHeaderFieldKey(int a0) {
            return real.getHeaderFieldKey(a0);
        }
    
        @Override
        public String getRequestMethod() {
            return real.getRequestMethod();
        }
    
        @Override
        public String getRequestProperty(String a0) {
            return real.getRequestProperty(a0);
        }
    
        @Override
        public String getResponseMessage() throws IOException {
            return real.getResponseMessage();
        }
    
        @Override
        public URL getURL() {
            return real.getURL();
        }
    
        @Override
        public Permission getPermission() throws IOException {
            return real.getPermission();
        }
    
        @Override
        public Principal getLocalPrincipal() {
            return real.getLocalPrincipal();
        }
    
        @Override
        public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
            return real.getPeerPrincipal();
        }
    
        @Override
        public Map<String, List<String>> getHeaderFields() {
            return real.getHeaderFields();
        }
    
        @Override
        public Map<String, List<String>> getRequestProperties() {
            return real.getRequestProperties();
        }
    
        @Override
        public Optional<SSLSession> getSSLSession() {
            return real.getSSLSession();
        }
    
        @Override
        public HostnameVerifier getHostnameVerifier() {
            return real.getHostnameVerifier();
        }
    
        @Override
        public SSLSocketFactory getSSLSocketFactory() {
            return real.getSSLSocketFactory();
        }
    
        @Override
        public long getContentLengthLong() {
            return real.getContentLengthLong();
        }
    
        @Override
        public long getDate() {
            return real.getDate();
        }
    
        @Override
        public long getExpiration() {
            return real.getExpiration();
        }
    
        @Override
        public long getHeaderFieldDate(String a0, long a1) {
            return real.getHeaderFieldDate(a0, a1);
        }
    
        @Override
        public long getHeaderFieldLong(String a0, long a1) {
            return real.getHeaderFieldLong(a0, a1);
        }
    
        @Override
        public long getIfModifiedSince() {
            return real.getIfModifiedSince();
        }
    
        @Override
        public long getLastModified() {
            return real.getLastModified();
        }
    
        @Override
        public void addRequestProperty(String a0, String a1) {
            real.addRequestProperty(a0, a1);
        }
    
        @Override
        public void setAllowUserInteraction(boolean a0) {
            real.setAllowUserInteraction(a0);
        }
    
        @Override
        public void setAuthenticator(Authenticator a0) {
            real.setAuthenticator(a0);
        }
    
        @Override
        public void setConnectTimeout(int a0) {
            real.setConnectTimeout(a0);
        }
    
        @Override
        public void setDefaultUseCaches(boolean a0) {
            real.setDefaultUseCaches(a0);
        }
    
        @Override
        public void setDoInput(boolean a0) {
            real.setDoInput(a0);
        }
    
        @Override
        public void setDoOutput(boolean a0) {
            real.setDoOutput(a0);
        }
    
        @Override
        public void setFixedLengthStreamingMode(int a0) {
            real.setFixedLengthStreamingMode(a0);
        }
    
        @Override
        public void setFixedLengthStreamingMode(long a0) {
            real.setFixedLengthStreamingMode(a0);
        }
    
        @Override
        public void setHostnameVerifier(HostnameVerifier a0) {
            real.setHostnameVerifier(a0);
        }
    
        @Override
        public void setIfModifiedSince(long a0) {
            real.setIfModifiedSince(a0);
        }
    
        @Override
        public void setInstanceFollowRedirects(boolean a0) {
            real.setInstanceFollowRedirects(a0);
        }
    
        @Override
        public void setReadTimeout(int a0) {
            real.setReadTimeout(a0);
        }
    
        @Override
        public void setRequestMethod(String a0) throws ProtocolException {
            real.setRequestMethod(a0);
        }
    
        @Override
        public void setRequestProperty(String a0, String a1) {
            real.setRequestProperty(a0, a1);
        }
    
        @Override
        public void setSSLSocketFactory(SSLSocketFactory a0) {
            real.setSSLSocketFactory(a0);
        }
    
        @Override
        public void setUseCaches(boolean a0) {
            real.setUseCaches(a0);
        }
    }
}
