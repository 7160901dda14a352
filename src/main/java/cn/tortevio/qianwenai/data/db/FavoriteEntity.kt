package cn.tortevio.qianwenai.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 收藏表
 */
@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey val id: String,
    val title: String,
    val coverUrl: String,
    val type: String,
    val useCount: Int,
    val modelName: String?,
    val createTime: String?
)
