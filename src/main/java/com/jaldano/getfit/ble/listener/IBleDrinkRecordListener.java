/*
 * Callback that receives a batch of drink-water records as one list.
 */
package com.jaldano.getfit.ble.listener;

import com.jaldano.getfit.db.bean.DrinkWaterRecord;

import java.util.List;

public interface IBleDrinkRecordListener {
    //饮水记录回调
    void onDrinkWaterRecord(List<DrinkWaterRecord> drinkWaterRecords);
}
