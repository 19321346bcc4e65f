package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.jaldano.getfit.ble._UUID;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

/**
 * Stand-in for the fitness band, a device that is not rebuilt here. On Robolectric's Bluetooth
 * shadows it shows in a scan (advertise), accepts the GATT connection with the band's service
 * (dropped again when the app disconnects), keeps what the app's commands set and answers them in
 * BleCmd's format (the protocol is stated there), computed from the little state below. Its
 * packets go out on its own "radio" thread.
 *
 *   BandStandIn band = new BandStandIn("HP").install();   // before the app connects
 *   band.sport.add(new int[]{1, 480, 500});                // 500 steps yesterday 7:55-8:00
 *   ... the app connects and syncs ...                    // then read band.alarms, band.user...
 *   band.idle();                                           // wait until its packets are sent
 */
public class BandStandIn {

	public static final String ADDRESS = "C4:BE:84:00:00:01";

	public final String name;
	public final BluetoothDevice device;

	// What the band holds and reports.
	public volatile int battery = 80;
	/** Firmware version in tenths: 23 is "2.3". */
	public volatile int version = 23;
	/** {days ago, minute of the day (5..1440, the slot's end), steps} per 5-minute slot. */
	public final List<int[]> sport = new ArrayList<>();
	/** {days ago, minute of the day, movement} per 5-minute sample. */
	public final List<int[]> sleep = new ArrayList<>();
	/** Today's pulse: [hour] = four quarter-hour values, null for an hour not measured. */
	public final int[][] pulse = new int[24][];
	/** ml drunk, today first. */
	public final int[] drink = new int[7];
	public volatile int heartRate = 72, pressureHigh = 120, pressureLow = 80, oxygen = 98;
	public volatile String airPressure = "1013.2", altitude = "0050.0", temperature = "25.5";

	// What the app has set.
	/** {year, month, day, hour, minute, second} */
	public volatile int[] time;
	/** {height, weight, step length, unit, 12-hour clock, fahrenheit} */
	public volatile int[] user;
	public volatile int sitMinutes = -1;
	/** three alarms of {on, hour, minute} */
	public volatile int[] alarms;
	/** {on, start hour, end hour, interval minutes, ml} */
	public volatile int[] drinkPlan;
	public volatile boolean lost, raiseToLight, livePulse, camera;
	/** heart, pressure, oxygen measuring flags, e.g. "100" */
	public volatile String measuring = "000";
	public volatile int vibrations, reboots;
	/** Texts pushed by BLEMessageCmd, as "title: content". */
	public final List<String> messages = new ArrayList<>();

	private final ExecutorService radio = Executors.newSingleThreadExecutor();
	private volatile BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private final StringBuilder title = new StringBuilder(), content = new StringBuilder();
	private final List<byte[]> answer = new ArrayList<>();
	/** A radio's round trip: answers come this long after the command. */
	private static final long LATENCY = 30;

	public BandStandIn(String name) {
		this.name = name;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
	}

	/** Switches Bluetooth on and puts the band in reach: a connectGatt to it is answered. */
	public BandStandIn install() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		return this;
	}

	/** One advertisement to every scan running now. */
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(device, -60, new byte[0]);
		}
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
	}

	/** The band's own packets: the shutter button and the find-phone request. */
	public void pressShutter() {
		send(0xFF, 0);
	}

	public void findPhone() {
		send(0xFA, 0);
	}

	/** Sends one packet to the app, on the radio thread. */
	public void send(int... packet) {
		byte[] b = bytes(packet);
		radio.execute(() -> deliver(b));
	}

	private static byte[] bytes(int... packet) {
		byte[] b = new byte[packet.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) packet[i];
		}
		return b;
	}

	private void deliver(byte[] b) {
		synchronized (this) {
			notify.setValue(b);
		}
		app.onCharacteristicChanged(gatt, notify);
	}

	/** An answer to the command being read, sent LATENCY ms later with the others. */
	private void reply(int... packet) {
		answer.add(bytes(packet));
	}

	/** Waits until everything queued on the radio thread has been sent. */
	public void idle() {
		try {
			radio.submit(() -> { }).get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void accept(BluetoothGatt newGatt) {
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		BluetoothGattService service = new BluetoothGattService(_UUID.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(_UUID.WRITE[0],
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(_UUID.NOTIFY[0],
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		n.addDescriptor(new BluetoothGattDescriptor(_UUID.DESC, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(n);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(n);
		BluetoothGattCallback appCallback = shadow.getGattCallback();
		shadow.setGattCallback(new Link(appCallback));
		synchronized (this) {
			gatt = newGatt;
			app = appCallback;
			notify = n;
		}
		// connected once connectGatt has returned, as a real link comes up later
		radio.execute(() -> {
			BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.BLUETOOTH_SERVICE);
			shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
			shadow.notifyConnection(ADDRESS);
		});
	}

	/**
	 * Reads each command as it is written, and hands the gatt events on to the app from the radio
	 * thread, as a real link answers after the call has returned.
	 */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			// the app's disconnect drops the link: the band is no longer connected to the system
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				ShadowBluetoothManager.reset();
			}
			radio.execute(() -> app.onConnectionStateChange(g, status, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			radio.execute(() -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			radio.execute(() -> app.onDescriptorWrite(g, d, status));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] b = shadowOf(g).getLatestWrittenBytes();
			radio.execute(() -> app.onCharacteristicWrite(g, c, status));
			command(b);
		}
	}

	private static int u(byte[] b, int i) {
		return b[i] & 0xff;
	}

	private synchronized void command(byte[] b) {
		if (b.length >= 2 && u(b, 0) == 0x11) {
			read(b);
		}
		if (!answer.isEmpty()) {
			List<byte[]> batch = new ArrayList<>(answer);
			answer.clear();
			radio.execute(() -> {
				try {
					Thread.sleep(LATENCY);
				} catch (InterruptedException e) {
					return;
				}
				for (byte[] packet : batch) {
					deliver(packet);
				}
			});
		}
	}

	private void read(byte[] b) {
		switch (u(b, 1)) {
			case 0x01:
				time = new int[]{u(b, 2) << 8 | u(b, 3), u(b, 4), u(b, 5), u(b, 6), u(b, 7), u(b, 8)};
				reply(0xFC, battery);
				reply(0xFB, version);
				break;
			case 0x02:
				user = new int[]{u(b, 2), u(b, 3) << 8 | u(b, 4), u(b, 5), u(b, 6), u(b, 7), u(b, 8)};
				break;
			case 0x03:
				sitMinutes = u(b, 2);
				break;
			case 0x04:
				message(b);
				break;
			case 0x05:
				int[] a = new int[9];
				for (int i = 0; i < 9; i++) {
					a[i] = u(b, 2 + i);
				}
				alarms = a;
				break;
			case 0x06:
				lost = u(b, 2) == 1;
				break;
			case 0x07:
				drinkPlan = new int[]{u(b, 2), u(b, 3), u(b, 4), u(b, 5), u(b, 6) << 8 | u(b, 7)};
				break;
			case 0x08:
				int[] d = new int[14];
				for (int i = 0; i < 7; i++) {
					d[i * 2] = drink[i] >> 8;
					d[i * 2 + 1] = drink[i];
				}
				reply(d);
				break;
			case 0x09:
				raiseToLight = u(b, 2) == 1;
				break;
			case 0x0A:
				// records go by minutes before now, as the band's clock counts them
				int now = minuteNow();
				for (int[] s : sport) {
					int ago = s[0] * 1440 + now - s[1];
					if (ago >= 0) {
						reply(ago >> 8, ago, s[2] >> 8, s[2]);
					}
				}
				for (int[] s : sleep) {
					int ago = s[0] * 1440 + now - s[1];
					if (ago >= 0) {
						reply(ago >> 8, ago, 0x80, s[2]);
					}
				}
				for (int h = 0; h < 24; h++) {
					if (pulse[h] != null) {
						reply(h, pulse[h][0], pulse[h][1], pulse[h][2], pulse[h][3]);
					}
				}
				break;
			case 0x0B:
				int steps = stepsToday();
				int stepLen = user == null ? 70 : user[2];
				int weight = user == null ? 60 : user[1];
				int tens = steps * stepLen / 1000;
				int kcal = (int) (weight * 1.036f * stepLen * steps * 0.00001f);
				reply(0, 0, steps >> 24, steps >> 16, steps >> 8, steps, 0, 0,
						tens >> 24, tens >> 16, tens >> 8, tens, 0, 0, kcal >> 24, kcal >> 16, kcal >> 8, kcal);
				break;
			case 0x0C:
				air(1, airPressure);
				air(2, altitude);
				air(3, temperature);
				break;
			case 0x0D:
				measuring = new String(b, 2, 3, StandardCharsets.US_ASCII);
				if (measuring.contains("1")) {
					boolean p = measuring.charAt(1) == '1';
					reply(0xFE, measuring.charAt(0) == '1' ? heartRate : 0, p ? pressureHigh : 0,
							p ? pressureLow : 0, measuring.charAt(2) == '1' ? oxygen : 0);
				}
				break;
			case 0x0E:
				livePulse = u(b, 2) == 1;
				reply(0xFD, livePulse ? 1 : 0);
				if (livePulse) {
					reply(0xFE, heartRate);
				}
				break;
			case 0x0F:
				camera = u(b, 2) == 1;
				break;
			case 0x10:
				vibrations++;
				break;
			case 0x11:
				reboots++;
				break;
		}
	}

	private static int minuteNow() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) / 5 * 5;
	}

	/** Sum of today's slots so far. */
	private int stepsToday() {
		int steps = 0, now = minuteNow();
		for (int[] s : sport) {
			if (s[0] == 0 && s[1] <= now) {
				steps += s[2];
			}
		}
		return steps;
	}

	private void air(int type, String value) {
		byte[] text = String.format("%-6.6s", value).getBytes(StandardCharsets.US_ASCII);
		int[] p = new int[9];
		p[1] = type;
		for (int i = 0; i < 6; i++) {
			p[2 + i] = text[i];
		}
		reply(p);
	}

	/** [0x11 0x04 type method len UTF-16 text], title (method 0) then content, [.. 0xFF] ends it. */
	private void message(byte[] b) {
		if (b.length == 4 && u(b, 3) == 0xFF) {
			messages.add(title + ": " + content);
			title.setLength(0);
			content.setLength(0);
		} else if (b.length > 5) {
			String text = new String(b, 5, u(b, 4), StandardCharsets.UTF_16BE);
			(u(b, 3) == 0 ? title : content).append(text);
		}
	}
}
