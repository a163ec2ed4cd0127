package com.dorrono.android;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.InputDevice;

/**
 * Listens for Bluetooth link changes and keeps mInputDeviceStates, keyed by input device id, in
 * step with the game pads currently attached.
 */
public class BluetooothReceiver extends BroadcastReceiver{
	
	public static final int mDeviceCheckTrials = 150;
	public static final int mDeviceCheckPeriod = 15;

	/** for bluetooth pad and disconnection
	* */
    public static volatile SparseArray<InputDeviceState> mInputDeviceStates = new SparseArray<InputDeviceState>();
    public static volatile int mCheckBtdeviceConnected = 0;
    public static final String GCITAG = "GameControllerInput";
	
	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();

		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) 
		{
				// Connect and disconnect both set the same counter to mDeviceCheckTrials (150);
				// the receiver never touches the device list itself.
				mCheckBtdeviceConnected = mDeviceCheckTrials;
	    } 
		else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
		{
				mCheckBtdeviceConnected = mDeviceCheckTrials;
		} 
		return;
	}

	public static void checkBtdeviceConnected(boolean _isAmazonStreamingBox)
	{
        int[] deviceids = InputDevice.getDeviceIds();
        // 1st loop: reset the flag of all listed devices
        for (int i = 0; i < mInputDeviceStates.size(); i++) 
        {
            mInputDeviceStates.valueAt(i).mIsChecked = false;
        }
        // 2nd loop: flag connected game pads
        for (int i = 0; i< deviceids.length; i++)
        {
            InputDevice tempDevice = InputDevice.getDevice(deviceids[i]);
                
            // Only devices whose sources pass isGamePadController get an entry; one removed since
            // the listing is skipped. An existing entry is reused, so its state survives the rescan.
            if (tempDevice != null && InputDeviceState.isGamePadController(tempDevice.getSources()))
            {
                InputDeviceState state = mInputDeviceStates.get(deviceids[i]);
                if (state == null)
                {
                    state = new InputDeviceState(tempDevice);
                    mInputDeviceStates.put(deviceids[i], state);
                }
                state.mIsChecked = true;
            }
        }
        // 3rd loop list checking
        boolean IsDone = false; // to prevent multiple remove of different id with same index
        // removeAt shifts later entries down one index, so each pass removes a single unflagged
        // entry and the scan repeats until none are left.
        while (!IsDone)
        {
        	// remove unplugged devices
        	for (int i = 0; i < mInputDeviceStates.size(); i++) 
            {
        		if (!mInputDeviceStates.valueAt(i).mIsChecked)
            	{
            		mInputDeviceStates.removeAt(i);
            		break;
            	}
            }
        	IsDone = true;
        	for (int i = 0; i < mInputDeviceStates.size(); i++) 
            {
        		if (!mInputDeviceStates.valueAt(i).mIsChecked)
        		{
            		IsDone = false;
            		break;
        		}
            }
        }
    }
	
	public static int getGameControllerIdx(boolean _isAmazonStreamingBox, int _pad_idx)
	{
	    int pad_idx = _pad_idx;
	    
        for (int i = 0; i < mInputDeviceStates.size(); i++) 
        {
            int device_id = mInputDeviceStates.keyAt(i);
            InputDeviceState state = mInputDeviceStates.get(device_id);
            // Returns the position in the key-sorted list of the device whose id equals
            // InputDeviceState.mLastId, so the result shifts when a lower id is removed. With no
            // match, _pad_idx comes back unchanged.
            if ((state != null) && state.mIsChecked && (device_id == InputDeviceState.mLastId))
            {
                pad_idx = i;
                break;
            }
        }
	    
	    return pad_idx;
	}
	
}
