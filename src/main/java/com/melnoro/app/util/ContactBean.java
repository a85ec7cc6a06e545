/*
 * Holds one contact as mutable fields: numeric uid, name, face image, email, registration time,
 * jid, school and class ids, student and custom flags kept as ints, pinyin, memo and a network row
 * version. Instances are either created empty and filled through setters, or created with name,
 * image and jid only. The class computes nothing itself and does not check the fields against one
 * another.
 */
package com.melnoro.app.util;

/**
 * Desp:联系人（好友）数据信息
 */
public class ContactBean {

    // UID
    private int mUid = 0;

    // 姓名
    private String mName = null;

    // 头像
    private String mFaceImg = null;

    // 邮箱
    private String mEmail = null;

    // 注册时间
    private String mInserttime = null;

    // 好友JID
    private String mJid = null;

    // 学校
    private String mSchoolId = null;

    // 班级
    private int mClassId = 0;

    // 是否是学生
    private int mIsStudent = 0;

    // 是否是非好友
    private int mIsCustom = 0;

    // 拼音
    private String mPinYin = null;

    // 备注
    private String mMemo = null;

    // 网络数据版本
    private String mRowver = null;


    /**
     * All strings start null and all ints start 0, so unset fields read back as null or 0.
     */
    public ContactBean() {
    }

    /**
     * 构造函数
     *
     * @param name
     * @param headImg
     * @param jid
     */
    public ContactBean(String name, String headImg, String jid) {
        // Only name, face image and jid are set here; uid, class id and both int flags stay 0, and
        // every other string stays null.
        mName = name;
        mFaceImg = headImg;
        mJid = jid;
    }

    /**
     * The pinyin is stored as given; it is not derived from the name here, so it must be set
     * separately before anything sorts or groups by it.
     */
    public String getPinYin() {
        return mPinYin;
    }

    public void setPinYin(String pinYin) {
        this.mPinYin = pinYin;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getFaceImg() {
        return mFaceImg;
    }

    public void setFaceImg(String faceImg) {
        this.mFaceImg = faceImg;
    }

    public String getJid() {
        return mJid;
    }

    /**
     * The jid is a string, separate from the int uid, and the two are never kept in step by this
     * class.
     */
    public void setJid(String id) {
        this.mJid = id;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getInserttime() {
        return mInserttime;
    }

    public void setInserttime(String inserttime) {
        this.mInserttime = inserttime;
    }

    public String getSchoolId() {
        return mSchoolId;
    }

    public void setSchoolId(String schoolId) {
        this.mSchoolId = schoolId;
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassId(int classId) {
        this.mClassId = classId;
    }

    /**
     * Both this flag and the custom flag are ints set freely by callers; any meaning beyond 0 and
     * 1 is up to them.
     */
    public int getIsStudent() {
        return mIsStudent;
    }

    public void setIsStudent(int isStudent) {
        this.mIsStudent = isStudent;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        this.mMemo = memo;
    }

    public String getRowver() {
        return mRowver;
    }

    public void setRowver(String rowver) {
        this.mRowver = rowver;
    }

    public int getIsCustom() {
        return mIsCustom;
    }

    public void setIsCustom(int isCustom) {
        this.mIsCustom = isCustom;
    }

}
