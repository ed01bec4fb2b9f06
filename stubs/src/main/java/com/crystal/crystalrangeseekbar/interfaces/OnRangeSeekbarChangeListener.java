// Stand-in for the CrystalRangeSeekbar library (com.crystal.crystalrangeseekbar.interfaces):
// told of the selected range on every change.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
