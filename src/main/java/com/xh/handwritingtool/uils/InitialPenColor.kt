/*
 * Fixed palette of pen colors, each entry holding an Android color resource id rather than an ARGB
 * value, so callers must resolve it through resources before drawing with it.
 */
package com.xh.handwritingtool.uils

import com.xh.handtoolview.R

/**
 * 画笔可选颜色：code 为颜色资源 id
 */
enum class InitialPenColor(val code: Int) {
    /**
     * Declaration order here is the order values() returns.
     */
    COLOR_ED2424(R.color.pen_color_ed2424),
    COLOR_000000(R.color.pen_color_000000),
    COLOR_999999(R.color.pen_color_999999),
    COLOR_FFFFFF(R.color.pen_color_ffffff),
    COLOR_FA9D00(R.color.pen_color_fa9d00),
    COLOR_60BA46(R.color.pen_color_60ba46),
    COLOR_1749B3(R.color.pen_color_1749b3),
    COLOR_8C1EF7(R.color.pen_color_8c1ef7),
    COLOR_0F245E(R.color.pen_color_0f245e),
    COLOR_B5AB4E(R.color.pen_color_b5ab4e),
    COLOR_FFEC2D(R.color.pen_color_ffec2d),
    COLOR_006FFE(R.color.pen_color_006ffe),
    COLOR_00B3F6(R.color.pen_color_00b3f6),
    COLOR_00733B(R.color.pen_color_00733b),
    COLOR_FFC600(R.color.pen_color_ffc600),
    COLOR_00A093(R.color.pen_color_00a093),
    COLOR_465CBE(R.color.pen_color_465cbe),
    COLOR_4B606A(R.color.pen_color_4b606a),
    COLOR_845E4F(R.color.pen_color_845e4f),
    COLOR_EE33CC(R.color.pen_color_ee33cc),
    COLOR_FF9797(R.color.pen_color_ff9797);

    /**
     * JvmStatic lets Java call InitialPenColor.toColorRes(color) directly; it returns the same id
     * as the entry's code property.
     */
    companion object {
        /** 颜色对应的颜色资源 id */
        @JvmStatic
        fun toColorRes(color: InitialPenColor): Int = color.code
    }
}
