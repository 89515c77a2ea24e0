/* Stand-in for the achartengine charts library, which no registry here serves: only the members that
 * Charts and ChartBuilder call, under the names they call them. It holds the data and draws nothing. */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps what the chart code sets; the switches without arguments change nothing in this stand-in. */
public class XYMultipleSeriesRenderer {

    public String chartTitle;
    public String xTitle;
    public String yTitle;
    public double yMin;
    public double yMax;
    public double xMin;
    public double xMax;
    public float axisTitleTextSize;
    public float labelsTextSize;
    public float chartTitleTextSize;
    public int backgroundColor;
    public int labelsColor;
    public int axesColor;
    public boolean showTitle;
    public final List<org.achartengine.c.c> seriesRenderers = new ArrayList<org.achartengine.c.c>();
    public final Map<Double, String> xLabels = new LinkedHashMap<Double, String>();

    public void a(String chartTitle) { this.chartTitle = chartTitle; }
    public void b(String xTitle) { this.xTitle = xTitle; }
    public void c(String yTitle) { this.yTitle = yTitle; }
    public void a(double yMin) { this.yMin = yMin; }
    public void b(double yMax) { this.yMax = yMax; }
    /**
     * The scale is ignored here, though the library keeps each x bound per scale.
     */
    public void a(double xMin, int scale) { this.xMin = xMin; }
    public void b(double xMax, int scale) { this.xMax = xMax; }
    public void a(float axisTitleTextSize) { this.axisTitleTextSize = axisTitleTextSize; }
    public void b(float labelsTextSize) { this.labelsTextSize = labelsTextSize; }
    public void d(float chartTitleTextSize) { this.chartTitleTextSize = chartTitleTextSize; }
    public void a(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public void b(int labelsColor) { this.labelsColor = labelsColor; }
    public void d(int axesColor) { this.axesColor = axesColor; }
    public void a(boolean showTitle) { this.showTitle = showTitle; }
    public void a(org.achartengine.c.c seriesRenderer) { seriesRenderers.add(seriesRenderer); }
    public void a(double x, String label) { xLabels.put(x, label); }
    public void U() { }
    public void R() { }
    public void H() { }
    public void M() { }
    public void ad() { }
    public void g() { }
    public void i() { }
    public void p() { }
}
