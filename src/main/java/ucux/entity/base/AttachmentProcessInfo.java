/*
 * Holds the settings for processing one attachment: its name, type, extension and path, how large
 * images and thumbnails are resized, JPEG quality, maximum widths and whether a thumbnail is
 * created. Fields start with defaults that callers can override through setters.
 */
package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.AttachmentType;

public class AttachmentProcessInfo {

	/**
	 * Used as the defaults for ResizeMode and SImgResizeMode; nothing here restricts those fields
	 * to these two values.
	 */
	@JSONField(serialize = false, deserialize = false)
	public static final int TYPE_RADIO = 1;
	@JSONField(serialize = false, deserialize = false)
	public static final int TYPE_CROP = 2;

	private String Name;
	private AttachmentType AttachType;
	private String ExtName;
	/**
	 * Large images default to TYPE_RADIO and thumbnails to TYPE_CROP; quality defaults to 100,
	 * large width to 1920, thumbnail width to 140 and CreateThumb to false.
	 */
	private int ResizeMode = TYPE_RADIO;
	private int SImgResizeMode = TYPE_CROP;
	private int JpegQuality = 100;
	private int LImgMaxWidth = 1920;
	private int SImgMaxWidth = 140;
	private boolean CreateThumb;
	private String Path;

	public String getName() {
		return this.Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public AttachmentType getAttachType() {
		return this.AttachType;
	}

	public void setAttachType(AttachmentType AttachType) {
		this.AttachType = AttachType;
	}

	public String getExtName() {
		return this.ExtName;
	}

	public void setExtName(String ExtName) {
		this.ExtName = ExtName;
	}

	public int getLImgMaxWidth() {
		return this.LImgMaxWidth;
	}

	public void setLImgMaxWidth(int LImgMaxWidth) {
		this.LImgMaxWidth = LImgMaxWidth;
	}

	public int getSImgMaxWidth() {
		return this.SImgMaxWidth;
	}

	public void setSImgMaxWidth(int SImgMaxWidth) {
		this.SImgMaxWidth = SImgMaxWidth;
	}

	public boolean isCreateThumb() {
		return this.CreateThumb;
	}

	public void setCreateThumb(boolean CreateThumb) {
		this.CreateThumb = CreateThumb;
	}

	public int getJpegQuality() {
		return JpegQuality;
	}

	public void setJpegQuality(int jpegQuality) {
		JpegQuality = jpegQuality;
	}

	public int getResizeMode() {
		return ResizeMode;
	}

	public void setResizeMode(int resizeMode) {
		ResizeMode = resizeMode;
	}

	public int getSImgResizeMode() {
		return SImgResizeMode;
	}

	public void setSImgResizeMode(int sImgResizeMode) {
		SImgResizeMode = sImgResizeMode;
	}

	public String getPath() {
		return this.Path;
	}

	public void setPath(String path) {
		this.Path = path;
	}
}
