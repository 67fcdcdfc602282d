/*
 * Turns SAX parse events from HTML-like markup into a list of JavaFX TextFlow blocks. Opening tags
 * become HtmlElement nodes linked to their parent, forming a stack topped by currentElement.
 * Character data goes to that top element. Closing a tag flushes its pending text, adds its
 * TextFlow to blocks if it has one, and pops to the parent.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.text.TextFlow;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class HtmlContentHandler extends DefaultHandler
{
  List blocks = new ArrayList();
  HtmlElement currentElement;

  @Override
  public void startElement(String uri, String localName, String elementName, Attributes attributes)
  {
    HtmlElement element = new HtmlElement();
    element.tagName = elementName.toUpperCase();
    element.attributes = attributes;

    if (Util.in(element.tagName, new String[] {"H1", "H2", "H3", "H4", "H5", "P", "LI"}))
    {
      element.flow = new TextFlow();
      element.flow.getStyleClass().add(element.styleClassName());
    }

    element.parent = currentElement;
    currentElement = element;
    // Runs after parent and flow are set, since a list marker reads the parent list and is placed
    // in this element's flow.
    element.applyListMarker();
  }

  @Override
  public void endElement(String uri, String localName, String qName)
  {
    if (currentElement == null)
    {
      System.err.println("no tag for: " + qName);
      return;
    }

    currentElement.flushText();
    if (currentElement.flow != null)
      blocks.add(currentElement.flow);

    currentElement = currentElement.parent;
  }

  @Override
  public void characters(char[] ch, int start, int length)
  {
    currentElement.appendText(new String(ch, start, length));
  }
}
