/*
 * Bundles the parameters for a conference web request and makes them Parcelable, so they can
 * travel inside an Android Intent or Bundle. There are twelve Strings covering product name,
 * server address and port, user credentials, web version, conference type, code, title and
 * password, PIN and group code, plus two int flags. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor reads them back in that same order. CREATOR is the link Android
 * uses to rebuild an instance. Three other constructors each fill a different set of fields.
 */
package com.valbetro.mvm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqConfWebParam implements Parcelable {
	private String productname;
	private String cpsip;
	private String cpsport;
	private String userid;
	private String userpwd;
	private String webversion;
	private String conftype;
	private String confcode;
	private String conftitle;
	private String confpwd;
	private String pin;
	private String groupcode;
	private int isScheme;
	private int isGuest;

	/**
	 * Reads twelve strings and then two ints, in exactly the order writeToParcel writes them.
	 * Adding, removing or reordering a field on one side only shifts every later value into the
	 * wrong field.
	 */
	public ReqConfWebParam(Parcel src){
		productname    = src.readString();
		cpsip = src.readString();
		cpsport  = src.readString();
		userid = src.readString();
		userpwd = src.readString();
		webversion = src.readString();
		conftype  = src.readString();
		confcode = src.readString();
		conftitle    = src.readString();
		confpwd = src.readString();
		pin  = src.readString();
		groupcode = src.readString();
		isScheme    = src.readInt();
		isGuest = src.readInt();
	}

	/**
	 * Leaves every String null and both ints 0.
	 */
	public ReqConfWebParam() {
	}

	/**
	 * Sets every field except isGuest, which stays 0.
	 */
	public ReqConfWebParam(String productname, String cpsip, String cpsport,
			String userid, String userpwd, String webversion, String conftype,
			String confcode, String conftitle, String confpwd, String pin, String groupcode,
			int isScheme) {
		super();
		this.productname = productname;
		this.cpsip = cpsip;
		this.cpsport = cpsport;
		this.userid = userid;
		this.userpwd = userpwd;
		this.webversion = webversion;
		this.conftype = conftype;
		this.confcode = confcode;
		this.conftitle = conftitle;
		this.confpwd = confpwd;
		this.pin = pin;
		this.groupcode = groupcode;
		this.isScheme = isScheme;
	}

	/**
	 * Takes confcode, pin, conftitle and groupcode in a different order from the 13-argument form,
	 * so arguments must follow this list. conftype and confpwd stay null and isGuest stays 0.
	 */
	public ReqConfWebParam(String productname, String cpsip, String cpsport,
						   String userid, String userpwd, String webversion, String confcode,
						   String pin, String conftitle, String groupcode,
						   int isScheme) {
		super();
		this.productname = productname;
		this.cpsip = cpsip;
		this.cpsport = cpsport;
		this.userid = userid;
		this.userpwd = userpwd;
		this.webversion = webversion;
		this.confcode = confcode;
		this.pin = pin;
		this.conftitle = conftitle;
		this.groupcode = groupcode;
		this.isScheme = isScheme;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}
	/**
	 * Writes the same field as setConfpw below, so the two setters do the same thing.
	 */
	public void setConfpwd(String confpwd) {
		this.confpwd = confpwd;
	}
	
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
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
	public void setCpsport(String cpsport) {
		this.cpsport = cpsport;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserpwd() {
		return userpwd;
	}
	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	public String getWebversion() {
		return webversion;
	}
	public void setWebversion(String webversion) {
		this.webversion = webversion;
	}
	public String getConftype() {
		return conftype;
	}
	public void setConftype(String conftype) {
		this.conftype = conftype;
	}
	public String getConfcode() {
		return confcode;
	}
	public void setConfcode(String confcode) {
		this.confcode = confcode;
	}
	public String getConftitle() {
		return conftitle;
	}
	public void setConftitle(String conftitle) {
		this.conftitle = conftitle;
	}
	/**
	 * Swaps a null password for "" and stores it. After one call, writeToParcel sends "" instead
	 * of null, and toString shows an empty value instead of "null".
	 */
	public String getConfpwd() {
		if(confpwd == null)
			confpwd = "";
		return confpwd;
	}
	public void setConfpw(String confpwd) {
		this.confpwd = confpwd;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public int getIsScheme() {
		return isScheme;
	}
	public void setIsScheme(int isScheme) {
		this.isScheme = isScheme;
	}
	/**
	 * Returns the int flag itself, not a boolean; it is set only by setIsGuest or by reading from
	 * a Parcel.
	 */
	public int isGuest() {
		return isGuest;
	}
	public void setIsGuest(int isGuest) {
		this.isGuest = isGuest;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and ints, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productname);
		dest.writeString(cpsip);
		dest.writeString(cpsport);
		dest.writeString(userid);
		dest.writeString(userpwd);
		dest.writeString(webversion);
		dest.writeString(conftype);
		dest.writeString(confcode);
		dest.writeString(conftitle);
		dest.writeString(confpwd);
		dest.writeString(pin);
		dest.writeString(groupcode);
		dest.writeInt(isScheme);
		dest.writeInt(isGuest);

	}

	// CREATOR 상수는 반드시 정의되어야 한다.
	public static Parcelable.Creator<ReqConfWebParam> getCreator() {
		return CREATOR;
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling. createFromParcel hands off to
	 * the Parcel constructor, and newArray returns an array whose elements are all null.
	 */
	public static final Parcelable.Creator<ReqConfWebParam> CREATOR = new Parcelable.Creator<ReqConfWebParam>() {
		@Override
		public ReqConfWebParam createFromParcel(Parcel source)
		{
			return new ReqConfWebParam(source);
		}

		@Override
		public ReqConfWebParam[] newArray(int size)
		{
			return new ReqConfWebParam[size];
		}
	};

	@Override
	public String toString() {
		// Prints twelve strings and isScheme but not isGuest; confpwd appears as stored, so it
		// prints "null" until getConfpwd has replaced it.
		return "ReqConfWebParam [productname=" + productname + ", cpsip=" + cpsip
				+ ", cpsport=" + cpsport + ", userid=" + userid + ", userpwd="
				+ userpwd + ", webversion=" + webversion + ", conftype="
				+ conftype + ", confcode=" + confcode + ", conftitle="
				+ conftitle + ", confpwd=" + confpwd + ", pin=" + pin + ", groupcode=" + groupcode
				+ ", isScheme=" + isScheme + "]";
	}
	

}
