/*
 * Binds helloLog to native code in the ndk1 library, which is loaded when the class initializes.
 */
package com.caltetec.android.aovivona;

public class Native {
	static {
		System.loadLibrary("ndk1");
	}

	public native String helloLog(String logThis, String storageDir,
			String errorFile);
}
