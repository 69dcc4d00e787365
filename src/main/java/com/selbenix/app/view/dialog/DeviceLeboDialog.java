/*
 * Bottom sheet listing LeboDevice entries. setDeviceCallback and setData may be called in either
 * order, and setData can run again while the sheet is open to replace the list and refresh it.
 * Tapping a row passes that device to the callback, if one is set, and closes the sheet.
 */
package com.selbenix.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DeviceLeboAdapter;
import com.selbenix.app.callback.OnDeviceListener;
import com.selbenix.app.upnp.entity.LeboDevice;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:投屏 设备选择
 **/
public class DeviceLeboDialog extends BottomSheetDialogFragment {
    private List<LeboDevice> devices = new ArrayList<>();
    private OnDeviceListener deviceCallback;
    private DeviceLeboAdapter adapter;
    private RecyclerView recyclerView;

    public DeviceLeboDialog setDeviceCallback(OnDeviceListener deviceCallback) {
        this.deviceCallback = deviceCallback;
        return this;
    }

    /**
     * devs must be non-null, as addAll is called on it directly; its entries go into this dialog's
     * own list, so the caller may reuse its list.
     */
    public void setData(List<LeboDevice> devs) {
        this.devices.clear();
        this.devices.addAll(devs);
        if (recyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device, container);
        recyclerView = view.findViewById(R.id.device_recycler);
        // Built on the same devices list that setData refills, so a refresh after setData shows
        // the new entries.
        adapter = new DeviceLeboAdapter(devices);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        return view;
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (deviceCallback != null) {
            deviceCallback.onDevice(devices.get(i));
        }
        dismiss();
    }

}
