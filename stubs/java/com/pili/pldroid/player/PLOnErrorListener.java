// Stands in for the PLDroid player: told about playback errors; returns whether it handled one.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
