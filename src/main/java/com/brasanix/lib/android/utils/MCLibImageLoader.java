/*
 * Loads images synchronously with an on-disk cache made of a base directory plus
 * LOCAL_POSITION_DIR. loadBitmap fills in the "xgsize" placeholder, then reads the cached file or
 * downloads the image through MCLibFileTransferServiceImpl and saves it. downloadGif stores raw
 * bytes in the same way. The other static helpers build cache paths or decode files with
 * subsampling. Files are named by the last URL segment, so two URLs ending in the same segment
 * share one file.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.android.service.MCLibFileTransferService;
import com.brasanix.android.service.impl.MCLibFileTransferServiceImpl;
import com.brasanix.android.utils.MCLibIOUtil;

import java.io.File;

/**
 * 同步图形加载工具
 *
 */
public class MCLibImageLoader {

	private Context context;
	private static MCLibImageLoader instance;
	public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;

	private MCLibImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context and return the instance built with the first one.
	 */
	public static MCLibImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new MCLibImageLoader(context);
		}
		return instance;
	}

	/**
	 * 获取指定url对应的image转换成的bitmap
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap loadBitmap(String url, String resolution,
			boolean isForceGetByHttp) {
		Bitmap bitmap = null;
		if (null != url && null != resolution && !url.equals("")) {
			// For example "a/img_xgsize.jpg" with "320x480" becomes "a/img_320x480.jpg", so each
			// resolution gets its own cache file.
			if (url.indexOf("xgsize") > -1) {
				url = url.replace("xgsize", resolution);
			}
			// loadBitmap roots its cache at getBaseLocalLocation, while the static helpers below
			// use getSDCardPath.
			String baseLocation = MCLibIOUtil.getBaseLocalLocation(context);
			String pathString = baseLocation + LOCAL_POSITION_DIR;
			if (!MCLibIOUtil.isDirExist(pathString)) {
				boolean isMakeSucc = MCLibIOUtil.makeDirs(pathString);
				// If the cache directory cannot be created, the image is downloaded and returned
				// without being saved.
				if (!isMakeSucc) {
					MCLibFileTransferService fileTransferService = new MCLibFileTransferServiceImpl(
							context);
					bitmap = fileTransferService.getBitmapFromUrl(url);
					return bitmap;
				}
			}
			String fileName = getPathName(url);
			boolean isFileExist = MCLibIOUtil.isFileExist(pathString + fileName);
			// isForceGetByHttp skips reading the file cache; the fetched image is saved over it.
			if (isFileExist && !isForceGetByHttp) {
				bitmap = BitmapFactory.decodeFile(pathString + fileName);
			} else {
				MCLibFileTransferService fileTransferService = new MCLibFileTransferServiceImpl(
						context);
				bitmap = fileTransferService.getBitmapFromUrl(url);
				// A failed download saves nothing and returns null.
				if (null != bitmap) {
					// The format comes from the file extension; a name without "." passes the
					// whole name, since -1 + 1 = 0, and so falls back to PNG.
					MCLibIOUtil.saveImageFile(this.context, bitmap,
							getImageType(fileName.substring(fileName
									.lastIndexOf(".") + 1)),
							LOCAL_POSITION_DIR + fileName,
							baseLocation);
				}
			}
		}
		return bitmap;
	}

	public static String getPathName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 获取图片类型
	 * 
	 * @param postfix
	 *            参数，图片类型后缀
	 * @return CompressFormat 对象，根据postfix参数。图片后缀为jpg返回JPEG类型的。 图片后缀为png或者其他返回为PNG.
	 */
	public Bitmap.CompressFormat getImageType(String postfix) {
		// The match ignores case; "jpg" gives JPEG, and "png", "jpeg" or any other suffix gives
		// PNG.
		return postfix.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG
				: (postfix.equalsIgnoreCase("jpg") ? Bitmap.CompressFormat.JPEG
						: Bitmap.CompressFormat.PNG);
	}

	public static boolean downloadGif(String url, String resolution,
			Context context) {
		boolean isOK = false;
		if (null != url && null != resolution && !url.equals("")) {
			if (url.indexOf("xgsize") > -1) {
				url = url.replace("xgsize", resolution);
			}
			// Returns false with no SD card path or when the directory cannot be made.
			String baseLocation = MCLibIOUtil.getSDCardPath();

			if (baseLocation == null) {
				return isOK;
			}
			String picPath = baseLocation + LOCAL_POSITION_DIR;
			if (!MCLibIOUtil.isDirExist(picPath)) {
				boolean isMakeSucc = MCLibIOUtil.makeDirs(picPath);
				if (!isMakeSucc) {
					return isOK;
				}
			}
			String fileName = getPathName(url);
			boolean isFileExist = MCLibIOUtil.isFileExist(picPath + fileName);
			// An existing file counts as success without downloading again.
			if (isFileExist) {
				isOK = true;
			} else {
				MCLibFileTransferService fileTransferService = new MCLibFileTransferServiceImpl(
						context);
				// Success depends on saveFile writing the downloaded bytes.
				byte[] input = fileTransferService.getImageStream(url);
				isOK = MCLibIOUtil.saveFile(input, LOCAL_POSITION_DIR
						+ fileName, baseLocation);
			}
		}
		return isOK;
	}

	/**
	 * 获取图片缓存到本地的路径
	 * 
	 * @param icon
	 *            头像
	 * @return 本地路径
	 */
	public static String getImageCachePath(String icon) {
		String picPath = MCLibIOUtil.getSDCardPath();

		if (picPath == null) {
			return null;
		}
		picPath = picPath + LOCAL_POSITION_DIR;
		// Creates the cache directory if it is missing; the path is returned whether or not the
		// icon file exists.
		if (!MCLibIOUtil.isDirExist(picPath)) {
			File file = new File(picPath);
			file.mkdirs();
		}
		return picPath + icon;
	}

	/**
	 * Unlike getImageCachePath, this does not create the directory.
	 */
	public static String getImageCacheBasePath() {
		String picPath = MCLibIOUtil.getSDCardPath();
		
		if (picPath == null) {
			return null;
		}
		picPath = picPath + LOCAL_POSITION_DIR;
		return picPath;
	}

	public static Bitmap getBitmap(String stringPath, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A value of 2 decodes at half width and half height, a quarter of the pixels; values of 1
		// or less decode at full size.
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(stringPath, options);
	}

}
