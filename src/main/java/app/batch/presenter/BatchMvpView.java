/*
 * Callbacks the batch presenter calls: showBatchDetails and showStudentBatchDetails answer the
 * tutor and student fetches, and updateArchiveStatus follows archiveBatch.
 */
package app.batch.presenter;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.MvpView;

/** The batch details screen (a tutor's, or a student's): shows the batch and what changed in it. */
public interface BatchMvpView extends MvpView {

    void showBatchDetails(BatchList batch);

    void showStudentBatchDetails(BatchList batch);

    /** The batch is now archived (1) or not (0). */
    void updateArchiveStatus(int archiveStatus);

    /** Shows the current batch again after a change. */
    void refreshData();

    void showToast(String message);
}
