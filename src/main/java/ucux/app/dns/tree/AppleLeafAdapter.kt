/*
 * Builds the views for one side of the task tree: each subtask becomes an image button showing a
 * leaf or a coloured apple, chosen from its condition and from which trunk the adapter serves.
 * Each button is placed at a fixed relative position from COORDINATES, mirrored for a left trunk.
 * A click opens AppleClickDialog for that subtask. The dialog is positioned from ratios worked out
 * when the view is built, and it receives gid and taskNoID as they stand at click time.
 */
package ucux.app.dns.tree

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import ucux.app.R
import ucux.entity.dns.TaskTreeDetail

/**
 * isRight selects both the drawable variant and whether coordinates are mirrored; with the default
 * empty list itemCount is 0 and no views are requested.
 */
class AppleLeafAdapter(private val context: Context, private val data: List<TaskTreeDetail.SubTask> = ArrayList(), private val isRight: Boolean = true) : TrunkView.Adapter<Any>() {

    companion object {
        /** Values of [TaskTreeDetail.SubTask] condition */
        val TYPE_APPLE_NONE = 0
        val TYPE_APPLE_RED = 1
        val TYPE_APPLE_GREEN = 2
        val TYPE_APPLE_YELLOW = 3
        val TYPE_APPLE_BLACK = 4

        /** Relative leaf positions on a right trunk; a left trunk mirrors X and shifts Y */
        val COORDINATES = arrayListOf(
            Coordinate(0.07f, 0.49f),
            Coordinate(0.105f, 0.468f),
            Coordinate(0.14f, 0.448f),
            Coordinate(0.174f, 0.428f),
            Coordinate(0.208f, 0.41f),
            Coordinate(0.242f, 0.395f),

            Coordinate(0.278f, 0.378f),
            Coordinate(0.314f, 0.36f),
            Coordinate(0.35f, 0.344f),
            Coordinate(0.386f, 0.328f),
            Coordinate(0.422f, 0.31f),
            Coordinate(0.456f, 0.292f),

            Coordinate(0.493f, 0.277f),
            Coordinate(0.528f, 0.259f),
            Coordinate(0.566f, 0.244f),
            Coordinate(0.603f, 0.23f),
            Coordinate(0.639f, 0.223f),
            Coordinate(0.677f, 0.201f),

            Coordinate(0.714f, 0.19f),
            Coordinate(0.753f, 0.173f),
            Coordinate(0.79f, 0.152f),
            Coordinate(0.826f, 0.135f),
            Coordinate(0.862f, 0.125f),
            Coordinate(0.898f, 0.115f),

            Coordinate(0.935f, 0.1f),
            Coordinate(0.965f, 0.095f))
    }

    /**
     * One row of COORDINATES; the trunk view reads its two ratios only through getCoordinateX and
     * getCoordinateY.
     */
    class Coordinate(val coordinateX: Float, val coordinateY: Float)

    /**
     * Returns the raw condition value, so any value outside the TYPE_APPLE_* constants passes
     * through unchanged.
     */
    override fun getType(pos: Int): Int {
        return data[pos].condition
    }

    override fun isInRightTrunk(): Boolean {
        return isRight
    }

    /**
     * Both ids start at 0 and are only forwarded to the dialog, so they must be set before the
     * user clicks.
     */
    private var gid: Long = 0

    private var taskNoID: Long = 0

    fun setGid(gid: Long) {
        this.gid = gid
    }

    fun setTaskNoID(taskNoID: Long) {
        this.taskNoID = taskNoID
    }

    /**
     * Creates a new button on every call, with no reuse, so the animator check below only sees a
     * freshly built button.
     */
    override fun getView(pos: Int, parent: ViewGroup): View? {
        val imageBtn = ImageButton(context)

        imageBtn.setBackgroundColor(Color.TRANSPARENT)
        imageBtn.setPadding(0, 0, 0, 0)
        imageBtn.scaleType = ImageView.ScaleType.FIT_XY

        val type = getType(pos)
        // -1 marks an unknown condition; such a subtask gets a button with no image and no
        // animator, but it still responds to clicks.
        var resId = -1
        if (type == TYPE_APPLE_NONE) {
            resId = if (isRight) R.drawable.tree_leaf_right else R.drawable.tree_leaf_left
        } else if (type == TYPE_APPLE_RED) {
            resId = if (isRight) R.drawable.tree_apple_red_right else R.drawable.tree_apple_red_left
        } else if (type == TYPE_APPLE_GREEN) {
            resId = if (isRight) R.drawable.tree_apple_green_right else R.drawable.tree_apple_green_left
        } else if (type == TYPE_APPLE_YELLOW) {
            resId = if (isRight) R.drawable.tree_apple_yellow_right else R.drawable.tree_apple_yellow_left
        } else if (type == TYPE_APPLE_BLACK) {
            resId = if (isRight) R.drawable.tree_apple_black_right else R.drawable.tree_apple_black_left
        }
        if (resId != -1) {
            imageBtn.setImageResource(resId)
            // stateListAnimator exists only from API 21, so older devices show the image without
            // the press animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (imageBtn.stateListAnimator == null) {
                    imageBtn.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.tree_apple_leaf)
                }
            }
        }

        // These ratios are captured by the click listener; for example, a red apple on a left
        // trunk gives (0.64, 0.7), and a plain leaf gives (0.5, 0.2) on either side.
        val ratioX: Float
        val ratioY: Float
        if (type != TYPE_APPLE_NONE) {           //单独 算出menu的显示位置
            ratioX = if (isRight) 0.36f else 0.64f
            ratioY = 0.7f
        } else {
            ratioX = 0.5f
            ratioY = 0.2f
        }
        // gid and taskNoID are read when the click happens, so later setter calls still reach the
        // dialog; if the context is not a FragmentActivity, the click does nothing.
        imageBtn.setOnClickListener {
            if (context is FragmentActivity) {
                AppleClickDialog()
                    .gid(gid)
                    .taskNoId(taskNoID)
                    .subTask(data[pos])
                    .layout(imageBtn, ratioX, ratioY)
                    .show(context.supportFragmentManager, null)
            }
        }
        return imageBtn
    }

    override fun getCoordinateX(pos: Int): Float {
        // A left trunk mirrors X around the centre; for example, position 0 uses 0.07 on the right
        // and 1.0 - 0.07 = 0.93 on the left.
        return if (isRight) COORDINATES[pos].coordinateX else 1.0F - COORDINATES[pos].coordinateX
    }

    override fun getCoordinateY(pos: Int): Float {
        // A left trunk shifts Y down by 0.22; for example, position 0 uses 0.49 on the right and
        // 0.71 on the left.
        return if (isRight) COORDINATES[pos].coordinateY else COORDINATES[pos].coordinateY + 0.22f
    }

    /**
     * The cap of 26 equals the number of COORDINATES entries, so position lookups never run past
     * the table; subtasks beyond the 26th are not shown.
     */
    override val itemCount: Int get() {
        return minOf(26, data.size)
    }
}
