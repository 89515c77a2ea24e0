/* Stand-in for the achartengine charts library, which no registry here serves: only the members that
 * Charts and ChartBuilder call, under the names they call them. It holds the data and draws nothing. */
package org.achartengine.c;

/** A series' renderer: its colour, text size and whether its values are shown. */
public class c {

    public int color;
    public float textSize;
    public boolean displayValues;

    public void c() {
        displayValues = true;
    }

    public void a(float textSize) {
        this.textSize = textSize;
    }

    public void a(int color) {
        this.color = color;
    }
}
