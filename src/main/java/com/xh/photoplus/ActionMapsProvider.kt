/*
 * Returns every PPAction keyed by its flag. If two actions share a flag, associateBy keeps the
 * later one.
 */
package com.xh.photoplus

internal object ActionMapsProvider : () -> Map<Int, PPAction> {

    override fun invoke() = buildActionMap()

    private fun buildActionMap(): Map<Int, PPAction> {
        return PPAction.values()
            .associateBy(
                { it.flag },
                { it }
            )
    }
}
