// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): the chart's description, which can be switched off.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
