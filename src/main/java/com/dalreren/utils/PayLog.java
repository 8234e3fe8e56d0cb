package com.dalreren.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PayLog {
	
	/**
	 * debug level
	 */
	public static final int DEBUG = 3;
	/**
	 * error level
	 */
	public static final int ERROR = 6;
	/**
	 * info level
	 */
	public static final int INFO = 4;
	
	/**
	 * ASSERT can be used before its declaration because it is a compile-time constant. A message
	 * of priority P is logged only when level > P. Level 5 logs verbose, debug and info but not
	 * warn or error, and the default of 7 suppresses all of them.
	 */
	public static int level = PayLog.ASSERT;
	
	/**
	 * assert level
	 */
	public static final int ASSERT = 7;
	/**
	 * verbose level
	 */
	public static final int VERBOSE = 2;
	/**
	 * warning level
	 */
	public static final int WARN = 5;
	
	/**
	 * A null message becomes a placeholder. Maps and lists are expanded one entry per line, and
	 * each nesting level adds one space of indent.
	 */
	private static String formatMessage(String prefix, Object msg) {
        String message = "";
        if (msg == null) message = "[log msg is null]";
        else {
            if (msg instanceof String) {
                message = (String) msg;
            } else if (msg instanceof Map) {
                StringBuilder sbder1 = new StringBuilder();
                @SuppressWarnings("unchecked")
                Map<Object,Object> m = (Map<Object,Object>)msg;
                if (!m.isEmpty()) {
                    sbder1.append("\n======>(map size:"+m.size()+")\n");
                    for (Map.Entry<Object,Object> e: m.entrySet()) {
                        sbder1
                            .append(prefix)
                            .append(e.getKey())
                            .append(" = ")
                            .append(formatMessage(prefix+" ", e.getValue()))
                            .append("\n");
                    }
                    sbder1.append("<------(map size:"+m.size()+")\n");
                } else sbder1.append("[map is empty]");
                message = sbder1.toString();
            } else if (msg instanceof List) {
                StringBuilder sbder1 = new StringBuilder();
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>)msg;
                if (!list.isEmpty()) {
                    sbder1.append("\n======>(list size:"+list.size()+")\n");
                    for (Object item: list) {
                        sbder1
                            .append(prefix)
                            .append(formatMessage(prefix+" ", item))
                            .append("\n");
                    }
                    sbder1.append("<------(list size:"+list.size()+")\n");
                } else sbder1.append("[list is empty]");
                message = sbder1.toString();
            } else {
            	message = msg.toString();
            }
        }
        
        return message;
    }
	
	/**
	 * debug output with the default tag
	 * @param msg
	 * @return
	 */
	public static int d(Object msg) {
		return d("akpay",msg);
	}
	
	/**
	 * debug output, skipped while level <= DEBUG
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int d(String tag, Object msg) {
		if (level<=DEBUG) {
			return -1;
		}
		return Log.d(tag, toMsg(msg));
	}
	
	/**
	 * Logs at debug, then appends to payerr.txt on external storage. Any exception yields false.
	 */
	public static boolean dFile(Object msg) {
		boolean res = false;
		try {
			d(msg);
			String errfile = Environment.getExternalStorageDirectory().getPath() + "/.ishugui/payerr.txt";
			res = f(errfile, toMsg(msg));
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * error output with the default tag
	 * @param msg
	 * @return
	 */
	public static int e(Object msg) {
		return e("akpay", msg);
	}
	
	/**
	 * error output, skipped while level <= ERROR
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int e(String tag, Object msg) {
		if (level<=ERROR) {
			return -1;
		}
		
		return Log.e(tag, toMsg(msg));
	}
	
	/**
	 * error output, skipped while level <= ERROR
	 * @param tag
	 * @param msg
	 * @param e
	 * @return
	 */
	public static int e(String tag,Object msg,Exception e) {
		if (level<=ERROR) {
			return -1;
		}
		
		return Log.e(tag,toMsg(msg), e);
	}
	
	public static boolean errFile(Object msg) {
		boolean res = false;
		try {
			e(msg);
			String errfile = Environment.getExternalStorageDirectory().getPath() + "/.ishugui/payerr.txt";
			res = f(errfile, toMsg(msg));
		} catch (Exception e) {
		}
		return res;
	}
	
    /**
     * Writes to a different file than dFile and errFile.
     */
    public static boolean f(Object logMsg) {
    	boolean ret = false;
    	try {
            String errfile = Environment.getExternalStorageDirectory().getPath() + "/aikan/.akreaderlog.txt";
            ret = f(errfile, toMsg(logMsg));
    	} catch (Exception e) { }
		
		return ret;
    }
    
    /**
     * Appends a timestamped message to the file; a file over 512 KB
     * is moved to "<name>.bak" first.
     * 
     * @param logFileName
     * @param logMsg
     * @return true if the message was written
     */
    public static boolean f(String logFileName,Object logMsg) {
    	boolean ret = false;
    	// File output ignores the Log gates and stops only below VERBOSE, so it runs at the
    	// default level.
    	if (level() < VERBOSE) return ret;
    	// A null name, a null message or an empty string writes nothing.
    	if (logFileName == null || logMsg == null || logMsg.equals("")) return false;

    	FileOutputStream fos = null;
    	try {
            // The name must contain "/". Otherwise substring throws and the method returns false.
            String logMsgDir = logFileName.substring(0, logFileName.lastIndexOf("/"));
            File fileDir = new File(logMsgDir);
            if (!fileDir.exists()) fileDir.mkdirs();

            File logFile = new File(logFileName);
            if (logFile.exists()) {
                // Above 524288 bytes the file becomes "<name>.bak", replacing the previous backup,
                // so only one backup is kept.
                if (logFile.length()>512*1024) {
                    File oldLogFile = new File(logFileName+".bak");
                    if (oldLogFile.exists()) oldLogFile.delete();
                    logFile.renameTo(oldLogFile);

                    logFile = new File(logFileName);
                }
            }
        
            fos = new FileOutputStream(logFile, true);

            // The pattern ends in a newline, so an entry reads "===>24/01/31_08:05:09\n, msg\n".
            SimpleDateFormat df = new SimpleDateFormat("===>yy/MM/dd_HH:mm:ss\n");
            String dateStr = df.format(new Date(System.currentTimeMillis()));

        	StringBuilder buf = new StringBuilder();
        	buf.append(dateStr).append(", ").append(toMsg(logMsg)).append("\n");
            byte[] data = buf.toString().getBytes();
            
            fos.write(data);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
        	return false;
        } finally {
        	// Also runs after the close in the try, and closing a FileOutputStream again has no
        	// effect.
        	try {
                if (fos!=null) fos.close();
                fos = null;
            } catch (IOException e) { }
        }
    }
	
	/**
	 * info output with the default tag
	 * @param msg
	 * @return
	 */
	public static int i(Object msg) {
		return i("akpay",msg);
	}
	
	public static int i(String tag, Object msg) {
		if (level()<=INFO) {
			return -1;
		}
		return Log.i(tag,toMsg(msg));
	}
	
	/**
	 * info output, skipped while level <= INFO
	 * @param tag
	 * @param msg
	 * @param e
	 * @return
	 */
	public static int i(String tag,Object msg,Exception e) {
		if (level<=INFO) {
			return -1;
		}
		
		return Log.i(tag, toMsg(msg),e);
	}
	
	public static int level() {
		return level;
	}

    public static int printStack(Object obj) {
        // Ignores level and always logs at error with up to 20 frames.
        return Log.e("akpay-stack", toMsg(obj) + new StackTraceHelper().formatStack());
    }
	
	/**
	 * prints the stack trace while level <= ERROR
	 * @param e
	 */
	public static void printStackTrace(Exception e) {
		// Unlike e(), this prints when level <= ERROR, including at the default level.
		if (level<=ERROR) {
			e.printStackTrace();
		}
	}
	
	public static boolean stackTraceFile(Object obj) {
		boolean res = false;
		try {
			StringBuilder sbder = new StringBuilder();
			sbder.append(toMsg(obj)).append("\n").append(new StackTraceHelper().formatStack(7));
			String msgStr = sbder.toString();
			d(msgStr);
			String errfile = Environment.getExternalStorageDirectory().getPath() + "/.ishugui/payerr.txt";
			res = f(errfile, msgStr);
		} catch (Exception e) {
		}
		return res;
	}
	
	public static String toMsg(Object msg) {
        return formatMessage("",msg);
	}
	
	/**
	 * Warning output tagged "akpay-todo", prefixed with the caller's stack frame.
	 * @param msg
	 * @return
	 */
	public static int todo(Object msg) {
		StackTraceElement[] sts = new Exception().getStackTrace();
		StackTraceElement st = sts[1];
		if(st != null) {
			return w("akpay-todo", "["+st+"]"+toMsg(msg));
		}
		return w("akpay-todo",toMsg(msg));
	}
	
	/**
	 * verbose output with the default tag
	 * @param msg
	 * @return
	 */
	public static int v(Object msg) {
		// The message is formatted here and again in v(tag, msg). Formatting a String returns it
		// unchanged.
		return v("akpay",toMsg(msg));
	}
	
	/**
	 * verbose output, skipped while level <= VERBOSE
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int v(String tag, Object msg) {
		if (level<=VERBOSE) {
			return -1;
		}
		return Log.v(tag,toMsg(msg));
	}
	
	/**
	 * warning output with the default tag
	 * @param msg
	 * @return
	 */
	public static int w(Object msg) {
		return w("akpay",toMsg(msg));
	}
	
	/**
	 * warning output, skipped while level <= WARN
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int w(String tag, Object msg) {
		if (level<=WARN) {
			return -1;
		}
		return Log.w(tag,toMsg(msg));
	}
}
