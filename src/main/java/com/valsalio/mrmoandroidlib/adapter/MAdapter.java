/*
 * Serves as a base list adapter over a raw List, giving count, item and id by position. getView
 * returns the given convertView unchanged, while initConvertView inflates a layout only when no
 * recycled view is offered. The position helpers all measure against getCount, which treats a null
 * list as empty.
 */
package com.valsalio.mrmoandroidlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsalio.mrmoandroidlib.util.MLogUtil;

import java.util.List;

/**
 * 最简单的Adapter
 */
public class MAdapter extends BaseAdapter {

	private static final String TAG = MAdapter.class.getSimpleName();
	private Context context;
	private List list;
	
	public MAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so the position helpers below see an empty adapter
		// instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position goes straight to List.get, which throws outside 0 to size-1;
		// isValidPosition can check it first.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public View initConvertView(int layoutResId, View convertView, ViewGroup parent, int position) {
		if (convertView == null) {
			// Inflated without attaching, so the parent only supplies layout params and the
			// caller's list view adds the row.
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		}
		return convertView;
	}


	/**
	 * 对传进来的 position 进行 验证
	 * 返回 true 通过 返回 false 不通过 
	 * */
	protected boolean isValidPosition(int position) {
		boolean valid = true;
		
		// With 3 items, position 3 fails and logs "position is 3 but size is 3"; position -1 fails
		// through the next branch.
		if (position >= getCount()) {
			MLogUtil.e(TAG, "position is " + position + " but size is " + getCount());
			valid = false;
		} else if (position < 0) {
			valid = false;
			MLogUtil.e(TAG, "position is " + position + " but size is " + getCount());
		}
		
		return valid;
	}
	
	/**当前位置是否是最后一条*/
	public boolean isEndItem(int position) {
		boolean end;
		// Without this guard an empty list would report position -1 as the end, since getCount() -
		// 1 is -1.
		if (getCount() <= 0) {
			end = false;
		} else if (position == getCount() - 1) {
			end = true;
		} else {
			end = false;
		}
		return end;
	}
	
	/**当前位置是否是第一条*/
	public boolean isFirstItem(int position) {
		boolean first;
		// Without this guard an empty list would report position 0 as the first item.
		if (getCount() <= 0) {
			first = false;
		} else if (position == 0) {
			first = true;
		} else {
			first = false;
		}
		return first;
	}
}
