/*
 * Reads the zoom factor fresh from ZoomState.currentZoom on every call, so a change takes effect
 * at the next paint or layout. Painting scales the Graphics and restores its transform, span
 * queries and modelToView multiply, and viewToModel and layout divide, so children always work in
 * unzoomed coordinates. At zoom 2, a preferred width of 100 reports 200, and a click at x 300 maps
 * to model x 150.
 */
package app.ui;

import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * Box view that scales painting, spans and model/view mapping by the shared ZoomState.currentZoom value.
 */
class ZoomBoxView
        extends BoxView {

    public ZoomBoxView(Element element, int i) {
        super(element, i);
    }

    public double getZoom() {
        return ZoomState.currentZoom;
    }

    @Override
    public void paint(Graphics graphics, Shape shape) {
        Graphics2D g = (Graphics2D) graphics;
        if (graphics instanceof PdfGraphics2D) {
            ((PdfGraphics2D) graphics).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
        double zoom = getZoom();
        // The saved transform is restored after painting so that the scale does not carry over
        // into later painting on the same Graphics.
        AffineTransform backup = g.getTransform();
        // A zoom of exactly 1 paints unscaled; any other zoom scales the painting to match the
        // scaled spans.
        if (zoom != 1) {
            g.scale(zoom, zoom);
        }
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        super.paint(g, shape);
        g.setTransform(backup);
    }

    @Override
    public float getMinimumSpan(int i) {
        // Both axes scale by the same factor, so the X and Y branches give the same result.
        float span = super.getMinimumSpan(i);
        if (i == X_AXIS) {
            span *= getZoom();
        } else {
            span *= getZoom();
        }
        return span;
    }

    @Override
    public float getMaximumSpan(int i) {
        float span = super.getMaximumSpan(i);
        if (i == X_AXIS) {
            span *= getZoom();
        } else {
            span *= getZoom();
        }
        return span;
    }

    @Override
    public float getPreferredSpan(int i) {
        float span = super.getPreferredSpan(i);
        if (i == X_AXIS) {
            span *= getZoom();
        } else {
            span *= getZoom();
        }
        return span;
    }

    @Override
    public Shape modelToView(int i, Shape shape, Position.Bias bias)
            throws BadLocationException {
        double zoom = getZoom();
        Rectangle r = shape.getBounds();
        Rectangle rect = null;
        try {
            // If the superclass mapping throws, the allocation bounds are used instead, so a
            // position still gets a zoomed rectangle. Rectangle fields are ints, so each compound
            // assignment truncates: x 5 at zoom 1.5 becomes 7.
            rect = super.modelToView(i, r, bias).getBounds();
        } catch (Exception e) {
            rect = shape.getBounds();
        }

        rect.x *= zoom;
        rect.y *= zoom;
        rect.width *= zoom;
        rect.height *= zoom;
        return rect;
    }

    @Override
    public int viewToModel(float f, float f1, Shape shape, Position.Bias abias[]) {
        double zoom = getZoom();
        Rectangle r = shape.getBounds();

        // The point and the allocation are both converted back to unzoomed coordinates before the
        // superclass looks up the model offset.
        f /= zoom;
        f1 /= zoom;
        r.x /= zoom;
        r.y /= zoom;
        r.width /= zoom;
        r.height /= zoom;
        return super.viewToModel(f, f1, r, abias);
    }

    @Override
    protected void layout(int availWidth, int availHeight) {
        try {
            double zoom = getZoom();
            // Available sizes shrink to unzoomed units and are truncated, so 801 at zoom 2 lays
            // out at 400. Any exception during layout is discarded.
            availWidth = new Double(availWidth / zoom).intValue();
            availHeight = new Double(availHeight / zoom).intValue();
            super.layout(availWidth, availHeight);
        } catch (Exception e) {
            // swallow
        }
    }
}
