/*
 * Checks FavoritesRepository's stored favourites: toggling adds then removes an item, and stored
 * items read back intact, with absent fields as defaults. The repository comes from getInstance on
 * the application context and is not cleared by TestBackend.reset. Each test therefore removes its
 * own ids in finally, so other tests start with no favourites.
 */
package cn.tortevio.qianwenai.data.repository

import androidx.test.core.app.ApplicationProvider
import cn.tortevio.qianwenai.data.model.WorkListItem
import cn.tortevio.qianwenai.data.model.WorkListItemInteractions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoritesRepositoryTest {
    private val repo = FavoritesRepository.getInstance(ApplicationProvider.getApplicationContext())

    @Test
    fun toggleFavoriteAddsThenRemoves() = runBlocking {
        val item = WorkListItem(id = "fav-t", title = "T")
        try {
            repo.toggleFavorite(item)
            // Reads the current emission of each flow. Both the id set and the item list must
            // reflect the toggle once it returns.
            assertTrue("fav-t" in repo.favoriteIdsFlow.first())
            assertTrue(repo.favoritesFlow.first().any { it.id == "fav-t" })
            repo.toggleFavorite(item)
            assertFalse("fav-t" in repo.favoriteIdsFlow.first())
            assertFalse(repo.favoritesFlow.first().any { it.id == "fav-t" })
        } finally {
            repo.removeFavorite("fav-t")
        }
    }

    @Test
    fun storedFavoritesReadBackWithNullsAsDefaults() = runBlocking {
        val full = WorkListItem(
            id = "fav-f", title = "F", coverUrl = "c", type = "VIDEO", modelName = "m",
            createTime = "2026-11-02", interactions = WorkListItemInteractions(useCount = 42),
        )
        try {
            repo.addFavorite(WorkListItem(id = "fav-n"))
            repo.addFavorite(full)
            val read = repo.favoritesFlow.first().associateBy { it.id }
            val bare = read.getValue("fav-n")
            // An item saved with only an id reads back with empty strings and an interactions
            // object whose useCount is 0, not null.
            assertEquals(listOf("", "", "", 0), listOf(bare.title, bare.coverUrl, bare.type, bare.interactions?.useCount))
            // A fully filled item survives the round trip equal to the one saved.
            assertEquals(full, read["fav-f"])
        } finally {
            repo.removeFavorite("fav-n")
            repo.removeFavorite("fav-f")
        }
    }
}
