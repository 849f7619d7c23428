/*
 * Wraps one Apache Commons Net FTPClient to list, upload, download and delete files on a single
 * FTP server. The host and port come from system properties and the credentials are fixed. Each
 * public operation opens its own session through openConnect, does its work, and ends it with
 * closeConnect. All operations share the one client, so overlapping calls on one instance would
 * cut across each other's sessions. Progress and outcome reach the three listener interfaces as
 * the status constants below. Upload rethrows a connect failure, while download and delete report
 * it to the listener and return.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPManager {
	private static final String TAG = "FTPManager";
	private static final boolean D = true;

	/**
	 * Listeners receive these exact String instances as currentStep, so a listener can compare
	 * against the constants directly.
	 */
	public static final String FTP_CONNECT_SUCCESSS = "ftp连接成功";
	public static final String FTP_CONNECT_FAIL = "ftp连接失败";
	public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
	public static final String FTP_FILE_NOTEXISTS = "ftp上文件不存在";

	public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
	public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
	public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
	public static final String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
	public static final String FTP_DELETEFILE_FAIL = "ftp文件删除失败";

	public static final String FTP_DOWN_LOADING = "ftp文件正在下载";
	public static final String FTP_DOWN_SUCCESS = "ftp文件下载成功";
	public static final String FTP_DOWN_FAIL = "ftp文件下载失败";

	// "ftp.example" and 21 unless a run sets wristband.ftp.host / wristband.ftp.port (the tests point them at a local server)
	private String hostName = System.getProperty("wristband.ftp.host", "ftp.example");
	/**
	 * Integer.getInteger also falls back to 21 when the property is set but does not parse as an
	 * integer.
	 */
	private int serverPort = Integer.getInteger("wristband.ftp.port", 21);
	private String userName = "ftpuser";
	private String password = "YOUR_FTP_PASSWORD";

	/**
	 * One client for the life of the manager; it is created in the constructor and reconnected by
	 * every openConnect.
	 */
	private FTPClient ftpClient = null;

	public FTPManager() {
		ftpClient = new FTPClient();
	}

	/**
	 * Opens a session, copies the listing of remotePath into a new list, then closes the session.
	 * A connect failure returns null rather than an empty list, so callers must handle both.
	 */
	public List<FTPFile> listFiles(String remotePath) throws IOException {
		if (D) {
			Log.d(TAG, "listFiles, remotePath： " + remotePath);
		}

		try {
			openConnect();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		FTPFile[] ftpFiles = ftpClient.listFiles(remotePath);
		ArrayList<FTPFile> ftpFileList = new ArrayList<FTPFile>();

		for (FTPFile ftpFile : ftpFiles) {
			if (D) {
				Log.d(TAG, "file.getName()： " + ftpFile.getName());
			}
			ftpFileList.add(ftpFile);
		}

		closeConnect();

		return ftpFileList;
	}

	/**
	 * 上传文件 --支持单个文件的上传
	 *
	 * @param singleFile
	 *            本地文件 File
	 * @param remotePath
	 *            FTP目录
	 * @param listener
	 *            监听器
	 * @throws IOException
	 */
	public void uploadSingleFile(File singleFile, String remotePath, UploadProgressListener listener) throws IOException {
		// If connecting fails, uploadBeforeOperate reports FTP_CONNECT_FAIL and rethrows, so no
		// per-file callback is made.
		uploadBeforeOperate(remotePath, listener);

		boolean flag;
		flag = uploadingSingle(singleFile, listener);
		if (flag) {
			// Result callbacks pass 0 as the size.
			listener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, singleFile);
		} else {
			listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, singleFile);
		}

		uploadAfterOperate(listener);
	}

	/**
	 * 上传文件 --支持多个文件上传
	 *
	 * @param fileList
	 *            上传文件列表
	 * @param remotePath
	 *            FTP目录
	 * @param listener
	 *            监听器
	 * @throws IOException
	 */
	public void uploadMultiFile(LinkedList<File> fileList, String remotePath, UploadProgressListener listener) throws IOException {
		uploadBeforeOperate(remotePath, listener);

		boolean flag;

		// Files are tried in order. A false result from storeFile reports FTP_UPLOAD_FAIL and
		// moves on to the next file. An IOException stops the loop before uploadAfterOperate, so
		// no disconnect callback follows.
		for (File singleFile : fileList) {
			flag = uploadingSingle(singleFile, listener);
			if (flag) {
				listener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, singleFile);
			} else {
				listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, singleFile);
			}
		}

		uploadAfterOperate(listener);
	}

	/**
	 * Stores the file under its bare name, so it lands in the working directory set by
	 * uploadBeforeOperate. Returns storeFile's result, which is false when the server rejects the
	 * store.
	 */
	private boolean uploadingSingle(File localFile, UploadProgressListener listener) throws IOException {
		boolean flag;
		// 带有进度的方式
		BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(localFile));
		// The buffered stream is wrapped together with the listener and the file, and storeFile
		// reads through the wrapper.
		ProgressInputStream progressInput = new ProgressInputStream(buffIn, listener, localFile);

		flag = ftpClient.storeFile(localFile.getName(), progressInput);

		// Closing the outer buffered stream also releases the FileInputStream beneath it.
		buffIn.close();
		return flag;
	}

	private void uploadBeforeOperate(String remotePath, UploadProgressListener listener) throws IOException {
		try {
			openConnect();
			listener.onUploadProgress(FTP_CONNECT_SUCCESSS, 0, null);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onUploadProgress(FTP_CONNECT_FAIL, 0, null);
			throw e;
		}

		ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
		// 创建并进入服务器远程目录
		ftpClient.makeDirectory(remotePath);
		// makeDirectory's result is not checked, so a remotePath that already exists still leads
		// to the change of directory.
		ftpClient.changeWorkingDirectory(remotePath);
	}

	private void uploadAfterOperate(UploadProgressListener listener) throws IOException {
		closeConnect();

		listener.onUploadProgress(FTP_DISCONNECT_SUCCESS, 0, null);
	}

	/**
	 * 下载文件
	 *
	 * @param remotePath
	 *            --FTP服务器上的相对路径
	 * @param fileName
	 *            　　--要下载的文件名
	 * @param localPath
	 *            　　--下载后保存到本地的路径
	 * @param listener
	 * @throws Exception
	 */
	public void downloadSingleFile(String remotePath, String localPath, String fileName, DownLoadProgressListener listener) throws Exception {
		try {
			openConnect();
			Log.e(TAG, "连接之后");
			listener.onDownLoadProgress(FTP_CONNECT_SUCCESSS, 0, null);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onDownLoadProgress(FTP_CONNECT_FAIL, 0, null);
			return;
		}

		// The target is found by exact name in the listing of remotePath. The listing entry
		// supplies the server size used for resuming and for progress.
		FTPFile[] files = ftpClient.listFiles(remotePath);
		boolean isFindFile = false;
		FTPFile needDownloadFile = null;
		Log.e(TAG, "下载文件");
		for (FTPFile file : files) {
			if (file.getName().equals(fileName)) {
				needDownloadFile = file;
				isFindFile = true;
				break;
			}
		}

		if (!isFindFile) {
			listener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
			closeConnect();
		} else {

			File mkFile = new File(localPath);
			if (!mkFile.exists())
				mkFile.mkdirs();

			// localPath and fileName are joined with no separator, so localPath must end with one,
			// e.g. "dir/" + "a.bin".
			String localFilePath = localPath + fileName;

			long serverSize = needDownloadFile.getSize(); // 获取远程文件的长度
			File localFile = new File(localFilePath);
			long localSize = 0;
			// A local file no longer than the remote one is kept as a partial download. A longer
			// one is deleted and the download restarts at 0.
			if (localFile.exists()) {
				localSize = localFile.length(); // 如果本地文件存在，获取本地文件的长度
				if (localSize > serverSize) {
					File file = new File(localFilePath);
					file.delete();
					// 本地文件已删除，从头开始下载
					localSize = 0;
				}
			}

			// 进度
			long step = serverSize / 100;
			// step is one percent of the remote size. currentSize counts only bytes read in this
			// call, so a resumed download's progress starts from 0, not from localSize.
			long process = 0;
			long currentSize = 0;
			// 开始准备下载文件
			OutputStream out = new FileOutputStream(localFile, true);
			// The restart offset makes the server send only the bytes after localSize. The
			// append-mode stream adds them to the end of the partial file.
			ftpClient.setRestartOffset(localSize);
			// remotePath is joined to the name the same way, so it also needs a trailing
			// separator.
			InputStream input = ftpClient.retrieveFileStream(remotePath + needDownloadFile.getName());
			// null when the server refuses the retrieve or the data connection fails
			if (input == null) {
				out.close();
				listener.onDownLoadProgress(FTP_DOWN_FAIL, 0, null);
				closeConnect();
				return;
			}
			byte[] b = new byte[1024];
			int length = 0;
			while ((length = input.read(b)) != -1) {
				out.write(b, 0, length);
				currentSize = currentSize + length;
				// 小于100字节的文件没有进度步长
				if (step > 0 && currentSize / step != process) {
					process = currentSize / step;
					if (process % 2 == 0) {
						listener.onDownLoadProgress(FTP_DOWN_LOADING, process, null);
					}
				}
			}
			out.flush();
			out.close();
			input.close();

			// After retrieveFileStream, Commons Net needs completePendingCommand to read the
			// server's final transfer reply before another command. The streams are closed first
			// so the transfer can end.
			if (ftpClient.completePendingCommand()) {
				listener.onDownLoadProgress(FTP_DOWN_SUCCESS, 0, new File(localFilePath));
			} else {
				listener.onDownLoadProgress(FTP_DOWN_FAIL, 0, null);
			}

			closeConnect();
		}
	}

	/**
	 * 删除单个文件
	 *
	 * @param fileName
	 *            --要删除的文件名
	 * @param listener
	 * @throws Exception
	 */
	public void deleteSingleFile(String fileName, DeleteFileProgressListener listener) throws Exception {

		try {
			openConnect();
			listener.onDeleteProgress(FTP_CONNECT_SUCCESSS);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onDeleteProgress(FTP_CONNECT_FAIL);
			return;
		}

		// Listing the path itself serves as the existence check; zero entries means
		// FTP_FILE_NOTEXISTS.
		FTPFile[] files = ftpClient.listFiles(fileName);
		if (files.length == 0) {
			listener.onDeleteProgress(FTP_FILE_NOTEXISTS);
			closeConnect();
		} else {
			if (ftpClient.deleteFile(fileName)) {
				listener.onDeleteProgress(FTP_DELETEFILE_SUCCESS);
			} else {
				listener.onDeleteProgress(FTP_DELETEFILE_FAIL);
			}
			closeConnect();
			listener.onDeleteProgress(FTP_DISCONNECT_SUCCESS);
		}
	}

	/**
	 * -------------------------------------------------------功能函数-------
	 **/

	/*
	 * @function : 连接并登录ftp服务器
	 * 
	 * @return : throw exception
	 */
	public void openConnect() throws IOException {
		// Set before connect so the control channel uses UTF-8 from the first command.
		ftpClient.setControlEncoding("UTF-8");
		int reply; // 服务器响应值
		// 连接至服务器
		try {
			Log.e(TAG, "连接至服务器");
			ftpClient.connect(hostName, serverPort);
		} catch (Exception e) {
			Log.e(TAG, e.toString());

			// Any connect exception becomes an IOException, so callers handle a single type.
			throw new IOException("connect fail: " + e.toString());
		}
		// 获取响应值
		reply = ftpClient.getReplyCode();
		// A non-positive reply to the greeting or the login disconnects before throwing, so no
		// socket stays open.
		if (!FTPReply.isPositiveCompletion(reply)) {
			// 断开连接
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		}
		// 登入到服务器
		Log.e(TAG, "登入到服务器");
		ftpClient.login(userName, password);

		// 获取响应值
		reply = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply)) {
			// 断开连接
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		} else {
			// 按服务器系统类型配置
			FTPClientConfig config = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
			config.setServerLanguageCode("zh");
			ftpClient.configure(config);
			// 使用被动模式设为默认
			ftpClient.enterLocalPassiveMode();
			// 二进制文件支持
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		}
	}

	/*
	 * @function : 关闭ftp链接
	 */
	public void closeConnect() throws IOException {
		// Logs out, then drops the socket. Each operation ends here so that the next one can
		// connect again.
		if (ftpClient != null) {
			// 退出登录
			ftpClient.logout();
			// 断开连接
			ftpClient.disconnect();
		}
	}

	public interface UploadProgressListener {
		public void onUploadProgress(String currentStep, long uploadSize, File file);
	}

	public interface DownLoadProgressListener {
		/**
		 * downProcess is currentSize/step for FTP_DOWN_LOADING and 0 otherwise. file is set only
		 * with FTP_DOWN_SUCCESS.
		 */
		public void onDownLoadProgress(String currentStep, long downProcess, File file);
	}

	public interface DeleteFileProgressListener {
		public void onDeleteProgress(String currentStep);
	}

}
