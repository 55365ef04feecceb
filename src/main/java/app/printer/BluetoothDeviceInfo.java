/*
 * Holds a Bluetooth device's name and address for listing and sorting. Identity (equals and
 * hashCode) uses only the address, while ordering uses only the name, and toString returns the
 * name. So two entries with equal names but different addresses compare as 0 yet are not equal.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;

import java.text.Collator;

public final class BluetoothDeviceInfo implements Comparable {

    public final String address;
    public final String name;

    public BluetoothDeviceInfo() {
        this.name = null;
        this.address = null;
    }

    @Override
    public final int compareTo(Object obj) {
        BluetoothDeviceInfo other = (BluetoothDeviceInfo) obj;
        // True when exactly one of the two names is null; the unnamed entry then sorts first, e.g.
        // null against "A" gives -1.
        boolean onlyOneNamed = (other.name == null) ^ (this.name == null);
        String ownName = this.name;
        if (onlyOneNamed) {
            return ownName == null ? -1 : 1;
        }
        if (ownName != null) {
            // Both names are set: locale-aware comparison with the default-locale Collator.
            return Collator.getInstance().compare(ownName, other.name);
        }
        // Two unnamed entries compare as equal.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && BluetoothDeviceInfo.class == obj.getClass()) {
            String otherAddress = ((BluetoothDeviceInfo) obj).address;
            String ownAddress = this.address;
            // Two null addresses count as equal.
            return ownAddress != null ? ownAddress.equals(otherAddress) : otherAddress == null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String ownAddress = this.address;
        if (ownAddress != null) {
            return ownAddress.hashCode();
        }
        // A null address hashes to 0, consistent with equals treating null addresses as equal.
        return 0;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public BluetoothDeviceInfo(BluetoothDevice bluetoothDevice) {
        this.name = bluetoothDevice.getName();
        this.address = bluetoothDevice.getAddress();
    }

    public BluetoothDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
