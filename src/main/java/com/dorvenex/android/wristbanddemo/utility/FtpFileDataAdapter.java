/*
 * Backs a list of FTPFile entries from one remote directory, using three row layouts: back,
 * directory and file. Outside the root directory, a back row sits at position 0 and every entry
 * shifts down by one. getItemViewType, getCount, getItem and getView all apply the same shift.
 * addFtpFile and clear change the data without notifying the list, so the caller must call
 * notifyDataSetChanged.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;

import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FtpFileDataAdapter extends BaseAdapter {
	/**
	 * These values are also the view-type ids, so they must stay within 0 to getViewTypeCount()-1.
	 */
	public static final int FTP_TYPE_BACK = 0;
	public static final int FTP_TYPE_DIRECTORY = 1;
	public static final int FTP_TYPE_FILE = 2;

	Context mContext;
	private ArrayList<FTPFile> mFtpFiles;
	private LayoutInflater mInflator;
	/**
	 * Starts true, so there is no back row until the caller sets false.
	 */
	private boolean isRootDirectory = true;

	public FtpFileDataAdapter(Context context) {
		super();
		mContext = context;
		mFtpFiles = new ArrayList<FTPFile>();
		mInflator = LayoutInflater.from(mContext);
	}

	/**
	 * Changing this changes the count and every position, so the caller must refresh the list
	 * afterwards.
	 */
	public void setIsRootDirectory(boolean isRootDirectory) {
		this.isRootDirectory = isRootDirectory;
	}

	public boolean getIsRootDirectory() {
		return isRootDirectory;
	}

	public void addFtpFile(FTPFile data) {
		mFtpFiles.add(data);
	}

	public void clear() {
		mFtpFiles.clear();
	}

	@Override
	public int getItemViewType(int position) {
		// In the root, position p maps to mFtpFiles.get(p). Otherwise position 0 is the back row
		// and position 3, for example, shows mFtpFiles.get(2).
		if (isRootDirectory == true) {
			FTPFile ftpFile = mFtpFiles.get(position);

			if (ftpFile.isDirectory()) {
				return FTP_TYPE_DIRECTORY;
			} else {
				return FTP_TYPE_FILE;
			}
		} else {
			if (position == 0) {
				return FTP_TYPE_BACK;
			} else {
				FTPFile ftpFile = mFtpFiles.get(position - 1);

				if (ftpFile.isDirectory()) {
					return FTP_TYPE_DIRECTORY;
				} else {
					return FTP_TYPE_FILE;
				}
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three type constants, so the list hands a recycled row back only for its own
		// type.
		return 3;
	}

	@Override
	public int getCount() {
		return isRootDirectory ? mFtpFiles.size() : mFtpFiles.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the back row.
		return isRootDirectory ? mFtpFiles.get(position) : position == 0 ? null : mFtpFiles.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolderDirectory {
		TextView tvName;
	}

	static class ViewHolderFile {
		TextView tvName;
		TextView tvSize;
	}

	static class ViewHolderBack {
		ImageView ivBack;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolderDirectory viewHolderDirectory = null;
		ViewHolderFile viewHolderFile = null;
		ViewHolderBack viewHolderBack = null;
		int viewType = getItemViewType(position);

		// A new row stores its holder in the view's tag and a recycled row reads it back. This
		// relies on the list passing only rows of the same view type.
		if (view == null) {
			switch (viewType) {
			case FTP_TYPE_BACK:
				view = mInflator.inflate(R.layout.listitem_ftp_back_data, null);
				viewHolderBack = new ViewHolderBack();
				view.setTag(viewHolderBack);
				break;
			case FTP_TYPE_DIRECTORY:
				view = mInflator.inflate(R.layout.listitem_ftp_directory_data, null);
				viewHolderDirectory = new ViewHolderDirectory();
				viewHolderDirectory.tvName = (TextView) view.findViewById(R.id.tvFtpDirectory);
				view.setTag(viewHolderDirectory);
				break;
			case FTP_TYPE_FILE:
				view = mInflator.inflate(R.layout.listitem_ftp_file_data, null);
				viewHolderFile = new ViewHolderFile();
				viewHolderFile.tvName = (TextView) view.findViewById(R.id.tvFtpName);
				viewHolderFile.tvSize = (TextView) view.findViewById(R.id.tvFtpSize);
				view.setTag(viewHolderFile);
				break;
			default:
				break;
			}
		} else {
			switch (viewType) {
			case FTP_TYPE_BACK:
				viewHolderBack = (ViewHolderBack) view.getTag();
				break;
			case FTP_TYPE_DIRECTORY:
				viewHolderDirectory = (ViewHolderDirectory) view.getTag();
				break;
			case FTP_TYPE_FILE:
				viewHolderFile = (ViewHolderFile) view.getTag();
				break;
			default:
				break;
			}
		}

		FTPFile data;
		String fileName;

		// Only directory and file rows are filled in; the back row is shown as inflated.
		switch (viewType) {
		case FTP_TYPE_DIRECTORY:
			if (isRootDirectory == true) {
				data = mFtpFiles.get(position);
			} else {
				data = mFtpFiles.get(position - 1);
			}

			fileName = data.getName();
			// Names longer than 20 characters show their first 20 characters plus "...", so a
			// 25-character name loses its last 5.
			if (fileName.length() > 20) {
				fileName = fileName.substring(0, 20) + "...";
			}

			viewHolderDirectory.tvName.setText(fileName);
			break;
		case FTP_TYPE_FILE:
			if (isRootDirectory == true) {
				data = mFtpFiles.get(position);
			} else {
				data = mFtpFiles.get(position - 1);
			}

			fileName = data.getName();
			if (fileName.length() > 20) {
				fileName = fileName.substring(0, 20) + "...";
			}

			viewHolderFile.tvName.setText(fileName);
			// Integer division: 1500 bytes shows "1KB" and anything under 1024 bytes shows "0KB".
			viewHolderFile.tvSize.setText(data.getSize() / 1024 + "KB");
			break;
		default:
			break;
		}

		return view;
	}
}
