/*
 * Abstract contract that a live engine subclass fills in. A caller joins a channel by room id,
 * role and int user id, sets and starts a TextureView preview, pushes its own stream, and pulls or
 * stops a remote stream by that user's id before leaving. Link-mic goes through three calls,
 * requestJoinLive, respondJoinLive with a code and endJoinLive, each naming a sender and a
 * receiver user id. The class also covers recording to a path, camera facing, mirror and rotation,
 * video settings, onResume and onPause hooks, beauty level and a CaptionManage. This class
 * enforces no call order; each subclass decides it.
 */
package com.belmerex.api.live;

import android.view.TextureView;

import com.belmerex.api.live.caption.CaptionManage;
import com.belmerex.api.live.model.DBLiveAVConfigModel;
import com.belmerex.api.live.model.FUManagerModel;

/**
 * What a live engine offers: channel, preview, push and pull streams, link-mic requests,
 * recording, camera and beauty settings, captions.
 */
public abstract class LiveManage {

    /**
     * role is a plain int whose meanings belong to the subclass.
     */
    public abstract void joinChannel(String roomId, int role, int userId);

    public abstract void leaveChannel();

    public abstract void setPreviewView(TextureView textureView);

    public abstract void startPreviewView();

    public abstract void stopPreviewView();

    public abstract void startPushStream(TextureView textureView);

    public abstract void stopPushStream();

    public abstract void startPullStream(TextureView textureView, int userId);

    public abstract void stopPullStream(int userid);

    public abstract FUManagerModel getFUManagerModel();

    public abstract void setLiveManageStatusListen(ILiveManageStatusListen iLiveManageStatusListen);

    public abstract void requestJoinLive(int fromUserId, int toUserId, String nickName, String photo);

    public abstract void respondJoinLive(int fromUserId, int toUserId, int code);

    public abstract void endJoinLive(int fromUserId, int toUserId);

    public abstract void setLiveAVConfing(DBLiveAVConfigModel dbLiveAVConfigModel);

    public abstract void setVideoProfile(int type, boolean isAuto);

    public abstract void startRecording(String path);

    public abstract void stopRecording();

    public abstract void setFrontCameraMirror(boolean isChecked);

    public abstract void setFrontCammera(boolean isFrontCamera);

    public abstract void setRotateDegrees(int rotate);

    public abstract void onResume();

    public abstract void onPause();

    public abstract CaptionManage getOnCaptionManage();

    public abstract void setFaceBeautifyLevel(int level);
}
