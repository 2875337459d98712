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

/**
 * Pages notice history, or course announcements, pageSize items at a time. Both share offset,
 * pageSize and hasMore, so switching between them without resetPaging continues from the other's
 * offset. hasMore starts false until a full page arrives.
 */
public class NoticeHistoryPresenter<V extends NoticeHistoryMvpView> extends BasePresenter<V> implements NoticeHistoryMvpPresenter<V> {
    public String batchCode;
    public int offset = 0;
    public int pageSize = 10;
    public boolean hasMore = false;
    public boolean loading = false;

    @Inject
    public NoticeHistoryPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setBatchCode(String str) {
        this.batchCode = str;
    }

    @Override
    public void fetchHistory(String str) {
        ((NoticeHistoryMvpView) getMvpView()).showLoading();
        // Tutors use a separate endpoint with no student id. For other users, a selected id of -1
        // is sent as null.
        Observable<NoticeHistoryModel> observable = isTutorLoggedIn() ? getDataManager().getTutorNoticeHistory(getDataManager().getAccessToken(), str, this.pageSize, this.offset, this.batchCode) : getDataManager().getNoticeHistory(getDataManager().getAccessToken(), str, this.pageSize, this.offset, this.batchCode, getDataManager().getSelectedStudentId() == -1 ? null : Integer.valueOf(getDataManager().getSelectedStudentId()));
        getCompositeDisposable().add(observable.subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onHistoryLoaded(model), throwable -> onHistoryError(str, throwable)));
    }

    private void onHistoryLoaded(NoticeHistoryModel noticeHistoryModel) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            // A page shorter than pageSize ends paging. A full page advances offset by its own
            // size: with pageSize 10, offset goes 0, then 10, then 20.
            if (noticeHistoryModel.getData().size() < this.pageSize) {
                this.hasMore = false;
            } else {
                this.hasMore = true;
                this.offset = this.offset + noticeHistoryModel.getData().size();
            }
            ((NoticeHistoryMvpView) getMvpView()).showNotices(noticeHistoryModel.getData());
            ((NoticeHistoryMvpView) getMvpView()).hideLoading();
        }
    }

    private void onHistoryError(String str, Throwable th) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            ((NoticeHistoryMvpView) getMvpView()).hideLoading();
            Bundle bundle = new Bundle();
            // Key must match the one retryFailedCall reads, so a retry refetches the same batch.
            bundle.putString("param_batch_code", str);
            handleError((RetrofitException) th, bundle, "Notice_History_API");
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
    public void setLoading(boolean z) {
        this.loading = z;
    }

    @Override
    public boolean isCurrentUser(int i2) {
        // True only when the given id equals the logged-in user's id.
        return i2 == getDataManager().getUserId();
    }

    @Override
    public void retryFailedCall(Bundle bundle, String str) {
        if (str.equals("Notice_History_API")) {
            // A failed announcements page saved its course id; a failed history page its batch code.
            if (bundle.containsKey("param_course_id")) {
                fetchAnnouncements(bundle.getInt("param_course_id"));
            } else {
                fetchHistory(bundle.getString("param_batch_code"));
            }
        }
    }

    // Inserts a date header item before the first notice of each day
    @Override
    public ArrayList<NoticeHistoryItem> groupByDate(boolean z, NoticeHistoryItem noticeHistoryItem, ArrayList<NoticeHistoryItem> arrayList) {
        ArrayList<NoticeHistoryItem> arrayList2 = new ArrayList<>();
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            // noticeHistoryItem is the last item already shown, and the first new item is compared
            // with it. With none given, the first item always gets a header. A header is added
            // whenever the day in dd MMM yyyy format differs. Example: a previous item on 12 Mar,
            // then new items on 12 Mar and 13 Mar, give item, header, item.
            if (noticeHistoryItem != null || i2 != 0) {
                NoticeHistoryItem noticeHistoryItem2 = i2 == 0 ? noticeHistoryItem : arrayList.get(i2 - 1);
                if (!formatDate(arrayList.get(i2).getTime()).equals(formatDate(noticeHistoryItem2.getTime()))) {
                    arrayList2.add(new NoticeHistoryItem(arrayList.get(i2).getTime(), true));
                }
                // When z is false, every passed item gets status -1. The caller's own items are
                // changed, since the same objects go into the result.
                if (!z) {
                    arrayList.get(i2).setStatus(-1);
                }
                arrayList2.add(arrayList.get(i2));
            } else {
                arrayList2.add(new NoticeHistoryItem(arrayList.get(i2).getTime(), true));
                if (!z) {
                    arrayList.get(i2).setStatus(-1);
                }
                arrayList2.add(arrayList.get(i2));
            }
        }
        // An empty input list returns an empty list, even when a previous item is given.
        return arrayList2;
    }

    @Override
    public String formatDate(String str) {
        return DateUtils2.convertDate(str, ((NoticeHistoryMvpView) getMvpView()).getViewContext().getString(R.string.date_format_Z_gmt), "dd  MMM  yyyy");
    }

    @Override
    public void resetPaging() {
        this.offset = 0;
        this.pageSize = 10;
        this.hasMore = false;
        this.loading = false;
    }

    @Override
    public void fetchAnnouncements(int i2) {
        ((NoticeHistoryMvpView) getMvpView()).showLoading();
        getCompositeDisposable().add(getDataManager().getCourseAnnouncements(getDataManager().getAccessToken(), i2, this.pageSize, this.offset, this.batchCode).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onAnnouncementsLoaded(model), throwable -> onAnnouncementsError(i2, throwable)));
    }

    private void onAnnouncementsLoaded(GetAnnouncementResponseModel getAnnouncementResponseModel) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            // Same paging rule as for notice history, applied to the announcement list.
            if (getAnnouncementResponseModel.getAnnouncementDataModel().getAnnouncements().size() < this.pageSize) {
                this.hasMore = false;
            } else {
                this.hasMore = true;
                this.offset += getAnnouncementResponseModel.getAnnouncementDataModel().getAnnouncements().size();
            }
            ((NoticeHistoryMvpView) getMvpView()).showNotices(getAnnouncementResponseModel.getAnnouncementDataModel().getAnnouncements());
            ((NoticeHistoryMvpView) getMvpView()).hideLoading();
        }
    }

    private void onAnnouncementsError(int i2, Throwable th) throws Exception {
        if (isViewAttached()) {
            setLoading(false);
            ((NoticeHistoryMvpView) getMvpView()).hideLoading();
            Bundle bundle = new Bundle();
            bundle.putInt("param_course_id", i2);
            handleError((RetrofitException) th, bundle, "Notice_History_API");
        }
    }

    @Override
    public String formatSender(String str, String str2) {
        // Reads as "by <name> at <time>", with the time in the chat date format.
        return "by " + str2 + " at " + DateUtils2.convertDate(str, ((NoticeHistoryMvpView) getMvpView()).getViewContext().getString(R.string.date_format_Z_gmt), ((NoticeHistoryMvpView) getMvpView()).getViewContext().getString(R.string.chat_date_format));
    }

    @Override
    public void markNoticeRead(int i2, int i3, int i4) {
        if (isViewAttached()) {
            ((NoticeHistoryMvpView) getMvpView()).showLoading();
        }
        // Only tutors send the status update; for other users no request is made.
        if (isTutorLoggedIn()) {
            getDataManager().updateNoticeStatus(getDataManager().getAccessToken(), i2, i3, i4).enqueue(new Callback<BaseResponseModel>() {
                @Override
                public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                    if (NoticeHistoryPresenter.this.isViewAttached()) {
                        ((NoticeHistoryMvpView) NoticeHistoryPresenter.this.getMvpView()).onNoticeStatusUpdated();
                        ((NoticeHistoryMvpView) NoticeHistoryPresenter.this.getMvpView()).hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponseModel> call, Throwable th) {
                    if (!NoticeHistoryPresenter.this.isViewAttached()) {
                        return;
                    }
                    ((NoticeHistoryMvpView) NoticeHistoryPresenter.this.getMvpView()).hideLoading();
                    if (th instanceof RetrofitException) {
                        NoticeHistoryPresenter.this.handleError((RetrofitException) th, (Bundle) null, "Notice_History_API");
                    }
                }
            });
        }
    }
}
