// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.style.sources;

import java.util.LinkedHashMap;
import java.util.Map;

import org.maplibre.android.style.expressions.Expression;

/** Clustering options of a GeoJSON source; kept (the stand-in draws no clusters). */
public class GeoJsonOptions {
    private boolean cluster;
    private int clusterRadius = 50;
    // The style spec's default: one below the source's default max zoom (18).
    private int clusterMaxZoom = 17;
    private final Map<String, Expression[]> clusterProperties = new LinkedHashMap<>();

    public GeoJsonOptions withCluster(boolean cluster) {
        this.cluster = cluster;
        return this;
    }

    public GeoJsonOptions withClusterRadius(int clusterRadius) {
        this.clusterRadius = clusterRadius;
        return this;
    }

    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) {
        this.clusterMaxZoom = clusterMaxZoom;
        return this;
    }

    public GeoJsonOptions withClusterProperty(String propertyName, Expression operatorExpr, Expression mapExpr) {
        clusterProperties.put(propertyName, new Expression[] {operatorExpr, mapExpr});
        return this;
    }

    int getClusterMaxZoom() {
        return clusterMaxZoom;
    }
}
