/*
 * Looks up adapter definitions in an XML file loaded from the classpath. init parses the file into
 * static state, and each query method selects /adapters/adapter by its name attribute. The methods
 * return either its ref attribute or its function elements as Function objects with their
 * Parameter lists. init must run before any lookup, because read uses the static XPath that init
 * creates. The public methods are synchronized on the class, because they share one XPath object
 * and XPath instances are not thread-safe.
 */
package org.nc.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AdapterReader {
	private static XPath xPath = null;
	private static Document xmlDoc = null;

	/**
	 * If parsing fails, the exception is printed and the earlier document and XPath, if any, stay
	 * in place.
	 */
	public static synchronized void init(String configFile) {
		try {
			xmlDoc = DocumentBuilderFactory.newInstance()
										   .newDocumentBuilder()
										   .parse(AdapterReader.class.getClassLoader().getResourceAsStream(configFile));
			xPath = XPathFactory.newInstance()
								.newXPath();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null after printing the error when the expression cannot be compiled or evaluated.
	 */
	private static Object read(String expression, QName returnType){
		try {
			XPathExpression xExpression = xPath.compile(expression);
			return xExpression.evaluate(xmlDoc, returnType);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Quotes a value as an XPath string literal so it cannot alter the expression
	private static String toXPathLiteral(String value){
		// String.valueOf turns a null name into the text "null". Example: a'b"c contains both
		// quote kinds, so it becomes concat('a',"'",'b"c'), split at each apostrophe.
		String s = String.valueOf(value);
		if (s.indexOf('\'') < 0) return "'" + s + "'";
		if (s.indexOf('"') < 0) return "\"" + s + "\"";
		return "concat('" + s.replace("'", "',\"'\",'") + "')";
	}
	
	public static synchronized String getClassReference(String adapterName) throws WebApplicationException {
		// Under STRING an absent attribute evaluates to the empty string, which the check below
		// catches.
		String exp = "/adapters/adapter[@name="+toXPathLiteral(adapterName)+"]/@ref";		
		String result = (String) read(exp, XPathConstants.STRING);
		// Both a null from a failed evaluation and an empty result lead to a 400 response that
		// names the adapter.
		if (result == null || result.isEmpty()) {
			throw new WebApplicationException(Response.status(HttpServletResponse.SC_BAD_REQUEST)
					.entity("Component reference not found : " +adapterName)
					.type(MediaType.TEXT_PLAIN).build());
		}
		return result;
	}
	
	public static synchronized List<Function> listAllMethod(String adapterName) {
		List<Function> list = new ArrayList<Function>();
		String param = "/adapters/adapter[@name="+toXPathLiteral(adapterName)+"]";		
		NodeList nodes = (NodeList) read(param, XPathConstants.NODESET);
		// Only the first adapter with that name is used. If none matches, item(0) is null and an
		// empty list is returned.
		Element elFunction = (Element)nodes.item(0);
		if (elFunction == null) return list;
		// getElementsByTagName searches all descendants, so function and param elements are found
		// at any depth below the adapter.
		NodeList functions = elFunction.getElementsByTagName("function");
		for(int i=0; i<functions.getLength(); i++){
			Element el = (Element)functions.item(i);
			Function function = new Function(el.getAttribute("name"), el.getAttribute("returnType"));
			NodeList params = el.getElementsByTagName("param");
			for(int n=0; n<params.getLength(); n++){
				Element elp = (Element)params.item(n);
				Parameter parameter = new Parameter(elp.getAttribute("name"), elp.getAttribute("type"));
				function.addParameter(parameter);
			}
			list.add(function);
		}
		return list; 
	}
	
	public static synchronized Function getFunction(String adapterName, String functionName) {
		Function method = null;
		String param = "/adapters/adapter[@name="+toXPathLiteral(adapterName)+"]";		
		NodeList nodes = (NodeList) read(param, XPathConstants.NODESET);
		Element elFunction = (Element)nodes.item(0);
		if (elFunction == null) return method;
		NodeList functions = elFunction.getElementsByTagName("function");
		for(int i=0; i<functions.getLength(); i++){
			Element el = (Element)functions.item(i);
			// Returns the first function whose name matches exactly, or null if no function
			// matches or the adapter is absent.
			if (el.getAttribute("name").equals(functionName)){
				method = new Function(el.getAttribute("name"), el.getAttribute("returnType"));
				NodeList params = el.getElementsByTagName("param");
				for(int n=0; n<params.getLength(); n++){
					Element elp = (Element)params.item(n);
					Parameter parameter = new Parameter(elp.getAttribute("name"), elp.getAttribute("type"));
					method.addParameter(parameter);
				}
				return method;
			}
		}
		return method; 
	}
}
