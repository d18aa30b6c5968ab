// Stands in for Android-PickerView com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener: the option
// highlighted before it is confirmed.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
