/*
 * Opens connections for URLs given to this handler by InternalUrlStreamHandlerFactory. A URL whose
 * text ends in .css, in any letter case, gets a CssUrlConnection backed by the factory's manager;
 * any other URL fails with FileNotFoundException.
 */
package com.melsanex.platform.ui.util;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Objects;

class InternalUrlStreamHandler extends URLStreamHandler {
  final InternalUrlStreamHandlerFactory factory;

  InternalUrlStreamHandler(InternalUrlStreamHandlerFactory factory) {
    this.factory = Objects.requireNonNull(factory);
  }
  
  
  @Override
  protected URLConnection openConnection(URL u) throws FileNotFoundException {
    // Only .css URLs are served, using the manager's CSS text
    var u_s = u.toString();
    // Only the suffix is checked, so internal:stylesheet.css and internal:other.CSS both return
    // the same CSS text.
    if (u_s.toLowerCase().endsWith(".css")) {
      return new CssUrlConnection(factory.owner, u);
    }
    throw new FileNotFoundException();
  }
}
