package com.valbetro.mvm.model;

/**
 * Result of the server login. A missing key reads as a failure.
 */
public class LoginResult {
	private boolean isSuccess;
	
	public boolean isSuccess() {
		return isSuccess;
	}
}
