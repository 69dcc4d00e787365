/*
 * Bottom sheet listing UPnP devices for the user to pick one. setData fills the list and registers
 * a change listener on the browse listener, whose add and remove events are posted to the main
 * thread, where they edit the list and refresh the adapter. Picking a row reports that device to
 * the callback and closes the sheet. onDestroy drops the registered listener and any posts still
 * queued, so no event touches the dialog afterwards.
 */
package com.selbenix.app.view.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DeviceAdapter;
import com.selbenix.app.callback.OnDeviceListener;
import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.IDevice;
import com.selbenix.app.upnp.listener.BrowseRegistryListener;
import com.selbenix.app.upnp.listener.DeviceListChangedListener;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceDialog extends BottomSheetDialogFragment {
    private List<ClingDevice> devices = new ArrayList<>();
    private OnDeviceListener deviceCallback;
    private DeviceAdapter adapter;
    private RecyclerView recyclerView;
    private BrowseRegistryListener browseListener;
    /**
     * Whatever thread reports a device event, the list and adapter are only changed on the UI
     * thread through this handler, so the list needs no locking.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns this so calls can chain. The registration happens here, not in onCreateView, so
     * events that arrive before the view exists still update the list.
     */
    public DeviceDialog setData(List<ClingDevice> devs, OnDeviceListener deviceCallback, BrowseRegistryListener browseListener) {
        this.devices.clear();
        if (devs != null) {
            this.devices.addAll(devs);
        }
        this.deviceCallback = deviceCallback;
        this.browseListener = browseListener;
        // 注册设备变化监听器来实时更新
        if (browseListener != null) {
            browseListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
                @Override
                public void onDeviceAdded(IDevice device) {
                    // 设备添加时，添加到本地列表并通知适配器更新
                    mainHandler.post(() -> {
                        if (devices != null) {
                            // Cast requires that this listener only reports ClingDevice instances. The
                            // list change and the adapter refresh are both posted to the UI thread.
                            devices.add((ClingDevice) device);
                        }
                        // With no attached views, no refresh happens. The list still changes and
                        // shows on the next layout.
                        if (adapter != null && recyclerView != null) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onDeviceRemoved(IDevice device) {
                    // 设备移除时，从本地列表中删除并通知适配器更新
                    mainHandler.post(() -> {
                        if (devices != null) {
                            // Removal matches by equals against the stored ClingDevice entries; a
                            // device not in the list leaves it unchanged.
                            devices.remove(device);
                        }
                        if (adapter != null && recyclerView != null) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device, container);
        recyclerView = view.findViewById(R.id.device_recycler);
        // The adapter gets this same devices list, and the posted updates refresh it with
        // notifyDataSetChanged.
        adapter = new DeviceAdapter(devices);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        return view;
    }

    @Override
    public void onDestroy() {
        if (browseListener != null) {
            browseListener.setOnDeviceListChangedListener(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (deviceCallback != null) {
            // Clicks and list edits both run on the main thread, so the index from the adapter
            // refers to the list the rows were drawn from.
            deviceCallback.onDevice(devices.get(i));
        }
        dismiss();
    }
}
