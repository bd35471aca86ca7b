package com.belmerex.api.tools;

import java.io.Serializable;

public class GetWidthHeightUtil implements Serializable {
    public int height;

    public int width;

}
