// Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe), which no registry serves: whether one
// or several rows of a swipe adapter may be open at a time.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
