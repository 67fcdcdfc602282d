/*
 * Holds one open element of the parsed markup and turns its content into JavaFX nodes. Tags link
 * upward through parent, and text and line breaks go to the nearest tag, itself first, that owns a
 * TextFlow. Style classes are gathered from the whole ancestor chain, outermost first.
 * Ordered-list numbering lives in the OL tag's listCounter, and a lone "&" chunk is buffered in
 * pendingText until the next text arrives or the tag closes.
 */
package com.melsanex.platform.common;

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

import com.melsanex.common.CommonUtils;

class HtmlTag {
  String tagName;
  Attributes attributes;;
  HtmlTag parent;
  TextFlow flow;
  int listCounter = 0;
  String pendingText = null;

  void openTag() {
    if (CommonUtils.isEqual(tagName, "BR")) {
      // A BR tag never gets a flow of its own, so the search starts at its parent; closeTag then
      // appends a second newline through appendText.
      HtmlTag tag = parent;
      while (tag != null) {
        if (tag.flow != null) {
          tag.flow.getChildren().add(new Text("\n"));
          break;
        }
        tag = tag.parent;
      }
    } else if (CommonUtils.isEqual(tagName, "LI") && parent != null) {
      String value = "";
      if (CommonUtils.isEqual(parent.tagName, "OL")) {
        // Pre-increment numbers items from 1, so the third LI under an OL shows "3.".
        value = ++parent.listCounter + ".";
      } else if (CommonUtils.isEqual(parent.tagName, "UL")) {
        value = "-";
      }
      if (!CommonUtils.isEmpty(value)) {
        Text text = new Text(value);
        applyStyleClasses(text);
        Region region = new Region();
        region.setPadding(new Insets(0, 8, 0, 0));
        // HtmlContentHandler gives every LI a flow before openTag runs, so flow is set here; the
        // marker and an 8-pixel spacer precede the item text, and the whole flow is indented 15
        // pixels.
        flow.getChildren().addAll(text, region);
        VBox.setMargin(flow, new Insets(0,0,0,15));
      }
    }
  }

  void applyStyleClasses(Node node) {
    List<String> styles = new ArrayList<String>();
    HtmlTag tag = this;
    while (tag != null) {
      if (!CommonUtils.isEmpty(tag.getStyleClass())) styles.add(tag.getStyleClass());
      tag = tag.parent;
    }
    // Reversed so outer styles come first: a B inside a P collects html-bold then html-p, and the
    // node ends up with html-p, html-bold.
    Collections.reverse(styles);
    node.getStyleClass().addAll(styles);
  }

  void appendText(String text) {
    // A lone "&" is held back and joined to the text that follows
    if (CommonUtils.isEqual(text, "&")) {
      pendingText = text;
      return;
    }
    if (!CommonUtils.isEmpty(pendingText)) {
      text = pendingText + text;
      pendingText = null;
    }

    text = CommonUtils.replace(text, "&gt;", ">");
    text = CommonUtils.replace(text, "&lt;", "<");
    Node node = new Text(text);
    if (CommonUtils.isEqual(tagName, "A")) {
      Hyperlink link = new Hyperlink(text);
      String url = attributes.getValue("href");
      // Link text that starts with http replaces the href as the target.
      if (text.startsWith("http")) url = text;
      final String finalUrl = url;
      link.setOnAction(evt -> UIUtil.openBrowser(finalUrl));
      link.getStyleClass().add("hyperlink");
      node = link;
    }

    applyStyleClasses(node);

    // Text under a tag with no flow on its chain is built but added nowhere.
    for (HtmlTag tag = this; tag != null; tag = tag.parent) {
      if (tag.flow != null) {
        tag.flow.getChildren().add(node);
        break;
      }
    }
  }

  String getStyleClass() {
    switch (tagName) {
    case "H1": return "html-h1";
    case "H2": return "html-h2";
    case "H3": return "html-h3";
    case "H4": return "html-h4";
    case "H5": return "html-h5";
    case "P": return "html-p";
    case "LI": return "html-li";
    case "A": return "html-a";
    case "I": return "html-italic";
    case "B": return "html-bold";
    }
    // Other tags get null, which applyStyleClasses skips.
    return null;
  }

  void closeTag() {
    if (CommonUtils.isEqual(tagName, "BR")) {
      appendText("\n");
    } else if (!CommonUtils.isEmpty(pendingText)) {
      String text = pendingText;
      pendingText = null;
      appendText(text);
    }
  }
}
