/*
 * Fills in a Word 2003 XML (WordprocessingML) template with dom4j. load parses the file,
 * setContent replaces the text of elements chosen by XPath, replaceImageFile swaps a placeholder
 * element for an embedded Base64 picture, and save writes the result. load must run first, because
 * every other method works on the doc field that it sets. The first constructor builds a static
 * prefix map, which is registered so that XPath expressions can use prefixes such as w: and o:.
 */
package com.taobao.performance.helpers;

import com.taobao.performance.OS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class Report {
	/**
	 * Read once at class load; load resolves template paths against it, while save uses its path
	 * as given.
	 */
	static String currentDir = System.getProperty("user.dir");
	private Document doc;
	/**
	 * Prefix-to-namespace map shared by all instances, used whenever load gets no map of its own.
	 */
	private static Map<String, String> ns;

	public Report() {
		if (ns == null) {
			ns = new HashMap<String, String>();
			ns.put("wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
			ns.put("w", "http://schemas.microsoft.com/office/word/2003/wordml");
			ns.put("aml", "http://schemas.microsoft.com/aml/2001/core");
			ns.put("wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
			ns.put("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
			ns.put("o", "urn:schemas-microsoft-com:office:office");
		}
	}

	public void load(String path) throws DocumentException {
		load(path, null);
	}

	public void load(String path, Map<String, String> ns) throws DocumentException {
		// A null map falls back to the shared one; the parameter shadows the static field.
		if (ns == null)
			ns = Report.ns;
		doc = loadXml(currentDir + "/" + path, ns);
	}

	public void setContent(String path, String content) {
		// selectSingleNode picks the first match in document order, and the result is used without
		// a null check, so the path must match an element.
		Element e = selectElement(doc, path);
		setContent(e, content);
	}

	public void setContent(String path, String orgContent, String content) {
		// Of all nodes matching path, the first whose text equals orgContent is chosen, so
		// placeholder text can single out one of several similar elements.
		Element e = selectElement(doc, path, orgContent);
		setContent(e, content);
	}

	public void save(String path) throws IOException {
		// 创建写出文件的格式
		OutputFormat format = OutputFormat.createPrettyPrint();
		// 指定xml的编码
		format.setEncoding("utf-8");
		// 建立写出流
		XMLWriter writer = new XMLWriter(new FileOutputStream(path), format);
		// 写出文档
		writer.write(doc);
		// 刷新
		writer.flush();
		// 关闭
		writer.close();
	}

	public void replaceImageFile(String path, String orgContent, String imagePath, double width, double height) throws IOException {
		Element e = selectElement(doc, path, orgContent);
		File f = new File(imagePath);
		byte[] bts = new byte[(int) f.length()];
		FileInputStream is = new FileInputStream(f);
		try {
			is.read(bts);
		} finally {
			is.close();
		}
		// The placeholder is removed and the picture is appended as the parent's last child, so
		// its original position among the siblings is not kept.
		Element p = e.getParent();
		p.remove(e);
		createImageElement(p, "", "", width, height, new String(Base64.encode(bts)));
	}

	/**
	 * 加载一个word XML文档
	 * 
	 * @param path
	 *            文件路径
	 * @return 加载后生成的文档对象
	 * @throws DocumentException
	 */
	private static Document loadXml(String path, Map<String, String> ns) throws DocumentException {
		// 读取文件
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			// External entities and external DTD loading are turned off; if the parser rejects a
			// feature, the error is printed and parsing goes on.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (ns != null)
			reader.getDocumentFactory().setXPathNamespaceURIs(ns);
		return reader.read(new File(path));
	}

	/**
	 * 创建一个word/2003/wordml的图片标签
	 */
	private static Element createImageElement(Element parent, String id,
			String name, double width, double height, String base64Content) {
		// Windows gets a minimal shape, while other systems get a full VML shapetype definition.
		if (OS.isWindows()) {
			return createImageElement_win(parent, id, name, width, height, base64Content);
		}
		return createImageElement_mac(parent, id, name, width, height, base64Content);
	}
	
	private static Element createImageElement_win(Element parent, String id, String name, double width, double height, String base64Content) {
		if (name == null || name.length() == 0) {

			Random r = new Random();
			name = "wordml://" + r.nextInt(99999999) + ".png";
		}
		if (id == null || id.length() == 0) {

			Random r = new Random();
			id = "_x" + r.nextInt(99999999);
		}
		Element ret = parent.addElement("w:pict");
		Element shapeType = ret.addElement("v:shapetype");
		// The shapetype id is id + "_t", and the shape's type "#_x4821_t" refers back to it;
		// binData's name and imagedata's src share one value, which ties the picture data to the
		// shape.
		shapeType.setAttributeValue("id", id + "_t");
		Element binData = ret.addElement("w:binData");
		binData.setAttributeValue("w:name", name);
		binData.setText(base64Content);
		Element shape = ret.addElement("v:shape");
		shape.setAttributeValue("id", id);
		shape.setAttributeValue("type", "#" + id + "_t");
		// Width and height are truncated to whole pixels, so 120.7 becomes 120px.
		shape.setAttributeValue("style", String.format("width:%dpx;height:%dpx", (int) width, (int) height));
		Element imageData = shape.addElement("v:imagedata");
		imageData.setAttributeValue("src", name);
		return ret;
	}

	private static Element createImageElement_mac(Element parent, String id,
			String name, double width, double height, String base64Content) {
		if (name == null || name.length() == 0) {

			Random r = new Random();
			name = "wordml://" + r.nextInt(99999999) + ".png";
		}
		if (id == null || id.length() == 0) {

			Random r = new Random();
			id = "_x" + r.nextInt(99999999);
		}

		Element ret = parent.addElement("w:pict");
		Element shapeType = ret.addElement("v:shapetype");
		shapeType.setAttributeValue("id", id + "_t");
		// Beyond what the Windows variant writes, the shapetype carries coordinate, fill, stroke
		// and path attributes plus v:path and v:stroke children.
		shapeType.setAttributeValue("coordsize", "21600,21600");
		shapeType.setAttributeValue("filled", "f");
		shapeType.setAttributeValue("o:spt", "75");
		shapeType.setAttributeValue("stroked", "f");
		shapeType.setAttributeValue("path", "m@4@5l@4@11@9@11@9@5xe");
		shapeType.setAttributeValue("o:preferrelative", "t");
		Element path = shapeType.addElement("v:path");
		path.setAttributeValue("o:extrusionok", "f");
		path.setAttributeValue("gradientshapeok", "t");
		path.setAttributeValue("o:connecttype", "rect");
		Element stroke = shapeType.addElement("v:stroke");
		stroke.setAttributeValue("joinstyle", "miter");

		Element binData = ret.addElement("w:binData");
		binData.setAttributeValue("w:name", name);
		binData.setText(base64Content);
		Element shape = ret.addElement("v:shape");
		shape.setAttributeValue("id", id);
		shape.setAttributeValue("type", "#" + id + "_t");
		shape.setAttributeValue("style", String.format("width:%dpx;height:%dpx", (int) width, (int) height));
		Element imageData = shape.addElement("v:imagedata");
		imageData.setAttributeValue("src", name);
		return ret;
	}

	/**
	 * 在文档对象中根据特定路径获取到一个树中的节点对象
	 * 
	 * @param doc
	 *            文档
	 * @param path
	 *            路径语法
	 * @return 树节点对象元素
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Element selectElement(Document doc, String path, String content) {
		List<Node> nodes = doc.selectNodes(path);
		for(Node n : nodes) {
			// Text is compared exactly, whitespace included; null is returned when no node
			// matches.
			if(n.getText().equals(content)) {
				return (Element)n;
			}
		}
		return null;
	}
	
	/**
	 * 在文档对象中根据特定路径获取到一个树中的节点对象
	 * 
	 * @param doc
	 *            文档
	 * @param path
	 *            路径语法
	 * @return 树节点对象元素
	 */
	private static Element selectElement(Document doc, String path) {
		return (Element) doc.selectSingleNode(path);
	}

	/**
	 * 为指定元素设置值
	 * 
	 * @param element
	 *            目标元素
	 * @param content
	 *            元素的值
	 */
	private static void setContent(Element element, String content) {
		element.setText(content);
	}
}
