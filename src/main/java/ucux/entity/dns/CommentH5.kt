package ucux.entity.dns

import ucux.enums.ContentType

class CommentH5 {

    /**
     * Content and contentType describe this comment; the P fields describe its parent.
     */
    var Content:String?=null;
    var contentType:ContentType=ContentType.Unknow;
    /**
     * Zero means not set.
     */
    var BID:Long=0;
    var BUID:Long=0;
    /// <summary>
    /// 父级评论ID
    /// </summary>
    var PCommID:Long=0;
    /// <summary>
    /// 父级评论描述
    /// </summary>
    var PDesc:String?=null;
    /// <summary>
    /// 父级评论用户ID
    /// </summary>
    var PUID:Long=0;
    /// <summary>
    /// 父级评论用户名称
    /// </summary>
    var PUName:String?=null;
}
