/*
 * Callback base type that receives the long-pressed view and its item position.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

import android.view.View;

//设置长按监听  
public abstract class MyItemLongClickListener {
	public abstract void onItemLongClick(View view, int postion);
}
