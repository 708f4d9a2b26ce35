/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (Play services Maps is only served
 * here in AndroidX builds), written from the app's callers (ArchitectFragment:
 * new CameraPosition.Builder().target(latLng).zoom(15).build()).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Keeps the values as given in this stub, unlike the library, which rejects a null target or a
     * tilt outside 0 to 90 and wraps bearing into [0, 360).
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    public static final class Builder {

        private LatLng mTarget = new LatLng(0, 0);
        private float mZoom;
        private float mTilt;
        private float mBearing;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
        }
    }
}
