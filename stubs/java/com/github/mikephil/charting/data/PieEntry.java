// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): one slice's value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(value);
    }
}
