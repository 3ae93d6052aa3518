// Stand-in for the AMap navigation SDK's AMapModelCross: the 3D model of a crossing.
package com.amap.api.navi.model;

public class AMapModelCross {
    private byte[] picBuf1;

    public byte[] getPicBuf1() {
        return picBuf1;
    }

    public void setPicBuf1(byte[] picBuf1) {
        this.picBuf1 = picBuf1;
    }
}
