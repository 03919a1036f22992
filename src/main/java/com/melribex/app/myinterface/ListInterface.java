package com.melribex.app.myinterface;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a typed list that can be appended to, read back and replaced.
 */
public abstract class ListInterface<T> extends BaseAdapter {
    public abstract void addList(List<T> list);

    public abstract List<T> getList();

    public abstract void changeList(List<T> list);
}
