/*
 * No game object receives these messages.
 */
package com.unity3d.player;

import android.util.Log;

/**
 * 替身：Unity 引擎（此处没有引擎与游戏脚本）。
 * UnitySendMessage 只把发给游戏脚本的消息记一行日志（tag Unity）：GameManager.method(message)
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
