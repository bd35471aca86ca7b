/*
 * Maps attachment kinds to integer codes and back, with Other carrying 99 as the catch-all;
 * toString returns the code, so Video prints "4".
 */
package ucux.enums;

public enum AttachmentType {
    Other(99),
    Picture(1),
    Voice(2),
    Avatar(3),
    Video(4),
    File(9);

    private int value;
    private AttachmentType(int value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
    public int getValue(){
    	return this.value;
	}
    /**
     * Code 99 has no case of its own but still returns Other because that is the starting value;
     * unknown codes such as 5 return Other too.
     */
    public static AttachmentType valueOf(int value) {
    	AttachmentType retStatus = AttachmentType.Other;
        switch (value) {
            case 1:
            	retStatus = AttachmentType.Picture;
                break;
            case 2:
            	retStatus = AttachmentType.Voice;
                break;
            case 3:
            	retStatus = AttachmentType.Avatar;
                break;
            case 4:
            	retStatus = AttachmentType.Video;
                break;
            case 9:
            	retStatus = AttachmentType.File;
                break;
        }
        return retStatus;
    }
}
