package com.valbetro.mvm.model;

/**
 * Login data the web page hands over through the JS bridge (REQSetlogin). All values are strings,
 * numbers included; login is "1" (logged in) or "0" (session expired).
 */
public class LoginParams {
	private String login;
	private String uid;
	private String pwd;
	private String groupcode;
	private String cpsip;
	private String cpsport;
	private String userid;
	private String weburl;
	private String service;
	
	public String getLogin() {
		return login;
	}
	public String getUid() {
		return uid;
	}
	public String getPwd() {
		return pwd;
	}
	public String getGroupcode() {
		return groupcode;
	}
	public String getCpsip() {
		return cpsip;
	}
	public void setCpsip(String cpsip) {
		this.cpsip = cpsip;
	}
	public String getCpsport() {
		return cpsport;
	}
	public String getUserid() {
		return userid;
	}
	public String getWeburl() {
		return weburl;
	}
	public String getService() {
		return service;
	}
	/**
	 * Leaves out pwd, since the object is logged.
	 */
	@Override
	public String toString() {
		return "LoginParams [login=" + login + ", uid=" + uid + ", groupcode=" + groupcode + ", cpsip=" + cpsip
				+ ", cpsport=" + cpsport + ", userid=" + userid + ", weburl=" + weburl + ", service=" + service + "]";
	}
}
