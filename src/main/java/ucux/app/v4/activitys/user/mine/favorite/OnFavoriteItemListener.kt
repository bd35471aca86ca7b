/*
 * Callbacks for tapping a favorite row or its delete button.
 */
package ucux.app.v4.activitys.user.mine.favorite

import ucux.entity.common.Favorite

/**
 * 收藏列表的行点击和删除按钮点击
 */
interface OnFavoriteItemListener {
    fun onFavoriteItemClick(data: Favorite)

    fun onFavoriteItemDeleteClick(data: Favorite)
}
