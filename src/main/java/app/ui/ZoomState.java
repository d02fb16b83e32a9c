package app.ui;

/**
 * The zoom of the current page, shared by the page (PageCanvas.applyZoom) and the text views
 * (ZoomBoxView).
 */
public class ZoomState {
    public static double currentZoom = 1.0;
    public static double baseZoom = 1.0;
}
