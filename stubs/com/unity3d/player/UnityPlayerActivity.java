package com.unity3d.player;

import android.app.Activity;

/**
 * 替身：Unity 引擎的游戏界面。这里不渲染游戏，只是一个普通的 Activity。
 */
public class UnityPlayerActivity extends Activity {
}
