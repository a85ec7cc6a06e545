/*
 * Turns a notice XML stream into a list of NoticeBean objects through SAX callbacks. readXML
 * resets the list and runs the parse with this handler. startElement opens a bean for each item
 * and a text buffer for each field, characters fills that buffer while inside a value element, and
 * endElement copies the text into the bean property named by the field's var attribute and appends
 * each finished bean. The callbacks share beanitem, tagName, tagVar and strbuf, so a value is only
 * stored correctly when it sits inside a field inside an item.
 */
package com.melnoro.app.util;

import android.util.Log;

import com.melnoro.app.preferences.UserInfoPerferences;

import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * [ 解析教育通通知xml ]
 * 
 */
public class NoticeXMLParser extends DefaultHandler {

	public final String TAG = "NoticeXMLParser";
	/**
	 * Reused across parses: readXML clears it rather than replacing it, so a list already obtained
	 * from getBeans shows the next parse's contents.
	 */
	private ArrayList<NoticeBean> beans = new ArrayList<NoticeBean>();
	private NoticeBean beanitem = null;
	private String tagName = null;
	private String tagVar = null;
	private StringBuffer strbuf = null;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// tagName is the most recently opened element, so only text that follows a value start tag
		// is kept.
		if (tagName != null && tagName.equals("value")) {
			strbuf.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("item")) {
			beanitem.setIsSended(1);
			beans.add(beanitem);
			beanitem = null;
		}
		// tagName stays value until the closing field tag resets it below, so this block runs at
		// the closing value tag and again at the closing field tag with the same text.
		if (tagName != null && tagName.equals("value") && tagVar != null) {
			if (tagVar.equals("title")) {
				beanitem.setTitle(strbuf.toString());
			} else if (tagVar.equals("datetime")) {
				// Slashes become hyphens, so a/b/c is stored as a-b-c.
				beanitem.setDatetime(strbuf.toString().replace("/", "-"));
			} else if (tagVar.equals("description")) {
				beanitem.setDescription(strbuf.toString());
			} else if (tagVar.equals("creater")) {
				beanitem.setCreater(strbuf.toString());
				if (strbuf.toString().equals(
						UserInfoPerferences.getInstance().getUname())) {
					beanitem.setSelfCreate(1);
				}

			} else if (tagVar.equals("url")) {
				beanitem.setUrl(strbuf.toString());
			} else if (tagVar.equals("Appraise")) {
				// Non-numeric text throws NumberFormatException, which ends the parse and is
				// caught in readXML.
				beanitem.setAppraise(Integer.parseInt(strbuf.toString()));
			} else if (tagVar.equals("type")) {
				beanitem.setNoticetype(Integer.parseInt(strbuf.toString()));
			} else if (tagVar.equals("ver")) {
				beanitem.setVer(Long.parseLong(strbuf.toString()));
			} else if (tagVar.equals("schoolCode")) {
				beanitem.setSchoolCode(strbuf.toString());
			} else if (tagVar.equals("classCode")) {
				beanitem.setClassCode(strbuf.toString());
			}
			
			Log.i(TAG, strbuf.toString());
		}
		if (localName.equals("field")) {
			strbuf = null;
			tagName = null;
			tagVar = null;
		}
		
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("item")) {
			beanitem = new NoticeBean();
		} else if (localName.equals("field")) {
			tagVar = attributes.getValue("var");
			strbuf = new StringBuffer();
			strbuf.append("");
		}
		tagName = localName;
	}

	public void readXML(InputStreamReader inStream) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Cleared before parsing, so if parsing fails the beans finished before the error stay
			// in the list.
			beans.clear();
			javax.xml.parsers.SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(inStream));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "XML异常" + e.toString());
		}
	}

	public ArrayList<NoticeBean> getBeans() {
		return beans;
	}

}
