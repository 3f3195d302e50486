/*
 * Holds one string constant per icon, each written in SVG path-data syntax with move, line, arc,
 * curve and close commands, which a path parser turns into a vector shape. The object has no state
 * and no methods, and the values are compile-time constants read directly by callers.
 */
package com.norvonor.core.designsystem.component

/**
 * SVG path data for the Ciclo icon set.
 */
object CicloIcons {
    const val HOME = "M4 10.5 12 4l8 6.5V19a1 1 0 0 1-1 1h-4v-6h-6v6H5a1 1 0 0 1-1-1z"
    /**
     * The second subpath is a single open line segment, so it only appears when the path is
     * stroked, not filled.
     */
    const val SEARCH = "M11 4.5a6.5 6.5 0 1 0 0 13 6.5 6.5 0 0 0 0-13zM20 20l-4.7-4.7"
    const val BOOKMARK = "M6 3h12a1 1 0 0 1 1 1v17l-7-4-7 4V4a1 1 0 0 1 1-1z"
    const val USER = "M12 12.2a4 4 0 1 0 0-8 4 4 0 0 0 0 8zM4.8 20.5c0-3.7 3.2-6.6 7.2-6.6s7.2 2.9 7.2 6.6"
    const val HEART = "M12 21s-7-4.5-9.5-8.5C0.8 9.3 2.6 6 6 6c2 0 3.2 1.1 4 2.4C10.8 7.1 12 6 14 6c3.4 0 5.2 3.3 3.5 6.5C19 16.5 12 21 12 21z"
    const val SEND = "M21 3 10.5 13.5M21 3l-6.5 18-4-8-8-4z"
    /**
     * This path has no closing command, so it too draws only as a stroke.
     */
    const val BACK = "M19 12H5M11 18l-6-6 6-6"
    const val LOCATION = "M12 21c4-4.5 7-8 7-11a7 7 0 1 0-14 0c0 3 3 6.5 7 11z"
    const val CALENDAR = "M4 6.5h16v13H4zM4 10.5h16M8.5 4v4M15.5 4v4"
    /**
     * Runs such as "6.5.95" rely on the SVG path rule that a second decimal point starts a new
     * number, here 6.5 and then .95, so the parser must follow that grammar.
     */
    const val STAR = "M12 2.6l2.9 5.9 6.5.95-4.7 4.6 1.1 6.5L12 18l-5.8 3.05 1.1-6.5-4.7-4.6 6.5-.95z"
    const val BIKE = "M5.6 18.4a3.2 3.2 0 1 0 0-6.4 3.2 3.2 0 0 0 0 6.4zM18.4 18.4a3.2 3.2 0 1 0 0-6.4 3.2 3.2 0 0 0 0 6.4zM6 15.2l3.2-6.7h4.6l3 6.7M9 8.5h2.4l3 6.7"
    const val CHEVRON_RIGHT = "M9 6l6 6-6 6"
    const val CHECK = "M5 12.5l4.5 4.5L19 7"
    const val PLAY = "M8 5.5v13l11-6.5z"
    const val EDIT = "M12 20h9M16.5 3.5a2.1 2.1 0 0 1 3 3L7 19l-4 1 1-4z"
    const val SHARE = "M4 12v8a1 1 0 0 0 1 1h14a1 1 0 0 0 1-1v-8M16 6l-4-4-4 4M12 2v14"
    const val SHARE2 = "M16 6l-4-4-4 4M12 2v13M5 12v7a1 1 0 0 0 1 1h12a1 1 0 0 0 1-1v-7"
    const val GPS = "M12 8a4 4 0 1 0 0 8 4 4 0 0 0 0-8zM12 2v3M12 19v3M2 12h3M19 12h3"
    const val LOCK = "M6 10V8a6 6 0 1 1 12 0v2M5 10h14v10H5z"
    const val EXIT = "M9 21H5a2 2 0 0 1-2-2V5a2 2 0 0 1 2-2h4M16 17l5-5-5-5M21 12H9"
}
