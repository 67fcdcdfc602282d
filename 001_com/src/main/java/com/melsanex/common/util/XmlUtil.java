/*
 * Static helpers that turn XML text, files, readers and streams into DOM documents, look up and
 * change nodes within them, and write them back out as text. parseString and parseFile hand their
 * text to parseReader, which, like parseStream, wraps any parse failure in an MWException and
 * closes its input. Lookups come in two families: direct-child searches that match by node name or
 * local name through matchesName, and XPath queries whose string result feeds the typed select
 * methods. Writing uses either the recursive writeNode serializer or a JAXP Transformer. The class
 * has no fields, so its methods can be called in any order.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.SneakyThrows;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Contains utility methods for XML
 */
public class XmlUtil
{
  /**
   * Empty input, as judged by CommonUtils.isEmpty, gives null instead of an exception. A leading
   * declaration exactly equal to <?xml version="1.0"?> is cut off by its length, 21 characters,
   * and the rest is trimmed again. Any other declaration, such as one naming an encoding, is left
   * for the parser.
   */
  public static final Document parseString(String doc)
  {
    if (CommonUtils.isEmpty(doc)) return null;
    doc = CommonUtils.trim(doc);
    if (doc.startsWith("<?xml version=\"1.0\"?>"))
      doc = CommonUtils.trim(doc.substring(21));
    Reader in = new StringReader(doc);
    return XmlUtil.parseReader(in);
  }

  /** Other name for parseString: the document of the XML text, or null for empty text. */
  public static final Document parseDocument(String xml)
  {
    return parseString(xml);
  }

  /**
   * Any failure is caught here, including the NullPointerException when parseString returns null
   * for empty text. The input is logged at severe level, the stack trace is printed and null is
   * returned, so callers must check for null rather than catch.
   */
  public static Element parseElement(String xml)
  {
    try
    {
      return parseString(xml).getDocumentElement();
    }
    catch(Exception e)
    {
      CommonUtils.log.severe(xml);
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The cast to HTMLInputElement requires a DOM whose input elements implement the HTML
   * interfaces; a plain XML DOM throws ClassCastException here. For each input in document order
   * the name is compared before the id, and the first input matching either gives the value; null
   * when none matches.
   */
  public static String getInputValue(Document doc, String name)
  {
    NodeList nl = doc.getElementsByTagName("input");
    for(int i = 0; i < nl.getLength(); i++)
    {
      HTMLInputElement inp = (HTMLInputElement) nl.item(i);
      if (CommonUtils.isEqual((Object)inp.getName(), (Object)name))
        return inp.getValue();
      else if (CommonUtils.isEqual((Object)inp.getId(), (Object)name))
        return inp.getValue();
    }
    return null;
  }
  
  /**
   * Falls back through three spellings: the name as given, then upper case, then lower case, so
   * "Title" is tried as "Title", "TITLE", "title". The first element in document order under the
   * first spelling that finds any is returned, else null.
   */
  public static Element getFirstElementByTagName(Document doc, String name)
  {
    NodeList nl = doc.getElementsByTagName(name);
    if (nl == null || nl.getLength() <= 0) nl = doc.getElementsByTagName(name.toUpperCase());
    if (nl == null || nl.getLength() <= 0) nl = doc.getElementsByTagName(name.toLowerCase());
    return (nl != null && nl.getLength() > 0) ? (Element) nl.item(0) : null;
  }

  /**
   * Copies the live NodeList into a new list, so later changes to the tree do not shift the list's
   * contents.
   */
  public static List toList(NodeList nl)
  {
    List<Node> ret = new ArrayList<Node>();
    for(int i = 0; i < nl.getLength(); i++)
      ret.add(nl.item(i));
    return ret;
  }

  /**
   * Sets only the first input, in document order, whose name or id equals the given name, then
   * stops; later inputs with the same name keep their values. The same HTML DOM requirement as
   * getInputValue applies.
   */
  public static void setInputValue(Document doc, String name, String value)
  {
    NodeList nl = doc.getElementsByTagName("input");
    for(int i = 0; i < nl.getLength(); i++)
    {
      HTMLInputElement inp = (HTMLInputElement) nl.item(i);
      if (CommonUtils.isEqual((Object)inp.getName(), (Object)name))
      {
        inp.setValue(value);
        break;
      }
      else if (CommonUtils.isEqual((Object)inp.getId(), (Object)name))
      {
        inp.setValue(value);
        break;
      }
    }
  }

  /**
   * Works like setInputValue over select elements; what setting a select's value does is up to the
   * HTML DOM implementation.
   */
  public static void setSelectValue(Document doc, String name, String value)
  {
    NodeList nl = doc.getElementsByTagName("select");
    for(int i = 0; i < nl.getLength(); i++)
    {
      HTMLSelectElement inp = (HTMLSelectElement) nl.item(i);
      if (CommonUtils.isEqual((Object)inp.getName(), (Object)name))
      {
        inp.setValue(value);
        break;
      }
      else if (CommonUtils.isEqual((Object)inp.getId(), (Object)name))
      {
        inp.setValue(value);
        break;
      }
    }
  }

  /**
   * Any failure, such as a missing file or a parse error, is rethrown as an MWException with the
   * parse error code, and only the cause's message is passed on.
   */
  public static final Document parseFile(File f) throws MWException
  {
    Document doc;
    try {
      FileReader in = new FileReader(f);
      doc = XmlUtil.parseReader(in);
      in.close();
    }
    catch(Exception e) {
      throw new MWException(ErrorCode2.E_CMN_XML_PARSE, e.getMessage());
    }
    return doc;
  }

  /**
   * Unlike DOM Element.setTextContent, which removes all children, this replaces only the value of
   * the first Text child and leaves the other children, including further text nodes, in place. An
   * element with no text child gets a new one appended after its existing children.
   */
  public static final void setTextContent(Element elem, String content)
  {
    Text txt = getTextNode(elem);
    if (txt != null)
      txt.setNodeValue(content);
    else
      elem.appendChild(elem.getOwnerDocument().createTextNode(content));
  }

  /**
   * A Document is replaced by its root element first. Each field is resolved through getValue, so
   * a child's text wins over an attribute of the same name. The array keeps the order of fields:
   * for "id", "name" it is [value of id, value of name].
   */
  public static final Object[] getValues(Node node, String ... fields)
  {
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    List<Object> arr = new ArrayList<Object>();
    for(String field : fields)
      arr.add(getValue(field, node));
    return arr.toArray();
  }

  /**
   * Only direct children are searched, and only plain text nodes count; CDATA sections and nested
   * elements are skipped.
   */
  public static final Text getTextNode(Element elem)
  {
    NodeList nl = elem.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node node = nl.item(i);
      if (node.getNodeType() == Node.TEXT_NODE)
        return (Text) node;
    }
    return null;
  }

  /**
   * Skips text, comment and other non-element children; null when the node has no element child.
   */
  public static final Element getFirstChildElement(Node node)
  {
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n.getNodeType() == Node.ELEMENT_NODE)
        return (Element) n;
    }
    return null;
  }

  /**
   * Each named attribute is set on to with the value of from's getAttribute, in the order given;
   * an attribute already on to is overwritten.
   */
  public static final void copyAttributes(Element to, Element from, String ... attrs)
  {
    for(String attr : attrs)
      to.setAttribute(attr, from.getAttribute(attr));
  }

  /**
   * The element is created in root's document and appended as the last child; data becomes text
   * through CommonUtils.asString.
   */
  public static final void appendTextElement(Element root, String name, Object data)
  {
    Element elem = root.getOwnerDocument().createElement(name);
    elem.setTextContent(CommonUtils.asString(data));
    root.appendChild(elem);
  }

  /**
   * Appends a new element as root's last child and returns it for further filling. Unlike
   * getOrCreateChild, it does not look for an existing child of that name.
   */
  public static final Element createChildElement(Element root, String childName)
  {
    Element elem = root.getOwnerDocument().createElement(childName);
    root.appendChild(elem);
    return elem;
  }

  /**
   * Looks for a direct element child through getChildElement, so the name may match either the
   * node name or the local name. Only when none exists is a new element created and appended last,
   * so calling twice with the same name returns the same element.
   */
  public static final Element getOrCreateChild(String childName, Element root)
  {
    Element ret = getChildElement(childName, root);
    if (ret != null) return ret;

    ret = root.getOwnerDocument().createElement(childName);
    root.appendChild(ret);
    return ret;
  }

  // Keeps parsed documents from pulling in external entities or DTDs
  private static void disableExternalEntities(DocumentBuilderFactory dbf) throws ParserConfigurationException
  {
    // The features must be set on the factory before newDocumentBuilder is called, since each
    // builder takes its settings at creation. A parser that does not know a feature name throws
    // ParserConfigurationException, which the callers wrap as a parse error.
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  }

  @SneakyThrows
  public static final Document parseReader(Reader in)
  {
    try
    {
      InputSource src = new InputSource(in);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      disableExternalEntities(dbf);
      return dbf.newDocumentBuilder().parse(src);
    }
    catch(Exception e) {
      throw new MWException(ErrorCode2.E_CMN_XML_PARSE, e.getMessage());
    }
    finally {
      try {
        in.close();
      } catch(IOException e) {e.printStackTrace();};
    }
  }

  /**
   * The given resolver is installed on the builder before parsing, so the parser asks it for each
   * external entity the document refers to. Errors and closing are handled as in parseReader, but
   * MWException is declared here.
   */
  public static final Document parseReaderWithResolver(Reader in, EntityResolver resolver) throws MWException
  {
    try
    {
      InputSource src = new InputSource(in);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = dbf.newDocumentBuilder();
      builder.setEntityResolver(resolver);
      return builder.parse(src);
    }
    catch(Exception e) {
      throw new MWException(ErrorCode2.E_CMN_XML_PARSE, e.getMessage());
    }
    finally {
      try { in.close(); } catch(IOException e) {e.printStackTrace();};
    }
  }
  
  /**
   * Creates an empty document whose root element is named rootName, with no namespace and no
   * document type; configuration failures are reported with the parse error code.
   */
  public static final Document newDocument(String rootName) throws MWException
  {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(null, rootName, null);
    }
    catch(Exception e) {
      throw new MWException(ErrorCode2.E_CMN_XML_PARSE, e.getMessage());
    }
  }
  
  /**
   * Parsing from bytes lets the parser work out the encoding from the stream and its declaration,
   * whereas the Reader-based methods receive characters. The stream is closed afterwards in every
   * case.
   */
  public static final Document parseStream(InputStream in) throws MWException
  {
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      disableExternalEntities(dbf);
      return dbf.newDocumentBuilder().parse(in);
    }
    catch(Exception e) {
      throw new MWException(ErrorCode2.E_CMN_XML_PARSE, e.getMessage());
    }
    finally {
      try { in.close(); } catch(IOException e) {e.printStackTrace();}
    }
  }

  /**
   * Returns the first direct child of any node type whose node name or local name equals
   * childName, not only elements; null for a null node or no match.
   */
  public static final Node getChildNode(String childName, Node node)
  {
    if (node == null) return null;
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (matchesName(n, childName)) return n;
    }
    return null;
  }
  
  /**
   * Evaluates the XPath relative to node and copies the node set into a list in document order. A
   * malformed expression, or one whose result is not a node set, is reported as an MWException
   * carrying the expression.
   */
  public static final List selectNodes(String exp, Node node) throws MWException
  {
    try
    {
      NodeList nl = (NodeList) XPathFactory.newInstance().newXPath().evaluate(exp, node, XPathConstants.NODESET);
      List<Node> list = new ArrayList<Node>();
      for(int i = 0; i < nl.getLength(); i++)
        list.add(nl.item(i));
      return list;
    }
    catch(XPathExpressionException e) {throw new MWException(ErrorCode2.E_XML_XPATH_EVAL, exp, e.getMessage());}
  }
  
  @SneakyThrows
  public static final List selectElements(String exp, Node node) 
  {
    try
    {
      NodeList nl = (NodeList) XPathFactory.newInstance().newXPath().evaluate(exp, node, XPathConstants.NODESET);
      List<Element> list = new ArrayList<Element>();
      for(int i = 0; i < nl.getLength(); i++)
        list.add((Element)nl.item(i));
      return list;
    }
    catch(XPathExpressionException e) {throw new MWException(ErrorCode2.E_XML_XPATH_EVAL, exp, e.getMessage());}
  }

  /**
   * Runs the full query and returns the first element in document order, or null for an empty
   * result.
   */
  public static final Element selectElement(String exp, Node node)
  {
    List list = selectElements(exp, node);
    if (list.size() == 0) return null;
    return (Element) list.get(0);
  }

  /**
   * XPathConstants.NODE yields the first matching node in document order, or null when nothing
   * matches.
   */
  public static final Node selectNode(String exp, Node node) throws MWException
  {
    try {return (Node) XPathFactory.newInstance().newXPath().evaluate(exp, node, XPathConstants.NODE);}
    catch(XPathExpressionException e) {throw new MWException(ErrorCode2.E_XML_XPATH_EVAL, exp, e.getMessage());}
  }
  
  /**
   * Every typed select method converts the result of selectString, so a missing node and a node
   * with blank text reach the CommonUtils converters as the same string.
   */
  public static final Integer selectInteger(String exp, Node node)
  {
    return CommonUtils.toInteger(selectString(exp, node));
  }
  
  public static final int selectInt(String exp, Node node)
  {
    return CommonUtils.toInt(selectString(exp, node));
  }
  
  public static final Long selectLong(String exp, Node node)
  {
    return CommonUtils.toLong(selectString(exp, node));
  }
  
  public static final Double selectDouble(String exp, Node node)
  {
    return CommonUtils.toDouble(selectString(exp, node));
  }

  public static final Float selectFloat(String exp, Node node)
  {
    return CommonUtils.toFloat(selectString(exp, node));
  }
  
  public static final Boolean selectBoolean(String exp, Node node)
  {
    return CommonUtils.toBoolean((Object)selectString(exp, node));
  }
  
  /**
   * The string result of an XPath query is the string value of the first selected node, or an
   * empty string when nothing is selected. A bad expression is printed, then rethrown as an
   * MWException with the expression.
   */
  @SneakyThrows
  public static final String selectString(String exp, Node node)
  {
    try
    {
      XPath path = XPathFactory.newInstance().newXPath();
      return path.evaluate(exp, node);
    }
    catch(XPathExpressionException e) {e.printStackTrace();throw new MWException(ErrorCode2.E_XML_XPATH_EVAL, exp, e.getMessage());}
  }
  
  /**
   * Only the first node selected by exp is changed. An attribute gets the value directly, and an
   * element goes through setTextContent, which rewrites its first text child. Any other node type,
   * and a query that selects nothing, leave the document unchanged.
   */
  public static final void setSelectedValue(String exp, Node node, String value) throws MWException
  {
    List nodes = selectNodes(exp, node);
    if (CommonUtils.isEmptyCollection((Collection)nodes)) return;
    Node n = (Node) nodes.get(0);
    if (n instanceof Attr)
      ((Attr)n).setValue(value);
    else if (n instanceof Element)
      setTextContent((Element)n, value);
  }

  /**
   * Compares the name with the node name, which includes any prefix, and then with the local name,
   * which DOM leaves null for nodes not created namespace-aware. So for an element "ns:item",
   * "ns:item" always matches, while "item" matches only in a namespace-aware document. A null node
   * or name never matches.
   */
  public static final boolean matchesName(Node node, String name)
  {
    if (node == null || name == null)
      return false;
    if (name.equals(node.getNodeName()))
      return true;
    if (name.equals(node.getLocalName()))
      return true;
    return false;
  }

  /**
   * A Document stands for its root element. Only direct children are searched, and of those only
   * elements, so text or processing instructions with the same name are ignored; the first match
   * in document order wins.
   */
  public static final Element getChildElement(String childName, Node node)
  {
    if (node == null) return null;
    if (node instanceof Document)
      node = ((Document)node).getDocumentElement();
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (matchesName(n, childName) && (n instanceof Element))
        return (Element) n;
    }
    return null;
  }

  /**
   * A Document stands for its root element; every direct element child is collected in document
   * order, and text and comments are skipped.
   */
  public static final List getChildElements(Node node)
  {
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    List<Element> list = new ArrayList<Element>();
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n instanceof Element)
        list.add((Element)n);
    }
    return list;
  }

  /**
   * Never returns null: a null node gives an empty list. Children are matched by matchesName, and
   * only elements are kept.
   */
  public static final List getChildElementsByName(String childName, Node node)
  {
    List<Element> arr = new ArrayList<Element>();
    if (node == null) return arr;
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (matchesName(n, childName) && (n instanceof Element))
        arr.add((Element) n);
    }
    return arr;
  }

  /**
   * Searches the whole subtree below node, but collectDescendants does not look inside a matching
   * element, so an item nested within another item is not returned. Results come in document
   * order.
   */
  public static final List getDescendantElements(String name, Node node)
  {
    List<Element> arr = new ArrayList<Element>();
    if (node == null) return arr;
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    collectDescendants(name, node, arr);
    return arr;
  }

  /**
   * Descends into every child that is not a match, text nodes included (they have no children); a
   * matching element is added and its own subtree skipped.
   */
  private static void collectDescendants(String name, Node node, List elements)
  {
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node child = nl.item(i);
      if (matchesName(child, name) && (child instanceof Element))
        elements.add((Element)child);
      else
        collectDescendants(name, child, elements);
    }
  }

  /**
   * Only direct element children are checked. The attribute must equal value exactly, case
   * included, and a null value never matches because equals(null) is false.
   */
  public static final Element findChildByAttribute(String attr, String value, Node node)
  {
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n instanceof Element)
      {
        Element e = (Element) n;
        String att = e.getAttribute(attr);
        if (att != null && att.equals(value))
          return e;
      }
    }
    return null;
  }

  /**
   * Uses the same test as findChildByAttribute but collects every matching direct child in
   * document order; the list is empty, never null, when none match.
   */
  public static final List findChildrenByAttribute(String attr, String value, Node node)
  {
    List<Element> list = new ArrayList<Element>();
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n instanceof Element)
      {
        Element e = (Element) n;
        String att = e.getAttribute(attr);
        if (att != null && att.equals(value))
          list.add(e);
      }
    }
    return list;
  }

  /**
   * All direct children are tested before any is descended into; then each child's subtree is
   * searched in turn and the first hit returned. For children a (no match, with a matching child
   * x) and b (a match), b is returned before x.
   */
  public static final Element findDescendantByAttribute(String attr, String value, Node node)
  {
    Element n = findChildByAttribute(attr, value, node);
    if (CommonUtils.isNull(n))
    {
      NodeList nl = node.getChildNodes();
      for(int i = 0; i < nl.getLength(); i++)
      {
        Element elem = findDescendantByAttribute(attr, value, nl.item(i));
        if (!CommonUtils.isNull(elem))
          return elem;
      }
    }
    return n;
  }

  /**
   * Returns every matching element in the subtree. Each matching child comes before the matches
   * inside it, and a child's whole subtree comes before the next child. Unlike collectDescendants,
   * the search goes on inside a matching element, and recursion runs on every child node.
   */
  public static final List findAllDescendantsByAttribute(String attr, String value, Node node)
  {
    List<Element> list = new ArrayList<Element>();
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n instanceof Element)
      {
        Element e = (Element) n;
        String att = e.getAttribute(attr);
        if (att != null && att.equals(value))
          list.add(e);
      }
      List elems = findAllDescendantsByAttribute(attr, value, n);
      if (!CommonUtils.isEmptyCollection((Collection)elems))
        list.addAll(elems);
    }
    return list;
  }

  /**
   * Keeps nodes of any type whose name matches, whereas getChildElementsByName keeps only
   * elements.
   */
  public static final List getChildNodesByName(String name, Node node)
  {
    List<Node> list = new ArrayList<Node>();
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (matchesName(n, name))
        list.add(n);
    }
    return list;
  }

  /**
   * Returns null, not an empty list, when no child matches, so callers must check for null.
   * Otherwise the list holds getNodeText of each matching child in document order.
   */
  public static final List getChildTexts(String name, Node node)
  {
    List<String> list = null;
    NodeList nl = node.getChildNodes();
    for(int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (matchesName(n, name))
      {
        if (list == null) list = new ArrayList<String>();
        list.add(getNodeText(n));
      }
    }
    return list;
  }

  public static final void writeToFile(String filename, Node node) throws MWException
  {
    try {
      PrintWriter out = new PrintWriter(new FileWriter(filename));
      // normalize merges adjacent text nodes and removes empty ones before writing, so the output
      // does not depend on how the text was split; this changes the tree itself.
      node.normalize();
      writeNode(out, node);
      out.close();
    }
    catch(IOException e) {
      throw new MWException(ErrorCode2.E_CMN_WRITE_FILE, filename, e.getMessage());
    }
  }

  /**
   * Writes without normalizing the node first, unlike writeToFile. writeNode flushes the
   * PrintWriter, so the StringWriter holds all of the output when it is read.
   */
  public static final String toXmlString(Node node)
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    writeNode(out, node);
    return sw.toString();
  }
  
  public static final void writeToFile(File file, Node node) throws MWException
  {
    // out stays null when the FileWriter constructor throws, which is why the finally block checks
    // it before flushing and closing.
    PrintWriter out = null;
    try {
      out = new PrintWriter(new FileWriter(file));
      node.normalize();
      writeNode(out, node);
    }
    catch(IOException e) {
      throw new MWException(ErrorCode2.E_CMN_WRITE_FILE, file, e.getMessage());
    }
    finally {
      if (out != null)
      {
        out.flush();
        out.close();
      }
    }
  }

  public static final void print(Document doc) throws MWException
  {
    print(System.out, doc);
  }

  /**
   * The PrintStream is wrapped in a PrintWriter that is not closed here, so System.out stays open
   * after print.
   */
  public static final void print(PrintStream out, Document doc) throws MWException
  {
    transformDocument(new PrintWriter(out), doc);
  }

  /**
   * Uses an identity Transformer, which copies the tree unchanged, with indentation turned on and
   * ISO-8859-1 named as the output encoding. Because the result is a character writer, the
   * encoding property shapes the declaration rather than the bytes. Any failure is wrapped with
   * the XML write error code.
   */
  public static final void transformDocument(PrintWriter writer, Document doc) throws MWException
  {
    try
    {
      Source source = new DOMSource(doc);
      Result result = new StreamResult(writer);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(source, result);
    }
    catch(Exception e) {
      throw new MWException(ErrorCode2.E_CMN_XML_WRITE, e.getMessage());
    }
  }

   /**
    * Serialises recursively by node type. Attribute values and text are escaped with escapeXml,
    * while CDATA and processing-instruction data are written as they are. Output is flushed after
    * each node, so the text written so far reaches the writer even if a later node throws.
    */
   public static final void writeNode(PrintWriter out, Node node) 
   {
    if (node == null)
      return;

    switch (node.getNodeType())
    {
     case Node.ELEMENT_NODE:
      {
        out.print('<');
        out.print(node.getNodeName());
        NamedNodeMap attrs = node.getAttributes();

        if (attrs != null)
        {
          for(int i = 0, size = attrs.getLength(); i < size; i++)
          {
            Attr attr = (Attr) attrs.item(i);
            out.print(' ');
            out.print(attr.getName());
            out.print("=\"");
            out.print(escapeXml(attr.getValue()));
            out.print('\"');
          }
        }
       
        NodeList nl = node.getChildNodes();
        // An element with any child, even a single whitespace text node, gets start and end tags;
        // only an element with no children at all becomes a self-closing tag such as <br/>.
        if (nl != null && nl.getLength() > 0)
        {
          out.print('>');
          for(int i = 0, size = nl.getLength(); i < size; i++)
            writeNode(out, nl.item(i));
          out.print("</");
          out.print(node.getNodeName());
          out.print('>');
        }

        else // no children so write empty tag
        {
          out.print("/>");
        }
        break;
      }
     case Node.TEXT_NODE:
      out.print(escapeXml(node.getNodeValue()));
      break;
     case Node.CDATA_SECTION_NODE:
      out.print("<![CDATA[");
      out.print(node.getNodeValue());
      out.print("]]>");
      break;
     case Node.PROCESSING_INSTRUCTION_NODE:
      out.print("<?");
      out.print(node.getNodeName());
      String data = node.getNodeValue();
      if (data != null && data.length() > 0)
      {
        out.print(' ');
        out.print(data);
      }
      out.print("?>");
      break;
     case Node.ENTITY_REFERENCE_NODE:
      out.print('&');
      out.print(node.getNodeName());
      out.print(';');
      break;
     // A document node writes the version declaration, then a newline before each top-level child,
     // such as the root element or a comment.
     case Node.DOCUMENT_NODE:
      out.println("<?xml version=\"1.0\"?>");
      NodeList l = node.getChildNodes();
      if (l != null)
      {
        for(int i = 0, size = l.getLength(); i < size; i++)
        {
          out.println();
          writeNode(out, l.item(i));
        }
      }
      out.flush();
      break;
     // Any other node type, comments among them, is written as a comment around its node value.
     default:
      out.print("<!--");
      out.print(node.getNodeValue());
      out.print("-->");
      break;
    }
    out.flush();
  }

  /**
   * Replaces the four characters <, >, & and the double quote with entities, so the result can
   * stand inside text and double-quoted attributes; apostrophes pass through. Example: a<b & "c"
   * becomes a&lt;b &amp; &quot;c&quot;. Empty input gives an empty string.
   */
  public static final String escapeXml(String value)
  {
    if (CommonUtils.isEmpty(value)) return "";
    StringBuffer buf = new StringBuffer();
    if (value != null)
    {
      for(int i = 0, size = value.length(); i < size; i++)
      {
        char c = value.charAt(i);
        switch (c) {
          case '<':
            buf.append("&lt;");
            break;
          case '>':
            buf.append("&gt;");
            break;
          case '&':
            buf.append("&amp;");
            break;
          case '\"':
            buf.append("&quot;");
            break;
          default:
            buf.append(c);
          }
      }
    }
    return buf.toString();
  }

  /**
   * A direct child of the name, of any node type, wins; only when there is none does an element
   * fall back to its attribute of that name. The child's text comes from getNodeText. For <row
   * id="7"><id>8</id></row>, asking for id gives 8.
   */
  public static final String getValue(String name, Node node)
  {
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    if (node == null) return null;
    Node n = getChildNode(name, node);
    if (n == null)
    {
      if (node instanceof Element)
      {
        Element e = (Element) node;
        return e.getAttribute(name);
      }
      return null;
    }
    return getNodeText(n);
  }

  /**
   * Performs exactly the same lookup as getValue: the child's text first, then the attribute.
   */
  public static final String getValueOrAttribute(String name, Node node) {
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    if (node == null) return null;
    Node n = getChildNode(name, node);
    if (n == null)
    {
      if (node instanceof Element)
      {
        Element e = (Element) node;
        return e.getAttribute(name);
      }
      return null;
    }
    return getNodeText(n);
  }

  /**
   * True when a direct child of the name exists, or else when the element carries the attribute;
   * the child or attribute may be empty.
   */
  public static final boolean hasValue(String name, Node node)
  {
    if (node instanceof Document) node = ((Document)node).getDocumentElement();
    if (node == null) return false;
    Node n = getChildNode(name, node);
    if (n == null && (node instanceof Element))
      return ((Element)node).hasAttribute(name);
    return n != null;
  }

  /**
   * The value's text goes to CommonUtils.toBoolean, so the result depends on how that converts the
   * string.
   */
  public static final boolean hasNonEmptyValue(String name, Node node)
  {
    return CommonUtils.toBoolean((Object)getValue(name, node));
  }

  /**
   * Empty text gives 0 before toInt is called. Unlike getLongValue and the methods below it,
   * commas are not removed here, so "1,234" reaches toInt unchanged.
   */
  public static final int getIntValue(String name, Node node)
  {
    String value = getValue(name, node);
    if (CommonUtils.isEmpty(value)) return 0;
    return CommonUtils.toInt(value);
  }

  /**
   * Commas are removed before conversion, so "1,234,567" becomes 1234567.
   */
  public static final long getLongValue(String name, Node node)
  {
    return CommonUtils.toLong(CommonUtils.replace(getValue(name, node), ",", ""));
  }

  public static final double getDoubleValue(String name, Node node)
  {
    return CommonUtils.toDouble(CommonUtils.replace(getValue(name, node), ",", ""));
  }

  /**
   * Empty text gives 0.0f; otherwise commas are removed, so "1,234.5" becomes 1234.5f.
   */
  public static final float getFloatValue(String name, Node node)
  {
    String value = getValue(name, node);
    if (CommonUtils.isEmpty(value)) return 0.0f;
    return CommonUtils.toFloat(CommonUtils.replace(value, ",", ""));
  }

  public static final Integer getIntegerValue(String name, Node node)
  {
    return CommonUtils.toInteger(CommonUtils.replace(getValue(name, node), ",", ""));
  }

  /**
   * Only direct children are searched; null when no child has the attribute value.
   */
  public static final String getTextByAttribute(String attr, String value, Node node)
  {
    Element elem = findChildByAttribute(attr, value, node);
    if (elem == null) return null;
    return getNodeText(elem);
  }

  public static final String getNodeText(Node node)
  {
    if (node == null) return null;
    String text = node.getNodeValue();
    // Attribute, text and CDATA nodes return their own value above. Element and document nodes
    // have a null node value, so the text is looked for among their direct text and CDATA
    // children, never inside nested elements.
    if (text == null)
    {
      NodeList childNodes = node.getChildNodes();
      if (childNodes != null)
      {
        int len = childNodes.getLength();
        StringBuffer buf = null;
        for(int i = 0; i < len; i++)
        {
          Node child = childNodes.item(i);
          if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
          {
            if (i == 0) buf = new StringBuffer();
            if (buf != null)
              buf.append(child.getNodeValue());
          }
        }
        if (buf != null)
          text = buf.toString();
      }
    }
    return text;
  }
  
  public static final String getTextContent(Node node)
  {
    if (node == null) return null;
    // DOM getTextContent already joins the text of all descendants; the fallback below runs only
    // when it returns null, which DOM specifies for document, document type and notation nodes.
    String text = node.getTextContent();
    if (text == null)
    {
      NodeList childNodes = node.getChildNodes();
      if (childNodes != null)
      {
        int len = childNodes.getLength();
        StringBuffer buf = null;
        for(int i = 0; i < len; i++)
        {
          Node child = childNodes.item(i);
          if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
          {
            if (i == 0) buf = new StringBuffer();
            if (buf != null)
              buf.append(child.getTextContent());
          }
        }
        if (buf != null)
          text = buf.toString();
      }
    }
    return text;
  }

  // The names some callers use for the lookups above.

  /** The text of the child whose attribute has the value, or null. */
  public static String getElementText(String attr, String value, Node node)
  {
    return getTextByAttribute(attr, value, node);
  }

  /** Whether the node has a child, or else an attribute, of the name. */
  public static boolean hasChildOrAttribute(String name, Node node)
  {
    return hasValue(name, node);
  }

  /** The text of the child of the name, or else the attribute's value. */
  public static String getChildValue(String name, Node node)
  {
    return getValue(name, node);
  }

  /**
   * Same lookup as getValueOrAttribute: the child's text, else the attribute.
   */
  public static String getNodeValueOrAttribute(String name, Node node)
  {
    return getValueOrAttribute(name, node);
  }

  /**
   * Same as getNodeText.
   */
  public static String getText(Node node)
  {
    return getNodeText(node);
  }

  /**
   * Same as getIntValue: empty text gives 0, and commas are kept.
   */
  public static int getInt(String name, Node node)
  {
    return getIntValue(name, node);
  }

  /**
   * Same as getLongValue, with commas removed.
   */
  public static long getLong(String name, Node node)
  {
    return getLongValue(name, node);
  }

  /**
   * Same as getFloatValue.
   */
  public static float getFloat(String name, Node node)
  {
    return getFloatValue(name, node);
  }

  /** The root element of the XML text, or null when it cannot be read. */
  public static Element parseRootElement(String xml)
  {
    return parseElement(xml);
  }

  /**
   * Same as getChildElement: the first direct element child whose node name or local name matches.
   */
  public static Element findChildElement(String childName, Node node)
  {
    return getChildElement(childName, node);
  }
}
