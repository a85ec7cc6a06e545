/*
 * Holds one group as mutable fields: id, owner uid, name, intro, maximum and current member
 * counts, status, creation time, a delete flag, a long version, plus an in-memory group head
 * bitmap and a found flag. Instances are created empty and filled by setters, or created with
 * name, found flag, bitmap and id. The class only stores values and performs no checks, for
 * example none between the member count and the maximum count.
 */
package com.melnoro.app.util;

import android.graphics.Bitmap;

/**
 * Desp:群数据信息
 */
public class GroupBean {

    // 是否是我被邀请到群
    private boolean mIsFound = false;

    // 群头像
    private Bitmap mGroupHead = null;

    // GID
    private String gid = null;

    // UID
    private String uid = null;

    // GNAME
    private String gname = null;

    // INTRO
    private String intro = null;

    // MAXCOUNT
    private int maxcount = 0;

    // MEMBERCOUNT
    private int membercount = 0;

    // GSTATUS
    private String gstatus = null;

    // CTIME
    private long ctime = 0;

    // ISDEL
    private int isdel = 0;

    // V
    private long v = 0;


    /**
     * Every string and the bitmap start null, the counts start 0, and the found flag starts false.
     */
    public GroupBean() {
    }

    /**
     * 构造函数
     *
     * @param gname
     * @param isFound
     * @param groupHead
     * @param gid
     */
    public GroupBean(String gname, boolean isFound, Bitmap groupHead, String gid) {
        // Only these four fields are set; uid, intro, counts, status, ctime, isdel and v keep
        // their defaults.
        this.gname = gname;
        mIsFound = isFound;
        mGroupHead = groupHead;
        this.gid = gid;
    }

    public boolean getIsFound() {
        return mIsFound;
    }

    public void setIsFound(boolean isFound) {
        this.mIsFound = isFound;
    }

    /**
     * The bitmap is held by reference, so any code that recycles it elsewhere also affects this
     * bean.
     */
    public Bitmap getGroupHead() {
        return mGroupHead;
    }

    public void setGroupHead(Bitmap groupHead) {
        this.mGroupHead = groupHead;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String id) {
        this.gid = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getMaxcount() {
        return maxcount;
    }

    /**
     * Nothing keeps the member count at or below this maximum; callers must do that.
     */
    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }

    public String getGstatus() {
        return gstatus;
    }

    public void setGstatus(String gstatus) {
        this.gstatus = gstatus;
    }

    /**
     * The creation time is a raw long whose unit is not fixed here; it is stored and returned
     * exactly as set.
     */
    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    /**
     * The version is a plain long with no comparison logic here.
     */
    public long getV() {
        return v;
    }

    public void setV(long v) {
        this.v = v;
    }

}
