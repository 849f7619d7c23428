package com.dorvenex.android.wristbanddemo.gattlayer;

/**
 * 底层蓝牙层的回调函数接口
 */
public abstract class GattLayerCallback {
	/**
	 * 接收到的数据发生变化的回调方法
	 * @param data
	 */
	public void onDataReceive(byte[] data){}

	/**
	 * 数据发送完成
	 * @param sendstatus
	 */
	public void onDataSend(boolean sendstatus){}
	
	/**
	 * 连接状态改变的回调方法
	 * @param connected
	 * @param discovered
	 */
	public void onConnectionStateChange(boolean connected,boolean discovered){}

	/**
	 * 获取的设备名
	 */
	public void onNameReceive(String name){}

	/**
	 * 发送包长度改变的回调函数
	 * @param length
	 */
	public void onDataLengthChanged(int length){}
}
