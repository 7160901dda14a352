/*
 * Checks WorksRepository against the served works.json. fetchList is tested with category, page,
 * tag and keyword queries, and returns an empty page on failure. fetchDetail returns a pair of
 * detail or error text, and its cache keeps successes only and merges concurrent fetches of one
 * id. Deleting works.json makes the backend fail, which separates served results from cached ones.
 */
package cn.tortevio.qianwenai.data.repository

import cn.tortevio.qianwenai.TestBackend
import cn.tortevio.qianwenai.data.model.WorksListData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorksRepositoryTest {
    /**
     * The backend's file in the temp copy; once deleted, requests fail until reset restores it.
     */
    private val works = File(TestBackend.dataDir, "works.json")

    @Before @After
    fun reset() = TestBackend.reset()

    private fun ids(d: WorksListData) = d.list.map { it.id }

    @Test
    fun fetchListPassesQueryAndFailsToAnEmptyPage() = runBlocking {
        val tag = WorksRepository.fetchList("hot", 1, tag = "科幻")
        // Tag 科幻 matches w04 and w10, and total is 2, the count of matches.
        assertEquals(listOf("w04", "w10") to 2, ids(tag) to tag.total)
        assertEquals(listOf("w01", "w06", "w14", "w20"), ids(WorksRepository.fetchList("hot", 1, keyword = "赛博")))
        assertEquals(listOf("w12", "w24", "w06"), ids(WorksRepository.fetchList("latest", 1)).take(3))
        // Page 2 of hot holds the last five works; with 25 hot works in all, page 1 holds the
        // first 20.
        assertEquals(listOf("w21", "w10", "w17", "w18", "w23"), ids(WorksRepository.fetchList("hot", 2)))
        works.delete()
        // A failed list request yields a default, empty WorksListData rather than an exception.
        assertEquals(WorksListData(), WorksRepository.fetchList("hot", 1))
    }

    @Test
    fun fetchDetailReportsErrorsWithoutCachingThem() = runBlocking {
        // Not-found and server failure come back as distinct messages, the latter including the
        // status 500.
        assertEquals(null to "作品不存在", WorksRepository.fetchDetail("nope"))
        works.delete()
        assertEquals(null to "网络错误 (500)", WorksRepository.fetchDetail("w01"))
        // The same id succeeds after the file is restored, so the earlier failure was not cached.
        File("stubs/data/works.json").copyTo(works)
        assertEquals("w01", WorksRepository.fetchDetail("w01").first?.work?.id)
    }

    @Test
    fun fetchDetailServesTheCacheOnceFetched() = runBlocking {
        val first = WorksRepository.fetchDetail("w02").first
        assertNotNull(first)
        works.delete()
        // The backend can no longer serve w02, so getting the same instance proves both the fetch
        // and getDetail read the cache.
        assertSame(first, WorksRepository.fetchDetail("w02").first)
        assertSame(first, WorksRepository.getDetail("w02"))
    }

    @Test
    fun concurrentFetchesOfOneIdShareOneResult() = runBlocking {
        val a = async(Dispatchers.IO) { WorksRepository.fetchDetail("w05") }
        val b = async(Dispatchers.IO) { WorksRepository.fetchDetail("w05") }
        // Both fetches run on IO at once; receiving the same instance shows one fetch served both.
        val (da, db) = a.await() to b.await()
        assertNotNull(da.first)
        assertSame(da.first, db.first)
        // A waiter on a failing fetch gets its error, not a timeout, and holds up no other id.
        val failing = List(2) { async { WorksRepository.fetchDetail("nope") } }
        val other = async { WorksRepository.fetchDetail("w06") }
        // The timeout catches a waiter left blocked on a shared fetch that failed.
        assertEquals(List(2) { null to "作品不存在" }, withTimeout(2_000) { failing.awaitAll() })
        assertNotNull(other.await().first)
    }
}
