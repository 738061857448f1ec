/*
 * Gathers what a pooled Apache HttpClient is built from. The constructor puts the connect and
 * connection-request timeouts on a RequestConfig builder and makes the retry handler from the
 * retry count. buildRequestConfig later adds the base config's proxy to that builder, makes a
 * credentials provider when the proxy has a user, and freezes the result into a RequestConfig. Any
 * proxy must be set before buildRequestConfig runs, and getRequestConfig returns null until it has
 * run. The nested SSLContext carries key-store and trust-store locations and passwords.
 */
package com.ralvetix.eis.common.websvc.client.http;

import com.ralvetix.eis.common.websvc.client.common.WebSvcClientConfig;
import com.ralvetix.eis.common.websvc.client.common.utils.CustomHttpRequestRetryHandler;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.ssl.PrivateKeyStrategy;
import org.apache.http.ssl.TrustStrategy;

/**
 * Settings of one pooled Apache HttpClient: the pool settings of WebSvcClientConfig plus the request
 * config, the retry handler, the proxy credentials and the SSL stores.
 */
public class ApacheHttpWebSvcClientConfig extends WebSvcClientConfig
{
    /**
     * Holds the timeouts set by the constructor; buildRequestConfig adds the proxy to this same
     * builder and builds from it.
     */
    private RequestConfig.Builder requestConfigBuilder;
    /**
     * Null until buildRequestConfig runs; it is a built snapshot, so later builder changes need
     * another build.
     */
    private RequestConfig requestConfig;
    /**
     * Null unless buildRequestConfig found a proxy with a user; then it holds that user's password
     * credentials for the proxy's host and port.
     */
    private CredentialsProvider credsProvider;
    private HttpRequestRetryHandler retryHandler;
    private SSLContext sslContext;

    public ApacheHttpWebSvcClientConfig(String serviceName, int maxTotalConnections, int defaultMaxPerRoute, int retryAttempt,
                                        int validateAfterInactivityMSecs, int connectTimeout, int connectionRequestTimeout)
    {
        // The base config gets the pool limits, the validation delay and the connect timeout; the
        // connection-request timeout is kept only on the request builder below.
        super(serviceName, maxTotalConnections, defaultMaxPerRoute, validateAfterInactivityMSecs, connectTimeout, -1);
        setRetryAttempt(retryAttempt);
        this.requestConfigBuilder = RequestConfig.custom().setConnectTimeout(connectTimeout).setConnectionRequestTimeout(connectionRequestTimeout);
        // Built once from the constructor's retryAttempt; nothing in this class rebuilds it.
        this.retryHandler = new CustomHttpRequestRetryHandler(retryAttempt, false);
    }

    public RequestConfig.Builder getRequestConfigBuilder()
    {
        return requestConfigBuilder;
    }

    public void setRequestConfigBuilder(RequestConfig.Builder requestConfigBuilder)
    {
        // A replaced builder drops the constructor's timeouts unless it sets them itself, and it
        // takes effect only at the next buildRequestConfig.
        this.requestConfigBuilder = requestConfigBuilder;
    }

    /**
     * Builds the request config from the builder, with the proxy (and its credentials) when one is set.
     */
    public void buildRequestConfig()
    {
        if (proxyContext != null)
        {
            HttpHost proxy = HttpHost.create(proxyContext.getProxyURI());
            requestConfigBuilder.setProxy(proxy);
            if (proxyContext.getProxyUser() != null)
            {
                credsProvider = new BasicCredentialsProvider();
                // AuthScope(proxy) limits the credentials to that host and port, so they answer
                // the proxy's challenge and are not offered to other hosts.
                credsProvider.setCredentials(new AuthScope(proxy),
                                             new UsernamePasswordCredentials(proxyContext.getProxyUser(), proxyContext.getProxyPassword()));
            }
        }
        requestConfig = requestConfigBuilder.build();
    }

    public RequestConfig getRequestConfig()
    {
        return requestConfig;
    }

    public CredentialsProvider getCredsProvider()
    {
        return credsProvider;
    }

    public HttpRequestRetryHandler getRetryHandler()
    {
        return retryHandler;
    }

    public SSLContext getSslContext()
    {
        return sslContext;
    }

    public void setSslContext(SSLContext sslContext)
    {
        this.sslContext = sslContext;
    }

    @Override
    public String toString()
    {
        return "ApacheHttpWebSvcClientConfig [" + super.toString() + ", requestConfig=" + requestConfig + ", sslContext=" + sslContext + "]";
    }

    /**
     * Key store and trust store of a client, given as file: URLs or class path names.
     */
    public static class SSLContext
    {
        private String keyStoreLocation;
        private String keyStorePassword;
        private String trustStoreLocation;
        private String trustStorePassword;
        private TrustStrategy trustStrategy;
        private PrivateKeyStrategy privateKeyStrategy;

        public SSLContext(String keyStoreLocation, String keyStorePassword, String trustStoreLocation, String trustStorePassword)
        {
            this.keyStoreLocation = keyStoreLocation;
            this.keyStorePassword = keyStorePassword;
            this.trustStoreLocation = trustStoreLocation;
            this.trustStorePassword = trustStorePassword;
        }

        public String getKeyStoreLocation()
        {
            return keyStoreLocation;
        }

        public String getKeyStorePassword()
        {
            return keyStorePassword;
        }

        public String getTrustStoreLocation()
        {
            return trustStoreLocation;
        }

        public String getTrustStorePassword()
        {
            return trustStorePassword;
        }

        public TrustStrategy getTrustStrategy()
        {
            return trustStrategy;
        }

        public PrivateKeyStrategy getPrivateKeyStrategy()
        {
            return privateKeyStrategy;
        }

        @Override
        public String toString()
        {
            // the passwords are masked so that they never reach the logs
            return "SSLContext [keyStoreLocation=" + keyStoreLocation + ", keyStorePassword=" + (keyStorePassword != null ? "****" : null)
                   + ", trustStoreLocation=" + trustStoreLocation + ", trustStorePassword=" + (trustStorePassword != null ? "****" : null) + "]";
        }
    }
}
