/*
 * Fetches images by URL and keeps them in an "imageCache" folder, naming each cached file after
 * the last segment of its URL. loadBitmap caches under the app's base location and decodes
 * bitmaps, while downloadGif and the path lookups use the SD card path and handle raw files; the
 * two bases may differ. One shared instance holds the Context used for downloads and locations.
 */
package com.brasanix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.service.MCLibFileTransferService;
import com.brasanix.android.service.impl.MCLibFileTransferServiceImpl;

public class ImageLoader {

	private Context context;

	private static ImageLoader instance;

	private ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * The first Context passed is kept; the contexts of later callers are ignored.
	 */
	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * Relative to a base location; e.g. with "/" as separator this is "/brasanix/imageCache/".
	 */
	public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS
			+ "brasanix" + MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;

	public Bitmap loadBitmap(String url, String xgSize,
			boolean isForceGetByHttp) {

		Bitmap mBitmap = null;
		if (url == null || xgSize == null || url.equals("")) {
			return mBitmap;
		}
		// A placeholder in the URL is swapped for the size, e.g. "p/xgsize/a.jpg" with "200x200"
		// becomes "p/200x200/a.jpg".
		if (url.indexOf("xgsize") > -1) {
			url = url.replace("xgsize", xgSize);
		}

		String baseLocation = MCLibIOUtil.getBaseLocalLocation(context);
		String imagePath = baseLocation + LOCAL_POSITION_DIR;
		if (!MCLibIOUtil.isDirExist(imagePath)) {
			boolean isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
			if (!isMakeSucc) {
				// When the cache folder can't be made, the image is downloaded and returned
				// without being cached.
				MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(
						context);
				mBitmap = fts.getBitmapFromUrl(url);
				return mBitmap;
			}
		}

		boolean isFileExist = false;
		String fileName = getPathName(url);
		isFileExist = MCLibIOUtil.isFileExist(imagePath + fileName);

		// A cached copy is used unless the caller forces a download, in which case the image is
		// fetched and saved again.
		if (isFileExist && !isForceGetByHttp) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			mBitmap = BitmapFactory.decodeFile(
					imagePath + fileName, o);
		} else {
			MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(
					context);
			mBitmap = fts.getBitmapFromUrl(url);
			if (mBitmap != null) {
				// The format comes from the file extension; a name with no dot passes the whole
				// name to getImageType.
				MCLibIOUtil.saveImageFile(context, mBitmap, getImageType(fileName
						.substring(fileName.lastIndexOf(".") + 1)),
						LOCAL_POSITION_DIR + fileName, baseLocation);
			}
		}

		return mBitmap;
	}

	public static String getPathName(String url) {
		// With no "/" in the URL, the whole URL becomes the file name.
		int indexOf = url.lastIndexOf("/");
		String fileName = url.substring(indexOf + 1);
		return fileName;
	}

	public Bitmap.CompressFormat getImageType(String type) {
		if (type.equalsIgnoreCase("png")) {
			return Bitmap.CompressFormat.PNG;
		} else if (type.equalsIgnoreCase("jpg")) {
			return Bitmap.CompressFormat.JPEG;
		} else {
			// Any other extension, "jpeg" and "gif" included, is saved as PNG.
			return Bitmap.CompressFormat.PNG;
		}
	}
	
	public static boolean downloadGif(String url, String xgSize, final Context context){
		boolean isSucc = false;
		if (url == null || xgSize == null || url.equals("")) {
			return isSucc;
		}
		if (url.indexOf("xgsize") > -1) {
			url = url.replace("xgsize", xgSize);
		}

		String baseLocation = MCLibIOUtil.getSDCardPath();
		if(baseLocation == null){
			return isSucc;
		}
		
		String imagePath = baseLocation + LOCAL_POSITION_DIR;
		if (!MCLibIOUtil.isDirExist(imagePath)) {
			boolean isMakeSucc = MCLibIOUtil.makeDirs(imagePath);
			if (!isMakeSucc) {
				return isSucc;
			}
		}

		boolean isFileExist = false;
		String fileName = getPathName(url);
		isFileExist = MCLibIOUtil.isFileExist(imagePath + fileName);
		// An existing file counts as success, with no new download.
		if(isFileExist){
			isSucc = true;
		}else{
			MCLibFileTransferService fts = new MCLibFileTransferServiceImpl(
					context);
			byte[] gifBytes = fts.getImageStream(url);
			// The bytes are saved as received, without decoding.
			isSucc = MCLibIOUtil.saveFile(gifBytes, LOCAL_POSITION_DIR + fileName, baseLocation);
		}
		
		return isSucc;
	}
	
	public static String getImageCachePath(String fileName){
		String path = null;
		String baseLocation = MCLibIOUtil.getSDCardPath();
		if(baseLocation == null){
			return path;
		}
		String imagePath = baseLocation + LOCAL_POSITION_DIR;
		// Returns null unless the file is already cached.
		if(MCLibIOUtil.isDirExist(imagePath)){
			boolean isFileExist = MCLibIOUtil.isFileExist(imagePath + fileName);
			if(isFileExist){
				path = imagePath + fileName;
			}
		}
		return path;
	}
	
	public static String getImageCacheBasePath(){
		String baseLocation = MCLibIOUtil.getSDCardPath();
		String imagePath = null;
		if(baseLocation == null){
			return imagePath;
		}
		imagePath = baseLocation + LOCAL_POSITION_DIR;
		return imagePath;
	}
	
	public static Bitmap getBitmap(String filePath, int sampleSize){
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decodes at reduced size, e.g. 2 gives half the width and height.
		o.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, o);
	}

}
