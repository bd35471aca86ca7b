/*
 * Supplies fake data in place of real calls: a deletion Observable that waits before emitting one
 * null, and a fixed three-level Knowledge tree built in memory, with its build time logged through
 * printDebug.
 */
package ucux.mdl.belmerex.mock

import rx.Observable
import ucux.entity.sws.common.Knowledge
import ucux.frame.app.printDebug
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM

object DataMock {

    fun mockDeletePreparationPkg(data: PrePkgDetlVM): Observable<Any?> {
        return Observable.create { subscriber ->
            subscriber.onStart()
            // Observable.create adds no scheduler, so this 1.5-second sleep blocks whichever
            // thread subscribes.
            Thread.sleep(1500)
            // A single null item followed by completion is the only signal subscribers receive.
            subscriber.onNext(null)
            subscriber.onCompleted()
        }
    }

    /**
     * The nested loops give 3 level-1, 90 level-2 and 2700 level-3 nodes, 2793 in total.
     */
    fun mockKnowledgeList(): MutableList<Knowledge> {
        val startTime = System.currentTimeMillis()
        printDebug("开始创造模拟数据", "onChapterLayoutClick")
        val returnData = ArrayList<Knowledge>()
        for (i in 1..3) {
            val chapter = Knowledge()
            chapter.KnowledgeID = i.toLong()
            chapter.KnowledgeName = "第1级" + i
            chapter.Level = 1
            val level1Children = ArrayList<Knowledge>()
            for (e in 1..30) {
                val chapter2 = Knowledge()
                chapter2.Level = 2
                // IDs 11–40 repeat under each of the three level-1 nodes, so they are unique only
                // among siblings.
                chapter2.KnowledgeID = e + 10L
                chapter2.KnowledgeName = "第2级" + e
                level1Children.add(chapter2)

                val level2Children = ArrayList<Knowledge>()
                for (f in 1..30) {
                    val chapter3 = Knowledge()
                    chapter3.Level = 3
                    // IDs 101–130 likewise repeat under every level-2 node.
                    chapter3.KnowledgeID = f + 100L
                    chapter3.KnowledgeName = "第3级" + f
                    level2Children.add(chapter3)
                }
                chapter2.Children = level2Children
            }
            chapter.Children = level1Children
            returnData.add(chapter)
        }
        // The logged figure is the elapsed milliseconds since startTime.
        printDebug("创造模拟数据结束：耗时" + (System.currentTimeMillis() - startTime), "onChapterLayoutClick")
        return returnData
    }


}
