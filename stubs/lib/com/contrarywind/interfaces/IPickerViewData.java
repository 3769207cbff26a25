/* Stand-in for the unserved Android-PickerView library (com.contrarywind.interfaces): an item's picker text. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
