// Stand-in for MPAndroidChart (not served by a registry): only what the app's stats chart uses.
package com.github.mikephil.charting.components;

/** The chart's description text (the app only turns it off). */
public class Description extends ComponentBase {
}
