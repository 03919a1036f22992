/*
 * Base list adapter that keeps its rows in dataList. Callers fill the list with addLast, addItem
 * or changeList and trim it with remove or clear. Each of these calls notifyDataSetChanged so the
 * attached list redraws. Image options and the fade-in listener come from MyApp for use in
 * subclasses' getView.
 */
package com.melribex.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melribex.app.MyApp;
import com.melribex.app.activity.friend.FriendDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类在 getView 里绑定行
 */
public abstract class ETSBaseAdapter extends BaseAdapter {

    protected Context context;
    protected AbsListView listView;
    protected LayoutInflater mInflater;
    protected DisplayImageOptions imageOptions;
    protected ImageLoadingListener imageLoadingListener;
    /**
     * A raw list held by reference; changeList swaps in the caller's own list object.
     */
    protected List dataList = new ArrayList();

    public ETSBaseAdapter(Context context, AbsListView listView) {
        this.context = context;
        this.listView = listView;
        mInflater = LayoutInflater.from(context);
        imageOptions = MyApp.getInstance().getDefaultImageLoaderOptions();
        imageLoadingListener = MyApp.getInstance().getAnimateFirstListener();
    }

    public abstract void loadData();

    @Override
    public int getCount() {
        // Guards against null, which changeList itself never stores.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses override this to inflate and bind rows. As written it returns the recycled
        // view, or null when there is none.
        return convertView;
    }

    public List getDataList() {
        return dataList;
    }

    public void addLast(List list) {
        addLast(list, false);
    }

    /** clear 为 true 时先清空再追加 */
    public void addLast(List list, boolean clear) {
        // Example: with three rows, addLast([a, b], true) leaves two and addLast([a, b], false)
        // leaves five. A null list still clears when asked and still notifies.
        if (clear) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void changeList(List list) {
        dataList = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removal is by index; a position outside the list throws IndexOutOfBoundsException.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /** 打开用户详情 */
    public void showUserInfoActivity(String userId) {
        // The user id travels as the "info" extra.
        BaseActivity.showActivity(context, FriendDetailActivity.class, userId);
    }
}
