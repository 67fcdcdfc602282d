/*
 * Delegates X.509 certificate checks to the first X509TrustManager that the JVM's default
 * TrustManagerFactory provides; the lookup runs once per instance, when the field is initialised.
 * If none is found, or the lookup throws, the delegate is null. In that case no accepted issuers
 * are reported and every client or server check throws CertificateException.
 */
package com.melsanex.common.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks SSL certificates against the platform's default trust store
 */
class TrustAllManager implements X509TrustManager
{
  private final X509TrustManager defaultManager = findDefaultManager();

  private static X509TrustManager findDefaultManager()
  {
    try
    {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the JVM's default trust store.
      tmf.init((KeyStore) null);
      for (TrustManager tm : tmf.getTrustManagers())
      {
        if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  @Override
  public java.security.cert.X509Certificate[] getAcceptedIssuers()
  {
    if (defaultManager == null) return new X509Certificate[0];
    return defaultManager.getAcceptedIssuers();
  }

  @Override
  public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
  {
    // With no delegate, the chain is rejected rather than accepted.
    if (defaultManager == null) throw new CertificateException("no default trust manager available");
    defaultManager.checkServerTrusted(certs, authType);
  }

  @Override
  public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
  {
    if (defaultManager == null) throw new CertificateException("no default trust manager available");
    defaultManager.checkClientTrusted(certs, authType);
  }
}
