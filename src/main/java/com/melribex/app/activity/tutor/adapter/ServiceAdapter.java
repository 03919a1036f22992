/*
 * Renders each service item as one list row showing its name and a price line built from the
 * item's price and unit. Rows come from the base adapter's getItem, and loadData here does
 * nothing.
 */
package com.melribex.app.activity.tutor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.ServiceVO;

/**
 * 服务项目
 *
 */
public class ServiceAdapter extends ETSBaseAdapter {

    public ServiceAdapter(Context mContext, AbsListView listView) {
        super(mContext, listView);
    }

    public void loadData() {

    }

    private int selection = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled row is passed in; attachToRoot false lets
        // the list add the row itself with layout params from parent.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tutor_service_list, parent, false);
        }
        TextView item_name_tv = ViewHolderUtil.get(convertView, R.id.item_name_tv);
        TextView item_price_tv = ViewHolderUtil.get(convertView, R.id.item_price_tv);

        ServiceVO vo = (ServiceVO) getItem(position);
        if (vo != null) {
            item_name_tv.setText(vo.getService_name());
            // For price 50 and unit "hour" the label reads ￥50/hour.
            item_price_tv.setText("￥" + vo.getService_price() + "/" + vo.getService_unit());
        }
        return convertView;
    }
}
