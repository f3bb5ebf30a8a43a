// Stand-in for AOSP Launcher3 com.android.launcher3.proxy.ProxyActivityStarter: an invisible activity that starts the intent of the StartActivityParams it is given, then finishes.
package com.android.launcher3.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.util.StartActivityParams;

/**
 * Starts the intent carried in its launch params with their options, then finishes;
 * getLaunchIntent builds that launch intent as a new task kept out of recents.
 */
public class ProxyActivityStarter extends Activity {

    public static final String EXTRA_PARAMS = "start-activity-params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartActivityParams params = getIntent().getParcelableExtra(EXTRA_PARAMS, StartActivityParams.class);
        if (params != null && params.intent != null) {
            startActivity(params.intent, params.options);
        }
        finish();
    }

    public static Intent getLaunchIntent(Context context, StartActivityParams params) {
        return new Intent(context, ProxyActivityStarter.class)
                .putExtra(EXTRA_PARAMS, params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
}
