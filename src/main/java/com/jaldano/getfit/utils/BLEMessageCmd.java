/*
 * Sends a notification title and body to a BLE device as framed packets through BLEHandler, and
 * can parse such a packet back for printing. send pushes the title packets, then the body packets,
 * then a short end packet, in that order. Each packet is first built as a hex string: header 1104,
 * the type byte, a sequence byte, a length byte and the UTF-16 payload. That string is then turned
 * into bytes. get hands out one shared instance and creates it on the first call.
 */
package com.jaldano.getfit.utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.zenvero.ble.core.BLEHandler;

public class BLEMessageCmd {

    private static BLEMessageCmd messageCmd = null;

    /**
     * Delay in milliseconds slept before each title or body packet; the end packet is sent with no
     * delay.
     */
    private long time = 20;

    public static  BLEMessageCmd get(){
        if (messageCmd == null)
            messageCmd = new BLEMessageCmd();
        return messageCmd;
    }

    public void send(String title, String message, int type) {
        sendMessage(title, type, 0x00);
        sendMessage(message, type, 0x01);
        sendMessageEnd(type);
    }

    /**
     * 0x11, 0x04,                              //包头
     * 0x00,                                    //信息类型，0=标题，1=内容，其余为保留
     * 0x01,                                    //第几包
     * 0x07,                                    //该包长度
     * xx, xx, xx, xx, xx, xx, xx               //数据包
     * @param str
     * @param type
     * @param method
     */
    private void sendMessage(String str, int type, int method) {
        String msg = getUnicode(str);
        int len = msg.length();
        StringBuffer buffer = new StringBuffer();
        List<String> msgList = new ArrayList<>();
        // Each character is four hex digits and i advances by 4, so i % 7 == 0 first holds at 28
        // and each chunk holds 7 characters (14 bytes). A 10-character string gives one chunk of
        // 28 digits and one of 12.
        for (int i = 0; i < len; i +=4) {
            if (i != 0 && i % 7 == 0) {
                msgList.add(buffer.toString());
                buffer.setLength(0);
            }
            buffer.append(msg.substring(i, i + 4));
        }
        if (buffer.length() > 0)
            msgList.add(buffer.toString());

        for (String m : msgList) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The length byte counts payload bytes, not characters, so a full chunk gives 0x0E.
            String s = String.format("1104%02X%02X%02X%s", type, method, m.length() / 2, m);
            System.out.println("命令发送:" + s);
            // The first byte is 0x11, so the BigInteger is positive with a nonzero leading digit.
            // Its lowercase hex keeps the same length and decodes back to the same bytes.
            String a = new BigInteger(hexToBytes(s)).toString(16);
            byte[] data = hexToBytes(a);
            BLEHandler.get().sendCMD(data);
            // Title chunks all keep sequence byte 0x00; body chunks start at 0x01 and count up per
            // packet.
            if (method >= 0x01) method ++;
        }
    }
    private void sendMessageEnd(int type) {
        String s01 = String.format("1104%02XFF", type);
        byte[] data = hexToBytes(s01);
        BLEHandler.get().sendCMD(data);
    }

    /**
     * Expects the layout built above: byte 3 is the sequence byte, byte 4 the payload length and
     * the payload starts at byte 5. A short array throws, and the exception is only printed.
     */
    private void decodeTest(byte[] data) {
        try {
            String title =  data[3] == 0 ? "标题" : "内容";

            String t = title + "("+ (data[3] & 0xFF) +"): ";

            int len = data[4] & 0xFF;
            byte[] dedata = new byte[len];
            System.arraycopy(data, 5, dedata, 0, dedata.length);
            String outs = decodeUnicode(hexBytesToString(dedata));
            String msg =  t + outs;
            System.out.println("--------------out>" + hexBytesToString(dedata) + ",data.len=" + dedata.length);
            System.err.println("--------------msg>" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private String decodeUnicode(String s) {
        StringBuffer out = new StringBuffer();
        int len = s.length();

        // A short or non-hex group makes substring or parseInt throw, which ends decoding and
        // keeps the characters read so far.
        for (int i = 0; i < len; ) {
            try {
                char cc = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                out.append(cc);
            } catch (Exception e) {
                break;
            }
            i += 4;
        }
        return out.toString();
    }


    private String getUnicode(String s) {
        StringBuilder b = new StringBuilder();
        for (int n = 0; n < s.length(); n++) {
            int ch = (int) s.charAt(n);
            // Each UTF-16 code unit becomes exactly four uppercase hex digits, so a surrogate pair
            // gives eight.
            b.append(String.format("%04X", ch));
        }
        return b.toString();
    }

    private byte[] hexToBytes(String hexString) {
        byte[] ret = new byte[hexString.length() / 2];
        for (int i = 0; i < ret.length; i++)
            ret[i] = uniteBytes(hexString.substring(i * 2, i * 2 + 1), hexString.substring(i * 2 + 1, i * 2 + 2));
        return ret;
    }

    private String hexBytesToString(byte[] data) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            b.append(String.format("%02x", data[i]));
        }
        return b.toString();
    }

    private byte uniteBytes(String src0, String src1) {
        byte b0 = Byte.decode("0x" + src0);
        // Example: "F","F" gives 0xF0 after the shift and 0xFF after the OR.
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + src1);
        return (byte) (b0 | b1);
    }
}
