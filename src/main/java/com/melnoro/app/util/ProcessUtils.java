/*
 * Checks whether the network is reachable by running the ping command as a child process with a
 * time limit. executeCommand starts the process, waits for it on a Worker thread, and joins that
 * thread for at most the timeout. The networkNormal methods repeat this check up to REQUEST_TIME
 * times and report success on the first ping that exits with 0.
 */
package com.melnoro.app.util;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class ProcessUtils {
	
	private final static String TAG = "ProcessUtils";
	
	private static int REQUEST_TIME = 3;
	private static int TIME_OUT = 3;
	
	private static class Worker extends Thread {
		
	    private final Process process;  
	    /**
	     * Stays null until waitFor returns, which is how a timeout is told apart from a finished
	     * process.
	     */
	    private Integer exit;  
	 
	    private Worker(Process process) {  
	        this.process = process;  
	    }  
	 
	    @Override
	    public void run() {  
	        try {  
	            exit = process.waitFor();  
	        } catch (InterruptedException ignore) {  
	        }  
	    }  
	}  
	  
	private static int executeCommand(String command, long timeout) throws IOException, InterruptedException, TimeoutException {
		
		Runtime runtime = Runtime.getRuntime();  
		Process process = runtime.exec(command);  
		Worker worker = new Worker(process);  
		worker.start();  
		try {  
		    // The timeout is in milliseconds; callers pass seconds times 1000, so 3 becomes 3000.
		    worker.join(timeout);  
		    if (worker.exit != null) {
		        return worker.exit;  
		    }  else {  
		        throw new TimeoutException();  
		    }  
		} catch (InterruptedException ex) {  
		    worker.interrupt();  
		    Thread.currentThread().interrupt();  
		    throw ex;  
		} finally {  
		    // Runs on success, timeout and interruption alike, so the ping process is destroyed
		    // before the call returns.
		    process.destroy();  
		}  
	}  
	  
	public static boolean networkNormal()  
	{  
		for (int i = 0; i < REQUEST_TIME; i++) {
			try {  
				// The second host is pinged only when the first exits nonzero. An exception skips
				// straight to the next round.
				if(executeCommand(ProcessUtils.getPingCommand("www.baidu.com", TIME_OUT), TIME_OUT*1000)!=0&&executeCommand(ProcessUtils.getPingCommand("www.qq.com", TIME_OUT), TIME_OUT*1000)!=0) {
					continue;
				} else {
					return true;
				}
			} catch (IOException e) {
				Log.i(TAG, "IOException message : " + e.getMessage());
			} catch (InterruptedException e) {
				Log.i(TAG, "InterruptedException message : " + e.getMessage());
			} catch (TimeoutException e) {
				Log.i(TAG, "TimeoutException message : " + e.getMessage());
			}
		}
		return false;  
	}  
	
	public static boolean networkNormal(String url, int timeout)  
	{  
		for (int i = 0; i < REQUEST_TIME; i++) {
			try {  
				if(executeCommand(ProcessUtils.getPingCommand(url, timeout), timeout*1000)!=0) {
					continue;
				} else {
					return true;
				}
			} catch (IOException e) {
				Log.i(TAG, "IOException message : " + e.getMessage());
			} catch (InterruptedException e) {
				Log.i(TAG, "InterruptedException message : " + e.getMessage());
			} catch (TimeoutException e) {
				Log.i(TAG, "TimeoutException message : " + e.getMessage());
			}
		}
		return false;  
	}  
      
	private static String getPingCommand(String url, int timeout){
		// For url h and timeout 3 this yields ping -c 1 -w 3 h, which sends one packet with a
		// three-second deadline.
		return "ping -c 1 -w " + timeout + " " + url;
	}
}
