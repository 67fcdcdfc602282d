/*
 * Represents one open element while HtmlContentHandler parses markup. Text passed to appendText
 * becomes a Text node, or a Hyperlink inside A tags. It carries the style classes of this element
 * and all its ancestors and is placed in the TextFlow of the nearest ancestor that has one. List
 * items get a numbered or dash marker from their parent's tag. A lone ampersand chunk waits in
 * pendingText until the next chunk or flushText.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.xml.sax.Attributes;

class HtmlElement
{
  String tagName;
  Attributes attributes;
  HtmlElement parent;
  TextFlow flow;
  /**
   * Counter used when this element is an OL. Each child LI increments it before reading it, so the
   * first item shows 1.
   */
  int listIndex = 0;
  String pendingText = null;

  void applyListMarker()
  {
    if (Util.compare(tagName, "LI") && parent != null)
    {
      String marker = "";
      if (Util.compare(parent.tagName, "OL"))
        marker = "" + ++parent.listIndex + ".";
      else if (Util.compare(parent.tagName, "UL"))
        marker = "-";

      if (!Util.isEmpty(marker))
      {
        Text text = new Text(marker);
        applyStyleClasses(text);
        Region reg = new Region();
        reg.setPadding(new Insets(0, 8, 0, 0));
        flow.getChildren().addAll(text, reg);
        // Indents the item's flow 15 pixels on the left, which takes effect when the flow sits in
        // a VBox. The Region's right padding leaves an 8-pixel gap after the marker.
        VBox.setMargin(flow, new Insets(0, 0, 0, 15));
      }
    }
  }

  void applyStyleClasses(Node text)
  {
    List classes = new ArrayList();
    HtmlElement elem = this;
    while (elem != null)
    {
      if (!Util.isEmpty(elem.styleClassName()))
        classes.add(elem.styleClassName());
      elem = elem.parent;
    }
    // Reversed so the outermost class comes first: text in a B inside a P gets html-p, then
    // html-bold.
    Collections.reverse(classes);
    text.getStyleClass().addAll(classes);
  }

  void appendText(String str)
  {
    if (Util.compare(str, "&"))  // Hold a lone ampersand until the following text arrives
    {
      pendingText = str;
      return;
    }
    // The held chunk is joined to the next one, e.g. & followed by gt; becomes &gt;, which the
    // replacement below turns into >.
    if (!Util.isEmpty(pendingText))
    {
      str = pendingText + str;
      pendingText = null;
    }
    // Decode escaped angle brackets left in the text
    str = Util.replace(str, "&gt;", ">");
    str = Util.replace(str, "&lt;", "<");
    Node text = new Text(str);
    // Create a hyperlink handler for anchor tags
    if (Util.compare(tagName, "A"))
    {
      Hyperlink hyperlink = new Hyperlink(str);
      // The href attribute is the default target; text that itself begins with http replaces it.
      String link = attributes.getValue("href");
      if (str.startsWith("http")) // Use the text itself as the link when it is a URL
        link = str;
      final String finalLink = link;            // For the listener
      hyperlink.setOnAction(e -> UIUtil.openUrl(finalLink));
      hyperlink.getStyleClass().add("hyperlink");
      text = hyperlink;
    }

    applyStyleClasses(text);
    // Walks up to the nearest flow; if no ancestor has one, the node is not added anywhere.
    HtmlElement elem = this;
    while (elem != null)
    {
      if (elem.flow != null)
      {
        elem.flow.getChildren().add(text);
        break;
      }
      elem = elem.parent;
    }
  }

  String styleClassName()
  {
    switch (tagName)
    {
      case "H1": return "html-h1";
      case "H2": return "html-h2";
      case "H3": return "html-h3";
      case "H4": return "html-h4";
      case "H5": return "html-h5";
      case "B": return "html-bold";
      case "I": return "html-italic";
      case "P": return "html-p";
      case "A": return "html-a";
      case "LI": return "html-li";
    }
    // Other tags, such as OL, UL and BR, contribute no style class.
    return null;
  }

  void flushText()
  {
    // A BR contributes a newline when it closes. Otherwise a held ampersand is emitted as plain
    // text so it is not dropped at the end of the element.
    if (Util.compare(tagName, "BR"))
      appendText("\n");
    else if (!Util.isEmpty(pendingText))
    {
      String text = pendingText;
      pendingText = null;
      appendText(text);
    }
  }
}
