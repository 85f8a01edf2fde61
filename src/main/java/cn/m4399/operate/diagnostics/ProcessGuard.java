package cn.m4399.operate.diagnostics;

import cn.m4399.operate.runtime.ProcessState;

/**
 * Guards the SDK's calls while init runs: from start() until the environment is set up again,
 * the process state reads invalid.
 */
public class ProcessGuard {
    private static final ProcessGuard instance = new ProcessGuard();

    public static ProcessGuard getInstance() {
        return instance;
    }

    /**
     * Marks the process state invalid; it reads invalid until ProcessState.setValid(true) is
     * called.
     */
    public void start() {
        ProcessState.setValid(false);
    }
}
