/*
 * A package-and-user key extended with a group id, so widgets of one package or category split
 * into separate groups. Each constructor computes the hash once from the package name, widget
 * category, user and group id. equals compares those same four, so equal keys get equal hashes.
 */
package com.taltato.launcher.widgets

import android.os.UserHandle
import com.android.launcher3.util.PackageUserKey
import java.util.Objects

class PackageUserCategoryKey : PackageUserKey {
    val groupId: Int
    private val hashValue: Int

    constructor(packageName: String, user: UserHandle, groupId: Int) : super(packageName, user) {
        this.groupId = groupId
        hashValue = Objects.hash(packageName, mWidgetCategory, user, groupId)
    }

    constructor(category: Int, user: UserHandle, groupId: Int) : super(category, user) {
        this.groupId = groupId
        hashValue = Objects.hash(mPackageName, category, user, groupId)
    }


    override fun equals(o: Any?): Boolean {
        // Any PackageUserCategoryKey is accepted here, subclasses included, unlike the exact class
        // check in CardWidgetPackageItemInfo.
        if (o !is PackageUserCategoryKey) return false
        return (mPackageName == o.mPackageName && mWidgetCategory == o.mWidgetCategory
                && mUser == o.mUser && groupId == o.groupId)
    }

    override fun hashCode(): Int {
        return hashValue
    }

    override fun toString(): String {
        return "mPackageName=$mPackageName,mUser=$mUser,category=$mWidgetCategory,groupId=$groupId"
    }
}
