package com.android.launcher3;

import yb.a_2;
import yb.b_2;

public enum EncryptionType {
    ENCRYPTED,
    DEVICE_PROTECTED;

    /**
     * Built once when the class loads, from values() in declaration order.
     */
    private static final a_2 entries = b_2.a(values());
}
