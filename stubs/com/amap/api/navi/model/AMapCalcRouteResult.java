// Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the result of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int[] routeid;
    private int errorCode;
    private String errorDescription;

    public int[] getRouteid() {
        return routeid;
    }

    public void setRouteid(int[] routeid) {
        this.routeid = routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
