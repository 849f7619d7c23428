package com.dorvenex.android.wristbanddemo.standin;

import org.mockftpserver.core.command.StaticReplyCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * STAND-IN for the firmware FTP server (FTPManager's host "ftp.example", which is not reachable
 * here), for tests and runs: a local FTP server (MockFtpServer's FakeFtpServer, served by Maven
 * Central) on a free port of this machine, with FTPManager's user and password, serving a
 * firmware folder at OtaFtpDialog's directory {@link #FIRMWARE_DIR}. {@link #start()} points the
 * app's FTP setting (system properties wristband.ftp.host and wristband.ftp.port, read by
 * FTPManager) at it; {@link #stop()} takes the setting back.
 * <p>
 * Use: {@code new LocalFtpServer().addFile("band_v38.bin", bytes).addDirectory("old").start();}
 */
public class LocalFtpServer {
	public static final String FIRMWARE_DIR = "/htdocs/a/smile_ftp_bin/";
	public static final String USER = "ftpuser";
	public static final String PASSWORD = "YOUR_FTP_PASSWORD";

	private final FakeFtpServer mServer = new FakeFtpServer();
	private final UnixFakeFileSystem mFileSystem = new UnixFakeFileSystem();

	public LocalFtpServer() {
		mFileSystem.add(new DirectoryEntry(FIRMWARE_DIR));
		mServer.setFileSystem(mFileSystem);
		mServer.addUserAccount(new UserAccount(USER, PASSWORD, "/"));
		mServer.setSystemName("UNIX");
		mServer.setServerControlPort(0);
	}

	/** A file in the firmware folder; path relative to it ("old/band_v37.bin"). */
	public LocalFtpServer addFile(String path, byte[] content) {
		FileEntry file = new FileEntry(FIRMWARE_DIR + path);
		file.setContents(content);
		mFileSystem.add(file);
		return this;
	}

	/** A folder in the firmware folder. */
	public LocalFtpServer addDirectory(String path) {
		mFileSystem.add(new DirectoryEntry(FIRMWARE_DIR + path));
		return this;
	}

	/** From now on the server answers this command ("RETR", "LIST") with this reply code only. */
	public LocalFtpServer reply(String command, int code) {
		mServer.setCommandHandler(command, new StaticReplyCommandHandler(code, "refused"));
		return this;
	}

	/** Starts on a free port and points the app's FTP setting at it. */
	public LocalFtpServer start() {
		mServer.start();
		long end = System.currentTimeMillis() + 10000;
		while (!mServer.isStarted() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		System.setProperty("wristband.ftp.host", "localhost");
		System.setProperty("wristband.ftp.port", String.valueOf(mServer.getServerControlPort()));
		return this;
	}

	public void stop() {
		mServer.stop();
		System.clearProperty("wristband.ftp.host");
		System.clearProperty("wristband.ftp.port");
	}
}
