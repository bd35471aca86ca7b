/*
 * Plays a voice message's local file when its bubble is tapped and animates the bubble icon while
 * it plays. A static field holds the listener that is currently playing. Each tap first stops that
 * listener, so a tap on the playing bubble only stops it, and a tap on another bubble switches
 * playback. playVoice sets the static field only after the player has started. stopPlayVoice runs
 * on a tap or on completion; it resets the icon, frees the player, clears the field if it points
 * here and refreshes the adapter.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * 点击语音消息：播放它的本地语音文件，再点一次停止；同一时刻只播放一条。
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Shared across all instances; null while nothing is playing.
     */
    private static VoicePlayClickListener sPlaying;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final ImageView iv_read_status;
    private final BaseAdapter adapter;
    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView iv_read_status,
                                  BaseAdapter adapter, Activity activity, String username) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Captured before stopping, because stopPlayVoice clears sPlaying and a later check could
        // no longer tell that this bubble was tapped a second time.
        boolean wasThis = sPlaying == this;
        if (sPlaying != null)
            sPlaying.stopPlayVoice();
        if (wasThis)
            return;
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        String path = body.getLocalUrl();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        playVoice(path);
    }

    private void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            // The player is released here because it never started, so stopPlayVoice would not
            // release it; sPlaying stays null because onClick already stopped any earlier player.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        sPlaying = this;
        Drawable d = voiceIconView.getDrawable();
        if (d instanceof AnimationDrawable)
            ((AnimationDrawable) d).start();
        if (message.direct == EMMessage.Direct.RECEIVE && iv_read_status != null)
            iv_read_status.setVisibility(View.INVISIBLE);
    }

    public void stopPlayVoice() {
        Drawable d = voiceIconView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
            ((AnimationDrawable) d).selectDrawable(0);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (sPlaying == this)
            sPlaying = null;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
