/*
 * Once XMSplashActivity reports that loading has finished, starts the game activity and closes the
 * splash screen, drawing it on a white background.
 */
package com.selritro.xxtx;

import android.content.Intent;
import android.graphics.Color;

import com.brireren.sdk.ui.XMSplashActivity;

/**
 * 启动页：闪屏结束后进入游戏
 */
public class SplashActivity extends XMSplashActivity {

    @Override
    public void onLoadingFinish() {
        startActivity(new Intent(this, OverrideUnityActivity.class));
        // Finishing here removes the splash screen from the back stack, so Back in the game does
        // not return to it.
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
