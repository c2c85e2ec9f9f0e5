/*
 * Holds a server reply made of a success flag, a group code and an array of per-invite entries,
 * each with an invited user and a full and short URL. Fields are filled and read only through the
 * plain getters and setters. toString prints the whole tree, using Arrays.toString so the array's
 * elements are shown, or "null" when it was never set.
 */
package com.valbetro.mvm.model;

import java.util.Arrays;

public class UsiResult {
	private boolean success;
	private int groupcode;
	private InviteResult[] inviteResult;
	
	public boolean isSuccess() {
		return success;
	}
	
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	
	public int getGroupcode() {
		return groupcode;
	}
	
	
	public void setGroupcode(int groupcode) {
		this.groupcode = groupcode;
	}
	
	
	public InviteResult[] getInviteResult() {
		return inviteResult;
	}
	
	
	public void setInviteResult(InviteResult[] inviteResult) {
		this.inviteResult = inviteResult;
	}


	@Override
	public String toString() {
		return "UsiResult [success=" + success + ", groupcode=" + groupcode + ", inviteResult=" + Arrays.toString(inviteResult) + "]";
	}
	



	/**
	 * Declared non-static, so creating one outside UsiResult needs an enclosing instance, as in
	 * outer.new InviteResult(); each entry is tied to the UsiResult that made it.
	 */
	public class InviteResult {
		private String inviteUser;
		private String realUrl;
		private String shortUrl;
		
		
		public String getInviteUser() {
			return inviteUser;
		}
		public void setInviteUser(String inviteUser) {
			this.inviteUser = inviteUser;
		}
		
		
		public String getRealUrl() {
			return realUrl;
		}
		public void setRealUrl(String realUrl) {
			this.realUrl = realUrl;
		}
		
		
		public String getShortUrl() {
			return shortUrl;
		}
		public void setShortUrl(String shortUrl) {
			this.shortUrl = shortUrl;
		}


		@Override
		public String toString() {
			return "InviteResult [inviteUser=" + inviteUser + ", realUrl=" + realUrl + ", shortUrl=" + shortUrl + "]";
		}
	}
	
}
