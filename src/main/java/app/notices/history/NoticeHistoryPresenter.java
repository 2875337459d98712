/*
 * Pages through notice history or course announcements for a batch, groups notices under date
 * headers and lets a tutor update a notice's status. fetchHistory and fetchAnnouncements share one
 * offset, page size and hasMore flag. Each success adds the received count to the offset only
 * after a full page, and resetPaging restores the start values. A tutor login selects the tutor
 * history endpoint, and it is the only case in which markNoticeRead sends a request. Failures keep
 * their arguments in a Bundle under one shared tag, and retryFailedCall tells the two lists apart
 * by which key is present.
 */
package app.notices.history;

import android.os.Bundle;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.model.notices.history.NoticeHistoryModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import app.common.util.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeHistoryPresenter<V extends NoticeHistoryMvpView> extends BasePresenter<V> implements NoticeHistoryMvpPresenter<V> {
    /**
     * Sent with every history and announcement request; it is only set through setBatchCode.
     */
    public String batchCode;
    public int offset = 0;
    /**
     * Ten rows per request; a reply smaller than this ends paging.
     */
    public int pageSize = 10;
    /**
     * Starts false and becomes true only after a full page arrives.
     */
    public boolean hasMore = false;
    /**
     * Only cleared within this class, in the callbacks and resetPaging; fetchHistory and
     * fetchAnnouncements never raise it themselves.
     */
    public boolean loading = false;

    @Inject
    public NoticeHistoryPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public void fetchHistory(String type) {
        getMvpView().showLoading();
        // Tutors call the tutor history endpoint without a student id; other logins send the
        // selected student id, or null when it is -1.
        Observable<NoticeHistoryModel> observable = isTutorLoggedIn() ? getDataManager().getTutorNoticeHistory(getDataManager().getAccessToken(), type, this.pageSize, this.offset, this.batchCode) : getDataManager().getNoticeHistory(getDataManager().getAccessToken(), type, this.pageSize, this.offset, this.batchCode, getDataManager().getSelectedStudentId() == -1 ? null : Integer.valueOf(getDataManager().getSelectedStudentId()));
        getCompositeDisposable().add(observable.subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onHistoryLoaded(model), throwable -> onHistoryError(type, throwable)));
    }

    private void onHistoryLoaded(NoticeHistoryModel noticeHistoryModel) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            // Example: with pageSize 10 and offset 0, a reply of 10 items sets hasMore and moves
            // offset to 10; a later reply of 4 clears hasMore and keeps offset at 10.
            if (noticeHistoryModel.getData().size() < this.pageSize) {
                this.hasMore = false;
            } else {
                this.hasMore = true;
                this.offset = this.offset + noticeHistoryModel.getData().size();
            }
            getMvpView().showNotices(noticeHistoryModel.getData());
            getMvpView().hideLoading();
        }
    }

    private void onHistoryError(String type, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            getMvpView().hideLoading();
            Bundle bundle = new Bundle();
            // Key must match the one retryFailedCall reads, so a retry refetches the same type.
            bundle.putString("param_batch_code", type);
            handleError((RetrofitException) throwable, bundle, "Notice_History_API");
        }
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public boolean isHasMore() {
        return this.hasMore;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isCurrentUser(int userId) {
        // True only for an exact match with the user id stored in DataManager.
        return userId == getDataManager().getUserId();
    }

    @Override
    public void retryFailedCall(Bundle bundle, String apiTag) {
        if (apiTag.equals("Notice_History_API")) {
            // A failed announcements page saved its course id; a failed history page its type.
            if (bundle.containsKey("param_course_id")) {
                fetchAnnouncements(bundle.getInt("param_course_id"));
            } else {
                fetchHistory(bundle.getString("param_batch_code"));
            }
        }
    }

    // Inserts a date header item before the first notice of each day
    @Override
    public ArrayList<NoticeHistoryItem> groupByDate(boolean isTutor, NoticeHistoryItem lastShown, ArrayList<NoticeHistoryItem> notices) {
        ArrayList<NoticeHistoryItem> grouped = new ArrayList<>();
        for (int i = 0; i < notices.size(); i++) {
            // lastShown is the last item already shown, and the first new item is compared
            // with it. With none given, the first item always gets a header. A header is added
            // whenever the day in dd MMM yyyy format differs. Example: a previous item on 12 Mar,
            // then new items on 12 Mar and 13 Mar, give item, header, item.
            if (lastShown != null || i != 0) {
                NoticeHistoryItem previous = i == 0 ? lastShown : notices.get(i - 1);
                // Items fall under one header whenever their times format to the same day string.
                // formatDate reads its input pattern from the view context, so a view must be
                // attached.
                if (!formatDate(notices.get(i).getTime()).equals(formatDate(previous.getTime()))) {
                    // The header is a new item built from this notice's time with the flag set to
                    // true, placed just before the notice.
                    grouped.add(new NoticeHistoryItem(notices.get(i).getTime(), true));
                }
                // When isTutor is false, every passed item gets status -1. The caller's own items are
                // changed, since the same objects go into the result.
                if (!isTutor) {
                    notices.get(i).setStatus(-1);
                }
                grouped.add(notices.get(i));
            } else {
                grouped.add(new NoticeHistoryItem(notices.get(i).getTime(), true));
                if (!isTutor) {
                    notices.get(i).setStatus(-1);
                }
                grouped.add(notices.get(i));
            }
        }
        return grouped;
    }

    @Override
    public String formatDate(String date) {
        // This day string serves both as header text and as the grouping key; the pattern keeps
        // two spaces between fields.
        return DateUtils2.convertDate(date, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), "dd  MMM  yyyy");
    }

    @Override
    public void resetPaging() {
        // Restores every paging field to its start value, including loading, so the next fetch
        // reads from offset 0 with a page size of 10.
        this.offset = 0;
        this.pageSize = 10;
        this.hasMore = false;
        this.loading = false;
    }

    @Override
    public void fetchAnnouncements(int courseId) {
        getMvpView().showLoading();
        // Reads and advances the same offset and page size as fetchHistory, and sends batchCode
        // alongside the course id.
        getCompositeDisposable().add(getDataManager().getCourseAnnouncements(getDataManager().getAccessToken(), courseId, this.pageSize, this.offset, this.batchCode).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onAnnouncementsLoaded(model), throwable -> onAnnouncementsError(courseId, throwable)));
    }

    private void onAnnouncementsLoaded(GetAnnouncementResponseModel getAnnouncementResponseModel) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            // The same full-page rule as history applies: offset grows by the count received only
            // when that count reaches pageSize.
            if (getAnnouncementResponseModel.getAnnouncementDataModel().getAnnouncements().size() < this.pageSize) {
                this.hasMore = false;
            } else {
                this.hasMore = true;
                this.offset += getAnnouncementResponseModel.getAnnouncementDataModel().getAnnouncements().size();
            }
            getMvpView().showNotices(getAnnouncementResponseModel.getAnnouncementDataModel().getAnnouncements());
            getMvpView().hideLoading();
        }
    }

    private void onAnnouncementsError(int courseId, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            getMvpView().hideLoading();
            Bundle bundle = new Bundle();
            // retryFailedCall uses the presence of this key to tell an announcements failure apart
            // from a history failure.
            bundle.putInt("param_course_id", courseId);
            handleError((RetrofitException) throwable, bundle, "Notice_History_API");
        }
    }

    @Override
    public String formatSender(String time, String userName) {
        // For user name X the result is "by X at " followed by the time in the chat date pattern
        // from resources.
        return "by " + userName + " at " + DateUtils2.convertDate(time, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), getMvpView().getViewContext().getString(R.string.chat_date_format));
    }

    @Override
    public void markNoticeRead(int noticeId, int userId, int status) {
        // The indicator is only shown when a view is attached; the request itself does not depend
        // on that.
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        // Only tutor logins send the status update; for other logins nothing is requested.
        if (isTutorLoggedIn()) {
            // This uses a Retrofit Call with enqueue instead of an Rx stream, so it is not added
            // to the composite disposable and is not cleared with it.
            getDataManager().updateNoticeStatus(getDataManager().getAccessToken(), noticeId, userId, status).enqueue(new Callback<BaseResponseModel>() {
                @Override
                public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                    if (NoticeHistoryPresenter.this.isViewAttached()) {
                        // The view is told that the status changed before the loading indicator is
                        // hidden.
                        NoticeHistoryPresenter.this.getMvpView().onNoticeStatusUpdated();
                        NoticeHistoryPresenter.this.getMvpView().hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponseModel> call, Throwable th) {
                    if (!NoticeHistoryPresenter.this.isViewAttached()) {
                        return;
                    }
                    NoticeHistoryPresenter.this.getMvpView().hideLoading();
                    // Other failure types only hide the loading indicator; the bundle is null
                    // because no arguments are kept.
                    if (th instanceof RetrofitException) {
                        NoticeHistoryPresenter.this.handleError((RetrofitException) th, (Bundle) null, "Notice_History_API");
                    }
                }
            });
        }
    }
}
