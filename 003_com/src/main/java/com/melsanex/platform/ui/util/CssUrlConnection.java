/*
 * Serves a URL's content from the owning StyleSheetManager's CSS text. Connecting does nothing,
 * and each getInputStream call reads the cssText property at that moment, so every read returns
 * the latest text.
 */
package com.melsanex.platform.ui.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import app.ui3.StyleSheetManager;

class CssUrlConnection extends URLConnection {
  final StyleSheetManager owner;

  
  public CssUrlConnection(StyleSheetManager owner, URL url) {
    super(url);
    this.owner = Objects.requireNonNull(owner);
  }

  
  @Override
  public void connect() {}

  
  @Override
  public InputStream getInputStream() {
    return IOUtils.toInputStream((String) owner.cssText.get());
  }
}
