/*
 * Abstract launch screen that plays each image in the "XMSplash" assets folder in file-name order,
 * fading each one in, and then calls the subclass's onLoadingFinish. Subclasses supply that method
 * and the background color. Image paths are collected in onCreate, and onResume starts the
 * sequence only once. Each step decodes the next image on a pool thread, shows it on the UI thread
 * and starts the fade, and the end of the fade either loads the next image or finishes.
 * currentSplashNum is the index shared by the loading thread and the UI callbacks.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 闪屏界面
 */

public abstract class XMSplashActivity extends BaseActivity {

    /**
     * Assets folder scanned for images; with no files in it, onResume calls onLoadingFinish
     * straight away.
     */
    private static final String SDK_DIR_NAME_SPLASH = "XMSplash";
    private ImageView imgSplash;
    private Activity context;
    private AnimationSet contentAnimation;
    private List<String> imgPaths = new ArrayList<String>();
    /**
     * Index of the next image to load; it is raised on the UI thread after each image is set.
     */
    private int currentSplashNum = 0;
    /**
     * Keeps onResume from restarting the sequence after a pause.
     */
    private boolean isLoading = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    private void initView() {
        RelativeLayout layoutContent = new RelativeLayout(context);
        layoutContent.setBackgroundColor(getBackgroundColor());
        getSplashFiles();
        imgSplash = new ImageView(context);
        imgSplash.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutContent.addView(imgSplash, imgParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(layoutContent, layoutParams);
    }

    private void getSplashFiles() {
        LogUtils.i("获取闪屏文件.");
        try {
            String[] imgFiles = getAssets().list(SDK_DIR_NAME_SPLASH);
            if (imgFiles == null)
                return;
            // Names are sorted as strings, so "1.png" comes before "2.png" but "10.png" also comes
            // before "2.png".
            Arrays.sort(imgFiles);
            for (String fileName : imgFiles) {
                imgPaths.add(SDK_DIR_NAME_SPLASH + "/" + fileName);
            }
        } catch (Exception e) {
            // When the listing fails, no paths are added, so onResume handles it as having no
            // splash.
            LogUtils.e("闪屏文件获取失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imgPaths.size() == 0) {
            LogUtils.i("无闪屏，进入主界面.");
            // This runs on every resume while the list is empty.
            onLoadingFinish();
        } else if (!isLoading) {
            //只启动一次闪屏，界面暂停后恢复时动画继续播放
            isLoading = true;
            currentSplashNum = 0;
            startLoading();
        }
    }

    private void startLoading() {
        LogUtils.i("loading ：" + currentSplashNum);
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decoding happens off the UI thread. The index is read before the UI callback
                    // increments it, and the next load starts only after that.
                    InputStream is = context.getAssets().open(imgPaths.get(currentSplashNum));
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An image that fails to decode leaves the previous image shown, but
                            // the index still advances and the fade still runs.
                            if (bitmap != null)
                                imgSplash.setImageBitmap(bitmap);
                            currentSplashNum++;
                            showContentViewAnim();
                        }
                    });

                } catch (IOException e) {
                    // A read failure ends the sequence early and calls onLoadingFinish on the UI
                    // thread.
                    LogUtils.e("闪屏加载失败，进入主界面：" + e.getMessage());
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadingFinish();
                        }
                    });
                }
            }
        });
    }

    private void showContentViewAnim() {
        // One AnimationSet is built on first use and reused for every image.
        if (contentAnimation == null) {
            Animation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            // Each image fades from fully transparent to opaque over 2000 ms, slowing toward the
            // end.
            alphaAnimation.setDuration(2000);

            contentAnimation = new AnimationSet(false);
            contentAnimation.addAnimation(alphaAnimation);
            contentAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The index has already been incremented, so with 3 images it reaches 3 after
                    // the third fade and the sequence ends.
                    if (currentSplashNum == imgPaths.size()) {
                        LogUtils.i("闪屏加载完毕.");
                        onLoadingFinish();
                    } else {
                        startLoading();
                    }
                }
            });

        }
        imgSplash.startAnimation(contentAnimation);
    }

    /**
     * Called on the UI thread when all images have been shown, when there are none, or when one
     * fails to load.
     */
    public abstract void onLoadingFinish();

    /**
     * Color painted behind the images, including any space FIT_CENTER leaves around them.
     */
    public abstract int getBackgroundColor();
}
