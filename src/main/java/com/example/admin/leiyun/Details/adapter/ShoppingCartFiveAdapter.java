/*
 * Fills a GridView with one radio button per attribute string and makes those buttons behave as a
 * single-choice group across the grid. Each button is tagged with its position. On a click, the
 * adapter finds every button by tag through the grid, unchecks them all, checks the tapped one,
 * and broadcasts its text. The click loop depends on listColorSize, which getCount stores, so it
 * relies on the grid having asked for the count before any click.
 */
package com.example.admin.leiyun.Details.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import com.example.admin.leiyun.R;

import java.util.List;

public class ShoppingCartFiveAdapter extends BaseAdapter {
	private List<String> listColor;
	private Context context;
	private LayoutInflater inflater;
	private GridView gridView;
	private int listColorSize;
	public ShoppingCartFiveAdapter(Context context,
								   List<String> listColor, GridView gridView) {
		super();
		this.context = context;
		this.listColor = listColor;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Stored here because the grid calls getCount before building cells. The click handler
		// uses this stored value as its loop bound.
		listColorSize = listColor.size();
		return listColor.size();
	}


	@Override
	public String getItem(int position) {
		return listColor.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String currentColor = getItem(position);
		ViewHolder viewHolder = null;
		// Standard convertView reuse: a view is inflated and its holder stored as the view's tag
		// only once, and recycled views read the holder back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the layout params on the item's root are not applied
			// and the grid cell provides them.
			convertView = inflater.inflate(R.layout.item_shoppingcart_attribute,
					null);
			viewHolder.rbAttribute = (RadioButton) convertView
					.findViewById(R.id.rb_attribute);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rbAttribute.setText(currentColor);
		Log.d("hxl","color=="+currentColor);
		// Tags such as "rbAttribute2" for position 2 let the click handler find this button
		// through gridView.findViewWithTag. The tag is rewritten on every bind, so a recycled
		// button takes the tag of its new position.
		viewHolder.rbAttribute.setTag("rbAttribute" + position);
		viewHolder.rbAttribute
				.setOnClickListener(new MyOnclickListerner(position));
		return convertView;
	}

	class MyOnclickListerner implements View.OnClickListener {
		private int currentPositionColor;

		public MyOnclickListerner(int position) {
			this.currentPositionColor = position;
		}

		@Override
		public void onClick(View v) {
			// The buttons sit in separate grid cells rather than one RadioGroup, so exclusivity
			// comes from unchecking every tagged button and then checking this one.
			RadioButton currentRadioButton = (RadioButton) gridView
					.findViewWithTag("rbAttribute" + currentPositionColor);
			for (int i = 0; i < listColorSize; i++) {
				RadioButton rbTempLightButton = (RadioButton) gridView
						.findViewWithTag("rbAttribute" + i);
				rbTempLightButton.setChecked(false);
			}
			currentRadioButton.setChecked(true);
			sendBrodcastReceiver(currentRadioButton.getText().toString());
		}

	}
	/**
	 * Sends the button's label text, not its index, under the extra currentPositionFive. A
	 * receiver has to register for this exact action string to get the choice.
	 */
	private void sendBrodcastReceiver(String label) {
		String ACTION="SHOPPINGCART_COLORADAPTER_SEND_SHOPPINGCART_RECORD_COLOR_FIVE";
		Intent intent = new Intent(ACTION);
		intent.putExtra("currentPositionFive", label);
		context.sendBroadcast(intent);
	}
	class ViewHolder {
		RadioButton rbAttribute;
	}
}
