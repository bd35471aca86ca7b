package ucux.mdl.belmerex.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ucux.entity.sws.common.Knowledge
import ucux.mdl.belmerex.SwsTestApp
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapter
import ucux.mdl.belmerex.ui.share.knowledge.KnowledgeAdapterInteraction
import ucux.mdl.belmerex.ui.share.knowledge.content.KnowledgeDataWrapper

/**
 * The knowledge-point picker: checked points are counted over the whole tree, and a tag removed
 * elsewhere unchecks the point with the same id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SwsTestApp::class)
class KnowledgeAdapterTest {

    private fun knowledge(id: Long, name: String, level: Int, vararg children: Knowledge) = Knowledge().apply {
        KnowledgeID = id
        KnowledgeName = name
        Level = level
        Children = children.toList()
    }

    @Test
    fun checkedPointsAreReportedAndOneIsUncheckedById() {
        val reported = mutableListOf<List<KnowledgeDataWrapper>?>()
        val adapter = KnowledgeAdapter(RuntimeEnvironment.application, object : KnowledgeAdapterInteraction {
            override fun onKnowledgeCheckChanged(data: KnowledgeDataWrapper) {}
            override fun onKnowledgeListCheckChanged(checkedList: List<KnowledgeDataWrapper>) {
                reported.add(checkedList)
            }
        })
        val root = KnowledgeDataWrapper(knowledge(1, "函数", 1), null, null)
        val leaf = KnowledgeDataWrapper(knowledge(2, "一次函数", 2), root, null)
        root.children = listOf(leaf)
        root.setSelfCheck(true)
        leaf.setSelfCheck(true)

        adapter.replaceAll(listOf(root, leaf))
        // The collapsed root hides its child, yet both checked points count.
        assertEquals(1, adapter.itemCount)
        assertEquals(2, adapter.checkCount)
        assertEquals(2, reported.last()!!.size)

        // Another Knowledge object with the same id unchecks the node; the parent stays checked.
        adapter.clearItemCheckState(knowledge(2, "一次函数", 2))
        assertFalse(leaf.isCheck)
        assertTrue(root.isCheck)
        assertEquals(listOf(root), adapter.checkedList)
    }
}
