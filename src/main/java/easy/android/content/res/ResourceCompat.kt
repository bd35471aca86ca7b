/*
 * Declares a singleton object with no members, state or behavior.
 */
package easy.android.content.res

object ResourceCompat {
}
