/*
 * Mutable holder for one board event's values: event type, file counts, sizes and index, a sending
 * state, three text labels and a zoom level. Nothing is checked or derived, so ints start at 0 and
 * strings at null until set.
 */
package com.valbetro.mvm.model;

public class BoardData {

	private int eventType;
	private int fileTotalSize;
	private int fileCount;
	private int imageFileSize;
	private int fileType;
	private int fileIndex;
	private int dataLen;
	private int sending;
	private String agenda;
	private String title;
	private String folder;
	private int zoom;

	public int getEventType() {
		return eventType;
	}

	public int getSending() {
		return sending;
	}

	public void setSending(int sending) {
		this.sending = sending;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getFileTotalSize() {
		return fileTotalSize;
	}

	public void setFileTotalSize(int fileTotalSize) {
		this.fileTotalSize = fileTotalSize;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getImageFileSize() {
		return imageFileSize;
	}

	public void setImageFileSize(int imageFileSize) {
		this.imageFileSize = imageFileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public String getAgenda() {
		return agenda;
	}

	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * The zoom accessors break the getX/setX pattern, so code or tools that look for getZoom or
	 * setZoom will not find this value.
	 */
	public int zoom()
	{
		return zoom;
	}

	public void setzoom(int zoom) {
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of all twelve fields for logging; null strings print as "null".
		return "BoardData [eventType=" + eventType + ", fileTotalSize="
				+ fileTotalSize + ", fileCount=" + fileCount
				+ ", imageFileSize=" + imageFileSize + ", fileType=" + fileType
				+ ", fileIndex=" + fileIndex + ", dataLen=" + dataLen
				+ ", sending=" + sending + ", agenda=" + agenda + ", title="
				+ title + ", folder=" + folder + ", zoom=" + zoom + "]";
	}

}
