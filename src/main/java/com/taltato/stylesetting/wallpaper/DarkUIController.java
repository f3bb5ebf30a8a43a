/*
 * Connects a settings switch row to the system dark mode when SystemUtils reports dark UI as
 * supported. The controller registers itself as a lifecycle observer. On each resume it syncs the
 * switch with the current night flag and the power-save state, then routes toggles to setDarkMode.
 * setDarkMode invokes UiModeManager.setNightModeActivated through reflection. On destroy the
 * switch callback and the observer are detached.
 */
package com.taltato.stylesetting.wallpaper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import base.support.util.SystemUtils;

import com.taltato.views.settingview.NothingSettingSwitchItemLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @description 暗黑模式总控
 */
public class DarkUIController implements LifecycleObserver {
    private static final String TAG = "DarkUIController";

    private Context context;
    private UiModeManager uiModeManager;
    private PowerManager powerManager;
    private NothingSettingSwitchItemLayout switchItem;

    private Lifecycle lifecycle;

    /**
     * 用来反射调用 android.app.UiModeManager#setNightModeActivated
     */
    private Method nightModeMethod;

    public DarkUIController(Context context , Lifecycle lifecycle , NothingSettingSwitchItemLayout switchItem){
        // When dark UI is unsupported, nothing is stored and no observer is added. The lifecycle
        // callbacks then never run, and the switch keeps its existing visibility.
        if(!SystemUtils.isDarkUiSupported()){
            return;
        }
        this.context = context;
        this.uiModeManager = context.getSystemService(UiModeManager.class);
        this.powerManager = context.getSystemService(PowerManager.class);
        this.switchItem = switchItem;
        this.switchItem.setVisibility(View.VISIBLE);
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
    }

    /**
     * 返回当前暗黑模式状态
     * @return true 是暗黑模式; false 不是暗黑模式；
     */
    public boolean isDarkModeOn(){
        // Masks uiMode with the UI_MODE_NIGHT_YES bits, and any non-zero result counts as dark
        // mode.
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_YES;
        return currentNightMode != 0;
    }

    /**
     * 返回 setNightModeActivated 的执行结果，出现异常时返回 false
     * @param mode  true是开启；反之是false
     * @return  具体看注释
     */
    public boolean setDarkMode(boolean mode) {
        try {
            // The reflective lookup happens once and is cached for later calls.
            if(nightModeMethod == null){
                Class[] args = {boolean.class};
                nightModeMethod = UiModeManager.class.getMethod("setNightModeActivated", args);
            }
            // Failures thrown inside the invoked method arrive wrapped in
            // InvocationTargetException and are logged with a false result.
            boolean result = (Boolean) nightModeMethod.invoke(uiModeManager ,mode);
            return result;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "setChecked error: " + e.getMessage());
            return false;
        }
    }

    boolean isPowerSaveMode(){
        return powerManager.isPowerSaveMode();
    }

    /**
     * 解除生命周期监听
     */
    public void removeLifecycleObserver() {
        this.lifecycle.removeObserver(this);
    }

    void updateEnabledState() {
        if(switchItem == null){
            return;
        }
        boolean powerSave = isPowerSaveMode();
        // The switch is disabled while power saver is on, and re-checked on each resume.
        switchItem.setEnabled(!powerSave);
    }

    /**
     * LifecycleObserver onPause 方法实现
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }
    /**
     * LifecycleObserver onResume 方法实现
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The callback is detached during the sync, so any callback the sync triggers is not
        // routed to setDarkMode.
        switchItem.setCallBack(null);
        switchItem.setDefalutSelected(isDarkModeOn());
        updateEnabledState();
        // Reattached only after the switch reflects the current state.
        switchItem.setCallBack(this::setDarkMode);
    }
    /**
     * LifecycleObserver onDestroy 方法实现
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        switchItem.setCallBack(null);
        removeLifecycleObserver();
    }
}
