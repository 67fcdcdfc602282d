/*
 * Opens a resource from a class loader as a PrivilegedExceptionAction, so it can be passed to
 * AccessController.doPrivileged; run just returns what openStream gives.
 */
package com.melsanex.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class ResourceStreamAction implements PrivilegedExceptionAction {
	
  final boolean fromUrl;
  final ClassLoader loader;
  final String resourceName;
  
  ResourceStreamAction(boolean fromUrl, ClassLoader loader, String resourceName) {
      this.fromUrl = fromUrl;
      this.loader = loader;
      this.resourceName = resourceName;
  }
  
  public InputStream openStream() throws IOException {
		InputStream is = null;
		// With fromUrl set, the resource URL is opened through a URLConnection with caching turned
		// off, so a cached connection is not reused. Otherwise the loader's getResourceAsStream is
		// used.
		if (fromUrl) {
	  	URL url = loader.getResource(resourceName);
	  	if (url != null) {
	  		URLConnection uc = url.openConnection();
	  		if (uc != null) {
		    	uc.setUseCaches(false);
		    	is = uc.getInputStream();
	  		}
	  	}
		} else {
	  	is = loader.getResourceAsStream(resourceName);
		}
		// Null when the resource is not found; the caller owns and must close any stream returned.
		return is;
	}

	@Override
	public Object run() throws IOException {
		return openStream();
	}
}
