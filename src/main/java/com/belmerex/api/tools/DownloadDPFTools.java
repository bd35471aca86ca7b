package com.belmerex.api.tools;

public class DownloadDPFTools {
}
