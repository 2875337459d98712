/*
 * Presenter calls of the batch details screen: loading a batch by code for a tutor or a student,
 * archiving, deleting a live session or study material, and turning batch data into display text
 * such as notice subtitles, attendance summaries, and owner and student name lists.
 */
package app.batch.presenter;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.ui.base.MvpPresenter;

public interface BatchMvpPresenter<V extends BatchMvpView> extends MvpPresenter<V> {

    boolean isCurrentUser(int id);

    String getNoticeSubtitle(NoticeHistory noticeHistory);

    String getAttendanceSummary(int presentStudents, int absentStudents);

    void fetchBatchDetails(String batchCode);

    void fetchStudentBatchDetails(String batchCode);

    /**
     * sessionId is an Integer, not an int, so null can be passed.
     */
    void deleteAgoraSession(Integer sessionId, boolean isAgoraVideo);

    void setBatch(BatchList batch);

    String getBatchOwnerNames(ArrayList<BatchOwner> owners, int totalOwners);

    String getStudentNames(ArrayList<StudentBaseModel> students, int totalStudents);

    /** archiveStatus 1 archives, 0 unarchives. */
    void archiveBatch(String batchCode, int archiveStatus, int isForcefully);

    ArrayList<Day> getDaysFromTimings(ArrayList<Timing> list);

    void deleteStudyMaterial(String batchCode);
}
