package com.obvezo.appbase.pan;

/**
 * Told which panel shows under the input row whenever that changes.
 */
public interface PanelStateListener {
    /**
     * @param state 0 全部收起, 1 软键盘, 2 表情面板, 3 更多面板
     */
    void onPanelStateChanged(int state);
}
