/*
 * Posts a block to the app's handler to run after a delay, 300 ms by default.
 */
package ucux.app.info.header

import ucux.app.UXApp

/**
 * delay on ui thread
 */
internal inline fun uiDelay(delay: Long = 300L, crossinline body: () -> Unit) {
    UXApp.instance().handler.postDelayed({
        body()
    }, delay)
}
