package ucux.live.bean.temp;

import java.util.List;

import ucux.live.bean.video.VideoAct;

/**
 * A video or live stream to play: its title, where playing starts and how far the viewer may go
 * (seconds, -1 for no limit), the acts that the app asked for during playback, and the chat room of
 * a live stream.
 */
public class MediaPlayModel extends PlayerModel {

    public String title;

    public Long position;

    public Long maxPosition;

    public List<VideoAct> appCallBackConfig;

    public String chatRoomID;

    public boolean chatRoomAllowSpeak;
}
