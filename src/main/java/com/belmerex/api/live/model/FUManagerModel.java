package com.belmerex.api.live.model;

/**
 * Face-beauty state of a live engine, as LiveManage.getFUManagerModel hands it out.
 */
public class FUManagerModel {
}
