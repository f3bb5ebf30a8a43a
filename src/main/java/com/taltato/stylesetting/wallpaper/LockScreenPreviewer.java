/*
 * Keeps the time and date text of a lock-screen preview current while its lifecycle is resumed. On
 * resume it refreshes the text at once and registers a TimeUtils.TimeReceiver that refreshes it on
 * each time tick. On pause or destroy it unregisters that receiver. Registration and
 * unregistration run as tasks on one static single-thread executor, so they happen in submission
 * order across all instances.
 */
package com.taltato.stylesetting.wallpaper;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import base.support.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 锁屏预览器，用于相关 txt 的更新
 */
public class LockScreenPreviewer implements DefaultLifecycleObserver {
    private Context context;
    private TextView timeView;
    private TextView dateView;
    private Lifecycle lifecycle;
    /**
     * Shared by every instance. The single thread serialises the register and unregister tasks.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Assigned and cleared inside executor tasks. The checks inside each task, not the caller-side
     * checks, decide what happens.
     */
    private TimeUtils.TimeReceiver timeReceiver;

    public LockScreenPreviewer(Context context, Lifecycle lifecycle, TextView timeView, TextView dateView){
        this.context = context;
        this.timeView = timeView;
        this.dateView = dateView;
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
    }

    public void release(){
        this.lifecycle.removeObserver(this);
        unregisterTimeReceiver();
    }

    private void unregisterTimeReceiver() {
        if(timeReceiver == null){
            return;
        }
        executor.submit(()->{
            if(context == null || null == timeReceiver){
                return;
            }
            context.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        });
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        unregisterTimeReceiver();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        if(null == timeReceiver){
            executor.submit(()->{
                // Skips registration when a receiver exists or the lifecycle has dropped below
                // RESUMED by the time the task runs, for example after a quick pause.
                if(context == null || timeReceiver != null || !lifecycle.getCurrentState()
                        .isAtLeast(Lifecycle.State.RESUMED)){
                    return;
                }
                timeReceiver = TimeUtils.TimeReceiver.register(context, () -> {
                    updateTimeAndDate();
                });
            });
        }
        updateTimeAndDate();
    }

    private void updateTimeAndDate(){
        // With English names, a day such as the fifth of January that falls on a Monday is written
        // "Jan 05,Mon".
        SimpleDateFormat format = new SimpleDateFormat("MMM dd,E", Locale.ENGLISH);
        Date date = new Date();
        String formattedDate = format.format(date);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        dateView.setText(formattedDate);
        timeView.setText(TimeUtils.formatTime(timeView.getContext(), calendar));
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Removes the observer and queues the receiver's unregistration.
        release();
    }
}
