/*
 * An image view that holds two drawables, one for the selected state and one for the normal state.
 * SelectorViewUtil builds both from the sv_select_drawable_res and sv_normal_drawable_res
 * attributes, with the same press alpha. The constructor builds them and then shows the one
 * matching the current selected state. After that, setSelected, setImageResource and direct calls
 * from SelectorConstraintLayout all go through the same choice. When there is no selected
 * drawable, the selected state falls back to the normal one.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.SelectorViewUtil

/**
 * 可选中图片，选中状态会显示指定的资源,未选中显示普通资源
 * （sv_select_drawable_res / sv_normal_drawable_res）
 */
class SelectorImageView : androidx.appcompat.widget.AppCompatImageView {
    /**
     * Null when sv_select_drawable_res is absent; in that case a selected view shows
     * normalDrawable.
     */
    private var selectDrawable: Drawable? = null
    /**
     * Null until either the attribute or setImageResource supplies it. While both drawables are
     * null, setSelectorImageDrawable leaves the current image untouched.
     */
    private var normalDrawable: Drawable? = null
    private var pressAlpha:Float = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SelectorImageView
        )
        val selectResourceId = typedArray.getResourceId(
            R.styleable.SelectorImageView_sv_select_drawable_res,
            0
        )
        val normalResourceId = typedArray.getResourceId(
            R.styleable.SelectorImageView_sv_normal_drawable_res,
            0
        )
        pressAlpha = typedArray.getFloat(
            R.styleable.SelectorImageView_sv_drawable_press_alpha,
            0.40f
        )
        typedArray.recycle()
        if (selectResourceId != 0) {
            selectDrawable = SelectorViewUtil.getInstance().createDrawable(
                context, selectResourceId, pressAlpha
            )
        }
        if (normalResourceId != 0) {
            normalDrawable = SelectorViewUtil.getInstance().createDrawable(
                context, normalResourceId, pressAlpha
            )
        }
        // Shows the drawable for the initial state right away, without waiting for a setSelected
        // call.
        setSelectorImageDrawable(isSelected)
    }

    /**
     * Only the normal drawable is replaced and selectDrawable is kept. For example, a selected
     * view with a select drawable keeps showing that drawable, and the new image appears only once
     * the view is deselected.
     */
    override fun setImageResource(resId: Int) {
        normalDrawable = SelectorViewUtil.getInstance().createDrawable(
            context,
            resId, pressAlpha
        )
        if (isSelected && selectDrawable != null) {
            setImageDrawable(selectDrawable)
        } else {
            setImageDrawable(normalDrawable)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setSelectorImageDrawable(selected)
    }

    /**
     * Selected picks selectDrawable, else normalDrawable. Unselected picks normalDrawable. When
     * the chosen drawable is null, setImageDrawable is not called.
     */
    fun setSelectorImageDrawable(selected: Boolean) {
        if (selected) {
            if (selectDrawable != null) {
                setImageDrawable(selectDrawable)
            } else if (normalDrawable != null) {
                setImageDrawable(normalDrawable)
            }
        } else if (normalDrawable != null) {
            setImageDrawable(normalDrawable)
        }
    }
}
