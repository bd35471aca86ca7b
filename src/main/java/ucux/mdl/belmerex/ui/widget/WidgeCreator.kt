/*
 * Factory helpers that build tag views, a cover image picker and filter popups in code with fixed
 * sizes and styles. Sizes are converted from dp with dip, and derived margins and paddings divide
 * that pixel value as integers. The extension overloads call the plain functions, so each setting
 * lives in one place.
 */
package ucux.mdl.belmerex.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView

import com.fenrovio.android.util.dip

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.core.mgr.SingleImagePicker
import ucux.mdl.belmerex.R

fun createKnowledgeTagView(ctx: Context) : TextView
{
    // If dip(12) is 36 px, the bottom margin is 12 px and the vertical padding is 18 px.
    val padding = ctx.dip(12)
    return TextView(ctx).apply {
        layoutParams = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            bottomMargin = padding / 3
        }
        setTextColor(ctx.getResources().getColor(R.color.gray_text))
        setBackgroundResource(R.drawable.bg_half_circle_stroke_gray_solid_light)
        setPadding(padding, padding / 2, padding, padding / 2)
    }
}

fun createSwsCheckTagView(ctx: Context, textColor : ColorStateList = ctx.resources.getColorStateList(R.color.skin_black_text_to_primary_checked),
                          bgRes : Int = R.drawable.bg_half_circle_stroke_gray_to_primary) : CheckBox
{
    // 8 dp of horizontal padding, with half of that used for vertical padding and for the margin
    // on every side.
    val padding = ctx.dip(8)
    return CheckBox(ctx).apply {
        layoutParams = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            setMargins(padding / 2, padding / 2, padding / 2, padding / 2)
        }
        setBackgroundResource(bgRes)
        setTextColor(textColor)
        setPadding(padding, padding / 2, padding, padding / 2)
        // The cast picks the Drawable overload over the resource-id one. Removing the check mark
        // leaves the background and text color to show the checked state.
        setButtonDrawable(null as Drawable?)
    }
}

/**
 * The defaults crop to 16:9 with a 750 by 422 output, since 750 * 9 / 16 = 421.875, rounded to
 * 422.
 */
fun createCoverImagePicker(ctx: FragmentActivity, callback: SingleImagePicker.OnSingleImagePickResultListener2, aspectX : Int = 16, aspectY: Int = 9,
                           outputX : Int = 750, outputY: Int = 422) : SingleImagePicker
{
    return SingleImagePicker.Builder(ctx).setAspectX(aspectX)
            .setAspectY(aspectY).setOutputX(outputX).setOutputY(outputY).setReturnCallback(callback).build()
}

/**
 * Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT. Being focusable lets the popup take
 * key events such as back.
 */
fun createFilterPopup(contentView : View, width: Int = -1, height: Int = -2) : PopupWindow
{

    return PopupWindow(contentView, width, height).apply {
        // The empty drawable gives the window a background. On older Android versions, outside
        // touches dismiss a popup only when it has one.
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
    }
}

/**
 * Full-width filter popup for this view. A content view that closes the popup on its own taps
 * (a dimmed overlay) passes outsideTouchable false.
 */
fun View.createFilterPopup(outsideTouchable: Boolean = true, height: Int = -2) : PopupWindow
{
    // Always full width; only outside-touch dismissal and the height vary.
    return createFilterPopup(this, -1, height).apply {
        isOutsideTouchable = outsideTouchable
    }
}

/**
 * 知识点标签(在此 Context 中创建)
 */
@JvmName("createKnowledgeTagViewOf")
fun Context.createKnowledgeTagView() : TextView = createKnowledgeTagView(this)
