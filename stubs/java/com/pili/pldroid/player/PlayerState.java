// Stands in for the PLDroid player: the state a player is in.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PLAYING, PAUSED
}
