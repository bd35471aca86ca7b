package com.belmerex.api.player.application;

/**
 * Told when the information of a lesson to play has been gathered (or failed: see isStauts()).
 */
public interface OnGetSwlInfoStatus {
    void OnSwlInfoStatus(PlayerInfo playerInfo);
}
