package com.brasanix.lib.android.ui.activity.view.util;

import android.app.Activity;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.utils.MCLibImageLoader;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Shows a magic action's GIF in a preview view, once: it fetches the GIF into the image cache
 * (with the progress box up on a first showing), plays it through and then calls the delegate
 * back. A replay stops once the preview is hidden or shows another action.
 */
public class MCLibDisplayGifUtil {

    private Activity activity;
    private ImageView previewView;
    private View progressBox;
    /**
     * A first showing claims the preview for this action. A replay only goes ahead while the
     * preview is still shown with this same action.
     */
    private boolean isFirstShow;
    private Handler handler;

    public MCLibDisplayGifUtil(Activity activity, ImageView previewView, View progressBox,
            boolean isFirstShow, Handler handler) {
        this.activity = activity;
        this.previewView = previewView;
        this.progressBox = progressBox;
        this.isFirstShow = isFirstShow;
        this.handler = handler;
    }

    public void showBrasaNixBouncePanel(final MCLibActionModel actionModel,
            final MCLibUserActionDelegate delegate) {
        if (isFirstShow) {
            // The tag records which action owns the preview. Later checks compare it by identity.
            previewView.setTag(actionModel);
            previewView.setImageDrawable(null);
            progressBox.setVisibility(View.VISIBLE);
        } else if (!previewView.isShown() || previewView.getTag() != actionModel) {
            return;
        }
        // Fetching and decoding run on the pool. The views are touched only through the handler.
        MCLibImageUtil.threadPool.execute(new Runnable() {
            public void run() {
                final Drawable gif = loadGif(actionModel.getBaseUrl() + actionModel.getActionImg());
                handler.post(new Runnable() {
                    public void run() {
                        // The progress box goes away even when the load failed or the action
                        // changed.
                        progressBox.setVisibility(View.GONE);
                        // When the load failed or another action took the preview, nothing plays
                        // and the delegate is not called.
                        if (gif != null && previewView.getTag() == actionModel) {
                            play(gif, delegate);
                        }
                    }
                });
            }
        });
    }

    /** The GIF from the image cache, fetched there first; null when it cannot be had. */
    private Drawable loadGif(String gifUrl) {
        if (!MCLibImageUtil.downloadGifImage(gifUrl, "320x480", activity)) {
            return null;
        }
        try {
            File file = new File(MCLibImageLoader.getImageCachePath(
                    MCLibImageLoader.getPathName(gifUrl)));
            // The whole cached file is read into memory and decoded from those bytes. ImageDecoder
            // needs API 28.
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(
                    ByteBuffer.wrap(Files.readAllBytes(file.toPath()))));
        } catch (IOException e) {
            return null;
        }
    }

    /** Plays an animated GIF once, then calls back; a single picture has played at once. */
    private void play(Drawable gif, final MCLibUserActionDelegate delegate) {
        previewView.setImageDrawable(gif);
        if (gif instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animation = (AnimatedImageDrawable) gif;
            // A repeat count of 0 plays the animation once, so onAnimationEnd follows that single
            // pass.
            animation.setRepeatCount(0);
            animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    delegate.doUserAction();
                }
            });
            animation.start();
        } else {
            // A still picture has no end to wait for, so the callback comes at once.
            delegate.doUserAction();
        }
    }
}
