/*
 * Backs a RecyclerView list of UserGroup rows whose behaviour is set by the mode bit flags: a
 * check box for single or multiple choice, a delete icon, and an extra trailing row for adding.
 * Selection is kept as group ids in selectedSet rather than as positions. selectGroups seeds that
 * set, the holder's check box listener edits it directly, and getSelectedGroups turns it back into
 * group objects taken from the current data. In single mode a click clears the set and redraws
 * every row, so only one row stays checked.
 */
package ucux.app.dns.editor

import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.dns.UserGroup
import ucux.lib.util.SkinUtil

/**
 * 社团（管理|选择集）
 */
class GroupsAdapter(val context: Context, val mode: Int = MODE_DEFAULT) :
  BaseRecyclerAdapter<UserGroup, RecyclerView.ViewHolder>() {

  /**
   * Modes are bit flags that can be combined with or; for example MODE_SELECTABLE_MULTI or
   * MODE_DELETABLE gives 9, and each helper below tests its own bit.
   */
  companion object {
    val MODE_DEFAULT = 0
    val MODE_SELECTABLE_MULTI = 1
    val MODE_SELECTABLE_SINGLE = 2
    val MODE_ADDABLE = 4
    val MODE_DELETABLE = 8

    val ITEM_TYPE_NORMAL = 0
    val ITEM_TYPE_ADD = 1
  }

  private val inflater = LayoutInflater.from(context)
  private fun deletable() = mode and MODE_DELETABLE != 0
  private fun addable() = mode and MODE_ADDABLE != 0
  /**
   * True when either selection flag is set; isSingleSelectable then tells the two apart.
   */
  private fun selectable() = mode and MODE_SELECTABLE_MULTI != 0 || mode and MODE_SELECTABLE_SINGLE != 0
  internal fun isSingleSelectable() = mode and MODE_SELECTABLE_SINGLE != 0


  /**
   * 已选中群组的ID
   */
  internal val selectedSet: MutableSet<Long> = linkedSetOf()

  override fun getItemViewType(position: Int): Int {
    // The add row sits just past the last data item, so with 3 groups position 3 is the add row.
    return if (addable() && position == data.size) ITEM_TYPE_ADD
    else ITEM_TYPE_NORMAL
  }

  /**
   * 若为addable列表，最后一个显示为“添加”按钮，可做添加操作
   */
  override fun getItemCount(): Int {
    return if (addable()) super.getItemCount() + 1 else super.getItemCount()
  }

  override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == ITEM_TYPE_NORMAL) {
      val v = inflater.inflate(R.layout.adapter_dns_groups, parent, false)
      Holder(v)
    } else {
      val v = inflater.inflate(R.layout.adapter_dns_groups_add, parent, false)
      AddHolder(v)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)

    if (holder is Holder) {
      holder.bindValue(data[position])
    } else {
      (holder as AddHolder).bindText("选择社团")
    }
  }

  override fun getItemId(position: Int): Long {
    // Normal rows report the group's gid, which the check box code also uses as the key into
    // selectedSet; the add row has no group, so its position stands in.
    return if (getItemViewType(position) == ITEM_TYPE_NORMAL) data[position].gid else position.toLong()
  }

  /**
   * 返回已选中的群组；不可选时返回全部群组
   */
  fun getSelectedGroups(): ArrayList<UserGroup> {
    val selectedList = arrayListOf<UserGroup>()

    if (selectable()) {
      // Index the current data by gid, then walk selectedSet in insertion order so the result
      // follows selection order; ids with no matching group are dropped, e.g. data gids [5, 7] and
      // selectedSet {7, 9} give only group 7.
      val mapList = linkedMapOf<Long, UserGroup>().apply {
        data.forEach { put(it.gid, it) }
      }
      val list = selectedSet.mapNotNull { mapList[it] }
      selectedList.addAll(list)
    } else {
      selectedList.addAll(data)
    }
    return selectedList
  }

  /**
   * 已选中的群组置为选中状态
   */
  fun selectGroups(gids: List<Long>) {
    // Replaces rather than merges the selection, and duplicate ids collapse into one entry in the
    // set.
    selectedSet.clear()
    gids.forEach { selectedSet += it }
    notifyDataSetChanged()
  }

  inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

    internal val cbChoice = view.findViewById(R.id.cb_choice) as AppCompatCheckBox
    private val ivGroupAvatar = view.findViewById(R.id.iv_group_avatar) as ImageView
    private val ivDel = view.findViewById(R.id.iv_del) as ImageView
    private val tvGroupName = view.findViewById(R.id.tv_group_name) as TextView

    fun bindValue(group: UserGroup) {
      if (selectable()) {
        cbChoice.visibility = View.VISIBLE
        // The check state is recomputed on every bind because holders are reused for other rows.
        cbChoice.isChecked = selectedSet.contains(getItemId(adapterPosition))
        // The listener reads adapterPosition when it is clicked, not when it is bound.
        cbChoice.setOnClickListener {
          if (cbChoice.isChecked) {
            if (isSingleSelectable()) {
              // 单选：清空已选，仅保留当前项
              selectedSet.clear()
              selectedSet += getItemId(adapterPosition)
              // 刷新UI，取消其他项的选中状态
              notifyDataSetChanged()
            } else {
              // 多选
              selectedSet += getItemId(adapterPosition)
            }
          } else {
            selectedSet.remove(getItemId(adapterPosition))
          }
        }
      } else {
        cbChoice.visibility = View.GONE
      }

      if (deletable()) {
        ivDel.visibility = View.VISIBLE
        // An id removed this way can stay in selectedSet, but getSelectedGroups only returns ids
        // still found in data.
        ivDel.setOnClickListener { remove(adapterPosition) }
      } else {
        ivDel.visibility = View.GONE
      }

      // The reused ImageView's earlier request is cancelled before this group's picture is loaded
      // with the skin placeholder.
      ImageLoader.cancel(ivGroupAvatar)
      ImageLoader.load(group.gPic, ivGroupAvatar, SkinUtil.getDrawable(context, R.drawable.skin_ph_avatar))
      // A null name shows as blank text.
      tvGroupName.text = group.gName ?: ""
    }
  }

  /**
   * The add layout's root view must itself be a TextView, since bindText casts it.
   */
  inner class AddHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun bindText(text: String) {
      (view as TextView).text = text
    }
  }

}
