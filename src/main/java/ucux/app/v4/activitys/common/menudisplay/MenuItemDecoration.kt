/*
 * Builds an ItemDecorationLinearBlock styled with the app's divider colours and spacing, plus a
 * checker that decides per adapter position where block edges and dividers go. Adjacent items with
 * equal menuDisplayGSno form one block, and each change of that value ends one block and starts
 * the next. The adapter-based create overload joins both: it passes the createCheck result into
 * the builder-based create.
 */
package ucux.app.v4.activitys.common.menudisplay

import android.content.Context
import com.fenrovio.android.widget.ItemDecorationLinearBlock
import ucux.app.R

class MenuItemDecoration {
    companion object {
        /**
         * 创建分块线性布局分组间距
         */
        fun create(ctx: Context,checker :ItemDecorationLinearBlock.BlockAttrChecker, showLastGroupDivider: Boolean = false): ItemDecorationLinearBlock {
            val dividerColor = ctx.resources.getColor(R.color.divider_gray)
            val leftPadding = ctx.resources.getDimensionPixelSize(R.dimen.line_left_padding_15)
            val marginBigger = ctx.resources.getDimensionPixelSize(R.dimen.margin_view_big)
            return ItemDecorationLinearBlock.Builder(checker)
                    .setBlockEdgeColor(dividerColor)
                    .setBlockDividerColor(dividerColor)
                    .setBlockDividerLeftMargin(leftPadding)
                    .setBlockDividerMarginColor(ctx.resources.getColor(R.color.white))
                    .setGroupDividerColor(ctx.resources.getColor(R.color.theme_light_gray_bg))
                    .setGroupDividerSize(marginBigger)
                    .isShowLastGroupDivider(showLastGroupDivider)
                    .build()
        }
        /**
         * Uses the default showLastGroupDivider of false, so no group divider is requested after
         * the final block.
         */
        fun create(ctx: Context, adapter: MenuDisplayAdapter) = create(ctx, createCheck(adapter))

        /**
         * 例子代码，实现ItemDecorationLinearBlock.BlockAttrChecker接口,
         * @see create(ctx: Context,adapter: MenuDisplayAdapter)
         */
        fun createCheck(adapter: MenuDisplayAdapter): ItemDecorationLinearBlock.BlockAttrChecker {
            return object : ItemDecorationLinearBlock.BlockAttrChecker {
                override fun isLastItem(positon: Int): Boolean {
                    // Only the final position counts as last; with an empty adapter this compares
                    // against -1.
                    return positon == adapter.itemCount - 1
                }

                override fun isTopEdge(positon: Int): Boolean {
                    // Position 0 always starts a block; otherwise a block starts where the GSno
                    // differs from the previous item, e.g. GSno [1,1,2] gives top edges at
                    // positions 0 and 2.
                    if (0 == positon) {
                        return true
                    }
                    // Any exception from getItem or the comparison is printed and the position is
                    // treated as not a top edge.
                    try {
                        val beforeItem = adapter.getItem(positon - 1)
                        val currenItem = adapter.getItem(positon)
                        if (beforeItem.menuDisplayGSno != currenItem.menuDisplayGSno) {
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    return false
                }

                override fun isBottomEdge(positon: Int): Boolean {
                    try {
                        // The last position always closes a block; otherwise a block closes where
                        // the next item's GSno differs, e.g. [1,1,2] gives bottom edges at
                        // positions 1 and 2.
                        if (positon == adapter.itemCount - 1) {
                            return true
                        }
                        val nextItem = adapter.getItem(positon + 1)
                        val currenItem = adapter.getItem(positon)
                        if (nextItem.menuDisplayGSno != currenItem.menuDisplayGSno) {
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    return false
                }

                override fun isBlockDivider(positon: Int): Boolean {
                    try {
                        // A divider inside a block goes only between neighbours with equal GSno,
                        // and never after the last item, e.g. [1,1,2] gives true only at position
                        // 0; barring exceptions, this is the opposite of isBottomEdge.
                        if (positon == adapter.itemCount - 1) {
                            return false
                        }
                        val currenItem = adapter.getItem(positon)
                        val nextItem = adapter.getItem(positon + 1)
                        if (nextItem.menuDisplayGSno == currenItem.menuDisplayGSno) {
                            return true
                        }
                    } catch (e: Exception) {
                        // Failures are printed and give false, so no inner divider is drawn for
                        // that position.
                        e.printStackTrace();
                    }
                    return false
                }
            }
        }
    }
}
