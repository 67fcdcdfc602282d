/*
 * SAX handler that turns HTML-like markup into JavaFX TextFlow nodes gathered in nodes. Each start
 * element pushes an HtmlTag onto a parent-linked stack held in current. Character data goes to the
 * current tag. Each end element closes its tag, records the tag's flow if it has one, and pops
 * back to the parent. A nested flow is therefore added before the flow that encloses it.
 */
package com.melsanex.platform.common;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.text.TextFlow;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import com.melsanex.common.CommonUtils;

class HtmlContentHandler extends DefaultHandler {
  List nodes = new ArrayList();
  HtmlTag current;

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts) {
    HtmlTag tag = new HtmlTag();
    tag.tagName = qName.toUpperCase();
    tag.attributes = new AttributesImpl(atts);
    // Only H1 to H5, P and LI get their own TextFlow; text in other tags lands in the nearest
    // ancestor's flow.
    if (CommonUtils.isOneOf(tag.tagName, new String[]{"H1", "H2", "H3", "H4", "H5", "P", "LI"})) {
      tag.flow = new TextFlow();
      tag.flow.getStyleClass().add(tag.getStyleClass());
    }
    tag.parent = current;
    current = tag;
    tag.openTag();
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    if (current == null) {
      System.err.println("no tag for: " + qName);
      return;
    }
    current.closeTag();
    if (current.flow != null) {
      nodes.add(current.flow);
    }
    current = current.parent;
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    current.appendText(new String(ch, start, length));
  }
}
