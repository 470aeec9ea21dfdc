/*
 * A bottom tab bar view wrapping a FragmentTabHost inflated from its own layout, with a thin line
 * above the bar. Callers fill the tabs with setData or setItemViewData. setData builds each
 * indicator from an icon, a title and a text color and collects each tab's badge view.
 * setItemViewData takes ready-made indicator views instead. The height and color setters adjust
 * the bar and the line after construction.
 */
package com.valsalio.mrmoandroidlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class MTabHostFragmentView extends RelativeLayout {

	private FragmentTabHost fragmentTabHost;
	/**
	 * Badge TextViews in tab order, so index i belongs to tab i; filled only by getTabItemView.
	 */
	private List newsViewList;
	private View lineAtToolBarMenu;

	public MTabHostFragmentView(Context context) {
		super(context);
		init();
	}

	public MTabHostFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MTabHostFragmentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		newsViewList = new ArrayList();
		initTabHostFragment();
	}

	private void initTabHostFragment() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.m_tabhost_fragment_view, this, false);
		// Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
		// a child of this view.
		addView(view);
		fragmentTabHost = (FragmentTabHost) view
				.findViewById(android.R.id.tabhost);

		// The line sits at the bar's top edge; setToolBarMenuHeight keeps it there by matching its
		// bottom margin to the bar height.
		lineAtToolBarMenu = view.findViewById(R.id.lineAtToolBarMenu);
	}

	private View getTabItemView(int index, int[] icon, String[] title,
			int textcolor, LayoutInflater layoutInflater) {
		// Inflated without a parent, so the item layout's root layout params are not applied; the
		// tab widget supplies its own.
		View view = layoutInflater.inflate(
				R.layout.m_tab_host_fragment_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.ivIcon);
		imageView.setImageResource(icon[index]);
		TextView textView = (TextView) view.findViewById(R.id.tvTitle);
		// textcolor is a color state list resource id, not a color value.
		textView.setTextColor(getResources().getColorStateList(textcolor));
		textView.setText(title[index]);

		TextView tvMNews = (TextView) view.findViewById(R.id.tvMNews);
		newsViewList.add(tvMNews);
		return view;
	}

	public List getNewsViewList() {
		return newsViewList;
	}

	public FragmentTabHost getFragmentTabHost() {
		return fragmentTabHost;
	}

	/**
	 * 数据赋值
	 */
	public void setData(FragmentManager fragmentManager,
			Class[] fragmentArray, String[] title, int[] icon, int textcolor) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// setup must run before addTab; fragments are placed in the container with id
		// realTabcontent.
		fragmentTabHost.setup(getContext(), fragmentManager, R.id.realTabcontent);
		// Cleared so badge indexes match the tabs built below. title and icon need at least as
		// many entries as fragmentArray, or the loop throws ArrayIndexOutOfBoundsException.
		newsViewList.clear();
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// The title doubles as the tab tag.
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(title[i])
					.setIndicator(
							getTabItemView(i, icon, title, textcolor,
									layoutInflater));
			fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
			// Child i is the indicator that addTab has just added.
			fragmentTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		}
		fragmentTabHost.getTabWidget().setDividerDrawable(R.color.transparency);
	}

	/**
	 * 字item赋值
	 */
	public void setItemViewData(FragmentManager fragmentManager,
			Class[] fragmentArray, View[] itemView) {
		// itemView needs at least as many entries as fragmentArray. The fragment's simple class
		// name is used as the tag, and newsViewList is left unchanged.
		fragmentTabHost.setup(getContext(), fragmentManager, R.id.realTabcontent);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			String tag = fragmentArray[i].getSimpleName();
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tag)
					.setIndicator(itemView[i]);
			fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
			fragmentTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.WHITE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		}
		fragmentTabHost.getTabWidget().setDividerDrawable(R.color.transparency);
	}

	public void setToolBarMenuHeight(int height) {
		// The argument is in dp and is converted to px once; the bar height and the line margin
		// both use the converted value.
		height = MUnitConversionUtil.dpToPx(getContext(), height);
		// Assumes the tab host's layout params are LinearLayout params and the line's are
		// RelativeLayout params; any other params type throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentTabHost
				.getLayoutParams();
		params.height = height;
		fragmentTabHost.setLayoutParams(params);

		RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) lineAtToolBarMenu
				.getLayoutParams();
		lineParams.bottomMargin = height;
		// The line's thickness is fixed at 0.5 dp converted to px, whatever the bar height.
		lineParams.height = MUnitConversionUtil.dpToPx(getContext(), 0.5f);
		lineAtToolBarMenu.setLayoutParams(lineParams);

	}

	public void setToolBarMenuLineColor(int color) {
		lineAtToolBarMenu.setBackgroundColor(color);
	}

	public void setToolBarMenuBGColor(int color) {
		fragmentTabHost.setBackgroundColor(color);
	}
}
