/*
 * Keeps one FloatView in a static field and offers static calls to create it, tear it down, and
 * pause or resume its timer; every call does nothing while no view exists.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;

public class FloatManager {
    private static volatile FloatView logoFloatView;

    public static void createLogoFloatView(Activity context){
        // An existing view is kept, so a later call with a different activity is ignored until
        // removeLogoFloatView clears the field.
        if(logoFloatView==null){
            logoFloatView=new FloatView(context,new FloatInfo());
        }
    }

    public static void removeLogoFloatView(){
        if(logoFloatView!=null){
            // The menu is removed before the logo, and the field is cleared so the next create
            // builds a fresh view.
            logoFloatView.removeMenu();
            logoFloatView.remove();
            logoFloatView=null;
        }
    }

    public static void removeMenuView(){
        if(logoFloatView!=null){
            // Cancelling before removing and starting again afterwards gives the timer a fresh
            // start once the menu closes.
            logoFloatView.cancelTimerTask();
            logoFloatView.removeMenu();
            logoFloatView.startTimerTask();
        }
    }

    public static void stopTimer(){
        if(logoFloatView!=null){
            logoFloatView.cancelTimerTask();
        }
    }
    public static void startTimer(){
        if(logoFloatView!=null){
            logoFloatView.startTimerTask();
        }
    }
}
