/*
 * Extension functions that convert attachment and album photo entities into the album's simple
 * photo type and into a Favorite record.
 */
package ucux.app.activitys.album

import com.fenrovio.integration.converter.toJson

import ucux.entity.base.AttachmentApi
import ucux.entity.common.Favorite
import ucux.entity.common.album.AlbumPhoto
import ucux.entity.common.album.AlbumPhotoSimple
import ucux.entity.content.ImageContent
import ucux.enums.Scence
import ucux.mgr.cache.AppDataCache

fun AttachmentApi.toAlbumPhotoSimple(): AlbumPhotoSimple {
    val photo = AlbumPhotoSimple()
    photo.Url = url
    photo.Name = name
    photo.Width = width
    photo.Height = height
    return photo
}



/**
 * Builds a favourite owned by the current cached user in the Album scene, with content type 2 and
 * an ImageContent stored as JSON.
 */
fun AlbumPhoto.toFavorite(): Favorite {
    val favorite = Favorite()
    favorite.setUID(AppDataCache.instance().getUID())
    favorite.setScence(Scence.Album.getValue())
    favorite.setBID(this.PhotoID)
    favorite.setBUID(this.UID)
    favorite.setContType(2)
    val content = ImageContent()
    content.setLUrl(this.Url)
    // Kotlin's replace changes every "l." in the url, not only the first.
    content.setThumbImg(this.Url.replace("l.", "."))
    content.setWidth(this.Width)
    content.setHeight(this.Height)
    favorite.setCont(content.toJson())
    return favorite
}
