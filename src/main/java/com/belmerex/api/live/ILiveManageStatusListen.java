package com.belmerex.api.live;

/**
 * Listener of a live engine's state, handed to LiveManage.setLiveManageStatusListen.
 */
public interface ILiveManageStatusListen {
}
