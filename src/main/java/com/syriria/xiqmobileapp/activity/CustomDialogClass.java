/*
 * Has two modes, chosen with setCurrentItem before it is shown. In devList mode it hides the
 * second button, changes the texts and opens DeviceListActivity. In any other mode, the first
 * button takes the device held in DataHolder, stores its id and serial number, and moves on to
 * IntermediateFinishActivity. That path and the second button both call the host's
 * ClearSerialNumber callback, so setCallback must run before either is clicked. The dialog
 * dismisses itself after a handled button.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.device.IntermediateFinishActivity;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;

public class CustomDialogClass extends DialogFragment implements View.OnClickListener {

    public enum CustomDialogItem {
        devDetails,
        devList
    }

    /**
     * Read in onViewCreated to set up the view and again in onClick. Only devList is tested, so
     * null behaves like devDetails.
     */
    private CustomDialogItem currentItem;
    private ClearSerialNumber clearSerialNumber;
    public TextView goToDevDetails;
    public TextView onboardNew;
    public TextView textDesc;

    public CustomDialogItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(CustomDialogItem currentItem) {
        this.currentItem = currentItem;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.btn_devdetails:
                if(getCurrentItem() == CustomDialogItem.devList) {
                    startActivity(new Intent(getActivity(), DeviceListActivity.class));
                }
                else {
                    // Needs device details already stored in DataHolder. The id becomes the
                    // holder's current device id, and the serial number goes to preferences.
                    DeviceDetails deviceDetails = DataHolder.getInstance().getDeviceDetails();
                    DataHolder.getInstance().setDeviceId(deviceDetails.getId());
                    PreferenceStorage.saveStringPref(getActivity().getApplicationContext(), "SERIAL_NUM", deviceDetails.getSerialNumber());
                    startActivity(new Intent(getActivity(), IntermediateFinishActivity.class));
                    clearSerialNumber.clearSerialNumber();
                    // Finishes the host activity after starting the next one, so pressing back
                    // does not return to it.
                    getActivity().finish();
                }
                break;
            case R.id.btn_newOnboard:
                // Only clears the serial number and closes the dialog; the host stays open.
                clearSerialNumber.clearSerialNumber();
                break;
            default:
                // Other views return here without dismissing the dialog.
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.custom_dialog, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        goToDevDetails = view.findViewById(R.id.btn_devdetails);
        textDesc = view.findViewById(R.id.txt_desc);
        onboardNew = view.findViewById(R.id.btn_newOnboard);

        goToDevDetails.setOnClickListener(this);
        onboardNew.setOnClickListener(this);

        if(getCurrentItem() == CustomDialogItem.devList) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            onboardNew.setVisibility(View.INVISIBLE);
            goToDevDetails.setText(R.string.dev_list);
            textDesc.setText(R.string.device_onboarded_otheracc_desc);
        }
    }

    public void setCallback(ClearSerialNumber callback){
        this.clearSerialNumber = callback;
    }

    public interface ClearSerialNumber {
        void clearSerialNumber();
    }

}
