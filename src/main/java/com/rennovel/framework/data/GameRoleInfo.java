/*
 * Plain holder for a game character's details (server, name, id, level, balance, guild, gender,
 * power, profession, friends and an extension field), all kept as strings, including values that
 * look numeric. Callers fill it through the setters, and toString renders every field as a
 * readable multi-line dump for logs. It adds no checks: the setters store whatever they are given,
 * including null.
 */
package com.rennovel.framework.data;

public class GameRoleInfo extends DataTemplate {

	private String serverID;	//服务器ID
	private String serverName;	//服务器名称
	private String gameRoleName;	//角色名
	private String gameRoleID;	//角色ID
	private String gameRoleBalance;	//当前余额
	private String vipLevel;	//vip等级
	private String gameRoleLevel;	//角色等级
	private String partyName;	//帮会名
	private String roleCreateTime;	//创建角色时间
	private String partyID;	//帮会ID
	private String gameRoleGender;	//角色性别
	private String gameRolePower;	//角色战力
	private String partyRoleId;
	private String partyRoleName;
	private String professionId;	//职业 ID
	private String profession;	//角色职业
	private String friendlist;	//朋友列表
	private String extend;	//扩展字段
	
	/**
	 * Every field starts as "", so an unset field reads back as empty text and toString shows
	 * nothing after its label instead of "null".
	 */
	public GameRoleInfo(){
		this.serverID = "";
		this.serverName = "";
		this.gameRoleName = "";
		this.gameRoleID = "";
		this.gameRoleBalance = "";
		this.vipLevel = "";
		this.gameRoleLevel = "";
		this.partyName = "";
		this.roleCreateTime = "";
		this.partyID = "";
		this.gameRoleGender = "";
		this.gameRolePower = "";
		this.partyRoleId = "";
		this.partyRoleName = "";
		this.professionId = "";
		this.profession = "";
		this.friendlist = "";
		this.extend = "";
	}
	
	public String getServerID() {
		return serverID;
	}
	/**
	 * Stores the value in serverID; the parameter name differs in case only.
	 */
	public void setServerID(String serverId) {
		this.serverID = serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getGameRoleName() {
		return gameRoleName;
	}
	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}
	public String getGameRoleID() {
		return gameRoleID;
	}
	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}
	public String getGameRoleBalance() {
		return gameRoleBalance;
	}
	public void setGameRoleBalance(String gameRoleBalance) {
		this.gameRoleBalance = gameRoleBalance;
	}
	public String getVipLevel() {
		return vipLevel;
	}
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
	public String getGameRoleLevel() {
		return gameRoleLevel;
	}
	/**
	 * Stores the value in gameRoleLevel, the same field that getGameRoleLevel returns.
	 */
	public void setGameRoleLevel(String roleLevel) {
		this.gameRoleLevel = roleLevel;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	public String getPartyID() {
		return partyID;
	}
	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}
	public String getGameRoleGender() {
		return gameRoleGender;
	}
	public void setGameRoleGender(String gameRoleGender) {
		this.gameRoleGender = gameRoleGender;
	}
	public String getGameRolePower() {
		return gameRolePower;
	}
	public void setGameRolePower(String gameRolePower) {
		this.gameRolePower = gameRolePower;
	}
	public String getPartyRoleId() {
		return partyRoleId;
	}
	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}
	public String getPartyRoleName() {
		return partyRoleName;
	}
	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}
	public String getProfessionId() {
		return professionId;
	}
	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getFriendlist() {
		return friendlist;
	}
	public void setFriendlist(String friendlist) {
		this.friendlist = friendlist;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	/**
	 * Each field is appended as a newline, a space, its label and its value, in declaration order.
	 * For example, when only serverID is "s1", the result starts "\n serverID:s1\n serverName:\n
	 * gameRoleName:" and goes on the same way. A field set to null prints as "null", since
	 * StringBuilder.append does that for a null string.
	 */
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("\n serverID:").append(serverID)
		.append("\n serverName:").append(serverName)
		.append("\n gameRoleName:").append(gameRoleName)
		.append("\n gameRoleID:").append(gameRoleID)
		.append("\n gameRoleBalance:").append(gameRoleBalance)
		.append("\n vipLevel:").append(vipLevel)
		.append("\n gameRoleLevel:").append(gameRoleLevel)
		.append("\n partyName:").append(partyName)
		.append("\n roleCreateTime:").append(roleCreateTime)
		.append("\n partyID:").append(partyID)
		.append("\n gameRoleGender:").append(gameRoleGender)
		.append("\n gameRolePower:").append(gameRolePower)
		.append("\n partyRoleId:").append(partyRoleId)
		.append("\n partyRoleName:").append(partyRoleName)
		.append("\n professionId:").append(professionId)
		.append("\n profession:").append(profession)
		.append("\n friendlist:").append(friendlist)
		.append("\n extend:").append(extend);
		return info.toString();
	}

}
