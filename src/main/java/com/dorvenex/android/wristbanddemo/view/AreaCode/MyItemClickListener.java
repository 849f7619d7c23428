/*
 * Callback base type that receives the tapped view and its item position.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

import android.view.View;

//设置点击监听  
public abstract class MyItemClickListener {
	public abstract void onItemClick(View view, int position);
}
