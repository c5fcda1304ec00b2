/*
 * Static session store for user, account, device and app-version values, each persisted through
 * PreferenceUtils using the context from getAppContext(). Some values also have an in-memory cache
 * field. Their getters return the cache unless DataUtils.isAnyBlank reports it blank, in which
 * case they reload it from preferences; their setters update both the cache and preferences. Other
 * values are read and written in preferences directly on every call. After login, saveUserData
 * copies a server map into preferences and then calls initSession, which records the user id,
 * device data, OS, app version and manifest appId. clearSession blanks most of these values. The
 * sign-in date and server time are compared as yyyy-MM-dd strings.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fennorix.android.app.EduApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserSession {

	/**
	 * Caches are only ever "" or a value that was set or loaded. A blank cache makes the matching
	 * getter reload from preferences, which is how clearSession forces a reload.
	 */
	private static String cachedUserId = "";
	private static String cachedAppId = "";
	private static String cachedToken = "";
	private static String cachedUserIdentity = "";
	private static String cachedDeviceId = "";
	private static String cachedAppVersion = "";
	private static String cachedNetType = "";
	/**
	 * These strings are the preference keys; changing a key's text leaves values already saved
	 * under the old key unreachable.
	 */
	public static String userIdKey = "userId";
	public static String appIdKey = "appId";
	public static String tokenKey = "token";
	public static String userIdentityKey = "userIdentity";
	public static String deviceIdKey = "deviceId";
	public static String appVersionKey = "appVersion";
	public static String netTypeKey = "netType";

	private static String cachedParamVersion = "";
	private static String cachedDictVersion = "";
	private static String cachedServiceVersion = "";
	private static String cachedApiVersion = "";
	private static String cachedLongitude = "";
	private static String cachedLatitude = "";
	private static String cachedDeviceToken = "";
	private static String cachedDeviceModel = "";
	private static String cachedOs = "";
	private static String cachedOsVersion = "";
	private static String cachedUnusedString = "";
	public static String paramVersionKey = "paramVersion";
	public static String dictVersionKey = "dictVersion";
	public static String serviceVersionKey = "serviceVersion";
	public static String apiVersionKey = "apiVersion";
	public static String longitudeKey = "longitude";
	public static String latitudeKey = "latitude";
	public static String deviceTokenKey = "deviceToken";
	public static String deviceModelKey = "deviceModel";
	public static String osKey = "os";
	public static String osVersionKey = "osVersion";
	public static String accountTypeKey = "accountType";

	/**
	 * Set only by saveUserData, and only when getAppContext() returned null at that moment.
	 */
	private static Context appContext = null;

	/**
	 * 服务器时间
	 */
	public static String serviceTimeKey = "servicetime";

	/**
	 * 年级
	 */
	public static String gradeKey = "grade";
	/**
	 * 临时年级
	 */
	public static String tempGradeKey = "tempgrade";
	/**
	 * 记录学生学段
	 */
	public static String studyLevelKey = "studylevel";

	/**
	 * 特权账号
	 */
	public static String privilegeKey = "privilege";

	private static String cachedAccountId = "";
	private static String cachedOrgId = "";
	private static String cachedPpResId = "";
	private static String cachedPullUser = "";
	private static String cachedPullPwd = "";
	private static String cachedNickname = "";
	private static String cachedLoginTime = "";
	private static String cachedLoginType = "";
	private static String cachedLoginIp = "";
	private static String cachedTokenTime = "";
	private static String cachedLogoutTime = "";
	private static String cachedLoginCity = "";
	private static String cachedLocAccuracy = "";
	private static String cachedTrueName = "";
	/**
	 * Public, and written by saveUserData alongside the matching stored preference.
	 */
	public static String cachedCodeName = "";
	public static String cachedCodeNum = "";
	private static String cachedAccount = "";
	private static String cachedUnusedValue = "";
	private static String versionCodeKey = "versionCode";
	private static String accountIdKey = "accountId";
	private static String codeNameKey ="codeName";
	private static String accountKey = "account";
	private static String orgIdKey = "orgId";
	private static String ppResIdKey = "ppResId";
	private static String appSplashResIdKey = "appSplashResid";
	private static String pullUserKey = "pullUser";
	private static String pullPwdKey = "pullPwd";
	private static String nicknameKey = "nickname";
	private static String loginTimeKey = "loginTime";
	private static String loginTypeKey = "loginType";
	private static String loginIpKey = "loginIp";
	private static String tokenTimeKey = "tokenTime";
	private static String logoutTimeKey = "logoutTime";
	private static String loginCityKey = "loginCity";
	private static String locAccuracyKey = "locAccuracy";
	private static String recentScoreKey = "recentScore";
	private static String weaknessGradeKey = "weaknessGrade";
	private static String trueNameKey = "trueName";
	public static String codeNumKey = "codeNum";

	private static List<String> pendingList = new ArrayList<String>();

	private static String dbVisionKey = "dbvision";

	//新手引导首次对话展示
	private static String questionGuideFirstKey = "questionGuideFirst";

	//学业测评
	private static String planGradeIdKey = "planGradeId";
	private static String planAreaCodeKey = "planAreaCode";
	private static String planSubjectsScoreKey = "planSubjectsScore";
	private static String planFocusSubjectsKey = "planFocusSubjects";

	public static String getDeviceModel() {
		String str;
		// Once the cache is blank, each call reads preferences again until a non-blank model has
		// been saved or loaded.
		if (!DataUtils.isAnyBlank(cachedDeviceModel))
			str = cachedDeviceModel;
		else {
			cachedDeviceModel = PreferenceUtils.loadString(getAppContext(),
					deviceModelKey, "");
			str = cachedDeviceModel;
		}
		return str;
	}

	public static void setLoginTime(String str) {
		// Only preferences are written; cachedLoginTime is not updated here, and clearSession
		// resets it separately.
		PreferenceUtils.saveString(getAppContext(), loginTimeKey, str);
	}

	public static String getOs() {
		String str;
		if (!DataUtils.isAnyBlank(cachedOs))
			str = cachedOs;
		else {
			cachedOs = PreferenceUtils.loadString(getAppContext(), osKey, "");
			str = cachedOs;
		}
		return str;
	}

	public static void setLoginType(String str) {
		PreferenceUtils.saveString(getAppContext(), loginTypeKey, str);
	}

	public static String getOsVersion() {
		String str;
		if (!DataUtils.isAnyBlank(cachedOsVersion))
			str = cachedOsVersion;
		else {
			cachedOsVersion = PreferenceUtils.loadString(getAppContext(),
					osVersionKey, "");
			str = cachedOsVersion;
		}
		return str;
	}

	public static void setLoginIp(String str) {
		PreferenceUtils.saveString(getAppContext(), loginIpKey, str);
	}

	public static String getApiVersion() {
		// Unlike the cached getters, this reads preferences on every call and overwrites the
		// cache; "0" is returned when nothing is stored.
		cachedApiVersion = PreferenceUtils.loadString(getAppContext(),
				apiVersionKey, "0");
		return cachedApiVersion;
	}

	public static void setTokenTime(String str) {
		PreferenceUtils.saveString(getAppContext(), tokenTimeKey, str);
	}

	/**
	 * A context stored by saveUserData takes priority over the application context.
	 */
	public static Context getAppContext() {
		return appContext != null ? appContext : EduApplication.getAppContext();
	}

	public static void setTrueName(String str) {
		PreferenceUtils.saveString(getAppContext(), trueNameKey, str);
	}

	public static String getWxHeadImgUrl() {
		// The literal key "Constance.wxHeadImgUrl" is shared with setWxHeadImgUrl, so both must
		// change together.
		return PreferenceUtils.loadString(getAppContext(),
				"Constance.wxHeadImgUrl", "");
	}

	public static void setUserId(String id) {
		// The cache is written before preferences, so getUserId returns the new id at once without
		// touching storage.
		cachedUserId = id;
		PreferenceUtils.saveString(getAppContext(), userIdKey, cachedUserId);
	}

	public static String getVersionCode() {
		String str = "";
		try {
			PackageInfo info = getAppContext().getPackageManager()
					.getPackageInfo(getAppContext().getPackageName(), 0);
			// The integer version code becomes a string, so 12 gives "12". Any exception is logged
			// and "" is returned.
			str = info.versionCode + "";
		} catch (Exception localException) {
			Log.i("info", "getVisiCode异常:" + localException.toString());
		}
		return str;
	}

	public static void setAppId(String AppId) {
		cachedAppId = AppId;
		PreferenceUtils.saveString(getAppContext(), appIdKey, cachedAppId);
	}

	public static String getAppIsFirst() {
		return PreferenceUtils.loadString(getAppContext(),
				"appIsFirst", "-1");
	}

	public static void setToken(String paramString) {
		cachedToken = paramString;
		PreferenceUtils.saveString(getAppContext(), tokenKey, paramString);
	}

	public static String getPracticeType() {
		// The key is prefixed with the current user id, so each user keeps a separate value; user
		// "u1" reads "u1com.fennorix.nep.PracticeType". setPracticeType builds the same key.
		return PreferenceUtils.loadString(getAppContext(), getUserId()
				+ "com.fennorix.nep.PracticeType", "-1");
	}

	public static void setUserIdentity(String useIdentity) {
		PreferenceUtils.saveString(getAppContext(), userIdentityKey,
				useIdentity);
	}

	public static void setIsCustomized(String isCustomized_v1) {
		PreferenceUtils.saveString(getAppContext(), "Constance.IsCustomized",
				isCustomized_v1);
	}

	public static void setDeviceId(String devideId) {
		cachedDeviceId = devideId;
		PreferenceUtils.saveString(getAppContext(), deviceIdKey,
				cachedDeviceId);
	}

	public static void setAppVersion(String AppVersion) {
		cachedAppVersion = AppVersion;
		PreferenceUtils.saveString(getAppContext(), appVersionKey,
				cachedAppVersion);
	}

	public static void setParamVersion(String paramVersion) {
		cachedParamVersion = paramVersion;
		PreferenceUtils.saveString(getAppContext(), paramVersionKey,
				paramVersion);
	}

	public static void setDictVersion(String DictVersion) {
		cachedDictVersion = DictVersion;
		PreferenceUtils.saveString(getAppContext(), dictVersionKey,
				cachedDictVersion);
	}

	public static void setServiceVersion(String serviceVersion) {
		cachedServiceVersion = serviceVersion;
		PreferenceUtils.saveString(getAppContext(), serviceVersionKey,
				cachedServiceVersion);
	}

	public static void setDeviceModel(String deviceModel) {
		cachedDeviceModel = deviceModel;
		PreferenceUtils.saveString(getAppContext(), deviceModelKey,
				cachedDeviceModel);
	}

	public static void setOs(String os) {
		cachedOs = os;
		PreferenceUtils.saveString(getAppContext(), osKey, cachedOs);
	}

	public static void setOsVersion(String osVersion) {
		cachedOsVersion = osVersion;
		PreferenceUtils.saveString(getAppContext(), osVersionKey,
				cachedOsVersion);
	}

	public static void setApiVersion(String apiVersion) {
		cachedApiVersion = apiVersion;
		PreferenceUtils.saveString(getAppContext(), apiVersionKey, apiVersion);
	}

	public static void setWxHeadImgUrl(String wxHeadImgUrl) {
		PreferenceUtils.saveString(getAppContext(), "Constance.wxHeadImgUrl",
				wxHeadImgUrl);
	}

	public static void initSession(String userId) {
		// toStringSafe turns a null id into "", so the stored user id is never null.
		cachedUserId = ToastUtil.toStringSafe(userId);
		setUserId(cachedUserId);
		cachedDeviceId = new DeviceInfo(getAppContext()).getDeviceUniqueId();
		setDeviceId(cachedDeviceId);
		cachedDeviceModel = android.os.Build.MODEL;
		setDeviceModel(cachedDeviceModel);
		// The OS field is always the constant "0", whatever the device.
		cachedOs = "0";
		setOs(cachedOs);
		cachedOsVersion = android.os.Build.VERSION.RELEASE;
		setOsVersion(cachedOsVersion);
		// If getPackageInfo throws NameNotFoundException, neither the app version nor the appId is
		// updated. The appId comes from the manifest meta-data entry "appId".
		try {
			cachedAppVersion = getAppContext().getPackageManager()
					.getPackageInfo(getAppContext().getPackageName(), 0).versionCode
					+ "";
			setAppVersion(cachedAppVersion);
			cachedAppId = getAppContext()
					.getPackageManager()
					.getApplicationInfo(getAppContext().getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("appId");
			setAppId(cachedAppId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void setAppIsFirst(String paramString) {
		PreferenceUtils.saveString(getAppContext(), "appIsFirst",
				paramString);
	}

	public static void setPracticeType(String paramString) {
		PreferenceUtils.saveString(getAppContext(), getUserId()
				+ "com.fennorix.nep.PracticeType", paramString);
	}

	public static String getTempGrade() {
		return PreferenceUtils.loadString(getAppContext(), tempGradeKey, "");
	}

	/**
	 * Cache-only fields such as user id, app id, device id, app version, OS and device model keep
	 * their stored preferences, so the next getter reloads the old stored value. Account, org,
	 * ppResId, pull credentials, nickname, login data, token and the plan values are also blanked
	 * in preferences.
	 */
	public static void clearSession(Context context) {
		// "-1" matches the default returned by getQuestionGuideFirst, so the guide looks never
		// shown.
		setQuestionGuideFirst("-1");
		cachedUserId = "";
		cachedAppId = "";
		cachedUserIdentity = "-1";
		setUserIdentity("-1");
		setToken("");
		cachedDeviceId = "";
		cachedAppVersion = "";
		cachedNetType = "";
		cachedParamVersion = "";
		cachedDictVersion = "";
		cachedServiceVersion = "";
		cachedApiVersion = "";
		cachedLatitude = "";
		cachedLongitude = "";
		cachedOs = "";
		cachedDeviceModel = "";
		cachedOsVersion = "";
		cachedDeviceToken = "";
		cachedAccountId = "";
		setAccountId("");
		cachedOrgId = "";
		setOrgId("");
		cachedPpResId = "";
		setPpResId("");
		cachedPullUser = "";
		setPullUser("");
		cachedPullPwd = "";
		setPullPwd("");
		cachedNickname = "";
		setNickname("");
		cachedLoginTime = "";
		setLoginTime("");
		cachedLoginType = "";
		setLoginType("");
		cachedLoginIp = "";
		setLoginIp("");
		cachedTokenTime = "";
		setTokenTime("");
		cachedLogoutTime = "";
		cachedLoginCity = "";
		cachedLocAccuracy = "";
		cachedTrueName = "";
		setCodeNum("");
		setGrade("");
		setStudyLevel("");
		// null is saved here, and null is also the default of getPrivilege.
		setPrivilege(null);
		setPlanFocusSubjects("");
		setPlanSubjectsScore("");
		setPlanAreaCode("");
		setPlanGradeId("");
		setUserPlanGradeId("");
		setUserPlanAreaCode("");
		setRecentScore("");
		setWeaknessGrade("");
		setIsCustomized("");
		setWxHeadImgUrl("");
	}

	public static void saveUserData(Context context,
			Map<String, Object> userInfo) {
		// The argument is kept only when no context is otherwise available; if EduApplication
		// already supplies one, the argument is ignored.
		if (getAppContext() == null && context != null) {
			appContext = context;
		}
		// Every key passes through toStringSafe, so a missing key saves "" over the old value, and
		// a Double such as 3.0 is saved as "3".
		cachedUserIdentity = ToastUtil.toStringSafe(userInfo.get("userIdentity"));
		setUserIdentity(cachedUserIdentity);

		cachedOrgId = ToastUtil.toStringSafe(userInfo.get("orgId"));
		setOrgId(cachedOrgId);

		cachedCodeNum = ToastUtil.toStringSafe(userInfo.get("codeNum"));
		setCodeNum(cachedCodeNum);

		cachedCodeName = ToastUtil.toStringSafe(userInfo.get("codeName"));
		setCodeName(cachedCodeName);

		cachedAccountId = ToastUtil.toStringSafe(userInfo.get("accountId"));
		setAccountId(cachedAccountId);

		cachedTrueName = ToastUtil.toStringSafe(userInfo.get("trueName"));
		setTrueName(cachedTrueName);

		cachedNickname = ToastUtil.toStringSafe(userInfo.get("nickname"));
		setNickname(cachedNickname);

		cachedToken = ToastUtil.toStringSafe(userInfo.get("token"));
		setToken(cachedToken);

		cachedPullPwd = ToastUtil.toStringSafe(userInfo.get("pullPwd"));
		setPullPwd(cachedPullPwd);

		cachedAccount = ToastUtil.toStringSafe(userInfo.get("account"));
		setAccount(cachedAccount);

		cachedPullUser = ToastUtil.toStringSafe(userInfo.get("pullUser"));
		setPullUser(cachedPullUser);

		cachedPpResId = ToastUtil.toStringSafe(userInfo.get("ppResId"));
		setPpResId(cachedPpResId);

		// The map key is "gradeId", but the value is stored under gradeKey ("grade").
		setGrade(ToastUtil.toStringSafe(userInfo.get("gradeId")));
		setAccountType(ToastUtil.toStringSafe(userInfo.get("accountType")));
		// studentRank, isCustomized_v1 and the two customized_* keys are written only when
		// non-empty, so an absent key keeps the previously stored value.
		if (!TextUtils.isEmpty(ToastUtil.toStringSafe(userInfo.get("studentRank")))) {
			setStudyLevel(ToastUtil.toStringSafe(userInfo.get("studentRank")));
		}
		if (!TextUtils.isEmpty(ToastUtil.toStringSafe(userInfo.get("isCustomized_v1")))) {
			setIsCustomized(ToastUtil.toStringSafe(userInfo.get("isCustomized_v1")));
		}
		setWxHeadImgUrl(ToastUtil.toStringSafe(userInfo.get("wxHeadImgUrl")));


		if (!TextUtils.isEmpty(ToastUtil.toStringSafe(userInfo.get("customized_areaCode")))){
			setUserPlanAreaCode(ToastUtil.toStringSafe(userInfo.get("customized_areaCode")));
		}
		if (!TextUtils.isEmpty(ToastUtil.toStringSafe(userInfo.get("customized_gradeId")))) {
			setUserPlanGradeId(ToastUtil.toStringSafe(userInfo.get("customized_gradeId")));
		}

		// initSession runs last, so the device, OS and version fields are written after all
		// account fields.
		initSession(ToastUtil.toStringSafe(userInfo.get("userId")));
	}

	public static void setTempGrade(String paramString) {
		PreferenceUtils.saveString(getAppContext(), tempGradeKey, paramString);
	}

	/**
	 * 存储签到时间
	 * @param time 毫秒时间戳
     */
	public static void setSignInDate(String time) {
		// A non-numeric time makes Long.parseLong throw NumberFormatException, and this method
		// does not catch it. An empty or null time stores "".
		if (!TextUtils.isEmpty(time)) {
			Date date = new Date();
			date.setTime(Long.parseLong(time));
			// The date is formatted in the device's default time zone, so only the calendar day is
			// kept and compared.
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			time = mSimpleDateFormat.format(date);
			PreferenceUtils.saveString(getAppContext(),  "com_fennorix_student_yyyy-MM-dd", time);
		}else{
			PreferenceUtils.saveString(getAppContext(),  "com_fennorix_student_yyyy-MM-dd", "");
		}
	}

	/**
	 * 判断是否是今天签到过
     */
	public static boolean isSignedToday(){
		boolean result = false;
		Date date = new Date();
		// The server time, or the current device time when none is stored, is formatted the same
		// way as setSignInDate. A stored value that is not numeric throws here.
		date.setTime(Long.parseLong(getServiceTime()));
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String time = mSimpleDateFormat.format(date);

		// A missing sign-in date is null, and equals(null) is false, so the result is false.
		if(time.equals(getSignInDate())){
			result = true;
		}
		return result;
	}

	public  static  String getExtensionJson(){
		// Defaults to null, unlike most getters here, which default to "".
		return PreferenceUtils.loadString(getAppContext(),  "com_fennorix_student_extensionJson", null);
	}

	public  static  void setExtensionJson(String extensionJson){
		PreferenceUtils.saveString(getAppContext(), "com_fennorix_student_extensionJson", extensionJson);
	}

	public static  String getSignInDate(){
		return PreferenceUtils.loadString(getAppContext(),  "com_fennorix_student_yyyy-MM-dd", null);
	}

	/**
	 * 是否显示过新手引导
     */
	public static void setQuestionGuideFirst(String isGuide) {
		PreferenceUtils.saveString(getAppContext(), questionGuideFirstKey, isGuide);
	}

	/**
	 * 是否显示过新手引导
     */
	public static String getQuestionGuideFirst() {
		return  PreferenceUtils.loadString(getAppContext(), questionGuideFirstKey, "-1");
	}
	
	/**
	 * 设置是否具有特权
	 */
	public static void setPrivilege(String privilege) {
		PreferenceUtils.saveString(getAppContext(), privilegeKey, privilege);
	}

	/**
	 * 获取是否具有特权
	 */
	public static String getPrivilege() {
		return PreferenceUtils.loadString(getAppContext(), privilegeKey, null);
	}

	/**
	 * 设置服务器时间
     */
	public static void setServiceTime(String servicetime) {
		PreferenceUtils.saveString(getAppContext(), serviceTimeKey, servicetime);
	}

	/**
	 * 获取服务器时间
     */
	public static String getServiceTime() {
		// The default is computed at each call, so without a stored server time the device clock
		// is used.
		return PreferenceUtils.loadString(getAppContext(), serviceTimeKey, System.currentTimeMillis() + "");
	}
	
	/**
	 * 存储学段
	 */
	public static void setStudyLevel(String studyLevel) {
		PreferenceUtils.saveString(getAppContext(), studyLevelKey, studyLevel);
	}

	/**
	 * 存储年级
	 */
	public static void setGrade(String grade) {
		PreferenceUtils.saveString(getAppContext(), gradeKey, grade);
	}

	/**
	 * 	查询账号类型
     */
	public static String getAccountType() {
		return PreferenceUtils.loadString(getAppContext(), accountTypeKey, null);
	}

	/**
	 * 设置账号类型
     */
	public static void setAccountType(String accountType) {
		PreferenceUtils.saveString(getAppContext(), accountTypeKey, accountType);
	}

	/**
	 * 获取年级
	 */
	public static String getGrade() {
		// Returns null when no grade is stored; callers must handle null, not "".
		return PreferenceUtils.loadString(getAppContext(), gradeKey, null);
	}

	/**
	 * 获取账号
	 */
	public static String getAccount() {
		return PreferenceUtils.loadString(getAppContext(), accountKey, "");
	}

	/**
	 * 保存最近成绩
     */
	public static void setRecentScore(String recentScore) {
		PreferenceUtils.saveString(getAppContext(), recentScoreKey, recentScore);
	}

	/**
	 * 获取账号ID
     */
	public static String getAccountId() {
		return PreferenceUtils.loadString(getAppContext(), accountIdKey, "");
	}

	/**
	 * 保存薄弱科目
	 **/
	public static void setWeaknessGrade(String weaknessGrade) {
		PreferenceUtils.saveString(getAppContext(), weaknessGradeKey, weaknessGrade);
	}

	/**
	 * 获取ppResId
     */
	public static String getPpResId() {
		// Read by PhotoStorage.getEmpImagePath to name the user's image file.
		return PreferenceUtils.loadString(getAppContext(), ppResIdKey, "");
	}

	public static void setCodeName(String codeName){
		PreferenceUtils.saveString(getAppContext(), codeNameKey,codeName);
	}
	public static String getAppSplashResId() {
		return PreferenceUtils.loadString(getAppContext(), appSplashResIdKey, "");
	}

	/**
	 * 保存测评 区域/城市编码
     */
	public static void setPlanAreaCode(String paramString) {
		PreferenceUtils.saveString(getAppContext(), planAreaCodeKey, paramString);
	}

	/**
	 * 获取昵称
     */
	public static String getNickname() {
		return PreferenceUtils.loadString(getAppContext(), nicknameKey, "");
	}

	/**
	 * 保存测评 分数
     */
	public static void setPlanSubjectsScore(String paramString) {
		PreferenceUtils.saveString(getAppContext(), planSubjectsScoreKey, paramString);
	}

	/**
	 * 获取真实姓名
     */
	public static String getTrueName() {
		return PreferenceUtils.loadString(getAppContext(), trueNameKey, "");
	}

	/**
	 * 保存测评 年级ID
     */
	public static void setPlanGradeId(String paramString) {
		PreferenceUtils.saveString(getAppContext(), planGradeIdKey, paramString);
	}

	public static String getNetType() {
		String res = null;
		// Same cache-or-load pattern as the other cached getters, with "" as the stored default.
		if (!DataUtils.isAnyBlank(cachedNetType)){
			res = cachedNetType;
		}else {
			cachedNetType = PreferenceUtils.loadString(getAppContext(), netTypeKey, "");
			res = cachedNetType;
		}
		return res;
	}

	/**
	 *     保存测评 关注的科目ID
	 */
	public static void setPlanFocusSubjects(String paramString) {
		PreferenceUtils.saveString(getAppContext(), planFocusSubjectsKey, paramString);
	}

	public static String getUserId() {
		String str;
		if (!DataUtils.isAnyBlank(cachedUserId))
			str = cachedUserId;
		else {
            cachedUserId = PreferenceUtils.loadString(getAppContext(), userIdKey, "");
			str = cachedUserId;
		}
		return str;
	}

	public static void setAccount(String Account) {
		PreferenceUtils.saveString(getAppContext(), accountKey, Account);
	}

	public static void setCodeNum(String codeNum) {
		PreferenceUtils.saveString(getAppContext(), codeNumKey, codeNum);
	}

	public static String getAppId() {
		String str;
		if (!DataUtils.isAnyBlank(cachedAppId))
			str = cachedAppId;
		else {
            cachedAppId = PreferenceUtils.loadString(getAppContext(),
                    appIdKey, "");
			str = cachedAppId;
		}
		return str;
	}

	public static void setAccountId(String Account) {
		PreferenceUtils.saveString(getAppContext(), accountIdKey, Account);
	}

	public static String getToken() {
		String str;
		if (!DataUtils.isAnyBlank(cachedToken))
			str = cachedToken;
		else {
            cachedToken = PreferenceUtils.loadString(getAppContext(),
                    tokenKey, "");
			str = cachedToken;
		}
		return str;
	}

	public static void setOrgId(String OrgId) {
		PreferenceUtils.saveString(getAppContext(), orgIdKey, OrgId);
	}

	public static String getUserIdentity() {
		// Reads preferences every time; cachedUserIdentity is written but not consulted here. "-1"
		// means no identity stored.
		return PreferenceUtils.loadString(getAppContext(), userIdentityKey, "-1");
	}
	
	public static void setPpResId(String OrgId) {
		PreferenceUtils.saveString(getAppContext(), ppResIdKey, OrgId);
	}
	
	public static String getIsCustomized() {
		return PreferenceUtils.loadString(getAppContext(),
				"Constance.IsCustomized", "");
	}

	/**
	 * 保存测评 年级ID
     */
	public static void setUserPlanGradeId(String paramString) {
		// The literal key "user_planGradeId" is separate from planGradeIdKey used by
		// setPlanGradeId; clearSession blanks both.
		PreferenceUtils.saveString(getAppContext(), "user_planGradeId", paramString);
	}


	/**
	 * The id sent in place of the user id while the server knows no user here: the device id.
	 */
	public static String getFallbackUserId() {
		return getDeviceId();
	}

	public static String getDeviceId() {
		String str;
		if (! DataUtils.isAnyBlank(cachedDeviceId)){
			str = cachedDeviceId;
		}else {
            cachedDeviceId = PreferenceUtils.loadString(getAppContext(),
                    deviceIdKey, "");
			str = cachedDeviceId;
		}
		return str;
	}

	/**
	 * 保存测评 区域/城市编码
     */
	public static void setUserPlanAreaCode(String paramString) {
		PreferenceUtils.saveString(getAppContext(), "user_planAreaCode", paramString);
	}

	public static String getAppVersionCode() {
		// Reads the version code from the package manager each time rather than from the cached
		// app version.
		return getVersionCode();
	}

	public static void setPullUser(String pullUser) {
		PreferenceUtils.saveString(getAppContext(), pullUserKey, pullUser);
	}

	public static String getParamVersion() {
		String str;
		if (!DataUtils.isAnyBlank(cachedParamVersion))
			str = cachedParamVersion;
		else {
            // The version getters fall back to "0" rather than "". Once that is loaded into the
            // cache, whether later calls skip preferences depends on isAnyBlank's result for "0".
            cachedParamVersion = PreferenceUtils.loadString(getAppContext(),
                    paramVersionKey, "0");
			str = cachedParamVersion;
		}
		return str;
	}

	public static void setPullPwd(String pullPwd) {
		PreferenceUtils.saveString(getAppContext(), pullPwdKey, pullPwd);
	}

	public static String getDictVersion() {
		String str;
		if (!DataUtils.isAnyBlank(cachedDictVersion))
			str = cachedDictVersion;
		else {
            cachedDictVersion = PreferenceUtils.loadString(getAppContext(),
                    dictVersionKey, "0");
			str = cachedDictVersion;
		}
		return str;
	}

	public static String getServiceVersion() {
		String str;
		if (!DataUtils.isAnyBlank(cachedServiceVersion))
			str = cachedServiceVersion;
		else {
            cachedServiceVersion = PreferenceUtils.loadString(
                    getAppContext(), serviceVersionKey, "0");
			str = cachedServiceVersion;
		}
		return str;
	}

	public static void setNickname(String nickname) {
		// Writes preferences only; getNickname reads preferences directly, so no cache needs
		// updating.
		PreferenceUtils.saveString(getAppContext(), nicknameKey, nickname);
	}

}
