package com.melsanex.common.ui.fx;

import java.util.List;

/**
 * The name some callers use for IconPane: a stack of SVG paths drawn at a source size and scaled
 * to the size the view is given.
 */
public class IconView extends IconPane
{
  public IconView(String cacheKey, List paths, List fills, int w, int h)
  {
    super(cacheKey, paths, fills, w, h);
  }

  /** Gives the view its width and height, as setSize does. */
  public void setPosition(int w, int h)
  {
    setSize(w, h);
  }
}
