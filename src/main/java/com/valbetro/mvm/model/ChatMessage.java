package com.valbetro.mvm.model;

/**
 * One chat line. userIndex is the sender's user index, -1 for an own message whose user is not
 * known. color is the sender's colour as a BGR hex string ("0x00BBGGRR"); messages built locally
 * leave it null.
 */
public class ChatMessage {
	private int userIndex;
	private String text;
	private String color;
	
	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getColor() {
		return color;
	}
	@Override
	public String toString() {
		return "ChatMessage [userIndex=" + userIndex + ", text=" + text + ", color=" + color + "]";
	}
}
