// Stand-in for AOSP Launcher3 com.android.launcher3.util.MultiScalePropertyFactory: several scale properties of one view (by index), the view's scale being their product.
package com.android.launcher3.util;

import android.util.ArrayMap;
import android.util.FloatProperty;
import android.view.View;

public class MultiScalePropertyFactory<T extends View> {

    private final String mName;
    private final ArrayMap<Integer, MultiScaleProperty> mProperties = new ArrayMap<>();

    public MultiScalePropertyFactory(String name) {
        mName = name;
    }

    public MultiScaleProperty get(Integer index) {
        MultiScaleProperty property = mProperties.get(index);
        if (property == null) {
            property = new MultiScaleProperty(mName + "_" + index);
            mProperties.put(index, property);
        }
        return property;
    }

    public class MultiScaleProperty extends FloatProperty<T> {
        private float mValue = 1f;

        MultiScaleProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(T view, float value) {
            mValue = value;
            float scale = 1f;
            for (MultiScaleProperty p : mProperties.values()) scale *= p.mValue;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        @Override
        public Float get(T view) {
            return mValue;
        }
    }
}
