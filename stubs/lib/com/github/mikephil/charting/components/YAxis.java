// Stand-in for MPAndroidChart (not served by a registry): only what the app's stats chart uses.
package com.github.mikephil.charting.components;

/** A vertical (value) axis, left or right of the chart. */
public class YAxis extends AxisBase {
}
