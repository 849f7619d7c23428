/*
 * Keeps bonded and discovered wristbands in two lists and presents them as one sectioned list for
 * an Android list view. Adding a bonded device moves it out of the discovered list, and adding a
 * device that is already listed updates the stored entry instead of adding a duplicate. getCount,
 * getItem and getItemViewType share one position layout: a bonded title, bonded rows, a discovered
 * title and discovered rows. When nothing is bonded or found, the layout is a single title plus an
 * empty placeholder. getView inflates one of three layouts by type and recycles device rows
 * through a ViewHolder.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	private final static String TAG = "DeviceListAdapter";
	private final static boolean D = true;

	public final static int TYPE_TITLE = 0;
	public final static int TYPE_ITEM = 1;
	public final static int TYPE_EMPTY = 2;
	public final static int TYPE_BONDED_ITEM = 3;
	/**
	 * Four types let the list view recycle each kind of row only into a row of the same kind.
	 */
	private final static int TOTAL_TYPE_COUNT = TYPE_BONDED_ITEM + 1;

	private final Context mContext;
	private final ArrayList<ExtendedBluetoothDevice> mListBondedValues = new ArrayList<ExtendedBluetoothDevice>();
	private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<ExtendedBluetoothDevice>();
	/**
	 * Reused probe for address lookups; updateRssiOfBondedDevice overwrites its address before
	 * each search.
	 */
	private final ExtendedBluetoothDevice.AddressComparator comparator = new ExtendedBluetoothDevice.AddressComparator();
	private DeviceListCallback mCallback;

	public DeviceListAdapter(final Context context,
			DeviceListCallback deviceListCallback) {
		mCallback = deviceListCallback;
		mContext = context;
	}

	/**
	 * Adds a bonded device to the list
	 * 
	 * @param device
	 *            a newly bonded device
	 */
	public void addBondedDevice(final ExtendedBluetoothDevice device) {
		// contains and remove use equals, so the entry removed can be a different object that is
		// equal to the argument.
		final boolean notBondedContains = mListValues.contains(device);
		if (notBondedContains)
			// if the device is already in the list of discovered not bonded
			// devices, remove it from the "not bonded" devices
			mListValues.remove(device);

		final boolean bondedContains = mListBondedValues.contains(device);
		// An already bonded device only has its stored fields refreshed, and the list is redrawn
		// only if something changed.
		if (bondedContains) {
			updateRssiOfBondedDevice(device.device.getAddress(), device.name,
					device.rssi, device.isConnect);
		} else {
			// new bonded device, refresh list
			mListBondedValues.add(device);
			notifyDataSetChanged();
		}
	}
	
	public boolean getConnectState(int index)
	{
		// The cast fails if the index points at a title or the placeholder, so callers must pass a
		// device row.
		ExtendedBluetoothDevice mExtendbluetoothdevice = (ExtendedBluetoothDevice) getItem(index);
		return mExtendbluetoothdevice.isConnect;
	}
	
	/**
	 * Updates RSSI, name and connection state of the bonded device with the
	 * given address.
	 */
	public void updateRssiOfBondedDevice(final String address, final String name,
			final int rssi, final boolean isConnect) {
		comparator.address = address;
		// ArrayList.indexOf calls the argument's equals on each element, so the comparator's
		// equals decides which stored device matches the address.
		final int index = mListBondedValues.indexOf(comparator);
		if (index >= 0) {
			final ExtendedBluetoothDevice previousDevice = mListBondedValues
					.get(index);
			// update RSSI value
			if (D)
				Log.d("123", "updateRssiOfBondedDevice, " + "previousDevice.rssi: " + previousDevice.rssi + ", previousDevice.name: " + previousDevice.name + ", previousDevice.isConnect: " + previousDevice.isConnect + ", rssi: " + rssi + ", name: " + name + ", isConnect: " + isConnect);
			
			// With a stored name, a name change alone triggers an update. Without one, only an
			// RSSI or connection change does, and the new name is copied along with it.
			if (previousDevice.name != null) {
				if ((previousDevice.rssi != rssi) || !(previousDevice.name.equals(name)) || (previousDevice.isConnect!= isConnect)) {
					previousDevice.rssi = rssi;
					previousDevice.name = name;
					previousDevice.isConnect = isConnect;
					notifyDataSetChanged();
				}
			} else {
				if ((previousDevice.rssi != rssi) || (previousDevice.isConnect != isConnect)) {
					previousDevice.rssi = rssi;
					previousDevice.name = name;
					previousDevice.isConnect = isConnect;
					notifyDataSetChanged();
				}
			}
		}
	}

	public void addOrUpdateDevice(final ExtendedBluetoothDevice device) {
		final boolean bondedContains = mListBondedValues.contains(device);
		if (bondedContains) {
			updateRssiOfBondedDevice(device.device.getAddress(), device.name, device.rssi, device.isConnect);
			return;
		}
		// A known discovered device gets the new RSSI and name, but its connection flag is left as
		// it was; the list is redrawn even when nothing differs.
		final int index = mListValues.indexOf(device);
		if (index >= 0) {
			final ExtendedBluetoothDevice previousDevice = mListValues
					.get(index);
			previousDevice.rssi = device.rssi;
			previousDevice.name = device.name;
			notifyDataSetChanged();
		} else {
			mListValues.add(device);
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Clears the list
	 */
	public void clearDevices() {
		mListBondedValues.clear();
		mListValues.clear();

		notifyDataSetChanged();
	}
	
	/**
	 * Leaves the bonded list and its title in place.
	 */
	public void clearNormalDevices() {
		mListValues.clear();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Worked counts: 2 bonded and 3 discovered give 3 + 4 = 7 rows; nothing bonded and 3
		// discovered give 4 rows. With nothing at all, the count becomes TYPE_EMPTY, that is 2
		// rows (a title and a placeholder).
		final int bondedSize = mListBondedValues.size() + 1; // +1 for the title
		int count = mListValues.isEmpty() ? 0 : mListValues.size() + 1; // +1
																		// for
																		// the
																		// title
		if (bondedSize == 1) {
			// if the list with bonded is empty then we either have an empty
			// title or an empty title + empty list item (only one. The devices
			// were added to the "not bonded" list).
			count = count == 0 ? TYPE_EMPTY : count;
		} else {
			// There are some devices in the bonded list, just add them
			count += bondedSize;
		}
		return count;
	}

	@Override
	public Object getItem(int index) {
		final int bondedSize = mListBondedValues.size() + 1;
		// With 2 bonded and 3 discovered, position 0 is the bonded title, 1 to 2 are bonded
		// devices, 3 is the not-bonded title and 4 to 6 are discovered devices at index - 4. With
		// nothing bonded, 0 is the not-bonded title and index - 1 picks from the discovered list.
		return mListBondedValues.isEmpty() ? index == 0 ? mContext
				.getString(R.string.scanner_subtitle_not_bonded) : mListValues
				.get(index - 1)
		: index == 0 ? mContext.getString(R.string.scanner_subtitle_bonded)
				: index < bondedSize ? mListBondedValues.get(index - 1)
						: !mListValues.isEmpty() ? index == bondedSize ? mContext
								.getString(R.string.scanner_subtitle_not_bonded)
								: mListValues.get(index - bondedSize - 1)
								: null;
	}

	public BluetoothDevice getDevice(int index) {
		final ExtendedBluetoothDevice extendedDevice = ((ExtendedBluetoothDevice) getItem(index));
		return extendedDevice.device;
	}

	@Override
	public int getViewTypeCount() {
		return TOTAL_TYPE_COUNT;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Titles and the placeholder cannot be selected.
		return (getItemViewType(position) == TYPE_ITEM) || (getItemViewType(position) == TYPE_BONDED_ITEM);
	}

	@Override
	public int getItemViewType(int index) {
		// The second title sits right after the bonded rows, at bonded size + 1.
		if (index == 0 || !mListBondedValues.isEmpty()
				&& index == mListBondedValues.size() + 1)
			return TYPE_TITLE;
		// This is reached only with both lists empty, at the last position, which is the row after
		// the lone title.
		if (index == getCount() - 1 && mListValues.isEmpty()
				&& mListBondedValues.isEmpty())
			return TYPE_EMPTY;
		final ExtendedBluetoothDevice dev = (ExtendedBluetoothDevice) getItem(index);
		// The row type follows the device's own isBonded flag, not the list that holds it.
		return dev.isBonded ? TYPE_BONDED_ITEM : TYPE_ITEM;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final int itemViewType = getItemViewType(index);
		switch (itemViewType) {
		case TYPE_TITLE:
			View titleView = convertView;
			// Recycled views arrive only for the same view type, so the TextView cast holds.
			if (titleView == null)
				titleView = inflater.inflate(R.layout.device_list_title,
						parent, false);
			final TextView title = (TextView) titleView;
			title.setText((String) getItem(index));
			convertView = titleView;
			break;

		case TYPE_EMPTY:
			// The placeholder has no data to bind, so a recycled view is returned as it is.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.device_list_empty,
						parent, false);
			break;

		case TYPE_ITEM:
		case TYPE_BONDED_ITEM:
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.device_list_row, parent,
						false);

				final ViewHolder holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.address = ((TextView) view.findViewById(R.id.address));
				holder.state = ((TextView) view.findViewById(R.id.connect_state));
				holder.battery = (ImageView) view.findViewById(R.id.battery);
				holder.rssi = ((ImageView) view.findViewById(R.id.rssi));
				view.setTag(holder);
			}
			convertView = view;
			final ExtendedBluetoothDevice dev = (ExtendedBluetoothDevice) getItem(index);

			final ViewHolder holder = (ViewHolder) view.getTag();
			final String name = dev.name;
			if (name != null && name.length() > 0) {
				holder.name.setText(name);
			} else {
				holder.name.setText(mContext.getString(R.string.unknown_device));
			}
			holder.address.setText(dev.device.getAddress());
			if (dev.isConnect) {
				holder.state.setText("Connected");
				holder.state.setTextColor(mContext.getResources().getColor(
						R.color.light_blue));
				
			} else {
				holder.state.setText("Disconnected");
				holder.state.setTextColor(mContext.getResources().getColor(
						R.color.darkgrey));
			}
			// -1000 marks a bonded device without a scanned RSSI
			if (dev.isBonded && dev.rssi == ExtendedBluetoothDevice.NO_RSSI) {
				holder.rssi.setVisibility(View.GONE);
				if (dev.isConnect) {// connected
					// The battery level comes from the manager rather than from the row's device,
					// and it is capped at 100 for the image level.
					int level =WristbandManager.getInstance().getBatteryLevel();
					Log.e(TAG, "battery = "+ level);
					holder.battery.setImageLevel(level > 100 ? 100: level);
					holder.battery.setVisibility(View.VISIBLE);
				} else {
					holder.battery.setVisibility(View.GONE);
				}
			} else {
				// Maps RSSI -127 to 20 onto 0 to 100; for example, -60 gives 100 * 67 / 147 = 45.
				int percent = (int) (100 * (127f + dev.rssi) / 147f);
				holder.rssi.setImageLevel(percent);
				holder.rssi.setVisibility(View.VISIBLE);
				holder.battery.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView address;
		private TextView state;
		private ImageView battery;
		private ImageView rssi;
	}

	/**
	 * Single hook taking a list position; the adapter receives it in its constructor.
	 */
	public interface DeviceListCallback {
		public void removeBond(int index);
	}
}
