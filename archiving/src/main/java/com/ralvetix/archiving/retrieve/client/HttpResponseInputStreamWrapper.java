package com.ralvetix.archiving.retrieve.client;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * HTTP response input stream adapter which consumes the rest of the entity
 * when closed, in case it was not completely read, and then closes the HTTP
 * response, so the response and its input stream are released together.
 */
@Deprecated
public class HttpResponseInputStreamWrapper extends InputStream {
  private final CloseableHttpResponse httpResponse;

  private final InputStream httpResponseInputStream;

  HttpResponseInputStreamWrapper(CloseableHttpResponse httpResponse) throws IOException {
    this.httpResponse = httpResponse;
    // The entity content is obtained once, up front. A response without an entity fails here.
    this.httpResponseInputStream = httpResponse.getEntity().getContent();
  }

  @Override
  public int read() throws IOException {
    return httpResponseInputStream.read();
  }

  @Override
  public int read(byte[] bytes) throws IOException {
    return httpResponseInputStream.read(bytes);
  }

  @Override
  public int read(byte[] bytes, int off, int len) throws IOException {
    return httpResponseInputStream.read(bytes, off, len);
  }

  @Override
  public long skip(long bytes) throws IOException {
    return httpResponseInputStream.skip(bytes);
  }

  @Override
  public int available() throws IOException {
    return httpResponseInputStream.available();
  }

  @Override
  public void close() throws IOException {
    // Any unread remainder is drained before closing so the connection can go back to the pool
    // rather than being discarded. Failures while draining are ignored.
    EntityUtils.consumeQuietly(httpResponse.getEntity());
    httpResponse.close();
  }

  @Override
  public synchronized void mark(int readlimit) {
    httpResponseInputStream.mark(readlimit);
  }

  @Override
  public synchronized void reset() throws IOException {
    httpResponseInputStream.reset();
  }

  @Override
  public boolean markSupported() {
    return httpResponseInputStream.markSupported();
  }
}
