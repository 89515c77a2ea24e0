/* Stand-in for the achartengine charts library, which no registry here serves: only the members that
 * Charts and ChartBuilder call, under the names they call them. It holds the data and draws nothing. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends org.achartengine.c.c {

    public PointStyle pointStyle;
    public boolean fillBelowLine;
    public int fillColor;

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void a(boolean fillBelowLine) {
        this.fillBelowLine = fillBelowLine;
    }

    public void b(int fillColor) {
        this.fillColor = fillColor;
    }

    public void o() {
    }

    public void s() {
    }
}
