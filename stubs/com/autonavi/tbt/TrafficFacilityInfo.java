// Stand-in for the AMap routing engine's traffic facility info (an old OnUpdateTrafficFacility payload).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
