// Stand-in for AOSP Launcher3 com.android.launcher3.qsb.QsbContainerView: the frame of the search box on the home screen, and the fragment that fills it.
package com.android.launcher3.qsb;

import android.app.Fragment;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QsbContainerView extends FrameLayout {

    public QsbContainerView(Context context) {
        super(context);
    }

    public QsbContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QsbContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The search box sets its own padding (setPaddingUnchecked); layouts' paddings are dropped.
        super.setPadding(0, 0, 0, 0);
    }

    protected void setPaddingUnchecked(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /** The fragment that puts the search box (a widget or the fallback field) in the frame. */
    public static class QsbFragment extends Fragment {

        /** Whether the search box is shown at all. */
        public boolean isQsbEnabled() {
            return false;
        }
    }

    /** Makes the views of the host's widgets. */
    public interface WidgetViewFactory {
        QsbWidgetHostView newView(Context context);
    }

    /** Told when the installed widget providers change. */
    public interface WidgetProvidersUpdateCallback {
        void onProvidersUpdated();
    }

    /** The app-widget host of the search box: its views come from the factory. */
    public static class QsbWidgetHost extends AppWidgetHost {
        private final WidgetViewFactory mViewFactory;
        private final WidgetProvidersUpdateCallback mWidgetsUpdateCallback;

        public QsbWidgetHost(Context context, int hostId, WidgetViewFactory viewFactory,
                WidgetProvidersUpdateCallback widgetProvidersUpdateCallback) {
            super(context, hostId);
            mViewFactory = viewFactory;
            mWidgetsUpdateCallback = widgetProvidersUpdateCallback;
        }

        @Override
        protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
                AppWidgetProviderInfo appWidget) {
            return mViewFactory.newView(context);
        }

        @Override
        protected void onProvidersChanged() {
            super.onProvidersChanged();
            if (mWidgetsUpdateCallback != null) mWidgetsUpdateCallback.onProvidersUpdated();
        }
    }
}
