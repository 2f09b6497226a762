/*
 * Runs shell commands on the first connected Android device through ddmlib and collects their
 * output as one string. init must succeed before exec, which otherwise returns null. The helper is
 * its own output receiver, so the output accumulates in the shared result field.
 */
package com.taobao.performance.helpers;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;

public class DdmHelper implements IShellOutputReceiver {

    static {
        AndroidDebugBridge.init(false);
    }

    public boolean isInited() {
        return device != null;
    }

    private IDevice device;

    public boolean init() {
        AndroidDebugBridge _bridge = AndroidDebugBridge.createBridge("adb", true);
        // The bridge fills its device list on its own thread, so wait for it, at most ten seconds.
        for (int i = 0; i < 100 && !_bridge.hasInitialDeviceList(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        IDevice[] _devices = _bridge.getDevices();
        if (_devices.length == 0)
        {
            System.out.println("no device");
            return false;
        }
        // When several devices are attached, only the first one reported is used.
        device = _devices[0];
        return true;
    }

    private String result;

    public String exec(String cmd) {
        // The lock keeps one command at a time writing to result; executeShellCommand returns once
        // the output has ended, so result is complete here.
        synchronized (this) {
            try {
                if (device == null) {
                    return null;
                }
                result = "";
                device.executeShellCommand(cmd, this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return result;
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void flush() {
    }

    @Override
    public void addOutput(byte[] data, int offset, int length) {
        // Each chunk is decoded with the platform default charset and appended.
        this.result = this.result + new String(data, offset, length);
    }

}
