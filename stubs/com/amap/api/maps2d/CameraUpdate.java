// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.CameraUpdate: the camera position a move
// goes to (made by CameraUpdateFactory, applied by AMap.moveCamera).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
