/* Stand-in for the achartengine charts library, which no registry here serves: only the members that
 * Charts and ChartBuilder call, under the names they call them. It holds the data and draws nothing. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(double value) {
        values.add(value);
    }

    /** The values as an XY series, the first at x = 1. */
    public XYSeries a() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
