/*
 * Drops any click that arrives within debounceMillis of the last accepted click. The timestamp
 * lives in the companion object, so it is shared by every listener instance, and an accepted click
 * on one view also blocks clicks on all other views for that time.
 */
package com.fenbevik.simpletodo

import android.view.View

class DebouncedClickListener(
    private val debounceMillis: Long,
    private val listenerBlock: (View) -> Unit
) : View.OnClickListener {

    companion object {
        private var lastClickTime = 0L
    }

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= debounceMillis) {
            lastClickTime = now
            listenerBlock(v)
        }
    }
}
