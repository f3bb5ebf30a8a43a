/*
 * Holds two string key constants, one for a denied list and one for a status.
 */
package com.taltato.essential.search.data.permission;

public final class PermissionResultTypeKt {
    public static final String KEY_DENIED_LIST = "PERMISSION_DENIED_LIST";
    public static final String KEY_STATUS = "PERMISSION_STATUS";
}
