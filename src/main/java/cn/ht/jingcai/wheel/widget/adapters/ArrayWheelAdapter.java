package cn.ht.jingcai.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView, taken from an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The text of item index, or null outside the array. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
