/*
 * Parses one XML chat message into a ChatMessageBean marked as received and unread. It returns
 * null for null or blank input, or when no message element appears. The pull loop walks every
 * event, creates the bean at the message tag and fills it from later body and item tags.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.util.Xml;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullMessageXml {

	public static ChatMessageBean getOfflineMessageBean(String xml,
			Context context) {
		ChatMessageBean bean = null;

		if (null != xml && !xml.trim().equals("")) {
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(
					xml.getBytes());
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(xmlStream, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("message".equals(name)) {
							bean = new ChatMessageBean();
							// XmppUtil normalizes the from attribute, and the result is used to
							// look up a display name in the local database.
							String msgFrom = XmppUtil.getInstance().getJid(parser.getAttributeValue(null, "from"));
							bean.setChatWithJid(msgFrom);
							String friendName = JytSQListeOpenHelper.getInstance().getName(msgFrom);
							bean.setChatWithName(friendName);
							// 标记为接收的消息
							bean.setIsRecived(JytUtil.getInstance().MESSAGE_IS_RECIVED);
						}
						// Tags before the first message element are ignored because bean is still
						// null.
						if (bean != null) {
							if ("body".equals(name)) {										// 解析消息正文
								String txt = parser.nextText();
								if(null != txt) {
									bean.setMessage(txt);
								}
							} else if ("item".equals(name)) {								// 解析消息时间
								
								String node = parser.getAttributeValue(null,
										"node");
								bean.setChatTime(TimeRender.getInstance().getTimeToUTC(node));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bean != null) {
			// 标记为未读
			bean.setIsReaded(0);
		}
		return bean;
	}
}
