/*
 * Keeps one shared record of the signed-in user's account data (ids, names, channel token, login
 * signature) and two flags for whether the SDK has been initialised and logged in; callers reach
 * it through getInstance and read or write it with the plain accessors. The getPlatformUserName
 * and getPlatformNickName accessors read and write the UserName and NickName fields.
 */
package com.rennovel.framework;

public class RennoVelUserInfo
{
	public static String sTag = RennoVelUserInfo.class.getSimpleName();
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * field values.
	 */
	private static RennoVelUserInfo _instance = null;
	
	private String UserId;
	private String UserName;
	private String NickName;
	private String platformUserId;
	private String sdkName;
	private String platform;
	private boolean bInit = false;
	private boolean bLogin = false;
	private String AccountId;
	
	private String PfToken;	//各渠道登录token
	private String LoginSign;	//登录验证用的签名
	
	/**
	 * Every string starts as "" rather than null, so a getter returns empty text until its setter
	 * is called.
	 */
	public RennoVelUserInfo(){
		this.UserId = "";
		this.UserName = "";
		this.NickName = "";
		this.platformUserId = "";
		this.sdkName = "";
		this.platform = "";
		this.bInit = false;
		this.bLogin = false;
		this.AccountId = "";
		this.PfToken = "";
		this.LoginSign = "";
	}
	public static RennoVelUserInfo getInstance()
	{
		if(_instance == null)
		{
			_instance = new RennoVelUserInfo();
		}
		return _instance;
	}
	public String getPfToken() {
		return PfToken;
	}
	public void setPfToken(String pfToken) {
		this.PfToken = pfToken;
	}
	public String getLoginSign() {
		return LoginSign;
	}
	public void setLoginSign(String loginSign) {
		this.LoginSign = loginSign;
	}
	public String getAccountId() {
		return AccountId;
	}
	public void setAccountId(String accountId) {
		this.AccountId = accountId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	public String getPlatformUserName() {
		return UserName;
	}
	public void setPlatformUserName(String userName) {
		this.UserName = userName;
	}
	public String getPlatformNickName() {
		return NickName;
	}
	public void setPlatformNickName(String nickName) {
		this.NickName = nickName;
	}
	public String getPlatformUserId() {
		return platformUserId;
	}
	public void setPlatformUserId(String platformUserId) {
		this.platformUserId = platformUserId;
	}
	public String getSdkName() {
		return sdkName;
	}
	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	/**
	 * Returns true only for a zero-length string; a null argument throws from length() before the
	 * second test is reached.
	 */
	private boolean StrIsEmpty(String Str){
		if(Str.length()==0 || Str == ""){
			return true;
		}else{
			return false;
		}
	}
	/*SDK的初始化与登录状态*/
	public boolean isbInit() {
		return bInit;
	}
	public void setbInit(boolean bInit) {
		this.bInit = bInit;
	}
	public boolean isbLogin() {
		return bLogin;
	}
	public void setbLogin(boolean bLogin) {
		this.bLogin = bLogin;
	}
}
