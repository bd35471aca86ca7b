/*
 * Carries one publish record for a meta course: its own ID, a resource key, the meta course's name
 * and ID, and a publish name and picture string. The fields are public, and each getter or setter
 * reads or writes the matching field with no checks.
 */
package ucux.entity.sws.meta;

public class MetaCoursePublishRecord {

	public long ID;
	public String ResKey;
	public String MetaCourseName;
	public long MetaCourseId;
	public String PublishName;
	public String PublishPic;

	/**
	 * Assigns all six fields in the order given; the string references are stored as passed, so a
	 * null argument leaves that field null.
	 */
	public MetaCoursePublishRecord(long iD, String resKey, String metaCourseName, long metaCourseId, String publishName,
			String publishPic) {
		this.ID = iD;
		this.ResKey = resKey;
		this.MetaCourseName = metaCourseName;
		this.MetaCourseId = metaCourseId;
		this.PublishName = publishName;
		this.PublishPic = publishPic;
	}

	/**
	 * Leaves every field at its default, 0 for the IDs and null for the strings, so values must be
	 * set afterwards through the setters or the public fields.
	 */
	public MetaCoursePublishRecord() {

	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public String getResKey() {
		return ResKey;
	}

	public void setResKey(String resKey) {
		ResKey = resKey;
	}

	public String getMetaCourseName() {
		return MetaCourseName;
	}

	public void setMetaCourseName(String metaCourseName) {
		MetaCourseName = metaCourseName;
	}

	public long getMetaCourseId() {
		return MetaCourseId;
	}

	public void setMetaCourseId(long metaCourseId) {
		MetaCourseId = metaCourseId;
	}

	public String getPublishName() {
		return PublishName;
	}

	public void setPublishName(String publishName) {
		PublishName = publishName;
	}

	public String getPublishPic() {
		return PublishPic;
	}

	public void setPublishPic(String publishPic) {
		PublishPic = publishPic;
	}
}
