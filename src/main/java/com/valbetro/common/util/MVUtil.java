/*
 * Static helpers that create and clear app folders, convert colours between BGR hex strings and
 * Android ints, turn JSON text into drawing, media, rect and generic Gson models, and handle image
 * files, HTTP reads, downloads, channel lookups and hit tests. Most methods stand alone. The parse
 * methods share one Gson instance, and getStatusBarHeight reads the Context stored by setContext,
 * so setContext must first be given an Activity. Most failures are printed and swallowed, leaving
 * a default or partly filled result.
 */
package com.valbetro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;

import com.google.gson.Gson;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.VideoPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVUtil
{
	/**
	 * Set only by setContext and read only by getStatusBarHeight, which casts it to Activity.
	 */
	private static Context mContext;
	/**
	 * One shared Gson used by parseJsonData and parseJsonArrayData; parseRect reaches it through
	 * parseJsonData.
	 */
	private static Gson mGson = new Gson();
	private static final String TAG = "mvm_util";

	/**
	 * Returns true whenever the agenda folder for this code was absent before the call, whatever
	 * mkdirs then reports, and false when it already existed.
	 */
	public static boolean makeAgendaDirectory(String confcode)
	{
		boolean res = false;
		File file = new File(MvConstants.AGENDA_PATH + confcode);
		if (!file.exists())
		{
			file.mkdirs();
			res = true;
		}

		file = new File(MvConstants.MIXER_BG_PATH);
		file.exists();
		return res;
	}

	public static void deleteMixerImage()
	{
		File file = new File(MvConstants.MIXER_BG_PATH);
		if(file.exists())
			file.delete();
	}

	/**
	 * Decodes the resource to a bitmap and writes it as a JPEG at quality 100, overwriting any
	 * file at path; any error, including a resource that cannot be decoded, is only printed.
	 */
	public static void drawableToJpg(Resources res, int resourceId, String path)
	{
		try
		{
			Bitmap bm = BitmapFactory.decodeResource(res, resourceId);

			File file = new File(path);
			FileOutputStream fOut = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			// Recycled after the stream is closed so the pixels are released once written; the
			// bitmap must not be used afterwards.
			bm.recycle();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True only when the folder did not exist and mkdirs created it; an existing folder also
	 * yields false.
	 */
	public static boolean makeLogDirectory()
	{
		File file = new File(MvConstants.LOG_PATH);
		if (!file.exists()) return file.mkdirs();
		return false;
	}

    /**
     * Resolves a content Uri to the file path in the MediaStore DATA column by reading the first
     * row of a one-column query; the cursor is closed in every case, including when a lookup
     * throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri)
    {
        Cursor cursor = null;
        try
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }


	/**
	 * Both overloads map JSON onto clz with the shared Gson; the JSONObject form serialises to
	 * text first.
	 */
	public static <T> T parseJsonData(String data, Class<T> clz)
	{
		return mGson.fromJson(data, clz);
	}

	public static <T> T parseJsonData(JSONObject json, Class<T> clz)
	{
		return mGson.fromJson(json.toString(), clz);
	}


	/**
	 * Keeps only the low 24 bits, so alpha is dropped: 0xFF336699 gives "#336699" in lowercase.
	 */
	public static String getHexColor(int color)
	{
		return String.format("#%06x", 0xFFFFFF & color);
	}

    /**
     * Same masking as getHexColor, but uppercase and without the leading '#': 0x80ABCDEF gives
     * "ABCDEF".
     */
    public static String rgbToHexColor (int color) {
        return String.format ("%06X", 0xFFFFFF & color);
    }

    /**
     * Fills a MediaShareInfo from eleven required keys in order; the first missing or mistyped key
     * stops filling, so the returned object holds only the fields set before it.
     */
    public static Object parseMediaJson(String data){
    	MediaShareInfo mInfo = new MediaShareInfo();
    	try {
    		JSONObject json = new JSONObject(data);
    		mInfo.setUserIndex(json.getInt("userIndex"));
    		mInfo.setTotalPlayTime(json.getInt("totalPlayTime"));
    		mInfo.setCurrentPlayTime(json.getInt("currentPlayTime"));
    		mInfo.setFileName(json.getString("fileName"));
    		mInfo.setVideo(json.getBoolean("isVideo"));
    		mInfo.setMove(json.getBoolean("isMove"));
    		mInfo.setMute(json.getBoolean("isMute"));
    		mInfo.setPlayState(json.getInt("playState"));
    		mInfo.setVolume(json.getInt("volume"));
    		mInfo.setState(json.getBoolean("isState"));
    		mInfo.setSpeed(json.getInt("speed"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return mInfo;
    }

	/**
	 * Splits the low 24 bits into red, green and blue bytes: 0x123456 gives {0x12, 0x34, 0x56};
	 * Java bytes are signed, so a channel of 0xFF reads as -1.
	 */
	public static byte[] rgbToByteArray(int color)
	{
		byte[] rgb = { (byte) ((color >> 16) & 0xFF), (byte) ((color >> 8) & 0xFF), (byte) ((color >> 0) & 0xFF) };
		return rgb;
	}


	/**
	 * Darkens each channel by 30 and clamps at 0, and Color.rgb makes the result fully opaque:
	 * 0x1080FF gives r 0, g 98, b 225.
	 */
	public static int getOutLineColor(int color)
	{
		int r = ((color >> 16) & 0xFF) - 30;
		int g = ((color >> 8) & 0xFF) - 30;
		int b = ((color >> 0) & 0xFF) - 30;

		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;

		return Color.rgb(r, g, b);
	}


	/**
	 * Keeps the first four characters unchanged and swaps the colour bytes after them:
	 * "0x00AABBCC" becomes "0x00CCBBAA", which Integer.decode in parseDrawData turns into
	 * 0xCCBBAA.
	 */
	public static String bgrToRgbPrefix(String bgr)
	{
		String prefix = bgr.substring(0, 4);
		return prefix + bgrToRgb(bgr);
	}


	/**
	 * Needs at least ten characters; characters 4 to 9 are read as BB, GG, RR pairs and reordered
	 * as RRGGBB.
	 */
	public static String bgrToRgb(String bgr)
	{
		String b = bgr.substring(4, 6);
		String g = bgr.substring(6, 8);
		String r = bgr.substring(8, 10);

		return r + g + b;
	}


	/**
	 * Color.parseColor with six hex digits returns an opaque colour, so the alpha byte is 0xFF.
	 */
	public static int bgrToRgbInt(String bgr)
	{
		return Color.parseColor("#" + bgrToRgb(bgr));
	}

	/**
	 * Builds one DrawData from a JSON object, reordering the colour string from BGR before
	 * decoding; a JSONException leaves the object filled only up to the failing key.
	 */
	public static DrawData parseDrawData(String data)
	{
		DrawData drawData = new DrawData();

		try
		{
			JSONObject jsonObj = new JSONObject(data);
			drawData.setDrawType(jsonObj.getInt("drawType"));
			drawData.setFigureType(jsonObj.getInt("figureType"));
			drawData.setBrush(jsonObj.getBoolean("isBrush"));
			drawData.setThickness(jsonObj.getInt("thickness"));
			drawData.setPointCount(jsonObj.getInt("pointCount"));
			drawData.setColor(Integer.decode(MVUtil.bgrToRgbPrefix(jsonObj.getString("color"))));
			drawData.setFontSize(jsonObj.getDouble("fontSize"));
			drawData.setText(jsonObj.getString("text"));
			drawData.setAgenda(jsonObj.getString("agenda"));

			// 좌표 정보 설정
			JSONArray points = jsonObj.getJSONArray("points");
			List<int[]> list = new ArrayList<int[]>();

			// 각 좌표를 다음 좌표와 이어 선분으로 만든다. 마지막 좌표는 자기 자신과 잇는다.
			int pointsLength = points.length();
			// For points [[1,2],[5,6]] the list becomes {1,2,5,6} then {5,6,5,6}; a single point
			// yields one zero-length segment, and an empty array yields an empty list.
			for (int i = 0; i < pointsLength; i++)
			{
				JSONArray pointArr = points.getJSONArray(i);

				int[] point = new int[4];
				point[0] = pointArr.getInt(0);
				point[1] = pointArr.getInt(1);
				if (i < pointsLength - 1)
				{
					JSONArray nextArr = points.getJSONArray(i + 1);
					point[2] = nextArr.getInt(0);
					point[3] = nextArr.getInt(1);
				}
				else
				{
					point[2] = pointArr.getInt(0);
					point[3] = pointArr.getInt(1);
				}
				list.add(point);
			}
			drawData.setPoints(list);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return drawData;
	}


	/**
	 * Parses a JSON array of draw objects with the same field handling as parseDrawData and
	 * returns them in order.
	 */
	public static List<DrawData> parseDrawDataMulti(String data)
	{
		List<DrawData> drawList = new ArrayList<DrawData>();
		try
		{
			JSONArray drawArray = new JSONArray(data);
			for (int j = 0; j < drawArray.length(); j++)
			{
				DrawData drawData = new DrawData();
				JSONObject jsonObj = drawArray.getJSONObject(j);

				// An entry with drawType 161 discards every entry collected before it and is not
				// added itself, so only entries after the last such marker are returned.
				if (jsonObj.getInt("drawType") == 161)
				{
					drawList.clear();
					continue;
				}
				else
				{
					drawData.setDrawType(jsonObj.getInt("drawType"));
					drawData.setFigureType(jsonObj.getInt("figureType"));
					drawData.setBrush(jsonObj.getBoolean("isBrush"));
					drawData.setThickness(jsonObj.getInt("thickness"));
					drawData.setPointCount(jsonObj.getInt("pointCount"));
					drawData.setColor(Integer.decode(MVUtil.bgrToRgbPrefix(jsonObj.getString("color"))));
					drawData.setFontSize(jsonObj.getDouble("fontSize"));
					drawData.setText(jsonObj.getString("text"));
					drawData.setAgenda(jsonObj.getString("agenda"));

					// 좌표 정보 설정
					JSONArray points = jsonObj.getJSONArray("points");
					List<int[]> list = new ArrayList<int[]>();

					// 각 좌표를 다음 좌표와 이어 선분으로 만든다. 마지막 좌표는 자기 자신과 잇는다.
					int pointsLength = points.length();
					for (int i = 0; i < pointsLength; i++)
					{
						JSONArray pointArr = points.getJSONArray(i);

						int[] point = new int[4];
						point[0] = pointArr.getInt(0);
						point[1] = pointArr.getInt(1);
						if (i < pointsLength - 1)
						{
							JSONArray nextArr = points.getJSONArray(i + 1);
							point[2] = nextArr.getInt(0);
							point[3] = nextArr.getInt(1);
						}
						else
						{
							point[2] = pointArr.getInt(0);
							point[3] = pointArr.getInt(1);
						}
						list.add(point);
					}
					drawData.setPoints(list);
					drawList.add(drawData);

				}

			}
		}
		catch (JSONException e)
		{
			// Entries parsed before the failure stay in the returned list.
			e.printStackTrace();
		}
		return drawList;
	}


	/**
	 * Returns null when data is not a JSON array; the array is sized before any element is mapped,
	 * so a failure part way leaves the later slots null.
	 */
	public static Object[] parseJsonArrayData(String data, Class clz)
	{
		Object[] objs = null;

		try
		{
			JSONArray jsonArr = new JSONArray(data);
			objs = new Object[jsonArr.length()];

			for (int i = 0; i < jsonArr.length(); i++)
			{
				JSONObject json = jsonArr.getJSONObject(i);
				objs[i] = mGson.fromJson(json.toString(), clz);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return objs;
	}


	public static JSONObject parseStringToJSON(String jsonStr) throws JSONException
	{
		return new JSONObject(jsonStr);
	}


	/**
	 * Only string values are replaced: "0xFF00" becomes 65280 and "#FF0000" becomes 16711680,
	 * while absent, null or numeric columns stay as they are; a string that Integer.decode rejects
	 * throws NumberFormatException to the caller.
	 */
	public static JSONObject decodeColorStringToRgbInt(String jsonStr, String... cols) throws JSONException
	{
		JSONObject json = parseStringToJSON(jsonStr);
		for (String col : cols)
		{
			if (!json.isNull(col))
			{
				Object v = json.get(col);
				if (v.getClass() == String.class)
				{
					int color = Integer.decode((String) v);
					json.put(col, color);
				}
			}
		}

		return json;
	}


	/**
	 * Picks the largest power of two from 1 to 16 that is not above bitmapSize, for use as a
	 * BitmapFactory inSampleSize: 10 gives 8, 40 gives 16, and 1 or less gives 1.
	 */
	public static int calcInSampleSize(int bitmapSize)
	{
		int sampleSize = 1;
		if (bitmapSize >= 16) sampleSize = 16;
		else if (bitmapSize >= 8) sampleSize = 8;
		else if (bitmapSize >= 4) sampleSize = 4;
		else if (bitmapSize >= 2) sampleSize = 2;
		return sampleSize;
	}


	/**
	 * Deletes the tree depth first so each folder is empty before its own delete; path must name a
	 * directory, because listFiles returns null for a plain file. A missing path does nothing.
	 */
	public static void removeCachedShareFile(String path)
	{
		File file = new File(path);

		if (file.exists())
		{
			File[] childFileList = file.listFiles();

			for (File childFile : childFileList)
			{
				if (childFile.isDirectory())
				{
					removeCachedShareFile(childFile.getAbsolutePath());
				}
				else
				{
					childFile.delete();
				}
			}

			file.delete();
		}
	}

	/**
	 * Returns 90, 180 or 270 for the matching rotation tags, and 0 when the file cannot be read,
	 * has no orientation tag, or carries any other value such as a mirror flip.
	 */
	public static int getExifOrientation(String filePath)
	{
		int degree = 0;

		ExifInterface exif = null;
		try
		{
			exif = new ExifInterface(filePath);
		}
		catch (IOException e)
		{
			Log.e(TAG, "getExifOrientation : can't read exif");
		}

		if (exif != null)
		{
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1)
			{
				// We only recognize a subset of orientation tag values
				switch (orientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
					{
						degree = 90;
					}
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
					{
						degree = 180;
					}
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
					{
						degree = 270;
					}
						break;

					default:
					{
						degree = 0;
					}
						break;
				}
			}
		}

		return degree;
	}


	/**
	 * Reads only the image header through inJustDecodeBounds, so no pixels are allocated; the
	 * result is {width, height}, and BitmapFactory reports -1 for both when the file cannot be
	 * decoded.
	 */
	public static int[] getBitmapSize(String fileName)
	{
		int[] size = new int[2];

		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(fileName, options);

			size[0] = options.outWidth;
			size[1] = options.outHeight;
		}
		catch (Exception e)
		{

		}

		return size;
	}


	/**
	 * Writes bmp at quality 50 to the given path; lossless formats such as PNG ignore the quality.
	 * Errors are only printed, and a stream that was opened is always closed.
	 */
	public static void saveImage(String absolutePath, Bitmap bmp, Bitmap.CompressFormat format)
	{
		File file = new File(absolutePath);
		OutputStream out = null;

		try
		{
			file.createNewFile();
			out = new FileOutputStream(file);
			bmp.compress(format, 50, out);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Reads the whole response body line by line, trims each line, drops blank ones and joins the
	 * rest with no separator, so "a\n  b\n" returns "ab". Read errors are logged and rethrown; a
	 * failed close is only logged.
	 */
	public static String sendForGet(HttpURLConnection http) throws IOException
	{
		BufferedReader reader = null;
		StringBuffer result = new StringBuffer();

		try
		{
			reader = new BufferedReader(
					new InputStreamReader(http.getInputStream()));

			while (true)
			{
				String output = reader.readLine();
				if (output == null)
				{
					break;
				}
				else if (!"".equals(output))
				{
					result.append(output.trim());
				}
			}

		}
		catch (SocketException e)
		{
			Log.e("ShareModule", " sendForGet() SocketException : " + e.getMessage(), e);
			throw e;
		}
		catch (IOException e)
		{
			Log.e("ShareModule", " sendForGet() IOException : " + e.getMessage(), e);
			throw e;
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				Log.e("ShareModule", "sendForGet : close() : " + e.getMessage(), e);
			}
		}

		return result.toString();
	}



	/**
	 * Returns false when the download fails; the partly written file is then deleted.
	 */
	public static boolean downloadNewestVersion(String version, String seq)
	{
		// The target is "mv_" plus version plus ".apk" inside the agenda folder; an existing file
		// of that name is overwritten.
		File f = new File(MvConstants.AGENDA_PATH + "mv_" + version + ".apk");
		try
		{
			URL url = new URL(MvConstants.UPDATE_ADDR + "/filedownload.do?seq=" + seq);

			InputStream is = url.openStream();
			try
			{
				// Created before the output stream is opened, because FileOutputStream fails when
				// the parent folder is missing.
				File d = new File(MvConstants.AGENDA_PATH);
				if (!d.exists())
					d.mkdirs();

				OutputStream out = new FileOutputStream(f);
				try
				{
					byte buf[] = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read reports end of stream; the nested finally
					// blocks close the file before the network stream.
					while ((len = is.read(buf)) > 0)
						out.write(buf, 0, len);
					out.flush();
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				is.close();
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			f.delete();
			return false;
		}
	}


	/**
	 * True when the Wi-Fi network is connected or still connecting, whatever other network is
	 * active.
	 */
	public static boolean isUseWifi(Context context)
	{
		// wifi connected
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnectedOrConnecting())
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public static void setContext(Context context)
	{
		mContext = context;
	}

	/**
	 * Takes the top of the window's visible frame, which is the space the status bar covers above
	 * the app content; setContext must have been given an Activity beforehand.
	 */
	public static int getStatusBarHeight()
	{
		int statusBarHeight;

		Rect rectangle = new Rect();
		Window window = ((Activity) mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		statusBarHeight = rectangle.top;

		return statusBarHeight;
	}


	/**
	 * Builds LOG_PATH + "[lib]136_" + the current local time + ".log"; the time pattern uses
	 * hyphens rather than colons, and calls within the same second return the same name.
	 */
	public static String getNativeLogFilename()
	{
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		Calendar cal = Calendar.getInstance();
		String path = MvConstants.LOG_PATH + "[lib]" + 136 + "_" + format.format(cal.getTime()) + ".log";

		return path;
	}


    /**
     * Copies one byte per read and write on unbuffered streams; the output is created or
     * overwritten, and both streams are closed even when a copy step throws.
     */
    public static void fileCopy(String inFileName, String outFileName)
    {
        try
        {
            FileInputStream fis = new FileInputStream(inFileName);
            try
            {
                FileOutputStream fos = new FileOutputStream(outFileName);
                try
                {
                    int data = 0;
                    while ((data = fis.read()) != -1)
                    {
                        fos.write(data);
                    }
                }
                finally
                {
                    fos.close();
                }
            }
            finally
            {
                fis.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the text after the last dot in lowercase: "Report.PDF" gives "pdf". With no dot,
	 * lastIndexOf gives -1, so start is 0 and "README" gives "readme".
	 */
	public static String fileTypeName(String file)
	{
		int start = file.lastIndexOf(".") + 1;
		int end = file.length();
		return file.substring(start, end).toLowerCase();
	}

	/**
	 * Scans candidate channels upward from unitCnt and returns the first one that no user holds:
	 * with unitCnt 1 and users on 1 and 2 it returns 3. If every channel from unitCnt to 65534 is
	 * taken, or unitCnt is 65535 or more, it returns 0.
	 */
	public static int getBlankChannelIndex(List<ConferenceUser> confUserList, int unitCnt)
	{
		int index = 0;
		for(int i = unitCnt;i < 65535;i++) {
			boolean isUsed = false;
			for(int j = 0;j < confUserList.size();j++) {
				ConferenceUser cu = confUserList.get(j);
				if(cu.getChannel() == i)
					isUsed = true;
			}
			if(!isUsed) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Edges count as inside: with left 10 and width 100, x = 10 and x = 110 both pass.
	 */
	public static boolean isTouchInside(VideoPosition vp, float x, float y) {
		if (x >= vp.getLeft() && x <= vp.getLeft() + vp.getWidth() && y >= vp.getTop() && y <= vp.getTop() + vp.getHeight()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps an MVRect given as left, top, width and height to an Android Rect given as left, top,
	 * right and bottom: 10, 20, 100, 50 gives Rect(10, 20, 110, 70). Gson returns null for null or
	 * empty input, and that yields an empty Rect.
	 */
	public static Rect parseRect(String rect) {
		MVRect mvrect = MVUtil.parseJsonData(rect, MVRect.class);
		Rect r;
		if (mvrect == null) r = new Rect(0,0,0,0);
		else {
			int left = mvrect.getLeft();
			int top = mvrect.getTop();
			int width = mvrect.getWidth();
			int height = mvrect.getHeight();
			r = new Rect(left, top, left+width, top+height);
		}
		
		return r;
	}
}
