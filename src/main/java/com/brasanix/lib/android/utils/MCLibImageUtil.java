/*
 * Loads remote images into view backgrounds and shrinks local image files to size limits. The two
 * update methods map the URL's last path segment to a bundled resource id, or else load the bitmap
 * on the shared pool, and then post either the image or a default resource back through the
 * caller's Handler, so view changes run on that handler's thread. compressBitmap decodes a file,
 * sends it through resizeBitmap, and writes the result as JPEG under the loader's cache base path.
 * resizeBitmap dispatches on a DEPENDS_ON value to one of four per-edge scalers. The scalers may
 * recycle the bitmap they are given, so callers keep only the returned one.
 */
package com.brasanix.lib.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import com.brasanix.lib.android.constants.MCLibResourceConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * <br/>
 * <b>功能：</b> 图片相关的工具类 <br/>
 */
public class MCLibImageUtil {
    
    /**
     * Cached pool shared by both update methods: it reuses idle threads and creates new ones on
     * demand, so each concurrent request gets a thread. The Thread objects handed to it act only
     * as Runnables, because execute calls their run method on a pool thread and never calls start.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    
    //压缩图片时根据长边来计算
    public static final int DEPENDS_ON_LONGEST_EDGE = 2;
    
    //压缩图片时根据短边来计算
    public static final int DEPENDS_ON_SHORTEST_EDGE = 1;
    
    //压缩图片时根据宽度来计算
    public static final int DEPENDS_ON_WIDTH = 3;
    
    //压缩图片时根据高度来计算
    public static final int DEPENDS_ON_HEIGHT = 4;
    
    /**
     * 更新用户头像
     * @param view
     * @param imageUrl
     * @param context
     * @param defaultResource
     * @param handler
     */
    public static void updateUserPhotoImage(final View view, final String imageUrl, final Context context, final int defaultResource, final Handler handler) {
        // Maps a bundled file name to its resource id. A hit sets the background with no loading
        // at all.
        final HashMap<String, Integer> mcResourceMap = MCLibResourceConstant.getMCResourceConstant().getAllResourceMap();
        if (imageUrl != null) {
            // A URL with no slash skips both the lookup and the load, and gets the default
            // resource.
            if (imageUrl.lastIndexOf("/") >= 0 ) {
                // The lookup key is everything after the last slash, so "a/b/face.png" gives
                // "face.png".
                final String urlFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                if (mcResourceMap.containsKey(urlFileName)) {
                    // The id is unboxed here, so the posted runnable captures a plain int.
                    final int rid = mcResourceMap.get(urlFileName);
                    // Even a bundled-resource hit is posted rather than applied directly, so every
                    // view change happens on the handler's thread whatever thread the caller is
                    // on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setBackgroundResource(rid);
                        }
                    });
                } else {
                    Thread downloadThread = new Thread() {
                        @Override
                        public void run() {
                            // The load runs on a pool thread with the fixed "320x480" argument.
                            // The result is only touched inside the posted runnable.
                            final Bitmap bitmap =  MCLibImageLoader.getInstance(context).loadBitmap(imageUrl, "320x480", false);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        // If the bitmap was recycled before this runnable runs, it
                                        // is loaded again here, synchronously on the handler's
                                        // thread. The default resource is used if that reload
                                        // returns null.
                                        if (bitmap.isRecycled()) {
                                            Bitmap bitmapNew = MCLibImageLoader.getInstance(context).loadBitmap(imageUrl, "320x480", false);
                                            if (bitmapNew != null) {
                                                view.setBackgroundDrawable(new BitmapDrawable(bitmapNew));
                                            } else {
                                                view.setBackgroundResource(defaultResource);
                                            }
                                        } else {
                                            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                        }
                                    } else {
                                        view.setBackgroundResource(defaultResource);
                                    }
                                }
                            });                                    
                        }
                    };
                    // The work is handed to the pool instead of being started, so pool threads are
                    // reused across calls.
                    threadPool.execute(downloadThread);
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundResource(defaultResource);
                    }
                });
                
            }
        } else {
            // A null URL goes straight to the default resource, still posted through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setBackgroundResource(defaultResource);
                }
            });
       }
    }
    
    /**
     * 下载gif到本地
     * @param gifUrl
     * @param resolution
     * @param context
     * @return
     */
    public static boolean downloadGifImage(String gifUrl, String resolution, Context context) {
       // Returns whatever success flag the loader reports for fetching the GIF at that resolution.
       return MCLibImageLoader.downloadGif(gifUrl, resolution, context);
    }
    
    /**
     * Same flow as updateUserPhotoImage with two differences. An empty URL also gets the default.
     * A URL without a slash is not rejected: lastIndexOf returns -1, so the whole string becomes
     * the lookup key.
     */
    public static void updateImage(final View view, final String imageUrl, final Context context,
            final int defaultResourceId, final Handler handler) {
        if (imageUrl != null && !"".equals(imageUrl)) {
            final HashMap<String, Integer> mcResourceMap = MCLibResourceConstant
                    .getMCResourceConstant().getAllResourceMap();
            final String urlFileName = imageUrl.substring(imageUrl
                    .lastIndexOf("/") + 1);
            if (mcResourceMap.containsKey(urlFileName)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is read from the captured map inside the runnable, on the
                        // handler's thread.
                        view.setBackgroundResource(mcResourceMap
                                .get(urlFileName));
                    }
                });
            } else {
                Thread downloadThread = new Thread() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = MCLibImageLoader.getInstance(
                                context).loadBitmap(imageUrl, "320x480", false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    // A recycled result triggers one synchronous reload on the
                                    // handler's thread, falling back to the default if that reload
                                    // returns null.
                                    if (bitmap.isRecycled()) {
                                        Bitmap bitmapNew = MCLibImageLoader
                                                .getInstance(context)
                                                .loadBitmap(imageUrl, "320x480",
                                                        false);
                                        if (bitmapNew != null) {
                                            view.setBackgroundDrawable(new BitmapDrawable(
                                                    bitmapNew));
                                        } else {
                                            view.setBackgroundResource(defaultResourceId);
                                        }
                                    } else {
                                        view.setBackgroundDrawable(new BitmapDrawable(
                                                bitmap));
                                    }
                                } else {
                                    view.setBackgroundResource(defaultResourceId);
                                }
                            }
                        });
                    }
                };
                threadPool.execute(downloadThread);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setBackgroundResource(defaultResourceId);
                }
            });

        }
    }
    
    /**
     * 压缩图片成某个大小，并将压缩后的图片以JPEG写入图片缓存目录。<br/>
     * @param sourceBitmapFilePath 原图片的文件路径
     * @param upperLimitSize 需要压缩成的大小。
     * @param quality JPEG压缩质量
     * @param name 压缩后图片的文件名
     * @param resizeType 压缩类型，可以按长边，短边，高，宽压缩
     * @return String 压缩后图片的路径；文件无法创建时为空字符串，无图片时为null
     */
    public static String compressBitmap(String sourceBitmapFilePath, int upperLimitSize, int quality, String name, int resizeType, Context context) {        
        // Stays null when the source path is null or empty, or when there is no bitmap to write.
        // It becomes "" only on FileNotFoundException.
        String filePath = null;
        if (sourceBitmapFilePath != null && !"".equals(sourceBitmapFilePath)) {
            Bitmap sourceBitmap = null;
            Bitmap bitmapTemp = null;
            FileOutputStream fos = null;
            try {
                // decodeFile returns null for a missing or undecodable file, and every scaler
                // passes null straight through.
                bitmapTemp = BitmapFactory.decodeFile(sourceBitmapFilePath);
                sourceBitmap = resizeBitmap(bitmapTemp, upperLimitSize, resizeType);
                // The name is concatenated onto the cache base path with no separator added.
                String compressedBitmapPath = MCLibImageLoader.getImageCacheBasePath() + name;
                File bitmapFile = new File(compressedBitmapPath);        
                // The stream is opened before the bitmap check, so the target file is created or
                // truncated even when nothing gets written. A FileNotFoundException here gives the
                // empty-string result.
                fos = new FileOutputStream(bitmapFile);
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    // quality uses Bitmap.compress's 0 to 100 scale.
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    filePath = compressedBitmapPath;
                }    
            } catch (FileNotFoundException e) {
                filePath = "";
            } finally {
                // When a scaler made a copy, it already recycled the decoded bitmap. When it made
                // none, sourceBitmap is that same decoded bitmap. Either way this single check
                // frees it.
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                if (fos != null) {
                    try {
                        // A failure while closing is swallowed, so the path set above is still
                        // returned.
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return filePath;
    }
    
    public static Bitmap resizeBitmap(Bitmap bitmap, int upperLimitSize, int resizeType) {
        // Any resizeType other than the four constants, for example 0, falls back to width-based
        // scaling.
        Bitmap bitmapNew = null;
        if (resizeType == DEPENDS_ON_HEIGHT) {
            bitmapNew = resizeAccordHeightEdgeBitmap(bitmap, upperLimitSize);
        } else if (resizeType == DEPENDS_ON_WIDTH) {
            bitmapNew = resizeAccordWidthEdgeBitmap(bitmap, upperLimitSize);
        } else if (resizeType == DEPENDS_ON_SHORTEST_EDGE) {
            bitmapNew = resizeAccordShortestEdgeBitmap(bitmap, upperLimitSize);
        } else if (resizeType == DEPENDS_ON_LONGEST_EDGE) {
            bitmapNew = resizeAccordLongestEdgeBitmap(bitmap, upperLimitSize);
        } else {
            bitmapNew = resizeAccordWidthEdgeBitmap(bitmap, upperLimitSize);
        }
        return bitmapNew;
    }
    
    /**
     * 压缩图片成某个大小(根据宽度来进行压缩)，如果给大小小于指定值，则不会有压缩。<br/>
     * @param bitmap 需要压缩的图片
     * @param upperLimitSize 需要压缩成的大小。
     * @return Bitmap 压缩后的图片
     */
    public static Bitmap resizeAccordWidthEdgeBitmap(Bitmap bitmap, int upperLimitSize) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scaling starts when either side exceeds the limit, but the width is always set to the
        // limit, so a tall image can grow: 400x1000 at limit 800 gives heightNew 2000 and an
        // 800x2000 result.
        if (width > upperLimitSize || height > upperLimitSize) {
            float hWeight = (float) height / width;            
            // The cast truncates. For 1000x333 at 800, 800 * 0.333 = 266.4 becomes 266.
            int heightNew = (int) (upperLimitSize * hWeight);                    
            
            float scaleWidth = ((float) upperLimitSize) / width;
            // Computing the scale from the truncated height keeps the two scales nearly equal. For
            // 1000x500 at 800 both are 0.8, giving 800x400.
            float scaleHeight = ((float) heightNew) / height;        
            Matrix matrix = new Matrix();        
            matrix.postScale(scaleWidth, scaleHeight);        
            // Passing true to createBitmap applies filtering while scaling, which smooths the
            // result.
            Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // The input is recycled once the scaled copy exists (createBitmap hands back the input
            // when nothing changes). Callers must use only the returned bitmap.
            if (bitmapNew != bitmap) bitmap.recycle();
            bitmap = bitmapNew;
        }
        
        return bitmap;
    }
    
    /**
     * 压缩图片成某个大小（根据高度来进行压缩），如果给大小小于指定值，则不会有压缩。<br/>
     * @param bitmap 需要压缩的图片
     * @param upperLimitSize 需要压缩成的大小。
     * @return Bitmap 压缩后的图片
     */
    public static Bitmap resizeAccordHeightEdgeBitmap(Bitmap bitmap, int upperLimitSize) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The height is always set to the limit, so a wide image can grow: 1000x400 at 800 gives
        // widthNew 2000.
        if (width > upperLimitSize || height > upperLimitSize) {
            float wWeight = (float) width / height;            
            int widthNew = (int) (upperLimitSize * wWeight);                    
            
            float scaleWidth = ((float) widthNew) / width;
            // Example: 600x1200 at 800 gives wWeight 0.5, widthNew 400, and both scales 2/3, for a
            // 400x800 result.
            float scaleHeight = ((float) upperLimitSize) / height;        
            Matrix matrix = new Matrix();        
            matrix.postScale(scaleWidth, scaleHeight);        
            Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // The input is recycled unless it comes back unscaled, so only the returned bitmap is
            // valid afterwards.
            if (bitmapNew != bitmap) bitmap.recycle();
            bitmap = bitmapNew;
        }
        
        return bitmap;
    }
    
    /**
     * 压缩图片成某个大小(根据短边来计算)，短边总是被缩放到指定值。<br/>
     * @param bitmap 需要压缩的图片
     * @param upperLimitSize 需要压缩成的大小。
     * @return Bitmap 压缩后的图片
     */
    public static Bitmap resizeAccordShortestEdgeBitmap(Bitmap bitmap, int upperLimitSize) {
        if (bitmap == null) return null;        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = 0;
        float scaleHeight = 0;
        // There is no limit check, so the short side is always set to the limit and small images
        // are enlarged too. A square image takes this branch.
        if (width <= height) {
            float hWeight = (float) height / width;            
            // Example: 300x600 at 500 gives hWeight 2, heightNew 1000, and both scales 5/3, for a
            // 500x1000 result.
            int heightNew = (int) (upperLimitSize * hWeight);                    
            
            
            scaleWidth = ((float) upperLimitSize) / width;
            scaleHeight = ((float) heightNew) / height;       
        } else {
            // Example: 800x400 at 200 gives wWeight 2, widthNew 400, and both scales 0.5, for a
            // 400x200 result.
            float wWeight = (float) width / height;            
            int widthNew = (int) (upperLimitSize * wWeight);                     
            
            scaleWidth = ((float) widthNew) / width;
            scaleHeight = ((float) upperLimitSize) / height;    
        }
        
        Matrix matrix = new Matrix();        
        matrix.postScale(scaleWidth, scaleHeight);        
        // The input is recycled unless createBitmap hands it back, as it does when nothing changes.
        Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmapNew != bitmap) bitmap.recycle();
        bitmap = bitmapNew;
        
        return bitmap;
    }
    
    /**
     * 压缩图片成某个大小(根据长边来计算)，如果给大小小于指定值，则不会有压缩。<br/>
     * @param bitmap 需要压缩的图片
     * @param upperLimitSize 需要压缩成的大小。
     * @return Bitmap 压缩后的图片
     */
    public static Bitmap resizeAccordLongestEdgeBitmap(Bitmap bitmap, int upperLimitSize) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An image is shrunk only when a side exceeds the limit. Because the longest side is set
        // to the limit, the other side always ends up at or below it.
        if (width > upperLimitSize || height > upperLimitSize) {
            float scaleWidth = 0;
            float scaleHeight = 0;
            if (width >= height) {
                // Example: 1200x900 at 600 gives hWeight 0.75, heightNew 450, and both scales 0.5,
                // for a 600x450 result. A square image takes this branch.
                float hWeight = (float) height / width;            
                int heightNew = (int) (upperLimitSize * hWeight);                    
                
                
                scaleWidth = ((float) upperLimitSize) / width;
                scaleHeight = ((float) heightNew) / height;        
            } else {
                float wWeight = (float) width / height;            
                // Example: 900x1200 at 600 gives wWeight 0.75 and widthNew 450, for a 450x600
                // result.
                int widthNew = (int) (upperLimitSize * wWeight);                    
                
                scaleWidth = ((float) widthNew) / width;
                scaleHeight = ((float) upperLimitSize) / height;                    
            }
            
             Matrix matrix = new Matrix();        
             matrix.postScale(scaleWidth, scaleHeight);        
             Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
             bitmap.recycle();
             bitmap = bitmapNew;
        }
        
        return bitmap;
    }
}
