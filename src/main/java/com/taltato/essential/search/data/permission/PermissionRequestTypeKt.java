/*
 * Holds only the string key constant KEY_REQUEST_TYPE.
 */
package com.taltato.essential.search.data.permission;

public final class PermissionRequestTypeKt {
    public static final String KEY_REQUEST_TYPE = "REQUEST_PERMISSION_TYPE";
}
