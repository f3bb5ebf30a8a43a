package app.category

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One row of the app_category table: a package's category and the category version it came from. */
@Entity(tableName = "app_category")
data class CategoryEntity(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "category") val category: String?,
    @ColumnInfo(name = "version") val version: Int,
    @ColumnInfo(name = "modification") val modification: Long
)
