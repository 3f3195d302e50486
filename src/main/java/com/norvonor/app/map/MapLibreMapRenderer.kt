/*
 * Draws a MapLibre map inside Compose and keeps its overlays in step with the controller's render
 * state. Render creates one MapView and forwards the host lifecycle to it. Once the cycleway
 * GeoJSON is ready, it suspends until the map and its style exist, then applies the camera,
 * compass settings and overlays. It then collects the render state: a changed cameraSeq animates
 * the camera, other changes refresh overlay data unless an animation is running, and a camera-idle
 * listener catches up afterwards. Taps and camera idles go back to the controller as MapEvents.
 */
package com.norvonor.app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.norvonor.core.map.Cycleways
import com.norvonor.core.map.CyclewayKind
import com.norvonor.core.map.MapController
import com.norvonor.core.map.MapEvent
import com.norvonor.core.map.MapRenderState
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.render.MapRenderer

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonOptions
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Renderiza o mapa **MapLibre Android** via a View (AndroidView + ciclo de
 * vida manual), controlado pelo `MapController`.
 */
class MapLibreMapRenderer : MapRenderer {

    /**
     * These ids serve two purposes: reassertOverlays looks them up to avoid adding a source or
     * layer twice, and the click listener queries rendered features by layer id.
     */
    private val markersSourceId = "ciclo-markers-source"
    private val markersLayerId = "ciclo-markers"
    private val clusterCircleLayerId = "ciclo-clusters"
    private val clusterCountLayerId = "ciclo-cluster-count"
    private val routeSourceId = "ciclo-route-source"
    private val routeLayerId = "ciclo-route"
    private val cyclewaysSourceId = "ciclo-cycleways-source"
    private val userSourceId = "ciclo-user-source"
    private val userHaloLayerId = "ciclo-user-halo"
    private val userDotLayerId = "ciclo-user-dot"

    @Composable
    override fun Render(controller: MapController, modifier: Modifier) {
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        // Carregamento ASSÍNCRONO do GeoJSON das ciclovias; falha ⇒ coleção vazia (mapa sem ciclovias).
        val cyclewaysJson by produceState<String?>(null) {
            // Until this assignment completes the state stays null, which makes the LaunchedEffect
            // below return early; the arriving value re-keys that effect.
            value = runCatching { Cycleways.loadBhGeoJson() }
                .getOrElse { FeatureCollection.fromFeatures(emptyList()).toJson() }
        }

        // remember keeps a single MapView across recompositions. MapLibre.getInstance runs before
        // the view is built, and onCreate is called once here with no saved state.
        val mapView = remember {
            MapLibre.getInstance(context)
            // Liga o modo textura (TextureView) da view do mapa.
            val options = MapLibreMapOptions.createFromAttributes(context).textureMode(true)
            MapView(context, options).also { it.onCreate(null) }
        }

        // The factory hands back the remembered view, so recomposition never builds a second map.
        AndroidView(factory = { mapView }, modifier = modifier.fillMaxSize())

        // Keyed on the JSON, so the first run exits while it is null and a fresh run starts once
        // it loads; re-running cancels the previous collection.
        LaunchedEffect(mapView, cyclewaysJson) {
            val json = cyclewaysJson ?: return@LaunchedEffect
            // Each callback resumes its continuation once, turning the async map and style loads
            // into sequential steps.
            val map = suspendCancellableCoroutine<MapLibreMap> { cont ->
                mapView.getMapAsync { cont.resume(it) }
            }
            val style = suspendCancellableCoroutine<Style> { cont ->
                map.setStyle(
                    Style.Builder().fromUri(resolveStyleUri()),
                    Style.OnStyleLoaded { cont.resume(it) },
                )
            }
            // Bússola nativa do MapLibre no canto superior esquerdo, abaixo da
            // barra do topo; rotação por gesto habilitada.
            val density = context.resources.displayMetrics.density
            // Margins are given in dp and converted to pixels; at density 2.0 the compass sits 32
            // px from the left and 224 px from the top.
            map.uiSettings.apply {
                isCompassEnabled = true
                isRotateGesturesEnabled = true // rotação livre pelo usuário
                compassGravity = android.view.Gravity.TOP or android.view.Gravity.START
                setCompassMargins((16 * density).toInt(), (112 * density).toInt(), 0, 0)
            }
            // The start position is set without animation. Recording the current cameraSeq means a
            // collected state with the same sequence number is not animated again.
            map.cameraPosition = cameraOf(controller.renderState.value)
            var appliedCameraSeq = controller.renderState.value.cameraSeq

            // Overlays are applied once before listeners exist, so the first frame already shows
            // cycleways, route, markers and user location.
            reassertOverlays(style, controller.renderState.value, json)
            registerListeners(map, style, controller)
            // Marca uma animação programática da câmera em andamento.
            var animating = false
            // Após o mapa ficar ocioso (fim da câmera), reaplica os overlays.
            map.addOnCameraIdleListener {
                // Clearing the flag here lets collected states refresh overlays again. This
                // listener also reapplies the latest state, so updates skipped during the
                // animation are not lost.
                animating = false
                if (style.isFullyLoaded) reassertOverlays(style, controller.renderState.value, json)
            }

            // Each emitted state goes through one of two branches: a camera command, or an overlay
            // refresh. Never both.
            controller.renderState.collect { s ->
                if (s.cameraSeq != appliedCameraSeq) {
                    // Comando one-shot ⇒ anima.
                    appliedCameraSeq = s.cameraSeq
                    animating = true
                    // Animates over 700 ms. Until the idle listener fires, later states with the
                    // same cameraSeq skip the overlay refresh.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraOf(s)), 700)
                } else if (!animating && style.isFullyLoaded) {
                    // Overlays só DEPOIS que o style carregou e sem animação
                    // de câmera em curso.
                    reassertOverlays(style, s, json)
                }
            }
        }

        // Bridges the host lifecycle to the MapView, which needs these calls to start and stop
        // rendering.
        DisposableEffect(lifecycleOwner, mapView) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> mapView.onStart()
                    Lifecycle.Event.ON_RESUME -> mapView.onResume()
                    Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                    Lifecycle.Event.ON_STOP -> mapView.onStop()
                    Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                    else -> {}
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) mapView.onStart()
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) mapView.onResume()
            // Tearing down in pause, stop, destroy order releases the view when the composable
            // leaves, even if the host lifecycle continues.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                mapView.onPause()
                mapView.onStop()
                mapView.onDestroy()
            }
        }
    }

    // Reaplica todos os overlays (idempotente — pula os já existentes).
    // Chamado no load, após mudanças de estado e após o mapa IDLE.
    private fun reassertOverlays(style: Style, state: MapRenderState, cyclewaysJson: String) {
        // Ciclovias: uma camada de linha por tipo.
        if (style.getSource(cyclewaysSourceId) == null) {
            // The cycleway source is created from the JSON only once and is never refreshed on
            // later calls.
            style.addSource(GeoJsonSource(cyclewaysSourceId, cyclewaysJson))
        }
        // Each kind gets its own line layer, filtered to features whose "type" property equals the
        // kind's typeLabel, so layer ids are unique per kind name.
        CyclewayKind.entries.forEach { kind ->
            val layerId = "ciclo-cw-${kind.name}"
            if (style.getLayer(layerId) == null) {
                // Width follows the protection label. "Alta" gives 4.4, "Média" gives 3.4, and any
                // other value gives 2.8.
                val width = when (kind.protection) { "Alta" -> 4.4f; "Média" -> 3.4f; else -> 2.8f }
                val lineLayer = LineLayer(layerId, cyclewaysSourceId)
                    .withFilter(Expression.eq(Expression.get("type"), Expression.literal(kind.typeLabel)))
                    .withProperties(
                        PropertyFactory.lineColor(hexOf(kind.colorArgb)),
                        PropertyFactory.lineWidth(width),
                        PropertyFactory.lineOpacity(0.95f),
                        PropertyFactory.lineCap("round"),
                        PropertyFactory.lineJoin("round"),
                    )
                // Only CICLORROTA is dashed, with 2-unit dashes and 2-unit gaps.
                if (kind == CyclewayKind.CICLORROTA) {
                    lineLayer.setProperties(PropertyFactory.lineDasharray(arrayOf(2.0f, 2.0f)))
                }
                style.addLayer(lineLayer)
            }
        }

        // Unlike cycleways, the route, marker and user sources receive new GeoJSON on every call,
        // which is how state changes reach the map.
        if (style.getSource(routeSourceId) == null) {
            style.addSource(GeoJsonSource(routeSourceId, routeFeatures(state)))
        } else {
            style.getSourceAs<GeoJsonSource>(routeSourceId)?.setGeoJson(routeFeatures(state))
        }
        // Layers are stacked in the order added, so the route draws above cycleways, and clusters,
        // markers and the user dot draw above the route.
        if (style.getLayer(routeLayerId) == null) {
            style.addLayer(
                LineLayer(routeLayerId, routeSourceId).withProperties(
                    PropertyFactory.lineColor("#C7FF24"),
                    PropertyFactory.lineWidth(5f),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round"),
                ),
            )
        }
        // Imagens de pino (normal/selecionado); marcadores agrupados em
        // clusters pela fonte GeoJSON.
        if (style.getImage(PIN_IMAGE) == null) style.addImage(PIN_IMAGE, pinBitmap(selected = false))
        // Both pin images are registered before the marker layer, which picks them by the name
        // stored in each feature's "icon" property.
        if (style.getImage(PIN_IMAGE_SELECTED) == null) style.addImage(PIN_IMAGE_SELECTED, pinBitmap(selected = true))

        if (style.getSource(markersSourceId) == null) {
            // Points within 56 px are grouped up to zoom 16. Each cluster also carries the
            // smallest and largest catId of its points, reduced with min and max over the
            // accumulated value.
            val opts = GeoJsonOptions()
                .withCluster(true)
                .withClusterRadius(clusterRadius)
                .withClusterMaxZoom(clusterMaxZoom)
                .withClusterProperty(
                    "catMin",
                    Expression.min(Expression.accumulated(), Expression.get("catMin")),
                    Expression.get("catId"),
                )
                .withClusterProperty(
                    "catMax",
                    Expression.max(Expression.accumulated(), Expression.get("catMax")),
                    Expression.get("catId"),
                )
            // Clustering options apply only when the source is created; later calls just replace
            // its features.
            style.addSource(GeoJsonSource(markersSourceId, markersFeatures(state), opts))
        } else {
            style.getSourceAs<GeoJsonSource>(markersSourceId)?.setGeoJson(markersFeatures(state))
        }
        // Cluster radius steps with size: fewer than 10 points gives 16, 10 to 49 gives 22, and 50
        // or more gives 30.
        if (style.getLayer(clusterCircleLayerId) == null) {
            style.addLayer(
                CircleLayer(clusterCircleLayerId, markersSourceId)
                    .withFilter(Expression.has("point_count"))
                    .withProperties(
                        PropertyFactory.circleRadius(
                            Expression.step(Expression.get("point_count"), Expression.literal(16f),
                                Expression.stop(10, 22f), Expression.stop(50, 30f)),
                        ),
                        // cor da categoria quando o cluster é homogêneo;
                        // neutra quando mistura categorias
                        PropertyFactory.circleColor(clusterColorExpression()),
                        PropertyFactory.circleOpacity(0.92f),
                        PropertyFactory.circleStrokeColor("#0C1F00"),
                        PropertyFactory.circleStrokeWidth(2f),
                    ),
            )
        }
        // Shows the point count on each cluster and ignores placement collisions, so the number
        // always appears over its circle.
        if (style.getLayer(clusterCountLayerId) == null) {
            style.addLayer(
                SymbolLayer(clusterCountLayerId, markersSourceId)
                    .withFilter(Expression.has("point_count"))
                    .withProperties(
                        PropertyFactory.textField(Expression.toString(Expression.get("point_count"))),
                        PropertyFactory.textSize(13f),
                        PropertyFactory.textColor("#0C1F00"),
                        PropertyFactory.textIgnorePlacement(true),
                        PropertyFactory.textAllowOverlap(true),
                    ),
            )
        }
        // Draws only unclustered points, because clustered features carry point_count. Halving the
        // 84×110 bitmap draws pins at 42×55.
        if (style.getLayer(markersLayerId) == null) {
            style.addLayer(
                SymbolLayer(markersLayerId, markersSourceId)
                    .withProperties(
                        PropertyFactory.iconImage(Expression.get("icon")),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true),
                        // a PONTA do pino fica sobre a coordenada
                        PropertyFactory.iconAnchor("bottom"),
                        PropertyFactory.iconSize(0.5f),
                    )
                    .withFilter(Expression.not(Expression.has("point_count"))),
            )
        }

        // Localização do usuário: ponto azul com halo.
        if (style.getSource(userSourceId) == null) {
            // A null location produces an empty collection, which hides the halo and dot without
            // removing their layers.
            style.addSource(GeoJsonSource(userSourceId, userFeatures(state)))
        } else {
            style.getSourceAs<GeoJsonSource>(userSourceId)?.setGeoJson(userFeatures(state))
        }
        // The halo is added before the dot, so the dot draws on top of it.
        if (style.getLayer(userHaloLayerId) == null) {
            style.addLayer(
                CircleLayer(userHaloLayerId, userSourceId).withProperties(
                    PropertyFactory.circleRadius(16f),
                    PropertyFactory.circleColor("#1E88E5"),
                    PropertyFactory.circleOpacity(0.18f),
                ),
            )
        }
        if (style.getLayer(userDotLayerId) == null) {
            style.addLayer(
                CircleLayer(userDotLayerId, userSourceId).withProperties(
                    PropertyFactory.circleRadius(6.5f),
                    PropertyFactory.circleColor("#1E88E5"),
                    PropertyFactory.circleStrokeColor("#FFFFFF"),
                    PropertyFactory.circleStrokeWidth(2.5f),
                ),
            )
        }
    }

    /**
     * Each marker becomes a point feature. Its id is read back on tap, and its catId feeds the
     * cluster min/max properties.
     */
    private fun markersFeatures(state: MapRenderState): FeatureCollection {
        val features = state.markers.map { marker ->
            Feature.fromGeometry(
                Point.fromLngLat(marker.position.longitude, marker.position.latitude),
            ).apply {
                addStringProperty("id", marker.id)
                // pino; o SELECIONADO usa a imagem com halo
                addStringProperty("icon", if (marker.selected) PIN_IMAGE_SELECTED else PIN_IMAGE)
                // The category ordinal is used as a number so clusters can compare categories with
                // min and max.
                addNumberProperty("catId", marker.category.ordinal)
            }
        }
        return FeatureCollection.fromFeatures(features)
    }

    // Localização do usuário como feature única.
    private fun userFeatures(state: MapRenderState): FeatureCollection {
        val u = state.userLocation
            ?: return FeatureCollection.fromFeatures(emptyList())
        return FeatureCollection.fromFeatures(
            listOf(Feature.fromGeometry(Point.fromLngLat(u.longitude, u.latitude))),
        )
    }

    // Cor do cluster por categoria; a categoria LOCAL fica fora do
    // mapeamento e cai na cor neutra.
    private fun clusterColorExpression(): Expression {
        // The match alternates ordinal and color pairs; for example, ordinal 2 maps to the hex
        // form of that category's color.
        val entries = PoiCategory.entries.filter { it != PoiCategory.LOCAL }
            .flatMap { listOf(Expression.literal(it.ordinal.toLong()), Expression.literal(hexOf(it.colorArgb))) }
        val match = Expression.match(
            Expression.toNumber(Expression.get("catMin")),
            *entries.toTypedArray(),
            Expression.literal(neutralClusterColor),
        )
        // Equal catMin and catMax means every point shares one category. With ordinals 2 and 2 the
        // match picks category 2's color; with 1 and 3 the color is neutral.
        return Expression.switchCase(
            // cluster com UMA categoria só ⇒ cor dela; misto ⇒ neutra
            Expression.eq(Expression.get("catMin"), Expression.get("catMax")),
            match,
            Expression.literal(neutralClusterColor),
        )
    }

    /** Pino (gota neon + anel + núcleo escuro); o selecionado ganha um halo. */
    private fun pinBitmap(selected: Boolean): Bitmap {
        // On the 84×110 canvas the head center is at (42, 36) with radius 26, and the tip is at y
        // 102.
        val w = 84
        val h = 110
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val lime = Color.parseColor("#C7FF24")
        val ink = Color.parseColor("#0C1F00")
        val stem = Color.parseColor("#0E0E0E")
        val cx = w / 2f
        val headR = 26f
        val headCy = 10f + headR
        val tipY = h - 8f
        // The selection halo is lime at alpha 82 of 255, with radius 39, drawn first so the pin
        // covers its center.
        if (selected) {
            paint.color = Color.argb(82, 0xC7, 0xFF, 0x24)
            canvas.drawCircle(cx, headCy, headR * 1.5f, paint)
        }
        paint.color = lime; paint.style = Paint.Style.FILL
        // The triangle runs from the tip to two points 18.72 px either side of center at y ≈ 52.1,
        // inside the head circle, so the two fills merge into one drop.
        val drop = Path().apply {
            moveTo(cx, tipY)
            lineTo(cx - headR * 0.72f, headCy + headR * 0.62f)
            lineTo(cx + headR * 0.72f, headCy + headR * 0.62f)
            close()
        }
        canvas.drawPath(drop, paint)
        canvas.drawCircle(cx, headCy, headR, paint)
        // The dark ring has radius about 10.9 and is drawn as a 5 px stroke over the lime head.
        paint.color = ink; paint.style = Paint.Style.STROKE; paint.strokeWidth = 5f
        canvas.drawCircle(cx, headCy, headR * 0.42f, paint)
        paint.style = Paint.Style.FILL; paint.color = stem
        // The dark dot marks the tip, which the bottom anchor places on the coordinate.
        canvas.drawCircle(cx, tipY, 7f, paint)
        return bmp
    }

    /** Tap em marcador único/agrupado e no mapa vazio → MapEvent; câmera → CameraMoved. */
    private fun registerListeners(map: MapLibreMap, style: Style, controller: MapController) {
        // Returning true consumes every tap. Clusters are checked first, so tapping a cluster
        // never reaches the marker lookup.
        map.addOnMapClickListener { latLng ->
            val screen = map.projection.toScreenLocation(latLng)
            // 1) Cluster? → expande até separar (zoom calculado pela fonte agrupada).
            val cluster = map.queryRenderedFeatures(PointF(screen.x, screen.y), clusterCircleLayerId).firstOrNull()
            if (cluster != null) {
                val source = style.getSourceAs<GeoJsonSource>(markersSourceId)
                val pt = cluster.geometry() as? Point
                if (source != null && pt != null) {
                    // The source computes the zoom at which this cluster splits, and the camera
                    // flies there over 500 ms.
                    val targetZoom = source.getClusterExpansionZoom(cluster)
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(LatLng(pt.latitude(), pt.longitude()), targetZoom.toDouble()),
                        500,
                    )
                }
                // A cluster tap is consumed even when the source or point is unavailable, so no
                // map click is emitted.
                return@addOnMapClickListener true
            }
            // 2) Marcador(es) tocado(s) → um gera MarkerClicked; VÁRIOS sobrepostos
            //    viram uma seleção (lista) para o usuário escolher.
            val markerFeatures = map.queryRenderedFeatures(PointF(screen.x, screen.y), markersLayerId)
            // Features without a readable string id are dropped, and duplicates are collapsed so
            // one marker counts once.
            val ids = markerFeatures.mapNotNull { f -> runCatching { f.getStringProperty("id") }.getOrNull() }.distinct()
            when {
                // An empty result means open map, so the tapped coordinate is reported instead of
                // a marker.
                ids.isEmpty() -> controller.emitEvent(MapEvent.MapClicked(GeoPoint(latLng.latitude, latLng.longitude)))
                ids.size == 1 -> controller.emitEvent(MapEvent.MarkerClicked(ids.first()))
                else -> controller.emitEvent(MapEvent.MarkersClicked(ids))
            }
            // The listener reports the click as handled in all three cases.
            true
        }

        // Fires after every camera stop, including programmatic animations, reporting the center
        // and zoom.
        map.addOnCameraIdleListener {
            val target = map.cameraPosition.target ?: return@addOnCameraIdleListener
            controller.emitEvent(MapEvent.CameraMoved(GeoPoint(target.latitude, target.longitude), map.cameraPosition.zoom))
        }
    }

    /**
     * A missing route or one with fewer than two points yields no features, because a line needs
     * at least two positions.
     */
    private fun routeFeatures(state: MapRenderState): FeatureCollection {
        val polyline = state.route ?: return FeatureCollection.fromFeatures(emptyList())
        if (polyline.points.size < 2) return FeatureCollection.fromFeatures(emptyList())
        val line = LineString.fromLngLats(
            polyline.points.map { Point.fromLngLat(it.longitude, it.latitude) },
        )
        return FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(line)))
    }

    /**
     * Builds the camera from the state viewport's center and zoom only; bearing and tilt are left
     * at builder defaults.
     */
    private fun cameraOf(state: MapRenderState): CameraPosition =
        CameraPosition.Builder()
            .target(LatLng(state.viewport.center.latitude, state.viewport.center.longitude))
            .zoom(state.viewport.zoom)
            .build()

    /**
     * Style do MapLibre:
     *  - Com chave MapTiler: "darkmatter".
     *  - Sem chave: demo MapLibre.
     */
    private fun resolveStyleUri(): String {
        // Trimming removes surrounding whitespace, so a blank key counts as empty and selects the
        // demo style.
        val key = "YOUR_MAPTILER_API_KEY".trim()
        return when {
            key.isNotEmpty() ->
                "https://api.maptiler.com/maps/darkmatter/style.json?key=$key"
            else -> "https://demotiles.maplibre.org/style.json"
        }
    }

    // ---- clusters e pinos ----
    private val clusterRadius = 56
    /**
     * Above zoom 16 every marker is drawn as its own pin.
     */
    private val clusterMaxZoom = 16
    private val neutralClusterColor = "#8A94A6"
    /**
     * These names must match the values written into each feature's "icon" property.
     */
    private val PIN_IMAGE = "ciclo-pin"
    private val PIN_IMAGE_SELECTED = "ciclo-pin-sel"

    /**
     * Keeps only the RGB bytes and ignores alpha; 0xFF1E88E5 becomes "#1e88e5" in lowercase hex.
     */
    private fun hexOf(argb: Long): String {
        val r = (argb shr 16) and 0xFF
        val g = (argb shr 8) and 0xFF
        val b = argb and 0xFF
        // Pads each channel to two digits, so a value of 5 becomes "05".
        fun h(v: Long) = v.toInt().toString(16).padStart(2, '0')
        return "#${h(r)}${h(g)}${h(b)}"
    }
}
