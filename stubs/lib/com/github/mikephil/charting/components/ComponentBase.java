// Stand-in for MPAndroidChart (not served by a registry): only what the app's stats chart uses.
package com.github.mikephil.charting.components;

/** Settings shared by the chart's axes, legend and description. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = 0xFF000000;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
