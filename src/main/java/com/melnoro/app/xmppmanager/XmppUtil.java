/*
 * Cuts XMPP addresses shaped like name@domain/resource at their last / or last @ and turns them
 * into user names. getUserNameToJid feeds the part before @ to getUserNameToUid, which looks the
 * user up through JytWebService; the other methods are plain string work with no shared state.
 */
package com.melnoro.app.xmppmanager;

import com.melnoro.app.service.JytWebService;

/**
 * xmpp 模块的 业务工具类
 */
public class XmppUtil {
    private static XmppUtil mInstance = null;

    public static XmppUtil getInstance(){
        if (mInstance == null) {
            synchronized (XmppUtil.class) {
                if (mInstance == null) {
                    mInstance = new XmppUtil();
                }
            }
        }
        return mInstance;
    }

    private XmppUtil(){}

    /**
     * @param id jid
     * @return name
     * 根据jid获取name
     */
    public String getFriendName(String id){
        // For a@b/JYT the name is a; an id with no @ yields an empty string.
        int end = id.lastIndexOf("@");
        return end != -1 ? id.substring(0, end) : "";
    }

    /**
     * @param id
     * @return
     * 获取fromName（最后一个 / 之后的部分）
     */
    public String getFromName(String id){
        int end = id.lastIndexOf("/");
        if (end != -1) {
            // For a@b/JYT this keeps JYT; an id without / comes back whole.
            id = id.substring(end + 1, id.length());
        }
        return id;
    }

    /**
     * @param uid
     * @return
     * 根据uid获取userName
     */
    public String getUserNameToUid(String uid) {
        return JytWebService.getInstance().findUserToUid(uid).getUName();
    }

    /**
     * @param jid
     * @return
     * 根据openfire jid获取用户名字
     */
    public String getUserNameToJid(String jid) {
        return getUserNameToUid(getFriendName(jid));
    }

    /**
     * @param id
     * @return
     * 获取自定义jid
     */
    public String getJid(String id){
        // getFrom first drops any resource, so a@b/phone becomes a@b/JYT.
        return getFrom(id) + "/JYT";
    }

    /**
     * @param id
     * @return
     * 获取fromJid
     */
    public String getFrom(String id){
        int end = id.lastIndexOf("/");
        if (end != -1) {
            id = id.substring(0, end);
        }
        return id;
    }
}
