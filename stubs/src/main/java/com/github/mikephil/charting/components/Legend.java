// Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart v2.1.6 (the library is
// not served here): whether the chart draws the data sets' labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
