/*
 * Records a package and user with a modification time, which defaults to the creation time. equals
 * and hashCode cover all three fields, so two entries for the same package and user differ when
 * their modified times differ.
 */
package app.privatespace

class PrivateAppInfo(
    val modified: Long = System.currentTimeMillis(),
    val packageName: String = "",
    val user: Int = 0,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrivateAppInfo) return false
        if (modified != other.modified) return false
        if (packageName != other.packageName) return false
        if (user != other.user) return false
        return true
    }

    override fun hashCode(): Int {
        var result = modified.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + user.hashCode()
        return result
    }

    override fun toString(): String {
        return "PrivateAppInfo(modified=$modified, packageName=$packageName, user=$user)"
    }
}
