/* Stand-in for the achartengine charts library, which no registry here serves: only the members that
 * Charts and ChartBuilder call, under the names they call them. It holds the data and draws nothing. */
package org.achartengine.chart;

public enum PointStyle { POINT, CIRCLE }
