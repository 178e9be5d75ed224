/*
 * Static shortcuts to ThreadPool instance 0: executeWithContext initialises it with a Context,
 * execute submits a task.
 */
package com.dravilix.base.utils;

import android.content.Context;

public class ThreadUtils {

	public static void executeWithContext(Context ctx){
		ThreadPool.getInstance(0).init(ctx);
	}
	
	public static void execute(Runnable rr){
		ThreadPool.getInstance(0).execute(rr);
	}
}
