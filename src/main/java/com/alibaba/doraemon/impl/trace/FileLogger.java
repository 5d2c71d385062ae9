package com.alibaba.doraemon.impl.trace;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FileLogger implements Handler.Callback {
	class OpenedFile {
		public File        mFile;
		public FileChannel mFileChannel;
	}
	
	class FileWriteRunnable implements Runnable {
		private boolean mNeedNotify; // 是否需要唤醒forceFlush中等待的线程
		private int     mTraceType;
		
		private String mTrace;

		public FileWriteRunnable(String trace, int traceType, boolean needNotify) {
			mTrace      = trace;
			mTraceType  = traceType;
			mNeedNotify = needNotify;
		}
		
		@Override
        public void run() {
			syncWriteTrace2File(mTrace, mTraceType);
			
			if (mNeedNotify) {
				synchronized (FileLogger.this) {
					FileLogger.this.notify();
				}
			}
        }
	}
	
	private static final String   TAG           = FileLogger.class.getSimpleName(); 
	
	private static final int      LOG_STRBUFFER_SIZE = 1024;  // 缓存日志字符数阈值
	private static final int      SDCARD_TYPE = 0;
	private static final int      MEMORY_TYPE = 1;
	
    private static final String MOTU_MODULE_NAME  = "Trace";
    private static final String MOTU_MONITOR_POINT= "FileSize";
    public  static final String[]sFileNames       = {"trace_info.log", "trace_error.log"};
    
	public  static final String[] sAttentionUsers = {
		"22003", "21097", "21105", "21050", "21074", "23005"
	};
	
	// 按类别缓存的日志实例
	private static final Map<String, FileLogger> sCache = new HashMap<String, FileLogger>();
	private static final List<String> sCategorys = new ArrayList<String>();
	
	private int    mStorageType = SDCARD_TYPE; // 默认为sdcard缓存
	private Handler mMainHandler; 
	private String mStorageDir = null;   // 存储路径
	private String mCategory   = null;   // 组件类型
	
	private final SimpleDateFormat mFileNameSdf = new SimpleDateFormat("yyyy-MM-dd-HH");
	private OpenedFile[] mOpenedFiles = new OpenedFile[2];
	
	// 内存中缓存的采集前数据
	private StringBuilder[] mStringBuilders = new StringBuilder[2];   // 索引分别表示 0:trace_info, 1:trace_error
	
	// Crash处理默认设置
	private CrashHandler crashListener = new CrashHandler() {
        @Override
		public void onCaughtCrash(Thread t, Throwable ex) {
			// 记录下当前最新的trace信息
			forceFlush();

			StringBuilder crashBuilder = new StringBuilder();
			// time
			crashBuilder.append(CommonUtils.getDateWithMillis(System.currentTimeMillis()));
			// spanid, 表示crash
			crashBuilder.append('\u0001').append("-1");
			// msg type, 消息类型
			crashBuilder.append('\u0001').append("E");
			// domain, 为空
			crashBuilder.append('\u0001').append("");
			// msg, 其中记录堆栈信息
			crashBuilder.append('\u0001').append(ex.getMessage()).append(" ");
			for (StackTraceElement stringElement : ex.getStackTrace()) {
				crashBuilder.append('\u0001').append(stringElement.toString()).append(" ");
			}
			crashBuilder.append("\n");
			
			syncWriteTrace2File(crashBuilder.toString(), MEMORY_TYPE);
			syncWriteTrace2File(crashBuilder.toString(), SDCARD_TYPE);
        }
    };
    
	private FileLogger(String category) {
		mCategory    = category;
		mMainHandler = new Handler(Looper.getMainLooper(), this);
		
		// 创建目录
		createStorageDir();
		
		// 后台删除过期的日志文件
		com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
		if (thread != null) {
			// 添加作用范围
			thread.addThread2Group(TAG);
			thread.setGroupConcurrents(1);
	        thread.start(new Runnable() {
				@Override
	            public void run() {
					try {
						File dir = new File(mStorageDir);
						if (dir.isDirectory()) {
							File[] files = dir.listFiles();
							if (files != null) {
								for (File file : files) {
									if (!file.isDirectory()) {
										String fileName = file.getName();
										fileName = fileName.substring(0, fileName.indexOf("."));
										if (isNeedDel(fileName)) {
											file.delete(); // 过期删除
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        });
		}
		mStringBuilders[0] = new StringBuilder(LOG_STRBUFFER_SIZE * 2);
		mStringBuilders[1] = new StringBuilder(LOG_STRBUFFER_SIZE * 2);
        // 注册crash监听器
        CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (crashMonitor != null) {
        	crashMonitor.registerCrashHandler(crashListener);
        }
    }
	
	public static FileLogger getFileLogger(String category) {
		if (TextUtils.isEmpty(category)) {
			category = "_default";
		}
		synchronized (FileLogger.sCache) {
			FileLogger logger = FileLogger.sCache.get(category);
			if (logger == null) {
				logger = new FileLogger(category);
				FileLogger.sCache.put(category, logger);
				FileLogger.sCategorys.add(category);
			}
			return logger;
		}
	}
	
	public synchronized void traceLog(String log, int logType) {
	 	String str = null;
        synchronized (mStringBuilders[logType]) {
			if (!mMainHandler.hasMessages(logType)) {
				mMainHandler.sendEmptyMessageDelayed(logType, 3000L); // 3秒后强制刷新
			}

        	mStringBuilders[logType].append(log);
			if (mStringBuilders[logType].length() < LOG_STRBUFFER_SIZE) {
				return;
			}

			str = mStringBuilders[logType].toString();
        	mStringBuilders[logType].setLength(0);
		}	
    	asynWriteStr2File(logType, str, false);
	}
	
	public void syncWriteTrace2File(String trace, int type) {
		if (trace == null) {
			return ;
		}

		FileChannel writer = getLogFileWriter(type);
		if (writer != null) {
			try {
				writer.write(ByteBuffer.wrap(trace.getBytes()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public boolean handleMessage(Message msg) {
		String str = null;
		synchronized (mStringBuilders[msg.what]) {
			if (mStringBuilders[msg.what].length() > 0) {
				str = mStringBuilders[msg.what].toString();
				mStringBuilders[msg.what].setLength(0);
			} else {
				return true;
			}
		}
		
		asynWriteStr2File(msg.what, str, false);
	    return true;
    }
	
	// 强制刷新
	public void forceFlush() {
		if (createStorageDir() == null) { // 重新确定存储类型
			return ;
		}
		
		String str = null;
		boolean needNotify = false;
		
		synchronized (this) {
			synchronized (mStringBuilders[0]) {
				if (mStringBuilders[0].length() > 0) {
					str = mStringBuilders[0].toString();
					needNotify = mStringBuilders[1].length() <= 0;
					asynWriteStr2File(0, str, needNotify);
					mStringBuilders[0].setLength(0);
					needNotify = true;
				}
			}
		
			synchronized (mStringBuilders[1]) {
				if (mStringBuilders[1].length() > 0) {
					str = mStringBuilders[1].toString();
					needNotify = true;
					asynWriteStr2File(1, str, needNotify);
					mStringBuilders[1].setLength(0);
				}
			}
			
			if (needNotify) {
				try {
					this.wait(500); // 等待写入完成,最多0.5秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// 克隆本类型的日志
	public void cloneLog(Date start, Date end, int logType, OutputStream os) {
		if (TextUtils.isEmpty(mCategory) || start == null || end == null || start.after(end)) {
			return;
		}
		
		forceFlush();
		File file = createStorageDir();
    	if (file != null) {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
    		readLogFormDir(file,
    		    sdf.format(start),
    		    sdf.format(end),
    		    logType, os);
    	}
	}
	
	// 克隆所有类别的日志
	public static void cloneAllLog(Date start, Date end, int logType, OutputStream os) {
		if (start == null || end == null || start.after(end)) {
			return;
		}
		
		List<FileLogger> loggers = null;
		synchronized (FileLogger.sCache) {
			if (FileLogger.sCache.size() > 0) {
				loggers = new ArrayList<FileLogger>();
				
				Set<Entry<String, FileLogger>> entries = FileLogger.sCache.entrySet();
				for (Entry<String, FileLogger> entry : entries) {
					loggers.add(entry.getValue());
				}
			}
		}
		
		if (loggers != null) {
			for (FileLogger logger : loggers) {
				logger.forceFlush();
			}
		}
		
		File file = getUserStorageDir();
    	if (file != null) {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
    		readLogFormDir(file, sdf.format(start), sdf.format(end), logType, os);
    	}
	}
	
	// 克隆指定类别的日志
	public static void cloneAllLog(String category, Date start, Date end, int logType, OutputStream os) {
		if (TextUtils.isEmpty(category) || start == null || end == null || start.after(end)) {
			return;
		}
		List<FileLogger> loggers = null;
		synchronized (FileLogger.sCache) {
			if (FileLogger.sCache.size() > 0) {
				loggers = new ArrayList<FileLogger>();
				
				Set<Entry<String, FileLogger>> entries = FileLogger.sCache.entrySet();
				for (Entry<String, FileLogger> entry : entries) {
					loggers.add(entry.getValue());
				}
			}
		}
		
		if (loggers != null) {
			for (FileLogger logger : loggers) {
				logger.forceFlush();
			}
		}
		
		File file = getUserStorageDir();
    	if (file != null) {
    		File categoryDir = new File(file, category);
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
    		
    		readLogFormDir(categoryDir, sdf.format(start), sdf.format(end), logType, os);
    	}
	}

	private static File getUserStorageDir() {
		File file = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/data/"
					+ Doraemon.getContext().getPackageName()
					+ File.separator
					+ "files" + File.separator + "trace";
				file = new File(dir);
				if (file.isDirectory()) {
					return file;
				} else {
					if (file.mkdirs()) {
						return file;
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		String dir = Doraemon.getContext().getFilesDir().getPath() + File.separator
			+ "data" + File.separator
			+ "trace";
		file = new File(dir);
		if (!file.isDirectory() && !file.mkdirs()) {
			file = null;
		}
		return file;
	}

	private static void readLogFormDir(File dir, String startFile, String endFile, int logType, OutputStream os) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File subFile : files) {
			if (subFile.isDirectory()) {
				readLogFormDir(subFile, startFile, endFile, logType, os);
			} else {
				//读写
				byte[] bs = ByteArrayPool.getBuf(2048);
                try {
                	String fileName = subFile.getName();
                	if (!fileName.endsWith("." + sFileNames[logType])) {
                		continue ;
                	}
                	
                	fileName = fileName.substring(0, fileName.indexOf("."));
                	if (fileName.compareTo(startFile) < 0 || fileName.compareTo(endFile) > 0) {
                		continue ;
                	}

                    int len = 0;
                    FileInputStream is = new FileInputStream(subFile);
                    try {
                        while (-1 != (len = is.read(bs))) {
                        	os.write(bs, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                } finally {
                    ByteArrayPool.returnBuf(bs);
                }
			}
		}
	}

	private FileChannel getLogFileWriter(int logType) {
		boolean isLastHourFileChecked = false;
		Date    date     = new Date();
		
		String fileName = mFileNameSdf.format(date) + "." + sFileNames[logType];
		if (mOpenedFiles[logType] == null || mOpenedFiles[logType].mFile == null
			|| !mOpenedFiles[logType].mFile.getAbsolutePath().endsWith(fileName)
			|| mOpenedFiles[logType].mFileChannel == null
			|| !mOpenedFiles[logType].mFileChannel.isOpen()
			|| !mOpenedFiles[logType].mFile.exists()) {
			if (mOpenedFiles[logType] == null) {
				mOpenedFiles[logType] = new OpenedFile();
			}
			if (mOpenedFiles[logType] != null && mOpenedFiles[logType].mFileChannel != null) {
                try {
                	mOpenedFiles[logType].mFileChannel.close();
	                if (!mOpenedFiles[logType].mFile.getAbsolutePath().endsWith(fileName)) {
	                	recordLogSize(mOpenedFiles[logType].mFile.getAbsolutePath(), mOpenedFiles[logType].mFile.length());
	                	isLastHourFileChecked = true;
	                }
                } catch (IOException e) {
	                e.printStackTrace();
                }
			}
			
			mOpenedFiles[logType].mFile = new File(mStorageDir + File.separator + fileName);
			try {
                if (!isLastHourFileChecked && !mOpenedFiles[logType].mFile.exists()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.HOUR_OF_DAY, -1);
                    String theLastHourName = mFileNameSdf.format(calendar.getTime()) + "." + sFileNames[logType];
                    File theLastHourFile = new File(mStorageDir + File.separator + theLastHourName);
                    if (theLastHourFile.exists()) {
                        recordLogSize(theLastHourFile.getAbsolutePath(), theLastHourFile.length());
                    }
                }
                mOpenedFiles[logType].mFile.getParentFile().mkdirs();
	            mOpenedFiles[logType].mFileChannel = new FileOutputStream(
	            	mOpenedFiles[logType].mFile.getAbsolutePath(), true).getChannel();
            } catch (FileNotFoundException e) {
	            e.printStackTrace();
            }
		}
		return mOpenedFiles[logType].mFileChannel;
	}

	private File createStorageDir() {
		File storageDir = null;

		try {
			if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
				mStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
					"/Android/data/" + Doraemon.getContext().getPackageName() + "/files/trace/" + mCategory;
				storageDir = new File(mStorageDir);
				if (storageDir.isDirectory() || storageDir.mkdirs()) {
					mStorageType = SDCARD_TYPE;
					return storageDir;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		mStorageDir = Doraemon.getContext().getFilesDir().getPath() + File.separator + "data" + File.separator
				+ "trace" + File.separator + mCategory;
		storageDir = new File(mStorageDir);
		if (storageDir.isDirectory() || storageDir.mkdirs()) {
			mStorageType = MEMORY_TYPE;
		} else {
			storageDir = null;
		}

		return storageDir;
	}

	private boolean isNeedDel(String fileName) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_MONTH, SDCARD_TYPE == mStorageType?-10:-5);
		Date saveTo = now.getTime();
		try {
			return mFileNameSdf.parse(fileName).before(saveTo);
		} catch (ParseException e) {
			return true;
		}
    }
	
	/**
	 * 异步写文件
	 */
	protected void asynWriteStr2File(int logType, String sb, boolean needNotify) {
        if (sb == null) {
        	return ;
        }
        
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        if (thread != null) {
        	thread.addThread2Group(TAG);
        	thread.setPriority(Priority.LOW);
        	thread.start(new FileWriteRunnable(sb, logType, needNotify));
        }
    }
	
	private void recordLogSize(String filePath, long size) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if(statistics == null) return;
        String userId = statistics.getUid();
        if(Doraemon.MODE_GRAY == Doraemon.getRunningMode() && isAttentionUser(userId)){
        	statistics.commitCountEvent(MOTU_MODULE_NAME, MOTU_MONITOR_POINT, filePath, size);
        }
    }
    
	private boolean isAttentionUser(String userId){
		boolean isAttentionUser = false;
        if(0 < sAttentionUsers.length) {
            for (String attentionUser : sAttentionUsers) {
                if (attentionUser.equals(userId)) {
                    isAttentionUser = true;
                    break;
                }
            }
        }
        return isAttentionUser;
    }
}
