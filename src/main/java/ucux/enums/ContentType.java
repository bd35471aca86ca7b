/*
 * Maps message content kinds to integer codes and back. Codes run 1 to 21 for most kinds, with 99,
 * 101 to 104 and -11 for the rest; Unknow holds 0 and is the answer for anything unmatched.
 * toString returns the code as text, while the built-in name() still gives the constant's name.
 */
package ucux.enums;

public enum ContentType {
	Unknow(0),
	More(-11),
	Text(1),
	Image(2),
	Voice(3),
	Music(4),
	Video(5),
	Location(6),
	Webpage(7),
	MultiWebpage(8),
	File(9),
	Emoji(10),
	VCard(11),
	SingleWebPage(12),
	ADPage(13),
	WebHtml(14),
	CardContent(15),
	Chart(16),
	SysMsg(17),
	Puzzle(18),
	ImgVoice(19),	 //语音点评扩展
	AppData(20),
	Event(99),
	Info(101),
	InfoCmt(102),
	PMNOTIFY(103),
	ListContent(104),
	/**
	 * GridImage is declared last but carries 21, so ordinal order and code order differ and
	 * ordinal() cannot stand in for getValue().
	 */
	GridImage(21);

	private int value;
	private ContentType(int value) {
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
	 * Covers every declared code except 0 explicitly, including the negative -11; a code outside
	 * the list, such as 22 or 100, takes the default branch and returns Unknow, the same result as
	 * 0.
	 */
	public static ContentType valueOf(int value) {
		ContentType retStatus = ContentType.Unknow;
		switch (value) {
		case 1:
			retStatus = ContentType.Text;
			break;
		case 2:
			retStatus = ContentType.Image;
			break;
		case 3:
			retStatus = ContentType.Voice;
			break;
		case 4:
			retStatus = ContentType.Music;
			break;
		case 5:
			retStatus = ContentType.Video;
			break;
		case 6:
			retStatus = ContentType.Location;
			break;
		case 7:
			retStatus = ContentType.Webpage;
			break;
		case 8:
			retStatus = ContentType.MultiWebpage;
			break;
		case 9:
			retStatus = ContentType.File;
			break;
		case 10:
			retStatus = ContentType.Emoji;
			break;
		case 11:
			retStatus = ContentType.VCard;
			break;
		case 12:
			retStatus = ContentType.SingleWebPage;
			break;
		case 13:
			retStatus = ContentType.ADPage;
			break;
		case 14:
			retStatus = ContentType.WebHtml;
			break;
		case 15:
			retStatus = ContentType.CardContent;
			break;
		case 16:
			retStatus = ContentType.Chart;
			break;
		case 17:
			retStatus = ContentType.SysMsg;
			break;
		case 18:
			retStatus = ContentType.Puzzle;
			break;
		case 19:
			retStatus = ContentType.ImgVoice;
			break;
		case 20:
			retStatus = ContentType.AppData;
			break;
		case 21:
			retStatus = ContentType.GridImage;
			break;
		case 99:
			retStatus = ContentType.Event;
			break;
		case 101:
			retStatus = ContentType.Info;
			break;
		case 102:
			retStatus = ContentType.InfoCmt;
			break;
		case 103:
			retStatus = ContentType.PMNOTIFY;
			break;
		case 104:
			retStatus = ContentType.ListContent;
			break;
		case -11:
			retStatus = ContentType.More;
			break;
		default:
			retStatus = ContentType.Unknow;
		}
		return retStatus;
	}

}
