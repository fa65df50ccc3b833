/*
 * Declares preference key names as string constants and the accessor methods an implementing class
 * must provide. The interface holds only these signatures and no storage or defaults. Typed
 * accessors such as isOpenNotify and setOpenNotify read or write one named setting each. The
 * generic get and put methods take the key as a string, for values that have no dedicated
 * accessor.
 */
package daemon.keepalive;

public interface PrefKeys {

    /**
     * The constant's value is the stored key name, so changing it leaves values saved under the
     * old name unread.
     */
    String KEY_IS_CALL_IDENTIFY_OPEN = "isCallIdentifyOpen";

    String KEY_UPDATE_NUMBER_OF_OPTIONAL = "updateNumberOfOptional";

    String KEY_SHOW_DEFAULT_DIALER_NUMBER = "showDefaultDialerNumber";

    /**
     * A separate key from KEY_SHOW_DEFAULT_DIALER_NUMBER, so both entries can hold values at the
     * same time.
     */
    String KEY_SHOW_DEFAULT_DIALER_NUMBER_NEW = "showDefaultDialerNumberNew";

    String KEY_DEFAULT_DIALER_PACKAGE_NAME = "defaultDialerPackageName";

    String KEY_SHOW_DEFAULT_DIALER_NEW = "showDefaultDialerNew";

    String KEY_IS_FIRST_FIX_PERMISSION = "isFirstFixPermission";

    //判断是否接口登录
    String KEY_SAVE_ACCESS_LOGIN_TOKEN = "saveAccessLoginToken";
    //接口登陆时间
    String KEY_DEVICE_ACCESS_LOGIN_TOKEN = "deviceAccessLoginToken";
    //保存是否使用第三方接口登陆
    String KEY_HAD_THIRD_LOGIN = "hadThirdLogin";

    //上报OCPA
    String KEY_IS_REPORT_OCPA = "isReportOcpa";
    /**
     * The getter declared for this value, getAppUploadPushTime, returns an int.
     */
    String KEY_APP_UPLOAD_PUSH_TIME = "appUploadPushTime";
    // 是否同意投诉广告经纪商
    String KEY_IS_AGREE_COMPLAIN_AGENT = "isAgreeComplainAgent";

    //是否第一次来电秀设置成功
    String KEY_IS_FIRST_SET_CALL_SHOW_SUCCESS = "isFirstSetCallShowSuccess";
    //第一次启动app的时间
    String KEY_FIRST_ENTER_TIME = "first_enter_time";
    // 关闭系统锁屏提示次数
    String KEY_CLOSE_SYS_LOCK_PROMPT_COUNT = "closeSysLockPromptCount";
    // 分享弹框显示次数
    String KEY_SHARE_DIALOG_SHOW_COUNT = "shareDialogShowCount";
    // 分享弹框显示时间
    String KEY_SHARE_DIALOG_SHOW_TIME = "shareDialogShowTime";
    // 默认来电应用切换异常提示次数
    String KEY_DIALER_EXCEPTION_SHOW_TIMES = "dialerExeceptionShowTimes";
    //上次上报用户状态的时间
    String KEY_LAST_REPORT_USER_STATE_TIME = "lastReportUserStateTime";
    /**
     * Accessed as a long through getCardCallEndShowTime and setCardCallEndShowTime.
     */
    String KEY_CARD_CALL_END_SHOW_TIME = "cardCallEndShowTime";
    //通话结束是否打开结果页
    String KEY_OPEN_CALL_RESULT_PAGE = "openCallResultPage";
    // 是否是第一次启动应用
    String KEY_IS_FIRST_LAUNCH = "isFirstLaunch";
    // 是否显示引导启动页
    String KEY_IS_SHOW_GUIDE_LAUNCH_PAGE = "isShowGuideLaunchPage";
    // 开机自动启动开关
    String KEY_IS_OPEN_AUTO_RUN = "isOpenAutoRun";
    // 通知栏提醒开关
    String KEY_IS_OPEN_NOTIFY = "isOpenNotify";
    // 锁屏保护开关
    String KEY_IS_LOCK_SCREEN_PROTECT = "isLockScreenProtect";
    // 来电秀开关
    String KEY_IS_OPEN_CALL_SHOW = "isOpenCallShow";
    // 上次清理缓存的日期
    String KEY_LAST_CLEAR_CACHE_DATE = "lastClearCacheDate";
    //标签上次更新的时候
    String KEY_LAST_GET_TAGS_TIME = "lastGetTagsTime";
    /**
     * Accessed as an int through setGuideType and getGuideType.
     */
    String KEY_GUIDE_TYPE = "guideType";
    //第一次发布图文
    String KEY_IS_FIRST_POST_MEDIA = "isFirstPostMedia";
    // 保存上次活跃打点时间
    String KEY_LAST_REPORT_ACTIVE_TIME = "lastReportActiveTime";
    //是否曾人工添加过账号
    String KEY_IS_MANUAL_ADDITION_ACCOUNT_SUCCESS = "isManualAdditionAccountSuccess";
    //是否正在人工添加过账号
    String KEY_IS_MANUAL_ADDITION_ACCOUNT = "isManualAdditionAccount";
    //是否是新用户人工添加过账号
    String KEY_IS_NEW_MANUAL_ADDITION_ACCOUNT = "isNewManualAdditionAccount";
    /**
     * 是否支持灵动闪光灯开关
     */
    String KEY_IS_FLASH_LIGHT_ENABLE = "isFlashLightEnable";

    /**
     * Typed setters take only the new value, so the key each one writes is fixed by the
     * implementing class.
     */
    void setCallIdentifyOpen(boolean isCallIdentifyOpen);

    void setUpdateNumberOfOptional(boolean updateNumberOfOptional);

    int getShowDefaultDialerNumber();

    /**
     * No key constant with this name is declared here, so the implementing class chooses where it
     * is stored.
     */
    long getDefaultDialerTime();

    void setShowDefaultDialerNumberNew(boolean showDefaultDialer);

    void setShowDefaultDialerNew(boolean showDefaultDialerNew);

    boolean isFirstFixPermission();

    void setSaveAccessLoginToken(boolean isSaveAccessLoginToken);

    void setDeviceAccessLoginTime(long deviceAccessLoginInfo);

    void setThirdLogin(String platformName, boolean isLogin);

    void setReportOcpa(boolean isReport);

    void setNeedRequest(boolean needRequest);

    String getDefaultDialerPackageName();

    int getDialerExceptionTimes();

    /**
     * Generic writers take an explicit key and one value of the matching type.
     */
    void putInt(String s, int i);

    void putLong(String s, long agreementVersion);

    void setGuideType(int guideType);

    void setFirstLastId(boolean firstlastId);

    void setLastReportTime(long now);

    void putFloat(String baidu, float transfer_1);

    boolean isFirstPostMedia();

    /**
     * Generic readers take a key and a second value of the same type as the result.
     */
    boolean getBoolean(String isShowFeedBottomUserGuide, boolean b);

    void putString(String key, String cachePath);

    void setFlashLight(boolean flash_light);

    int getIntValue();

    long getLong(String time, long i);

    int getAppUploadPushTime();

    /**
     * setString, setBoolean, setInt and setLong take no key, so each writes to a single key chosen
     * by the implementing class.
     */
    void setString(String ddGuideId);

    String getString(String empty, String code);

    int getInt(String closePermissionHinted, int i);

    void setBoolean(boolean b);

    void setInt(int time);

    void setLong(long i);

    float getFloat(String baidu, float v);

    void setShareDialogShowCount(int value);

    /**
     * Deletes the entry by key name.
     */
    void removeKey(String key);

    boolean isFirstLaunch();

    void setJsonVersion(int new_json_version);

    void setCloseSysLockPromptCount(int i);

    boolean isShowGuideLaunchPage();

    void setOpenedList(boolean openedList);

    void setDeterminedSearch(boolean isDeterminedSearch);

    boolean isOpenAutoRun();

    void setShareDialogShowTime(long time);

    void setFirstEnterTime(long time);

    boolean isOpenNotify();

    void setOpenNotify(boolean flag);

    void setLockScreenProtect(boolean b);

    boolean isLockScreenProtect();

    long getFirstEnterTime();

    boolean isOpenCallShow();

    void setDialerExceptionTimes(int i);

    boolean isCallIdentifyOpen();

    void setOpenAutoRun(boolean b);

    long getShareDialogShowTime();

    void setCardCallEndShowTime(long i);

    long getLastReportUserStateTime();

    boolean isManualAdditionAccountSuccess();

    int getGuideType();

    void setOpenCallShow(boolean flag);

    boolean isManualAdditionAccount();

    boolean isNewManualAdditionAccount();

    long getCardCallEndShowTime();

    long getLastGetTagsTime();

    boolean isFlashLightEnable();

    long getLastReportActiveTime();

    void setShowDefaultDialerNumber(int number);

    boolean isOpenCallResultPage();

    void setFirstLaunch(boolean b);

    void setLastGetTagsTime(long time);

    boolean isAgreeComplainAgent();

    int getCloseSysLockPromptCount();

    void setShowGuideLaunchPage(boolean b);

    boolean isFirstSetCallShowSuccess();

    void setAgreeComplainAgent(boolean b);

    boolean isReportOcpa();

    int getShareDialogShowCount();

    String getLastClearCacheDate();

    boolean isShowDefaultDialerNew();

    boolean isUpdateNumberOfOptional();
}
