/*
 * Gives a RecyclerView adapter its own mutable list of items, filled from a copy of the
 * constructor's list. Every method that changes the list calls notifyDataSetChanged, which redraws
 * all rows rather than animating single changes. Null or empty inputs are ignored or return false,
 * while bad indexes throw. mContext and mDatas are set to the same objects as mCtx and mDataList
 * at construction.
 */
package com.fenrovio.android.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView

abstract class QuickRecycleAdapter<T, VH : RecyclerView.ViewHolder>: RecyclerView.Adapter<VH>
{
    protected var mCtx: Context
    protected var mDataList: MutableList<T>

    /** mCtx and mDataList under the names that other subclasses use (the same objects). */
    @JvmField protected val mContext: Context
    @JvmField protected val mDatas: MutableList<T>

    /**
     * Returns a copy, so changing the result never changes the adapter's items.
     */
    open val dataList: List<T>
        get() = mDataList.toList()

    override fun getItemCount(): Int {
        return mDataList.size
    }

    constructor(ctx: Context) {
        mCtx = ctx
        mDataList = ArrayList<T>()
        mContext = mCtx
        mDatas = mDataList
    }

    constructor(ctx: Context, datas: List<T>?) {
        mCtx = ctx
        // Copies the caller's list, so later adds and removes leave it untouched; a null list
        // gives an empty one.
        mDataList = datas?.toMutableList() ?: ArrayList<T>()
        mContext = mCtx
        mDatas = mDataList
    }

    open fun getItem(position: Int): T {
        return mDataList[position]
    }

    /**
     * Ids follow position, so an item's id changes whenever an item before it is added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    open fun add(elem: T?) {
        if (elem == null) return
        mDataList.add(elem)
        notifyDataSetChanged()
    }

    open fun add(elem: T?, index: Int) {
        if (elem == null) return
        // Index must be between 0 and size, or this throws IndexOutOfBoundsException.
        mDataList.add(index, elem)
        notifyDataSetChanged()
    }

    open fun addAll(elems: List<T>?): Boolean {
        // Null or empty input causes no refresh and returns false.
        if (elems != null && !elems.isEmpty()) {
            mDataList.addAll(elems)
            notifyDataSetChanged()
            return true
        }
        return false
    }

    //note: 根据新老元素在集合中的位置，指定新元素替换旧元素，前提是老元素存在于集合中
    open operator fun set(oldElem: T, newElem: T) {
        set(mDataList.indexOf(oldElem), newElem)
    }

    /**
     * Throws on an index out of range, including the -1 that set(oldElem, newElem) passes when
     * oldElem is absent.
     */
    open operator fun set(index: Int, elem: T) {
        mDataList[index] = elem
        notifyDataSetChanged()
    }

    //note: 更新，前提是新元素存在于集合中
    open fun update(elem: T?) {
        if (elem != null) {
            // Replaces the first element that equals elem with elem itself; if none matches,
            // nothing refreshes.
            val index = mDataList.indexOf(elem)
            if (index >= 0) {
                mDataList[index] = elem
                notifyDataSetChanged()
            }
        }
    }

    open fun remove(elem: T?): Boolean {
        if (elem == null) return false
        // Removes only the first equal element.
        val remove = mDataList.remove(elem)
        if (remove) {
            notifyDataSetChanged()
        }
        return remove
    }

    open fun removeAll(predicate: (T) -> Boolean): Boolean {
        if (mDataList.removeAll(predicate)) {
            notifyDataSetChanged()
            return true
        }

        return false
    }

    open fun remove(index: Int) {
        mDataList.removeAt(index)
        notifyDataSetChanged()
    }

    //note: 这个无条件替换
    open fun replaceAll(elem: List<T>?) {
        // Clears first, so null or empty input leaves the adapter empty.
        mDataList.clear()
        if (elem != null && !elem.isEmpty()) {
            mDataList.addAll(elem)
        }
        notifyDataSetChanged()
    }

    fun contains(elem: T?): Boolean = elem != null && mDataList.contains(elem)

    open fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }
}
