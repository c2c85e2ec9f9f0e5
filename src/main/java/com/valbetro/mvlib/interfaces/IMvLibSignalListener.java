package com.valbetro.mvlib.interfaces;

/**
 * Told of a signal the native lib caught. The return value says whether the lib should terminate
 * (passed on to nativeMvLibResetSignal).
 */
public interface IMvLibSignalListener {
	public boolean CatchSignal(int signal);
}
