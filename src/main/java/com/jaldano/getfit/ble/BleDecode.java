/*
 * Decodes raw notification packets from a fitness band and hands the results to registered
 * callbacks. decode picks a parser from the packet length alone, and each parser reads its fields
 * at fixed byte offsets. The results then pass through this class's own listener methods, which
 * forward to whichever listener was set and drop the event when none is. Listeners are plain
 * fields that can be replaced at any time, and setting one to null silences that kind of event. A
 * 5-byte packet starting 0x24 0x5A instead records hardware version 3 in EnvShare.
 */
package com.jaldano.getfit.ble;

import android.util.Log;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.ble.listener.IBleAirListener;
import com.jaldano.getfit.ble.listener.IBleCameraListener;
import com.jaldano.getfit.ble.listener.IBleDataListener;
import com.jaldano.getfit.ble.listener.IBleDrinkRecordListener;
import com.jaldano.getfit.ble.listener.IBleFindPhoneListener;
import com.jaldano.getfit.ble.listener.IBlePowerListener;
import com.jaldano.getfit.ble.listener.IBlePulseListener;
import com.jaldano.getfit.ble.listener.IBlePulseStatusListener;
import com.jaldano.getfit.ble.listener.IBleRealTimeListener;
import com.jaldano.getfit.ble.listener.IBleSyncPulseListener;
import com.jaldano.getfit.ble.listener.IBleSyncSleepListener;
import com.jaldano.getfit.ble.listener.IBleSyncSportListener;
import com.jaldano.getfit.ble.listener.IBleVersionListener;
import com.jaldano.getfit.db.bean.DrinkWaterRecord;
import com.jaldano.getfit.db.bean.Pulse;
import com.jaldano.getfit.db.bean.Sleep;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.share.EnvShare;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.zenvero.ble.decode.IBLEDecode;
import org.zenvero.library.utils.ByteUtil;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.utils.LogUtil;

/**
 * Implements the same listener interfaces it dispatches to, so each parser calls a method on this
 * class, and that method does the null check and the forwarding.
 */
public class BleDecode implements IBLEDecode,
        IBleRealTimeListener,
        IBleSyncSportListener,
        IBleSyncSleepListener,
        IBlePulseListener,
        IBleCameraListener,
        IBleSyncPulseListener,
        IBlePulseStatusListener,
        IBlePowerListener,
        IBleVersionListener,
        IBleAirListener,
        IBleFindPhoneListener,
        IBleDataListener {

    private IBleRealTimeListener realTimeListener;
    private IBleSyncPulseListener syncPulseListener;
    private IBleSyncSleepListener syncSleepListener;
    private IBleSyncSportListener syncSportListener;
    private IBlePulseListener pulseListener;
    private IBlePulseStatusListener pulseStatusListener;
    private IBleCameraListener cameraListener;
    private IBlePowerListener powerListener;
    private IBleVersionListener versionListener;
    private IBleAirListener airListener;
    private IBleFindPhoneListener findPhoneListener;
    private IBleDataListener dataListener;
    /**
     * Has only a setter and is read only by decodeDrinkRecord, which calls it directly, since its
     * interface is not among those this class implements.
     */
    private IBleDrinkRecordListener drinkRecordListener;

    public IBleDataListener getDataListener() {
        return dataListener;
    }

    public void setDataListener(IBleDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public IBleFindPhoneListener getFindPhoneListener() {
        return findPhoneListener;
    }

    public void setFindPhoneListener(IBleFindPhoneListener findPhoneListener) {
        this.findPhoneListener = findPhoneListener;
    }

    public IBleAirListener getAirListener() {
        return airListener;
    }

    public void setAirListener(IBleAirListener airListener) {
        this.airListener = airListener;
    }

    public IBleCameraListener getCameraListener() {
        return cameraListener;
    }

    public IBlePowerListener getPowerListener() {
        return powerListener;
    }

    public void setPowerListener(IBlePowerListener powerListener) {
        this.powerListener = powerListener;
    }

    public IBleVersionListener getVersionListener() {
        return versionListener;
    }

    public void setVersionListener(IBleVersionListener versionListener) {
        this.versionListener = versionListener;
    }

    public void setCameraListener(IBleCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public IBlePulseListener getPulseListener() {
        return pulseListener;
    }

    public void setPulseListener(IBlePulseListener pulseListener) {
        this.pulseListener = pulseListener;
    }

    public IBleRealTimeListener getRealTimeListener() {
        return realTimeListener;
    }

    public void setRealTimeListener(IBleRealTimeListener realTimeListener) {
        this.realTimeListener = realTimeListener;
    }

    public IBleSyncSleepListener getSyncSleepListener() {
        return syncSleepListener;
    }

    public void setSyncSleepListener(IBleSyncSleepListener syncSleepListener) {
        this.syncSleepListener = syncSleepListener;
    }

    public IBleSyncSportListener getSyncSportListener() {
        return syncSportListener;
    }

    public void setSyncSportListener(IBleSyncSportListener syncSportListener) {
        this.syncSportListener = syncSportListener;
    }

    public IBleSyncPulseListener getSyncPulseListener() {
        return syncPulseListener;
    }

    public void setSyncPulseListener(IBleSyncPulseListener syncPulseListener) {
        this.syncPulseListener = syncPulseListener;
    }

    public IBlePulseStatusListener getPulseStatusListener() {
        return pulseStatusListener;
    }

    public void setPulseStatusListener(IBlePulseStatusListener pulseStatusListener) {
        this.pulseStatusListener = pulseStatusListener;
    }

    public void setDrinkRecordListener(IBleDrinkRecordListener drinkRecordListener) {
        this.drinkRecordListener = drinkRecordListener;
    }

    /**
     * The first byte is not checked at this stage, and any length other than 2, 4, 5, 8, 9, 14 or
     * 18 is dropped without a callback. A 5-byte packet runs through both decodeBuffer and
     * decodePulse, so it can yield a sendDate call and always yields a syncPulse call.
     */
    @Override
    public void decode(byte[] buffer) {
        int len = buffer.length;
        switch (len) {
            case 2://短指令
                decodeOther(buffer);
                break;
            case 4://同步数据
                decodeSync(buffer);
                break;
            case 5://心率
                decodeBuffer(buffer);
                decodePulse(buffer);
                break;
            case 8://实时数据
                decodeRealTime(buffer);
                break;
            case 18://实时数据
                decodeRealData(buffer);
                break;

            case 9://气压
                decodeAir(buffer);
                break;

            case 14:
                //喝水记录
                LogUtil.e("喝水记录");
                decodeDrinkRecord(buffer);
                break;
        }
    }

    /**
     * When the first byte reads as 254, bytes 1 to 4 are heart rate, the two pressure values and
     * oxygen; for example, FE 48 78 50 62 gives 72, 120, 80 and 98. high fills sendDate's
     * dPressure slot and low fills sPressure.
     */
    private void decodeBuffer(byte[] buffer) {
        int number = ByteUtil.cbyte2Int(buffer[0]);
        int number1 = ByteUtil.cbyte2Int(buffer[1]);
        if (number == 254) {
            int heart = ByteUtil.cbyte2Int(buffer[1]); //心率

            int high = ByteUtil.cbyte2Int(buffer[2]); //血压
            int low = ByteUtil.cbyte2Int(buffer[3]); //血压
            int oxygen = ByteUtil.cbyte2Int(buffer[4]); //血氧

            sendDate(heart, high, low, oxygen);
            Log.e("==血氧数据解码1==", high+"");

        }else if(number==0X24&&number1==0X5A){

            EnvShare share = new EnvShare(GetFit.getContext());
            share.setHardwareVersion(3);
            Log.e("==协议版本==", " 第三版");
        }
    }

    /**
     * Reads seven 2-byte values, one per day. Pair i (bytes 2i and 2i+1) is dated i days before
     * now, so bytes 0-1 are today and bytes 12-13 are six days ago. The guard only matters for
     * direct calls, because decode sends only 14-byte packets here.
     */
    private void decodeDrinkRecord(byte[] buffer) {
        if (buffer == null || buffer.length < 14) {
            return;
        }

        List<DrinkWaterRecord> drinkWaterRecordList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // A fresh Calendar on each pass starts from the current time, so the offset of -i days
            // does not accumulate.
            Calendar calendar = Calendar.getInstance();
            DrinkWaterRecord record = new DrinkWaterRecord();
            byte[] dst = new byte[2];
            dst[0] = buffer[i * 2];
            dst[1] = buffer[(i * 2) + 1];
            int value = ByteUtil.cbyte2intHigh(dst, 0, 2);
            record.setValue(value);
            calendar.add(Calendar.DAY_OF_YEAR, -1 * i);
            String calendarDate = DateUtil.getCalendarDate(calendar);
            record.setDate(calendarDate);
            drinkWaterRecordList.add(record);


        }

        // Without a drink listener the decoded list is discarded.
        if (drinkRecordListener != null) {
            drinkRecordListener.onDrinkWaterRecord(drinkWaterRecordList);
        }
    }

    /**
     * Byte 1 is the type, and bytes 2 to 7 are six bytes of text turned into a String with the
     * platform default charset. Bytes 0 and 8 are not read, and a type other than 1, 2 or 3
     * produces no callback.
     */
    private void decodeAir(byte[] buffer) {

        int type = buffer[1] & 0xff;

        if (type == 1) { //气压
            onAirPressure(new String(buffer, 2, 6));
        } else if (type == 2) { //海拔
            onAltitude(new String(buffer, 2, 6));
        } else if (type == 3) { //温度
            onTemperature(new String(buffer, 2, 6));
        }
    }

    /**
     * Every 5-byte packet is wrapped as a Pulse whatever its first byte, and the Pulse constructor
     * does the field parsing.
     */
    private void decodePulse(byte[] buffer) {
        Pulse p = new Pulse(buffer);
        syncPulse(p);
    }

    /**
     * Byte 0 is the opcode and byte 1 its argument, and unknown opcodes are ignored.
     */
    private void decodeOther(byte[] buffer) {
        int number = buffer[0] & 0xff;
        if (number == 0xff) { //相机
            onCamera();
        } else if (number == 0xfe) { //心跳
            int pulse = buffer[1] & 0xff;
            pulseShow(pulse);
        } else if (number == 0xfd) { //心跳开关
            // Any nonzero argument counts as on.
            boolean isOn = (buffer[1] & 0xff) != 0;
            pulseStatus(isOn);
        } else if (number == 0xfc) { //电量
            int power = buffer[1] & 0xff;
            decodePower(power);
        } else if (number == 0xfb) { //版本号
            // The byte holds tenths, so 0x19 (25) becomes 2.5 and then "2.5". String.format uses
            // the default locale, so some locales produce a comma instead of a dot.
            float f = (buffer[1] & 0xff) / 10f;
            String strVer = String.format("%.1f", f);
            decodeVersion(strVer);
        } else if (number == 0xfa) { //查找手机
            onFindPhone();
        }
    }

    /**
     * 设备端电量
     */
    private void decodePower(int power) {
        // Reaches the same listener that onPower does.
        if (powerListener != null) {
            powerListener.onPower(power);
        }
    }

    /**
     * 版本号
     */
    private void decodeVersion(String strVer) {
        if (versionListener != null) {
            versionListener.onVersion(strVer);
        }
    }

    /**
     * Only the high nibble of byte 2 matters. For example, 0x85 masks to 0x80 and becomes a Sleep,
     * while 0x45 or 0x7F becomes a Sport. Any field parsing happens in those constructors.
     */
    private void decodeSync(byte[] buffer) {
        if ((buffer[2] & 0xf0) == 0x80) { //睡眠，第三位的头四位为8，即为睡眠
            Sleep s = new Sleep(buffer);
            syncSleep(s);
        } else { //其他，步数
            Sport s = new Sport(buffer);
            syncSport(s);
        }
    }

    /**
     * Steps come from bytes 4 to 7. Version 1 with zero distance and calories separates this
     * 8-byte form from the 18-byte form.
     */
    private void decodeRealTime(byte[] buffer) {
        int steps = ByteUtil.cbyte2intHigh(buffer, 4, 4);
        realTimeShow(1, steps,0,0);
    }

    /**
     * Steps come from bytes 2-5, distance from 8-11 and calories from 14-17, reported as version
     * 2. Bytes 0-1, 6-7 and 12-13 are not read.
     */
    private void decodeRealData(byte[] buffer) {
        int steps = ByteUtil.cbyte2intHigh(buffer, 2, 4);

        int distance = ByteUtil.cbyte2intHigh(buffer, 8, 4);
        int cal = ByteUtil.cbyte2intHigh(buffer, 14, 4);

        realTimeShow(2, steps,distance,cal);

        Log.e("==修改后协议==", " 步数"+steps+" 距离"+distance+" 卡路里"+cal);
    }

    /**
     * This and each listener method below pass their arguments unchanged to the registered
     * listener of that kind, or do nothing when it is null.
     */
    @Override
    public void realTimeShow(int version, int steps, int distance, int cal) {
        if (realTimeListener != null) {
            realTimeListener.realTimeShow(version, steps, distance, cal);
        }
    }

    @Override
    public void syncSleep(Sleep s) {
        if (syncSleepListener != null) {
            syncSleepListener.syncSleep(s);
        }
    }

    @Override
    public void syncSport(Sport s) {
        if (syncSportListener != null) {
            syncSportListener.syncSport(s);
        }
    }

    @Override
    public void pulseShow(int pulse) {
        if (pulseListener != null) {
            pulseListener.pulseShow(pulse);
        }
    }

    @Override
    public void onCamera() {
        if (cameraListener != null) {
            cameraListener.onCamera();
        }
    }

    @Override
    public void syncPulse(Pulse p) {
        if (syncPulseListener != null) {
            syncPulseListener.syncPulse(p);
        }
    }

    @Override
    public void pulseStatus(boolean isOn) {
        if (pulseStatusListener != null) {
            pulseStatusListener.pulseStatus(isOn);
        }
    }

    @Override
    public void onPower(int power) {
        if (powerListener != null) {
            powerListener.onPower(power);
        }
    }

    @Override
    public void onVersion(String version) {
        if (versionListener != null) {
            versionListener.onVersion(version);
        }
    }

    @Override
    public void onTemperature(String temperature) {
        // Logged before the null check, so the value is logged even with no air listener.
        LogUtil.e("temperature=" + temperature);
        if (airListener != null) {
            airListener.onTemperature(temperature);
        }
    }

    /**
     * Air pressure, altitude and temperature all go to the one airListener.
     */
    @Override
    public void onAirPressure(String airPressure) {
        if (airListener != null) {
            airListener.onAirPressure(airPressure);
        }
    }

    @Override
    public void onAltitude(String altitude) {
        if (airListener != null) {
            airListener.onAltitude(altitude);
        }
    }

    @Override
    public void onFindPhone() {
        if (findPhoneListener != null) {
            findPhoneListener.onFindPhone();
        }
    }

    /**
     * Receives decodeBuffer's four values in the order it passes them.
     */
    @Override
    public void sendDate(int heart, int dPressure, int sPressure, int oxygen) {
        if (dataListener != null) {
            dataListener.sendDate(heart, dPressure, sPressure, oxygen);
        }
    }


}
