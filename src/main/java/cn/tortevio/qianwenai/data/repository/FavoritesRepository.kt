/*
 * Stores favourite works through a DAO and converts between database rows and the list-item model
 * used by callers. A single instance is created lazily and reused. The flows transform whatever
 * the DAO emits, so callers see changes as the DAO reports them. toggleFavorite reads the current
 * state once, then inserts or deletes.
 */
package cn.tortevio.qianwenai.data.repository

import android.content.Context
import cn.tortevio.qianwenai.data.db.AppDatabase
import cn.tortevio.qianwenai.data.db.FavoriteDao
import cn.tortevio.qianwenai.data.db.FavoriteEntity
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.data.model.WorkListItemInteractions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class FavoritesRepository(private val dao: FavoriteDao) {

    companion object {
        @Volatile
        private var INSTANCE: FavoritesRepository? = null

        fun getInstance(context: Context): FavoritesRepository {
            // The unlocked read skips locking once the instance exists. The second check inside
            // synchronized stops two threads from each building one. The context is only used on
            // the first call.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: FavoritesRepository(
                    AppDatabase.getInstance(context).favoriteDao()
                ).also { INSTANCE = it }
            }
        }
    }

    val favoritesFlow: Flow<List<WorkListItem>> = dao.getAllFavorites().map { list ->
        list.map { it.toWorkListItem() }
    }

    /**
     * Converting to a set gives quick membership checks and drops duplicate ids.
     */
    val favoriteIdsFlow: Flow<Set<String>> = dao.getFavoriteIds().map { it.toSet() }

    fun isFavorite(id: String): Flow<Boolean> = dao.isFavorite(id)

    suspend fun toggleFavorite(work: WorkListItem) {
        // first() takes one current value instead of collecting the flow forever.
        val exists = dao.isFavorite(work.id).first()
        if (exists) {
            removeFavorite(work.id)
        } else {
            addFavorite(work)
        }
    }

    suspend fun addFavorite(work: WorkListItem) {
        dao.insert(work.toFavoriteEntity())
    }

    suspend fun removeFavorite(id: String) {
        dao.deleteById(id)
    }

    /**
     * Only useCount is restored into interactions; any other interaction fields take their
     * defaults.
     */
    private fun FavoriteEntity.toWorkListItem() = WorkListItem(
        id = id,
        title = title,
        coverUrl = coverUrl,
        type = type,
        modelName = modelName,
        createTime = createTime,
        interactions = WorkListItemInteractions(useCount = useCount)
    )

    /**
     * Null title, cover and type are stored as empty strings and a missing use count as 0, so they
     * never read back as null.
     */
    private fun WorkListItem.toFavoriteEntity() = FavoriteEntity(
        id = id,
        title = title ?: "",
        coverUrl = coverUrl ?: "",
        type = type ?: "",
        useCount = interactions?.useCount ?: 0,
        modelName = modelName,
        createTime = createTime
    )
}
