package app.category

import androidx.room.Dao
import androidx.room.Query

/** Reads the app_category table (implemented by AppCategoryDaoImpl). */
@Dao
interface CategoryDao {
    @Query("select * from app_category where package_name=:packageName limit 1")
    fun getByPackageName(packageName: String?): CategoryEntity?
}
