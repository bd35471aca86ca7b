package com.belmerex.api.player.widget.media;

public class LocalBelmerexVideoView extends android.widget.RelativeLayout {
}
