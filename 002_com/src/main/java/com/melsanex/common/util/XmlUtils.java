package com.melsanex.common.util;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The name some callers use for XmlUtil, with the other names they give its helpers. Child
 * lookups take the child's name first and the parent node second, as in XmlUtil.
 */
public class XmlUtils extends XmlUtil
{
  public static Document parse(String xml) { return parseString(xml); }
  public static Document parseXml(String xml) { return parseString(xml); }

  public static Element findChild(String childName, Node node) { return getChildElement(childName, node); }
  public static Element getElement(String childName, Node node) { return getChildElement(childName, node); }

  /** The child elements named childName. */
  public static List getChildren(String childName, Node node) { return getChildElementsByName(childName, node); }
  public static List getElements(String childName, Node node) { return getChildElementsByName(childName, node); }

  /** The elements named name anywhere below node. */
  public static List getElementsByTag(String name, Node node) { return getDescendantElements(name, node); }

  /** The child element whose attribute attr has the given value. */
  public static Element getChild(String attr, String value, Node node) { return findChildByAttribute(attr, value, node); }

  /** The element anywhere below node whose attribute attr has the given value. */
  public static Element findElementByAttr(String attr, String value, Node node) { return findDescendantByAttribute(attr, value, node); }

  /** The text of the child named name, or the attribute of that name when there is no such child. */
  public static String getChildText(String name, Node node) { return getValue(name, node); }
  public static String getChildValue(String name, Node node) { return getValue(name, node); }
  public static String getElementValue(String name, Node node) { return getValue(name, node); }

  public static boolean hasElement(String name, Node node) { return hasValue(name, node); }

  public static int getChildInt(String name, Node node) { return getIntValue(name, node); }

  /** Whether the value named name reads "true" (in any case). */
  public static boolean getChildBoolean(String name, Node node)
  {
    String value = getValue(name, node);
    return value != null && Boolean.parseBoolean(value.trim());
  }

  public static String getText(Node node) { return getNodeText(node); }
  public static String getElementText(Node node) { return getNodeText(node); }

  public static String toXml(Node node) { return toXmlString(node); }

  public static String escape(String value) { return escapeXml(value); }
}
