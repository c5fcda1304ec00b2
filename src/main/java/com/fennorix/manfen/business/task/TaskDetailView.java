/*
 * Callbacks the presenter uses: showRewards replaces the list for page 1, and appendRewards adds
 * later pages.
 */
package com.fennorix.manfen.business.task;

import com.fennorix.android.base.BaseView;

/**
 * 任务详情列表
 */
public interface TaskDetailView<E> extends BaseView {
    void showRewards(E items);

    void appendRewards(E items);
}
