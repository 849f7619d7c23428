// Stand-in for com.github.mikephil.charting.components.ComponentBase of MPAndroidChart v2.1.6 (the
// library is not served here): the on/off switch shared by the axes and the legend.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
