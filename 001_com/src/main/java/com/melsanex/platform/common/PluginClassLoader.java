/*
 * A URL class loader, with an optional parent, whose findClassPublic searches only its own URLs
 * without delegating to the parent first.
 */
package com.melsanex.platform.common;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {

	public PluginClassLoader(URL[] urls) {
		super(urls);
	}

	public PluginClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

  // Exposes the protected findClass
  public Class findClassPublic(String name) throws ClassNotFoundException {
    return super.findClass(name);
  }

}
