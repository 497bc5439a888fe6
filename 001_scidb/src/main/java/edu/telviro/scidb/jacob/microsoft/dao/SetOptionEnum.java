/*
 * Names option codes that are plain numbers rather than bits, so pass them one at a time. For
 * example, dbLockRetry | dbPageTimeout gives 0x3f, which equals dbLockDelay.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

public interface SetOptionEnum {
	
	public static final int dbPageTimeout = 0x6;
	public static final int dbLockRetry = 0x39;
	public static final int dbMaxBufferSize = 0x8;
	public static final int dbUserCommitSync = 0x3a;
	public static final int dbImplicitCommitSync = 0x3b;
	public static final int dbExclusiveAsyncDelay = 0x3c;
	public static final int dbSharedAsyncDelay = 0x3d;
	public static final int dbMaxLocksPerFile = 0x3e;
	public static final int dbLockDelay = 0x3f;
	public static final int dbRecycleLVs = 0x41;
	public static final int dbFlushTransactionTimeout = 0x42;
}
