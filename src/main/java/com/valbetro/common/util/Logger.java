/*
 * Sends one-line event records to a fixed log server, opening a new TCP connection for each event,
 * and buffers every attempt in a static list that saveLogMsgsAsFile later writes out and clears.
 * getInstance must run first, because only the constructor sets the server address and the id that
 * the static send method reads.
 */
package com.valbetro.common.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Date;

public class Logger {

	private static SocketAddress mSocketAddr;

	private static final String SERVER_ADDR = "203.0.113.10";
	private static final int SERVER_PORT = 1527;
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int SOCKET_TIMEOUT = 15000;

	private static final String DEVICE_OS = "ANDROID_OS";
	private static final String SPACE = " ";
	private static final String NEWLINE = "\n";

	private static ArrayList<String> mLogMsgList = new ArrayList<String>();

	private static Logger mInstance = null;
	private static String mId = null;

	private Logger(String uId) {

		mSocketAddr = new InetSocketAddress(SERVER_ADDR, SERVER_PORT);
		mId = uId;
	}

	/**
	 * Only the first call creates the instance; later calls return it unchanged and ignore their
	 * uId.
	 */
	public static Logger getInstance(String uId) {

		if (mInstance == null) {
			mInstance = new Logger(uId);
		}

		return mInstance;
	}

	public static boolean postLogMsg(long time, String event, boolean isOn) {

		boolean ret = false;
		Socket socket = null;
		DataOutputStream dos = null;
		// For id u1, event CAM and isOn true, this yields ANDROID_OS u1 CAM:true.
		String logMsg = DEVICE_OS + SPACE + mId + SPACE + event + ":" + isOn;

		System.out.println("LOG :: " + logMsg);

		try {

			socket = new Socket();
			socket.setSoTimeout(SOCKET_TIMEOUT);
			socket.connect(mSocketAddr, CONNECTION_TIMEOUT);

			dos = new DataOutputStream(socket.getOutputStream());

			dos.write(logMsg.getBytes());

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			try {
				if (dos != null) {
					dos.close();
				}

				if (socket != null) {
					socket.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs even when the send threw, so the list also records failed sends, ending in -
			// false.
			mLogMsgList.add(logMsg + " " + "::" + " " + "SentToServer" + " - " + ret);
		}

		return ret;
	}

	public boolean saveLogMsgsAsFile(String path) {

		boolean ret = false;
		DataOutputStream dos = null;

		try {

			Date date = new Date(System.currentTimeMillis());

			// The name is the current date's toString with spaces stripped, so a second save
			// within the same second replaces the earlier file.
			File file = new File(path + "/" + (date.toString()).replace(" ", "") + ".log");
			
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();

			dos = new DataOutputStream(new FileOutputStream(file));

			for (String msg : mLogMsgList) {
				// writeChars emits two bytes per char, so the file is UTF-16 big-endian text,
				// unlike the default-charset bytes sent to the server.
				dos.writeChars(msg + NEWLINE);
			}

			dos.flush();

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			// the buffered messages are only discarded once the file was opened
			if (dos != null) {
				try {
					dos.close();

				} catch (IOException e) {
					e.printStackTrace();

				} finally {
					mLogMsgList.clear();
				}
			}
		}

		return ret;
	}
}
