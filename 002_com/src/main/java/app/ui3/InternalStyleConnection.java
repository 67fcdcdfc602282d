/*
 * A URL connection whose input stream is the current CSS text of the style sheet manager. connect
 * does nothing because the content is already in memory, and each getInputStream call reads the
 * latest text.
 */
package app.ui3;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

class InternalStyleConnection extends URLConnection 
{
  final StyleSheetManager styleSheetManager;

  public InternalStyleConnection(StyleSheetManager styleSheetManager, URL url) 
  {
    super(url);
    Objects.requireNonNull(styleSheetManager);
    this.styleSheetManager = styleSheetManager;
  }

  @Override
  public void connect()
  {
  }

  @Override
  public InputStream getInputStream()
  {
    return IOUtils.toInputStream(styleSheetManager.cssContent.get());
  }
}
