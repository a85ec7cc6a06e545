/*
 * Keeps app-wide runtime state and a few saved settings in the private SharedPreferences file
 * "jyt_global_variable", one getter and one setter per key. Every call looks the file up again
 * through JytApplication.getContext(), so the application context must exist before any method
 * runs. Getters return a fixed default while a key has never been written. Setters write one key
 * and call commit(), which writes synchronously. clearJytPreferences wipes the file but first
 * reads five values and writes them back afterwards. The unread-appraisal flag uses a key built
 * from UserInfoPerferences, so its entry depends on the current user data.
 */
package com.melnoro.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.JytApplication;

/**
 * 存储数据的类
 */
public class JytPreferences {

    /**
     * The private constructor leaves getInstance as the only way to get an object, so all callers
     * share one instance.
     */
    private JytPreferences(){}
    private static JytPreferences mInstance = null;
    /**
     * Creates the instance lazily on the first call. The null check inside the class lock stops
     * two threads that both saw null from each building their own object.
     */
    public static JytPreferences getInstance() {
        if (null == mInstance) {
            synchronized (JytPreferences.class) {
                if (null == mInstance) {
                    mInstance = new JytPreferences();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * These strings are the names under which values are saved on disk. Renaming one strands
     * values saved under the old name, and the getter then returns its default.
     */
    private final String JYT_GLOBAL_VARIABLE = "jyt_global_variable";
    private final String CURRENT_JID         = "current_jid";
    private final String SENDING_WEIBO       = "sending_weibo";
    private final String SENDING_NOTICE      = "sending_notice";
    private final String SENDING_WEIXIN      = "sending_weixin";
    private final String SENDING_LOCATION    = "sending_location";
    private final String NETWORK_CONNECTED   = "network_connected";
    private final String IS_OBTAIN_CONTACT_SUCCESS = "is_obtain_contact_success";
    private final String JYT_AUTH            = "jyt_auth";
    private final String IS_2G               = "is_2g";
    private final String GID                 = "gid";
    private final String WEIBO_CONTENT       = "content";
    private final String COUNT               = "count";
    private final String IS_BACK_CONTACT_CHAT_ACTIVITY = "is_back_contact_chat_activity";
    private final String HAVE_NEW_APP_VER    = "have_new_app_ver";
    private final String VER_INFORMATION     = "ver_information";
    /**
     * The saved key string "is_exit_jyt" is not the field name, and saved data is found only by
     * the string. Keep the string as it is.
     */
    private final String IS_RUN_JYT          = "is_exit_jyt";
    private final String IS_RECEIVING_NEWS   = "is_receiving_news";
    private final String NO_HINT_UPDATE_VER  = "no_hint_update_ver";
    private final String SCREEN_HEIGHT       = "screen_height";
    private final String SCREEN_WIDTH        = "screen_width";
    private final String HOME_PAGE_WALLPAPER_HEIGHT = "home_page_wallpaper_height";
    private final String HOME_PAGE_NOTICE           = "home_page_notice";
    private final String RESOURCES_DOMAIN           = "resources_domain";
    private final String WEBURL_DOMAIN              = "weburl_domain";
    private final String IMAGE_MAX_LENGTH           = "image_max_length";
    /**
     * Not final because getIsUnreadStudentAppraise and setIsUnreadStudentAppraise overwrite it on
     * every call. Its initial string is replaced before it is ever used as a key.
     */
    private          String IS_UNREAD_STUDENT_APPRAISE = "is_unread_student_appraise";
    
    /**
     * Fetched on every call rather than cached. This needs a live application context, and
     * MODE_PRIVATE keeps the file to this app.
     */
    private SharedPreferences getPreferences() {
        return JytApplication.getContext().getSharedPreferences(JYT_GLOBAL_VARIABLE, Context.MODE_PRIVATE);
    }
    
    /**
     * 获取当前聊天对象的jid
     * @return
     */
    public String getCurrentJid() {
        return getPreferences().getString(CURRENT_JID, ""); 
    }
    
    /**
     * 获取是否正在发微博
     * @return
     */
    public boolean getSendingWeibo() {
        return getPreferences().getBoolean(SENDING_WEIBO, false); 
    }
    
    /**
     * 获取是否正在发布公告
     * @return
     */
    public boolean getSendingNotice() {
        return getPreferences().getBoolean(SENDING_NOTICE, false); 
    }
    
    /**
     * 获取是否正在发布成长记录
     * @return
     */
    public boolean getSendingWeixin() {
        return getPreferences().getBoolean(SENDING_WEIXIN, false); 
    }
    
    /**
     * 获取是否正在发布位置
     * @return
     */
    public boolean getSendingLocation() {
        return getPreferences().getBoolean(SENDING_LOCATION, false); 
    }
    
    /**
     * 获取是否网络可用
     * @return
     */
    public boolean getNetworkConnected() {
        // Defaults to true, so the network counts as connected until setNetworkConnected(false)
        // has been saved.
        return getPreferences().getBoolean(NETWORK_CONNECTED, true); 
    }
    
    /**
     * 获取是否获取联系人成功
     * @return
     */
    public boolean getIsObtainContactSuccess() {
        return getPreferences().getBoolean(IS_OBTAIN_CONTACT_SUCCESS, false); 
    }
    
    /**
     * 获取网络是否是2G
     * @return 
     */
    public boolean getIs2G() {
        return getPreferences().getBoolean(IS_2G, false); 
    }
    
    /**
     * 获取发公告等相关gid
     * @return
     */
    public String getGid() {
        // The gid is stored as a string, and "0" is returned when none has been saved.
        return getPreferences().getString(GID, "0");
    }
    
    public int getCount() {
        return getPreferences().getInt(COUNT, 0);
    }
    
    public String getWeiboContent() {
        return getPreferences().getString(WEIBO_CONTENT, "");
    }
    
    public String getJytAuth() {
        return getPreferences().getString(JYT_AUTH, "");
    }

    public boolean getIsBackContactChatActivity() {
        return getPreferences().getBoolean(IS_BACK_CONTACT_CHAT_ACTIVITY, false);
    }
    
    /**
     * 获取压缩的图片最大长度
     * @return
     */
    public int getImageMaxLength() {
        // Without a saved value the compressed-image limit is 1200.
        return getPreferences().getInt(IMAGE_MAX_LENGTH, 1200);
    }
    
    /** 
     * 获取是否有新版本
     * @return
     */
    public boolean getHaveNewAppVer() {
        return getPreferences().getBoolean(HAVE_NEW_APP_VER, false);
    }
    
    public boolean getIsRunJyt() {
        return getPreferences().getBoolean(IS_RUN_JYT, false);
    }
    
    /**
     * 获取是否正在接收消息
     * @return
     */
    public boolean getIsReceivingNews() {
        return getPreferences().getBoolean(IS_RECEIVING_NEWS, false);
    }
    
    /**
     * 获取不提示新版本
     * @return
     */
    public String getNoHintUpdateVer() {
        return getPreferences().getString(NO_HINT_UPDATE_VER, "");
    }
    
    /**
     * 获取屏幕高度
     * @return
     */
    public float getScreenHeight() {
        // Stays 0 until setScreenHeight has stored a value, so callers dividing by it need it to
        // have been set first.
        return getPreferences().getFloat(SCREEN_HEIGHT, 0);
    }
    
    /**
     * 获取屏幕宽度
     * @return
     */
    public float getScreenWidth() {
        return getPreferences().getFloat(SCREEN_WIDTH, 0);
    }
    
    /**
     * 获取聊天页面的壁纸作为主页面的壁纸的高度
     * @return
     */
    public float getHomePageWallpaperHeight() {
        // Falls back to 200.0F, and clearJytPreferences writes that fallback back to the file as a
        // real value.
        return getPreferences().getFloat(HOME_PAGE_WALLPAPER_HEIGHT, 200.0F);
    }
    
    /**
     * 获取主页面公告
     * @return
     */
    public String getHomePageNotice() {
        return getPreferences().getString(HOME_PAGE_NOTICE, "");
    }
    
    /**
     * 获取资源域名(用以web访问)
     * @return
     */
    public String getResourcesDomain() {
        // Returned only when no resources domain has been saved through setResourcesDomain: the
        // server of the jyt_server setting.
        return getPreferences().getString(RESOURCES_DOMAIN, JytWebService.getInstance().getServer());
    }
    
    /**
     * 获取web访问域名(用以web访问)
     * @return
     */
    public String getWebUrlDomain() {
        // Returned only when no web domain has been saved through setWebUrlDomain.
        return getPreferences().getString(WEBURL_DOMAIN, "http://mobile.school-app.example/index.php");
    }
    
    /**
     * 获取是否有未读的学生评价信息
     * @return
     */
    public boolean getIsUnreadStudentAppraise() {
        // Rebuilds the key from the school id, class id and uid that UserInfoPerferences reports.
        // The setter rebuilds it in the same way, so both address the same entry while that data
        // stays the same. After switching users they address a different entry, which reads false
        // until it is written.
        IS_UNREAD_STUDENT_APPRAISE = UserInfoPerferences.getInstance().getSchoolId() + UserInfoPerferences.getInstance().getClassId() + UserInfoPerferences.getInstance().getUid();
        return getPreferences().getBoolean(IS_UNREAD_STUDENT_APPRAISE, false);
    }
    
    /**获取主页面设置的栏标状态以及隐藏判断*/
    public boolean getIsShowJytMain() {
        // The visibility flags are stored under plain numeric string keys, and each reads true
        // until it is written.
        return getPreferences().getBoolean("1", true); 
    }
    
    public boolean getIsShowWeiliao() {
        return getPreferences().getBoolean("3", true); 
    }
    
    public boolean getIsShowWeibo() {
        return getPreferences().getBoolean("2", true); 
    }
    
    public boolean getIsShowGroup() {
        return getPreferences().getBoolean("4", true); 
    }
    
    public boolean getIsShowSettings() {
        return getPreferences().getBoolean("5", true); 
    }
    
    public boolean getIsShowJytMsg() {
        return getPreferences().getBoolean("6", true); 
    }
    
    public boolean getIsShowSchoolMsg() {
        return getPreferences().getBoolean("7", true); 
    }
    
    public boolean getIsShowClassMsg() {
        return getPreferences().getBoolean("8", true); 
    }
    
    public boolean getIsShowFoodList() {
        return getPreferences().getBoolean("9", true); 
    }
    
    public boolean getIsShowStudentAppraise() {
        return getPreferences().getBoolean("10", true); 
    }
    
    public boolean getIsShowTeachContent() {
        return getPreferences().getBoolean("11", true); 
    }
    
    public boolean getIsShowRenew() {
        return getPreferences().getBoolean("12", true); 
    }
    
    public boolean getIsShowAlipay() {
        return getPreferences().getBoolean("13", true); 
    }
    
    /*
     * 易宝支付
     * 
     */
    public boolean getIsShowYibao() {
        return getPreferences().getBoolean("14", true); 
    }
    
    /*
     * 理安支付
     */
    public boolean getIsShowLiAn() {
        return getPreferences().getBoolean("15", true); 
    }
    
    public boolean getIsShowBank() {
        return getPreferences().getBoolean("16", true); 
    }
    
    public boolean getIsShowSms() {
        return getPreferences().getBoolean("17", true); 
    }
    
    //---------------------------------------获取end
    
    /**
     * 保存当前聊天对象的jid
     */
    public void setCurrentJid(String jid) {
        // Each setter opens its own editor and calls commit(), which blocks the calling thread
        // until the write finishes. Its boolean result is ignored here and in every other setter.
        getPreferences().edit().putString(CURRENT_JID, jid).commit();
    }
    
    /**
     * 保存是否正在发送微博
     */
    public void setSendingWeibo(boolean isSendingWeibo) {
        getPreferences().edit().putBoolean(SENDING_WEIBO, isSendingWeibo).commit();
    }
    
    /**
     * 保存是否正在发布公告状态
     */
    public void setSendingNotice(boolean isSendingNotice) {
        getPreferences().edit().putBoolean(SENDING_NOTICE, isSendingNotice).commit();
    }
    
    /**
     * 保存是否正在发布成长记录状态
     */
    public void setSendingWeixin(boolean isSendingWeixin) {
        getPreferences().edit().putBoolean(SENDING_WEIXIN, isSendingWeixin).commit();
    }
    
    /**
     * 保存是否正在发布位置状态
     */
    public void setSendingLocation(boolean isSendingLocation) {
        getPreferences().edit().putBoolean(SENDING_LOCATION, isSendingLocation).commit();
    }
    
    /**
     * 保存网络连接状态
     */
    public void setNetworkConnected(boolean isNetworkConnected) {
        getPreferences().edit().putBoolean(NETWORK_CONNECTED, isNetworkConnected).commit();
    }
    
    /**
     * 保存是否获取联系人是否成功
     */
    public void setIsObtainContactSuccess(boolean isObtainContactSuccess) {
        getPreferences().edit().putBoolean(IS_OBTAIN_CONTACT_SUCCESS, isObtainContactSuccess).commit();
    }
    
    /**
     * 设置当前网络状态
     * @param is2G
     */
    public void setIs2G(boolean is2G) {
        getPreferences().edit().putBoolean(IS_2G, is2G).commit();
    }
    
    public void setGid(String gid) {
        getPreferences().edit().putString(GID, gid).commit();
    }
    
    public void setWeiboContent(String content) {
        getPreferences().edit().putString(WEIBO_CONTENT, content).commit();
    }
    
    public void setCount(int count) {
        getPreferences().edit().putInt(COUNT, count).commit();
    }
    
    public void setJytAuth(String jytAuth) {
        getPreferences().edit().putString(JYT_AUTH, jytAuth).commit();
    }
    
    public void setIsBackContactChatActivity(boolean isBackContactChatActivity) {
        getPreferences().edit().putBoolean(IS_BACK_CONTACT_CHAT_ACTIVITY, isBackContactChatActivity).commit();
    }
    
    public void setImageMaxLength(int maxLength) {
        getPreferences().edit().putInt(IMAGE_MAX_LENGTH, maxLength).commit();
    }
    
    public void setHaveNewAppVer(boolean isHaveNewAppVer) {
        getPreferences().edit().putBoolean(HAVE_NEW_APP_VER, isHaveNewAppVer).commit();
    }
    
    public void setIsRunJyt(boolean isRunJyt) {
        getPreferences().edit().putBoolean(IS_RUN_JYT, isRunJyt).commit();
    }
    
    /**
     * 保存是否正在接收消息
     */
    public void setIsReceivingNews(boolean isReceivingNews) {
        getPreferences().edit().putBoolean(IS_RECEIVING_NEWS, isReceivingNews).commit();
    }
    
    /**
     * 保存不提示新版本的版本号
     */
    public void setNoHintUpdateVer(String noHintUpdateVer) {
        getPreferences().edit().putString(NO_HINT_UPDATE_VER, noHintUpdateVer).commit();
    }
    
    /**
     * 保存屏幕高度
     */
    public void setScreenHeight(float screenHeight) {
        getPreferences().edit().putFloat(SCREEN_HEIGHT, screenHeight).commit();
    }
    
    /**
     * 保存屏幕宽度
     */
    public void setScreenWidth(float screenWidth) {
        getPreferences().edit().putFloat(SCREEN_WIDTH, screenWidth).commit();
    }
    
    /**
     * 保存聊天页面的壁纸作为主页面壁纸的高度
     */
    public void setHomePageWallpaperHeight(float wallpaperHeight) {
        getPreferences().edit().putFloat(HOME_PAGE_WALLPAPER_HEIGHT, wallpaperHeight).commit();
    }
    
    /**
     * 保存主页面公告
     */
    public void setHomePageNotice(String notice) {
        getPreferences().edit().putString(HOME_PAGE_NOTICE, notice).commit();
    }
    
    /**
     * 保存资源域名(web方式访问)
     */
    public void setResourcesDomain(String resourcesDomain) {
        getPreferences().edit().putString(RESOURCES_DOMAIN, resourcesDomain).commit();
    }
    
    /**
     * 保存正常web访问的域名
     */
    public void setWebUrlDomain(String webUrlDomain) {
        getPreferences().edit().putString(WEBURL_DOMAIN, webUrlDomain).commit();
    }
    
    /**
     * 保存学生评价是否是未读的，已点击为已读
     */
    public void setIsUnreadStudentAppraise(boolean isUnreadStudentAppraise) {
        // Computes the same key as getIsUnreadStudentAppraise, so a value written here is read
        // back there for the same user data.
        IS_UNREAD_STUDENT_APPRAISE = UserInfoPerferences.getInstance().getSchoolId() + UserInfoPerferences.getInstance().getClassId() + UserInfoPerferences.getInstance().getUid();
        getPreferences().edit().putBoolean(IS_UNREAD_STUDENT_APPRAISE, isUnreadStudentAppraise).commit();
    }
    
    /**保存主页面设置的栏标状态以及隐藏判断*/
    public void setIsShowJytMain(boolean isShowJytMain) {
    }
    
    public void setIsShowWeiliao(boolean isShowWeiliao) {
        getPreferences().edit().putBoolean("3", isShowWeiliao).commit();
    }
    
    public void setIsShowWeibo(boolean isShowWeibo) {
        getPreferences().edit().putBoolean("2", isShowWeibo).commit();
    }
    
    public void setIsShowGroup(boolean isShowGroup) {
        getPreferences().edit().putBoolean("4", isShowGroup).commit();
    }
    
    public void setIsShowSettings(boolean isShowSettings) {
        getPreferences().edit().putBoolean("5", isShowSettings).commit();
    }
    
    public void setIsShowJytMsg(boolean isShowJytMsg) {
        getPreferences().edit().putBoolean("6", isShowJytMsg).commit();
    }
    
    public void setIsShowSchoolMsg(boolean isShowSchoolMsg) {
        getPreferences().edit().putBoolean("7", isShowSchoolMsg).commit();
    }
    
    public void setIsShowClassMsg(boolean isShowClassMsg) {
        getPreferences().edit().putBoolean("8", isShowClassMsg).commit();
    }
    
    public void setIsShowFoodList(boolean isShowFoodList) {
        getPreferences().edit().putBoolean("9", isShowFoodList).commit();
    }
    
    public void setIsShowStudentAppraise(boolean isShowStudentAppraise) {
        getPreferences().edit().putBoolean("10", isShowStudentAppraise).commit();
    }
    
    public void setIsShowTeachContent(boolean isShowTeachContent) {
        getPreferences().edit().putBoolean("11", isShowTeachContent).commit();
    }
    
    public void setIsShowRenew(boolean isShowRenew) {
        getPreferences().edit().putBoolean("12", isShowRenew).commit();
    }
    
    public void setIsShowAlipay(boolean isShowAlipay) {
        getPreferences().edit().putBoolean("13", isShowAlipay).commit();
    }
    
    
    /**
     * 易宝支付
     * 
     */
    public void setIsShowYibao(boolean isShowYibao) {
        getPreferences().edit().putBoolean("14", isShowYibao).commit();
    }
    
    /**
     * 理安支付
     * 
     */
    public void setIsShowLiAn(boolean isShowLiAn) {
        getPreferences().edit().putBoolean("15", isShowLiAn).commit();
    }
    
    public void setIsShowBank(boolean isShowBank) {
        getPreferences().edit().putBoolean("16", isShowBank).commit();
    }
    
    public void setIsShowSms(boolean isShowSms) {
        getPreferences().edit().putBoolean("17", isShowSms).commit();
    }
    //----------------------------------------设置end
    
    /**
     * 清理数据，只留下JYT_AUTH，HAVE_NEW_APP_VER,NO_HINT_UPDATE_VER和首页相关的数据
     */
    public void clearJytPreferences() {
        // These five reads must come before clear(), because after it every getter returns its
        // default.
        String jytAuth = getJytAuth();
        boolean isHaveNewAppVer = getHaveNewAppVer();
        String noHintUpdateVer = getNoHintUpdateVer();
        float wallpaperHeight = getHomePageWallpaperHeight();
        String notice = getHomePageNotice();
        // Removes every key in the file. That resets the flags, gid, count, visibility entries and
        // unread-appraisal entries to their defaults.
        getPreferences().edit().clear().commit();
        // Writes the saved values back one commit at a time. A key that was never set is now
        // stored with its default: a missing wallpaper height becomes an explicit 200.0F and a
        // missing notice becomes "".
        setJytAuth(jytAuth);
        setHaveNewAppVer(isHaveNewAppVer);
        setNoHintUpdateVer(noHintUpdateVer);
        setHomePageWallpaperHeight(wallpaperHeight);
        setHomePageNotice(notice);
    }
}
