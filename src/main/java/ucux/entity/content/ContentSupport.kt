/*
 * Builds content objects, chiefly the ListContent form, whose Cont holds each child serialized to
 * JSON in order. newListContentForEdit turns an existing item into that form and expands
 * InfoContent and InfoCmtContent into separate text and image-grid entries through the two private
 * helpers.
 */
package ucux.entity.content

import android.content.Context
import android.net.Uri

import com.fenrovio.android.util.getReallyPath
import com.fenrovio.integration.converter.toJson
import com.fenrovio.util.isNullOrEmpty

object ContentSupport{
    @JvmStatic
    public fun newImageContent(ctx: Context, imageUri: Uri): ImageContent {
        val content = ImageContent()
        // Keeps both the resolved local file path and the original URI string.
        content.localPath = imageUri.getReallyPath(ctx)
        content.schemaPath = imageUri.toString()
       return content
    }

    public fun newGridImageContent(images: List<ImageContent>): GridImageContent {
        val content = GridImageContent()
        content.Images = images
        return content
    }

    public fun newListContent(children: List<BaseContent>): ListContent {
        val content = ListContent()
        content.Cont = children.map { it.toJson()  }
        return content
    }

    /**
     * A ListContent argument is returned as the same instance, not copied. Any other type not
     * handled below becomes a one-entry list holding its own JSON.
     */
    public fun newListContentForEdit(content: BaseContent): ListContent {
       val lContent:ListContent
        if (content is ListContent){
           lContent = content
       }else {
            lContent = ListContent()
            if (content is InfoContent){
               lContent.Cont = transformInfoContentToJsonList(content)
           }else if (content is InfoCmtContent){
                lContent.Cont = transformInfoCmtContentToJsonList(content)
           }else{
                lContent.Cont = arrayListOf(content.toJson())
           }
       }


        return lContent
    }

    /**
     * Entries go in a fixed order: text, image grid, attachments, then forwarded content. Each is
     * skipped when empty, so an item with none of them yields an empty list. Attachment entries
     * are added as they stand, since they are already strings.
     */
    private fun transformInfoContentToJsonList(updateContent: InfoContent): ArrayList<String> {
        val conts = ArrayList<String>()
        if (!updateContent.desc.isNullOrEmpty()) {
            val text = TextContent()
            text.desc = updateContent.desc
            conts.add(text.toJson())
        }
        if (updateContent.imageList != null && updateContent.imageList!!.isNotEmpty()){
            val images = newGridImageContent(updateContent.imageList!!)
            conts.add(images.toJson())
        }
        if (updateContent.attachList != null && updateContent.attachList!!.size > 0) {
            conts.addAll(updateContent.attachList!!)
        }
        if (!updateContent.forwordContentJson.isNullOrEmpty()) {
            conts.add(updateContent.forwordContentJson)
        }

        return conts
    }

    /**
     * Works like the InfoContent helper but produces only text and image entries.
     */
    private fun transformInfoCmtContentToJsonList(updateContent: InfoCmtContent): ArrayList<String> {
        val conts = ArrayList<String>()
        if (!updateContent.desc.isNullOrEmpty()) {
            val text = TextContent()
            text.desc = updateContent.desc
            conts.add(text.toJson())
        }
        if (updateContent.imageList != null && updateContent.imageList!!.isNotEmpty()){
            val images = newGridImageContent(updateContent.imageList!!)
            conts.add(images.toJson())
        }
        return conts
    }



}
