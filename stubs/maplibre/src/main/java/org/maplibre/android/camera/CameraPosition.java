// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

/** Where the camera looks (target) and how close (zoom). */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private double zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
