/*
 * Serves connections for URLs of the internal protocol. Only URLs ending in ".css", in any letter
 * case, open a connection, which reads the style sheet manager's CSS text; any other URL raises
 * FileNotFoundException.
 */
package app.ui3;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Objects;

class InternalStreamHandler extends URLStreamHandler 
{
  final InternalStreamHandlerFactory factory;

  InternalStreamHandler(InternalStreamHandlerFactory factory) 
  { 
    Objects.requireNonNull(factory);
    this.factory = factory;
  }

  @Override
  protected URLConnection openConnection(URL u) throws FileNotFoundException 
  {
    if (u.toString().toLowerCase().endsWith(".css")) 
    {
      return new InternalStyleConnection(factory.styleSheetManager, u);
    }
    throw new FileNotFoundException();
  }
}
