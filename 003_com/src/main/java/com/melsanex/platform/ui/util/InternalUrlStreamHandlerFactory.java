package com.melsanex.platform.ui.util;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Objects;
import app.ui3.StyleSheetManager;

/**
 * This URL stream handler factory enables the creation of a dynamic
 * URL that is used to provide CSS data
 */
class InternalUrlStreamHandlerFactory implements URLStreamHandlerFactory {
  URLStreamHandler handler;
  final StyleSheetManager owner;

  /**
   * A single handler is built up front and reused for every internal: URL.
   */
  InternalUrlStreamHandlerFactory(StyleSheetManager owner) {
    this.owner = Objects.requireNonNull(owner);
    handler = new InternalUrlStreamHandler(this);
  }

  
  @Override
  public URLStreamHandler createURLStreamHandler(String protocol) {
    // Returning null for every other protocol leaves them to the JVM's default handlers.
    if ("internal".equals(protocol)) return handler;
    return null;
  }
}
