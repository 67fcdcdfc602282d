package com.melsanex.platform.common;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader
{
  public PluginClassLoader(URL[] urls)
  {
    super(urls);
  }

  public PluginClassLoader(URL[] urls, ClassLoader parent)
  {
    super(urls, parent);
  }
  
  /** Exposes findClass, which looks up the class in this loader's URLs only. */
  public Class findLocalClass(String name) throws ClassNotFoundException
  {
    return super.findClass(name);
  }
}
