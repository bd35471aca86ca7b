/*
 * Holds three node strings, nodeHost, nodeIp and nodeSn. No method of the class assigns them, so
 * the getters return empty strings unless the object was filled by deserialization or reflection.
 */
package com.belmerex.api.upload;

import java.io.Serializable;

public class UploadAddress implements Serializable {
    private String nodeHost = "";

    private String nodeIp = "";

    private String nodeSn = "";


    public String getNodeHost() {
        return nodeHost;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public String getNodeSn() {
        return nodeSn;
    }
}
