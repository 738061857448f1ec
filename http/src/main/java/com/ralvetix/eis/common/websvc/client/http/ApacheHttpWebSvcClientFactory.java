/*
 * Builds Apache HttpClient instances for web service clients on behalf of the shared abstract
 * factory. getSSLContext turns the config's optional trust store and key store settings into an
 * SSLContext, or returns null when the config has no SSL section. buildClient wires the given
 * pooling connection manager and the config's optional credentials, retry handler and request
 * config into a CloseableHttpClient, and shutdownClient closes one. A single eagerly created
 * instance is reached through getInstance, and failures are rethrown as
 * WebSvcClientFactoryException.
 */
package com.ralvetix.eis.common.websvc.client.http;

import com.ralvetix.eis.common.websvc.client.common.AbstractWebSvcClientFactory;
import com.ralvetix.eis.common.websvc.client.common.WebSvcClientFactoryException;
import com.ralvetix.eis.common.websvc.client.common.utils.KeyStoreUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApacheHttpWebSvcClientFactory extends AbstractWebSvcClientFactory<CloseableHttpClient, ApacheHttpWebSvcClientConfig>
{
    private static final Logger logger = LoggerFactory.getLogger(ApacheHttpWebSvcClientFactory.class);

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null; the
     * private constructor keeps this the only instance.
     */
    private static ApacheHttpWebSvcClientFactory singleton = new ApacheHttpWebSvcClientFactory();

    private ApacheHttpWebSvcClientFactory()
    {
    }

    public static ApacheHttpWebSvcClientFactory getInstance()
    {
        return singleton;
    }

    @Override
    protected SSLContext getSSLContext(ApacheHttpWebSvcClientConfig websvcClientConfig) throws WebSvcClientFactoryException
    {
        SSLContext sslContext = null;
        // Without an SSL section the method returns null rather than a default context.
        if (websvcClientConfig.getSslContext() != null)
        {
            try
            {
                SSLContextBuilder sslcontextBuilder = SSLContexts.custom();
                com.ralvetix.eis.common.websvc.client.http.ApacheHttpWebSvcClientConfig.SSLContext webSvcClientSSLContext = websvcClientConfig.getSslContext();
                // Each store is optional, so a config can give a trust store, a key store, both or
                // neither; with neither, the builder still produces a context.
                if (webSvcClientSSLContext.getTrustStoreLocation() != null)
                {
                    URL trustStoreURL = KeyStoreUtils.getStoreURL(webSvcClientSSLContext.getTrustStoreLocation());
                    // A location without a password throws NullPointerException on toCharArray,
                    // which the catch below wraps; a null trust strategy leaves trust decided by
                    // the store alone.
                    sslcontextBuilder = sslcontextBuilder.loadTrustMaterial(trustStoreURL,
                                                                            webSvcClientSSLContext.getTrustStorePassword().toCharArray(),
                                                                            webSvcClientSSLContext.getTrustStrategy());
                }
                if (webSvcClientSSLContext.getKeyStoreLocation() != null)
                {
                    URL keyStoreURL = KeyStoreUtils.getStoreURL(webSvcClientSSLContext.getKeyStoreLocation());
                    // TODO - Make this configurable. Right now, it's hardcoded at JKS.
                    KeyStore keyStore = KeyStore.getInstance("JKS");
                    InputStream is = keyStoreURL.openStream();
                    // The finally block closes the stream even when load fails on a wrong password
                    // or a corrupt store.
                    try {
                        keyStore.load(is, webSvcClientSSLContext.getKeyStorePassword().toCharArray());
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                    // The store password is also used to unlock the private keys, so a key
                    // protected by a different password fails at this call.
                    sslcontextBuilder = sslcontextBuilder.loadKeyMaterial(keyStore,
                                                                          webSvcClientSSLContext.getKeyStorePassword().toCharArray(),
                                                                          webSvcClientSSLContext.getPrivateKeyStrategy());
                }
                sslContext = sslcontextBuilder.build();
            }
            catch (Exception ex)
            {
                // Any failure from locating, reading or building, checked or not, ends up wrapped
                // in this one exception type.
                throw new WebSvcClientFactoryException("Error generating the PoolingHttpClientConnectionManager", ex);
            }
        }
        return sslContext;
    }

    @Override
    protected CloseableHttpClient buildClient(ApacheHttpWebSvcClientConfig websvcClientConfig, PoolingHttpClientConnectionManager connectionManager)
    throws WebSvcClientFactoryException
    {
        logger.info("[{}]: Attempting to build the client.", websvcClientConfig.getServiceName());
        
        // Runs before getRequestConfig is read below; each setting that is null afterwards is
        // skipped and the builder keeps its own default for it.
        websvcClientConfig.buildRequestConfig();
        
        CloseableHttpClient httpclient = null;
        HttpClientBuilder clientBuilder = HttpClients.custom();
        try
        {
            // The connection manager is passed in, not created here, so connection pooling and any
            // SSL setup come from the caller.
            clientBuilder.setConnectionManager(connectionManager);
            if (websvcClientConfig.getCredsProvider() != null)
            {
                clientBuilder.setDefaultCredentialsProvider(websvcClientConfig.getCredsProvider());
            }
            if (websvcClientConfig.getRetryHandler() != null)
            {
                clientBuilder.setRetryHandler(websvcClientConfig.getRetryHandler());
            }
            if (websvcClientConfig.getRequestConfig() != null)
            {
                clientBuilder.setDefaultRequestConfig(websvcClientConfig.getRequestConfig());
            }
            httpclient = clientBuilder.build();
            // The array is passed as the varargs arguments, filling both placeholders in order.
            logger.info("[{}]: Successfully built the client {}", new Object[] {websvcClientConfig.getServiceName(), httpclient});
            return httpclient;
        }
        catch (Exception e)
        {
            throw new WebSvcClientFactoryException(e);
        }
    }

    @Override
    public void shutdownClient(String clientName, CloseableHttpClient client) throws WebSvcClientFactoryException
    {
        // A null client is ignored, so shutting down a client that was never built does nothing.
        if (client != null)
        {
            try
            {
                client.close();
                // Logged only after close returns; an IOException from close skips the log and is
                // rethrown wrapped.
                logger.info("[{}]: Successfully closed the client {}", new Object[] {clientName, client});
            }
            catch (IOException e)
            {
                throw new WebSvcClientFactoryException(e);
            }
        }
    }
}
