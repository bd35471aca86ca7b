package ucux.app.sns.editor.tab

/**
 * One button of the editor's tab bar: what it does (type), its icon and its label. Types: 0 other,
 * 1 image, 2 puzzle, 3 emoji, 4 voice, 5 image with voice, 6 video, 7 file, 100 plugin, 1000 more.
 */
open class Tab(var type: Int, var drawableId: Int, var name: String)
