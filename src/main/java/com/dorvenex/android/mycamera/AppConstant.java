package com.dorvenex.android.mycamera;

/**
 * 全局常量
 *
 */
public class AppConstant {
	/**
	 * 请求状态码
	 *
	 */
	public interface REQUEST_CODE {
		/** 拍摄 */
		int CAMERA = 0;
	}

	/**
	 * 请求返回码
	 *
	 */
	public interface RESULT_CODE {
		/** 失败 */
		int RESULT_ERROR = 1;
		/** 成功 */
		int RESULT_OK = -1;
		/** 取消 */
		int RESULT_CANCELED = 0;
	}

	/**
	 * 消息码
	 *
	 */
	public interface WHAT {
		/** 成功 */
		int SUCCESS = 0;
		/** 失败 */
		int FAILURE = 1;
		/** 异常 */
		int ERROR = 2;
	}

	/**
	 * 属性
	 *
	 */
	public interface KEY {
		/** 存储图片名 */
		String IMG_PATH = "IMG_PATH";
		/** 存储视频名 */
		String VIDEO_PATH = "VIDEO_PATH";
		/** 照片的宽 */
		String PIC_WIDTH = "PIC_WIDTH";
		/** 照片的高 */
		String PIC_HEIGHT = "PIC_HEIGHT";
	}
}
