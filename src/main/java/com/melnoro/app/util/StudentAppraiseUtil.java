/*
 * Serializable value holder for one student's appraisal record, together with profile data such as
 * name, contact fields, school, class and pinyin. The long constructor copies each argument into a
 * field, and every field is read and written through a plain getter and setter pair. The creater,
 * description, url and v fields are not set by the constructor and keep their defaults until set.
 */
package com.melnoro.app.util;

import java.io.Serializable;
import java.util.Date;

public class StudentAppraiseUtil implements Serializable{

	
	  public  StudentAppraiseUtil(){}
	  /**
	   * Arguments are mapped by position, not by name: username goes to uname, schoolid to
	   * schooiId, AppraiseValue to score and AppraiseID to id.
	   */
	  public  StudentAppraiseUtil(String uid,String username
			  ,String faceImg,String email,Date inserttime
			  ,String JID,String schoolid,int classid
			  ,Boolean isCustom,Boolean isStudent,String memo
			  ,Date rowver,int AppraiseValue,String firstChar
			  ,String namepinyin,int AppraiseID,String appraiseTime
			  ,Date ver)
	  {
		  this.uid=uid;
		  this.uname=username;
		  this.mfaceImg=faceImg;
		  this.memail=email;
		  this.minserttime=inserttime;
		  this.mJID=JID;
		  this.schooiId=schoolid;
		  this.classId=classid;
		  this.misCustom=isCustom;
		  this.misStudent=isStudent;
		  this.mmemo=memo;
		  this.mrowver=rowver;
		  this.score=AppraiseValue;
		  this.mfirstChar=firstChar;
		  this.mnamepinyin=namepinyin;
		  this.id=AppraiseID;
		  this.mappraiseTime=appraiseTime;
		  this.mver=ver;
	  } 
	  /**
	   * Because this value is fixed, Java serialization does not reject a stream written by a
	   * changed class; fields that no longer match are dropped or left at their defaults.
	   */
	  private static final long serialVersionUID = 1L;
	   
	   private String uid;
	   private String uname;
	   private String mfaceImg;
	   private String memail;
	   private Date minserttime;
	   private String mJID;
	   private String schooiId;
	   private int classId;
	   /**
	    * These are boxed Booleans, so both are null when the no-argument constructor is used or
	    * when null is passed.
	    */
	   private Boolean misCustom;
	   private Boolean misStudent;
	   private String mmemo;
	   private Date mrowver;
	   private int score;
	   private String mfirstChar;
	   private String mnamepinyin;
	   private String mappraiseTime;
	   private Date mver;
	   /**
	    * Defaults to 0 until the constructor or set_studentAppraiseID sets it.
	    */
	   private int id=0;
	   /**
	    * Backing field for getCreaterUid and setCreaterUid; it stays null until the setter is
	    * called.
	    */
	   private String creater=null;
	   private String description=null;
	   private String url;
	   /**
	    * A plain long that defaults to 0, unlike mver and mrowver, which hold Date objects.
	    */
	   private long v;
	   
		   public String getCreaterUid() {
			return creater;
		}
		public void setCreaterUid(String createrUid) {
			this.creater = createrUid;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public long getV() {
			return v;
		}
		public void setV(long v) {
			this.v = v;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	public String get_uid(){
		 return this.uid;
	 }
	 public String get_username(){
		 return this.uname;
	 }
	 public String get_faceImg(){
		 return this.mfaceImg;
	 }
	 public String get_email(){
		 return this.memail;
	 }
	 public Date get_inserttime(){
		 return this.minserttime;
	 }
	 public String get_JID(){
		 return this.mJID;
	 }
	 public String get_schoolid(){
		 return this.schooiId;
	 }
	 public int get_classid(){
		 return this.classId;
	 }
	 public Boolean get_isCustom(){
		 return this.misCustom;
	 }
	 public Boolean get_isStudent(){
		 return this.misStudent;
	 }
	 public String get_memo(){
		 return this.mmemo;
	 }
	 public Date get_rowver(){
		 return this.mrowver;
	 }
	 /**
	  * Returns score, the field the constructor fills from AppraiseValue.
	  */
	 public int get_appraiseValue(){
		 return this.score;
	 }
	 public String get_firstChar(){
		 return this.mfirstChar;
	 }
	 public String get_namepinyin(){
		 return this.mnamepinyin;
	 }
	 /**
	  * Returns id, which is filled from AppraiseID, or 0 if it was never set.
	  */
	 public int get_studentAppraiseID(){
		 return this.id;
	 }
	 /**
	  * This is a String, unlike the Date-typed time fields, so its format is whatever the caller
	  * stored.
	  */
	 public String get_appraiseTime(){
		 return this.mappraiseTime;
	 }
	 public Date get_ver(){
		 return this.mver;
	 }
	 public void set_uid(String uid){
		  this.uid=uid;
	 }
	 public void set_username(String username){
		  this.uname=username;
	 }
	 public void set_faceImg(String faceImg){
		 this.mfaceImg=faceImg;
	 }
	 public void set_email(String email){
		 this. memail=email;
	 }
	 public void set_inserttime(Date inserttime){
		 this. minserttime=inserttime;
	 }
	 public void set_JID(String JID){
		 this. mJID=JID;
	 }
	 public void set_schoolid(String schoolid){
		 this. schooiId=schoolid;
	 }
	 public void set_classid(int classid){
		 this. classId=classid;
	 }
	 public void set_isCustom(Boolean isCustom){
		 this. misCustom=isCustom;
	 }
	 public void set_isStudent(Boolean isStudent){
		 this. misStudent=isStudent;
	 }
	 public void set_memo(String memo){
		 this.mmemo=memo;
	 }
	 public void set_rowver(Date rowver){
		 this.mrowver=rowver;
	 }
	 public void set_appraiseValue(int AppraiseValue){
		 this.score=AppraiseValue;
	 }
	 public void set_firstChar(String firstChar){
		  this.mfirstChar=firstChar;
	 }
	 public void set_namepinyin(String namepinyin){
		 this.mnamepinyin=namepinyin;
	 }
	 public void set_studentAppraiseID(int AppraiseID){
		 this.id=AppraiseID;
	 }
	 public void set_appraiseTime(String appraiseTime){
		 this.mappraiseTime=appraiseTime;
	 }
	 public void set_ver(Date ver){
		 this.mver=ver;
	 }
}
