package ucux.app.sns.editor.support

import ucux.app.sns.editor.BaseEditor
import ucux.app.sns.editor.PluginEditor
import ucux.entity.content.BaseContent

/**
 * Runs the set-up block on a newly built editor and hands the editor back.
 */
internal inline fun <T> T.onPrepared(block: (T) -> Unit): T {
    block(this)
    return this
}

/**
 * Where an editor delivers its finished content.
 */
internal fun <T> BaseEditor<T>.setActionResultListener(listener: (T) -> Unit) {
    setOnResultCallback(listener)
}

internal fun PluginEditor.setActionResultListener(listener: (BaseContent) -> Unit) {
    setOnResultCallback(listener)
}
