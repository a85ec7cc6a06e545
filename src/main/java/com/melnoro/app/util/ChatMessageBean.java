/*
 * Holds one chat message as mutable fields: who it is with (name and id), the text, a time string,
 * received, read and sent flags kept as ints, a row version, a key, a message type and two image
 * addresses. Instances are built either empty and filled through setters, or through the
 * five-argument constructor. Nothing here validates the fields or ties them to one another.
 */
package com.melnoro.app.util;

/**
 * Desp:聊天消息数据信息
 */
public class ChatMessageBean {

    // 聊天名字
    private String mCharWithName = null;

    // 聊天id
    private String mCharWithJID = null;

    // 消息
    private String mMessage = null;

    // 聊天时间
    private String mChatTime = null;

    // 接受状态：0=没接受 1=接收
    private int mIsRecived = 0;

    // 阅读状态：0=没阅读 1=阅读
    private int mIsReaded = 0;

    // 数据版本
    private String mRowver = null;

    // 主键
    private int mId = 0;
    
    // 发送状态：0=没发送 1=发送
    private int mIsSended = 0;

    // 消息类型
    private int messageType = 0;

    // 原图地址
    private String originalImageAddress = null;

    // 缩略图地址
    private String breviaryImageAddress = null;


    /**
     * Leaves every string null and every int at 0, so a caller must set at least the fields it
     * later reads through the getters.
     */
    public ChatMessageBean() {
    }

    /**
     * 构造函数
     *
     * @param charWithName
     * @param charWithJid
     * @param message
     * @param chatTime
     * @param isRecived
     */
    public ChatMessageBean(String charWithName, String charWithJid, String message, String chatTime, int isRecived) {
        // Only these five fields are set; id, read, sent, message type, row version and both image
        // addresses keep their defaults of 0 or null.
        this.mCharWithName = charWithName;
        this.mCharWithJID = charWithJid;
        this.mMessage = message;
        this.mChatTime = chatTime;
        this.mIsRecived = isRecived;
    }

    /**
     * Stays 0 until setId is called, so 0 here cannot be told apart from a key that was never
     * assigned.
     */
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getChatTime() {
        return mChatTime;
    }

    /**
     * The time is stored exactly as the string passed in; nothing here parses or checks it, so any
     * ordering by time depends on the caller's format.
     */
    public void setChatTime(String fromDate) {
        this.mChatTime = fromDate;
    }

    public String getChatWithName() {
        return mCharWithName;
    }

    public void setChatWithName(String senderName) {
        this.mCharWithName = senderName;
    }

    public String getChatWithJid() {
        return mCharWithJID;
    }

    public void setChatWithJid(String senderJid) {
        this.mCharWithJID = senderJid;
    }


    /**
     * The setters accept any int, so the 0 and 1 meanings of the received, read and sent flags are
     * kept only by callers.
     */
    public int getIsRecived() {
        return mIsRecived;
    }

    public void setIsRecived(int mIsRecived) {
        this.mIsRecived = mIsRecived;
    }

    public int getIsReaded() {
        return mIsReaded;
    }

    public void setIsReaded(int mIsReaded) {
        this.mIsReaded = mIsReaded;
    }

    public String getRowver() {
        return mRowver;
    }

    public void setRowver(String mRowver) {
        this.mRowver = mRowver;
    }

    public int getIsSended() {
        return mIsSended;
    }

    public void setIsSended(int isSended) {
        this.mIsSended = isSended;
    }

    /**
     * The type is a bare int with no constants defined in this class; its values are decided
     * wherever messages are created.
     */
    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Both image addresses are plain strings that stay null for messages that never set them;
     * nothing here checks that the addresses lead anywhere.
     */
    public String getOriginalImageAddress() {
        return originalImageAddress;
    }

    public void setOriginalImageAddress(String originalImageAddress) {
        this.originalImageAddress = originalImageAddress;
    }

    public String getBreviaryImageAddress() {
        return breviaryImageAddress;
    }

    public void setBreviaryImageAddress(String breviaryImageAddress) {
        this.breviaryImageAddress = breviaryImageAddress;
    }

}
