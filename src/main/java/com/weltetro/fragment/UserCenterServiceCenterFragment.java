/*
 * Inflates the user center's service-center panel from a layout looked up by name at runtime. It
 * then fills the support contact text from the shared AppInfo.serviceQQ value. The label is set
 * only when that value is non-empty and the view exists in the layout; otherwise the layout's own
 * text stays.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetro.modle.AppInfo;
import com.weltetro.util.LTResUtil;

/**
 * 用户中心——服务中心
 */

public class UserCenterServiceCenterFragment extends UserCenterBaseFragment{

    private TextView mServiceQQ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Resource IDs are resolved from a name and type string through LTResUtil.
        int resId = LTResUtil.getResId("item_usercenter_servicecenter", "layout");

        View view = inflater.inflate(resId, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        mServiceQQ = (TextView) view.findViewById(LTResUtil.getResId("service_qq","id"));
        if(!TextUtils.isEmpty(AppInfo.serviceQQ) && mServiceQQ!=null ){
            mServiceQQ.setText("客服Q："+AppInfo.serviceQQ);
        }
    }
}
