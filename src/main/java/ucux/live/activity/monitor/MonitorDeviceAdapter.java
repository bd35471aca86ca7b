/*
 * Binds CameraDisplay items to rows of adapter_monitor_devices: each ViewHolder looks up its icon,
 * location and status views once, and bindValue fills them from the item at the bound position.
 */
package ucux.live.activity.monitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ms.widget.QuickAdapter;

import ucux.live.R;
import ucux.live.bean.CameraDisplay;

public class MonitorDeviceAdapter extends QuickAdapter<CameraDisplay, MonitorDeviceAdapter.ViewHolder> {

    public MonitorDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_monitor_devices, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindValue(mDatas.get(position));
    }

    /**
     * Holds the three row views, found once at creation, so binding does no further lookups.
     */
    public static class ViewHolder extends QuickAdapter.ViewHolder {

        public final ImageView ivDevice;
        public final TextView tvLocation;
        public final TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDevice = (ImageView) itemView.findViewById(R.id.iv_device);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }

        public void bindValue(CameraDisplay info) {
            // Status 0 means the camera is on and selects the online icon and "摄像机在线"; any other
            // value shows the off icon and "摄像机关闭".
            ivDevice.setImageResource(info.getStatus() == 0 ? R.drawable.camera_list : R.drawable.camera_list_off);
            tvLocation.setText(info.getPosition());
            tvStatus.setText(info.getStatus() == 0 ? "摄像机在线" : "摄像机关闭");
        }
    }
}
