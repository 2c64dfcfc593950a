/*
 * Lists the pen line styles and the drag-drawn shapes. isGeometry decides whether a touch records
 * a point trail or two corners. Stroke strings store the ordinal, so reordering entries changes
 * saved drawings.
 */
package com.zhitongyunle.xh_handwriting

/**
 * 画笔类型：前五种为笔迹线型，其余为几何图形（拖动确定外接矩形）
 */
enum class DrawType(val isGeometry: Boolean) {
    CURVE(false),
    LINE(false),
    DASH(false),
    DASHLINE(false),
    MARKER_CURVE(false),
    ARROW(true),
    NUMBER_AXIS(true),
    COORDINATE(true),
    TRIANGLE(true),
    TRAPEZIUM(true),
    RECTANGLE(true),
    CIRCLE(true),
    CIRCLE_INCLUSIVE_CENTER(true),
    OVAL(true),
    ARC2(true),
    CUBE(true),
    RHOMBUS(true),
    PARALLELOGRAM(true),
    CYLINDER(true),
    CONE(true),
    TRIANGULAR_PYRAMID(true),
    RECTANGULAR_PYRAMID(true)
}
