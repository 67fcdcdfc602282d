/*
 * Resolves the protocol "internal" to one shared handler, created in the constructor with a
 * back-reference to this factory. Returning null for other protocols lets the JVM fall back to its
 * own handlers.
 */
package app.ui3;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Objects;

/**
 * Resolves the "internal" URL protocol to the in-memory style sheet handler.
 */
class InternalStreamHandlerFactory implements URLStreamHandlerFactory 
{
  URLStreamHandler handler;
  final StyleSheetManager styleSheetManager;

  InternalStreamHandlerFactory(StyleSheetManager styleSheetManager)
  {
    Objects.requireNonNull(styleSheetManager);
    this.styleSheetManager = styleSheetManager;
    handler = new InternalStreamHandler(this);
  }

  @Override
  public URLStreamHandler createURLStreamHandler(String type) 
  { 
    return Objects.equals("internal", type) ? handler : null; 
  }
}
