/*
 * Backs a list of saved account entries in which one row is marked as selected, and lets the user
 * pick or delete rows. The constructor copies the entries and builds a parallel list of flags that
 * is true only at the starting index. getView binds each row: a tap on the row root goes to
 * handlerAccountSelect, and a tap on the delete icon goes to handlerAccountDelete. Both handlers
 * update index and the flags, pass the new position and the list to the listener, and redraw the
 * list. A delete also saves the remaining list through SPUtil, and it calls UserDao delete when
 * the selected entry is the one removed.
 */
package com.weltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.db.UserDao;
import com.weltetro.listener.IAccountSelectListener;
import com.weltetro.modle.UserAccountPwd;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SPUtil;

import java.util.ArrayList;

public class AccountSelectAdapter extends BaseAdapter {

    private IAccountSelectListener mListener;
    /**
     * The adapter's own copy of the entries, so removals here leave the caller's list unchanged.
     */
    private ArrayList<UserAccountPwd> mAccountSelectDatas;
    /**
     * One flag per row, read by position in getView, so it is rebuilt whenever the selection moves
     * or the selected row changes.
     */
    private ArrayList<Boolean> isSelectAccount;
    private Context mContext;
    /**
     * Position of the selected row, used to work out the new selection after a delete.
     */
    private int index;

    public void setListener(IAccountSelectListener listener) {
        mListener = listener;
    }

    public AccountSelectAdapter(Context context, ArrayList<UserAccountPwd> datas, int index) {
        mContext = context;
        this.index = index;
        mAccountSelectDatas = new ArrayList<UserAccountPwd>();
        isSelectAccount = new ArrayList<Boolean>();
        // addAll copies the references into a new list, so the caller's list keeps its size when
        // rows are deleted here.
        mAccountSelectDatas.addAll(datas);
        initSelectAccount(index);
    }

    /**
     * @Description:初始化选择账号
     * @param:int index
     */
    private void initSelectAccount(int index) {
        // An index outside 0..size-1, such as -1, leaves every flag false, so no row is marked; an
        // empty list leaves no flags at all.
        isSelectAccount.clear();
        if (mAccountSelectDatas.size() != 0) {
            for (int i = 0; i < mAccountSelectDatas.size(); i++) {
                if (i == index) {
                    isSelectAccount.add(true);
                } else {
                    isSelectAccount.add(false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mAccountSelectDatas != null ? mAccountSelectDatas
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAccountSelectDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row view is inflated and its child views are looked up once, then kept in the tag;
        // recycled views reuse the stored holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(LTResUtil
                    .getResId("item_account_select_list", "layout"), null, true);
            viewHolder.accountSelectIv = (ImageView) convertView.findViewById(LTResUtil
                    .getResId("account_select_iv", "id"));
            viewHolder.accountTv = (TextView) convertView.findViewById(LTResUtil
                    .getResId("account", "id"));
            viewHolder.accountDeleteIv = (ImageView) convertView.findViewById(LTResUtil
                    .getResId("delete_account_iv", "id"));
            viewHolder.mRootSplashLogin = (RelativeLayout)convertView.findViewById(LTResUtil.getResId("root_splash_login", "id"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserAccountPwd userAccountPwd = mAccountSelectDatas.get(position);
        viewHolder.accountTv.setText(userAccountPwd.getAccount());
        if (isSelectAccount.get(position)) {
            viewHolder.accountSelectIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.accountSelectIv.setVisibility(View.INVISIBLE);
        }

        // The listeners are set again on every bind, so the captured position and entry always
        // match the row currently shown.
        viewHolder.mRootSplashLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerAccountSelect(position);
            }
        });

        viewHolder.accountDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.d("mAccountSelectDatas.size=" + mAccountSelectDatas.size());
                handlerAccountDelete(userAccountPwd, position);
            }
        });
        return convertView;
    }

    /**
     * 删除账号并更新选中位置
     */
    private void handlerAccountDelete(final UserAccountPwd userAccountPwd, int position) {
        mAccountSelectDatas.remove(userAccountPwd);
        // Removing the selected row moves the selection to row 0, deletes the stored record
        // through UserDao, and reports 0, or -1 once the list is empty.
        if (index == position) {
            index = 0;
            initSelectAccount(index);
            UserDao dao = UserDao.getInstance(mContext);
            dao.delete();
            if (mAccountSelectDatas.size() == 0 && null != mListener) {
                mListener.selectAccountPosition(-1, mAccountSelectDatas);
            } else {
                mListener.selectAccountPosition(0, mAccountSelectDatas);
            }
        } else if (index < position) {
            if (mAccountSelectDatas.size() == 0 && null != mListener) {
                mListener.selectAccountPosition(-1, mAccountSelectDatas);
            } else {
                mListener.selectAccountPosition(index, mAccountSelectDatas);
            }
        } else {
            if (mAccountSelectDatas.size() == 0 && null != mListener) {
                mListener.selectAccountPosition(-1, mAccountSelectDatas);
            } else {
                mListener.selectAccountPosition((index - 1), mAccountSelectDatas);
                index = index - 1;
                initSelectAccount(index);
            }
        }
        // The shortened list is written under SPTAG before the redraw, so the saved copy matches
        // what is shown.
        SPUtil.putListData(WelteTroCanstant.SPTAG, mAccountSelectDatas);
        notifyDataSetChanged();
        Toast.makeText(mContext, "此账号被删除", Toast.LENGTH_SHORT).show();
        Debug.d("mAccountSelectDatas.size=" + mAccountSelectDatas.size());
    }

    /**
     * Rebuilds the flags so that only the tapped row is true, stores it as index, then tells the
     * listener (if one is set) and redraws.
     */
    private void handlerAccountSelect(int position) {
        isSelectAccount.clear();
        for (int i = 0; i < mAccountSelectDatas.size(); i++) {
            if (i == position) {
                isSelectAccount.add(true);
            } else {
                isSelectAccount.add(false);
            }
        }
        index = position;
        if (null != mListener) {
            mListener.selectAccountPosition(position, mAccountSelectDatas);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView accountSelectIv;
        public TextView accountTv;
        public ImageView accountDeleteIv;
        public RelativeLayout mRootSplashLogin;
    }

}
