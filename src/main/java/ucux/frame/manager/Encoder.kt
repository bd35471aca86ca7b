/*
 * Adds companion helpers that URL-encode and URL-decode through android.net.Uri; the allow string
 * lists characters that stay unescaped.
 */
package ucux.frame.manager

class Encoder : ms.tool.Encoder() {

    companion object {

        fun urlEncode(content: String, allow: String): String {
            return android.net.Uri.encode(content, allow)
        }

        fun urlEncode(content: String): String {
            return android.net.Uri.encode(content)
        }

        fun urlDecode(content: String): String {
            return android.net.Uri.decode(content)
        }
    }

}
