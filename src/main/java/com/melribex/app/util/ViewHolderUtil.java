/*
 * Looks up each child by id once per row view and caches it in a SparseArray stored as that view's
 * tag, so later calls skip findViewById.
 */
package com.melribex.app.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的 ViewHolder：按 id 缓存 convertView 里的子 View
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // A tag of any other type makes this cast fail.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
