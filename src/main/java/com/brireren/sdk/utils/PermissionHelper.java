/*
 * Checks and requests Android runtime permissions, keeping the caller's callback in a static field
 * between requestPermission and requestPermissionsResult. The host Activity must forward its
 * onRequestPermissionsResult to requestPermissionsResult, which reports either success or the list
 * of refused permissions and then clears the callback. Only one request can be pending: a second
 * requestPermission call replaces the first callback.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求助手
 *
 */
public class PermissionHelper {

    private static final int REQUESTCODE=1;
    private static PermissionCallBack mPermissionCallBack;
    public static boolean hasPermission(Activity context, String permission) {
        if(TextUtils.isEmpty(permission)){
            return true;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int phoneSdkVersion = Build.VERSION.SDK_INT;
        // Runtime checks apply only when the app targets M or later and the device also runs M or
        // later; otherwise install-time grants count as held.
        if(targetSdkVersion >= Build.VERSION_CODES.M && phoneSdkVersion >= Build.VERSION_CODES.M) {
            int result= ContextCompat.checkSelfPermission(context,permission);
            return result== PackageManager.PERMISSION_GRANTED;
        }else{
            return true;
        }
    }

    /**
     * 请求数据，获取权限回调结果
     * @param activity
     * @param permissionList
     * @param permissionCallBack
     */
    public static void requestPermission(Activity activity, List<String> permissionList, PermissionCallBack permissionCallBack){
        mPermissionCallBack=permissionCallBack;
        if(permissionList!=null&&permissionList.size()>0){
            LogUtils.i("请求权限");
            ActivityCompat.requestPermissions(activity,permissionList.toArray(new String[permissionList.size()]),REQUESTCODE);
        }else {
            LogUtils.i("所求权限已取得");
            mPermissionCallBack=null;
            permissionCallBack.allowPermission();
        }
    }

    /**
     * 获取权限结果回调，以便开发自行获取
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        //判断权限结果
        if(requestCode==REQUESTCODE&&grantResults.length>0&&mPermissionCallBack!=null){
            // Collects every refused permission so the callback gets all of them at once, e.g. two
            // requested and one denied gives a one-element list.
            List<String> refusePermission=new ArrayList<>();
            for (int i=0;i<grantResults.length;i++) {
                int result=grantResults[i];
                String permission=permissions[i];

                if(result!=PackageManager.PERMISSION_GRANTED){
                    //未允许权限
                    refusePermission.add(permission);
                }
            }
            boolean isAllow=refusePermission.isEmpty();
            if(isAllow){
                mPermissionCallBack.allowPermission();
            }else {
                mPermissionCallBack.refusePermission(refusePermission);
            }
            // Clearing the callback makes it fire only once; empty results, another request code
            // or a repeated delivery do nothing.
            mPermissionCallBack=null;
        }

    }

    /**
     * 权限回调接口
     */
    public interface PermissionCallBack{

        void allowPermission();
        void refusePermission(List<String> refusePermission);

    }
}
