/*
 * Presenter behind a chat conversation screen. It loads and creates conversations, pages through
 * messages and participants, changes conversation settings, deletes messages, leaves, reports, and
 * handles local attachments. Each network action runs a DataManager call on the io scheduler,
 * observes the result on the ui scheduler, and sends it to a success or error handler; every
 * subscription is added to the shared CompositeDisposable. The error handlers pack the call's
 * arguments into a Bundle under an API name for handleError, and retryFailedCall reads the same
 * keys back to repeat the call. Paging state (loading, hasMoreMessages) and the current
 * conversation and participant live in fields that several methods share.
 */
package app.chat.filter;

import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.model.chatV2.ReportConversationModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import app.util.download.DownloadListener;
import app.common.util.AppConstants;
import app.common.util.ChatFileManager;
import app.common.util.DateUtils2;
import app.common.util.FileUtils;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Every handler first checks isViewAttached, because a response can arrive after the view has
 * gone; when no view is attached the result is dropped without touching view state.
 */
public class ConversationPresenter<V extends ConversationMvpView> extends BasePresenter<V> implements
        ConversationMvpPresenter<V> {

    public ArrayList<DbMessage> messages;
    /**
     * Set only through setConversation; isGroupConversation and sendAttachmentMessage read it.
     * Showing a conversation from a response passes it to the view but does not store it here.
     */
    public Conversation conversation;
    /**
     * startConversation reads the user id from this field, so it must be set before that call or
     * the request cannot be built.
     */
    public DbParticipant participant;
    public int pageSize = 100;
    public int messageOffset = 0;
    /**
     * Stays true until a page of messages comes back empty. A fetch with toClear resets it to true
     * so the first page is always requested.
     */
    public boolean hasMoreMessages = true;
    /**
     * Set true when a message fetch starts and back to false on its result or its error, so one
     * failed call never blocks later fetches.
     */
    public boolean loading = false;
    public boolean refreshing = false;
    /**
     * Stays -1 until the first page of messages is loaded, then holds the count the server sends
     * with that page.
     */
    public int orgCustomMessagesCount = -1;

    @Inject
    public ConversationPresenter(DataManager dataManager,
                                 SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable
    ) {
        // BasePresenter keeps these three objects and returns them through getDataManager,
        // getSchedulerProvider and getCompositeDisposable.
        super(dataManager, schedulerProvider, compositeDisposable);
    }


    /**
     * Shows only the first entry of the returned list. A null model, a null response, a null list
     * or an empty list all lead to the empty state.
     */
    private void onConversationLoaded(ConversationModelV2 conversationModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (conversationModel != null && conversationModel.getConversationResponse() != null &&
                conversationModel.getConversationResponse().getConversationList() != null
                && conversationModel.getConversationResponse().getConversationList().size() > 0) {
            getMvpView().showConversation(conversationModel.getConversationResponse().getConversationList().get(0));
        } else {
            getMvpView().showEmptyState();
        }
    }

    /**
     * Only a RetrofitException reaches handleError and so gets the retry Bundle; any other
     * throwable just leaves the view empty.
     */
    private void onConversationError(int conversationId, Throwable t) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showEmptyState();
        Bundle params = new Bundle();
        params.putInt("PARAM_CONVERSATION_ID", conversationId);
        if (t instanceof RetrofitException) {
            handleError((RetrofitException) t, params, "Get_Conversation_API");
        }
    }

    /**
     * When offline it stops the refresh indicator, shows a toast and sends no request. The view is
     * asked about the network before the attach check below.
     */
    @Override
    public void fetchConversation(int conversationId) {

        if (!getMvpView().isNetworkAvailable()) {
            getMvpView().setRefreshing(false);
            getMvpView().showToast("No internet connection!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        // Subscribing on io and observing on ui lets the handlers update views on the main thread.
        getCompositeDisposable().add(getDataManager()
                .getConversation(getDataManager().getAccessToken(), conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onConversationLoaded(response),
                        throwable -> onConversationError(conversationId, throwable)));
    }


    /**
     * Stamps the new conversation id on the locally built message before adding it to the view.
     * The id is then stored in the static ValmeraApplication.currentConversationId, and the first
     * page of messages is loaded with toClear true, which replaces the list.
     */
    private void onConversationStarted(MessageV2 message, CreateConversationResponse createConversationResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().clearMessageInput();
        int conversationId = createConversationResponse.getConversationDetail().getConversationId();
        if (message != null) {
            message.setConversationId(conversationId);
            getMvpView().addMessage(message);
        }

        ValmeraApplication.currentConversationId = conversationId;
        fetchMessages(true, conversationId, -1);
    }

    private void onStartConversationError(String message, String downloadUrl, MessageV2 messageV2, int sourceId, int sourceIdValue, Throwable throwable) throws Exception {

        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The Bundle keeps the original text, URL, message and both source values, so a retry
        // rebuilds the same request.
        getMvpView().showStartConversationError();
        Bundle params = new Bundle();
        params.putString("PARAM_MESSAGE", message);
        params.putString("PARAM_MESSAGE_URL", downloadUrl);
        params.putParcelable("PARAM_MESSAGEV2", messageV2);
        params.putInt("PARAM_CONVERSATION_SOURCE", sourceId);
        params.putInt("PARAM_CONVERSATION_SOURCE_ID", sourceIdValue);
        // These keys must match the ones retryFailedCall reads for "Start_Conversation_API".
        handleError((RetrofitException) throwable, params, "Start_Conversation_API");
    }

    /**
     * Offline also resets the view's sending state, so the send control is not left busy. The
     * request body comes from buildStartParams, using the stored participant's user id.
     */
    @Override
    public void startConversation(String message, String downloadUrl, MessageV2 messageV2,
                                  int sourceType, int sourceIdValue) {
        if (!getMvpView().isNetworkAvailable()) {
            getMvpView().setRefreshing(false);
            getMvpView().resetSendingState();
            getMvpView().showToast("Internet connection error!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }


        getCompositeDisposable().add(getDataManager()
                .startConversation(getDataManager().getAccessToken(), buildStartParams(getParticipant().getUserId()
                        , message, downloadUrl, sourceType, sourceIdValue))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onConversationStarted(messageV2, response),
                        throwable -> onStartConversationError(message, downloadUrl, messageV2, sourceType, sourceIdValue, throwable)));
    }


    private void onUpdateConversationSuccess(int type, int action, int conversationId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // type and action are passed through to the view unchanged, so it can match the change it
        // asked for.
        getMvpView().updateConversationState(type, action);

        // Type 1 deletes the whole conversation, so there is nothing to reload
        if (type != 1) {
            fetchConversation(conversationId);
        }
    }

    /**
     * The caller passes (conversationId, action, type), so actionKey holds the action and action
     * holds the type. For example, updateConversation(7, 1, 3) failing stores PARAM_ACTION 1 and
     * PARAM_TYPE 3, which is the order retryFailedCall reads them back in.
     */
    private void onUpdateConversationError(int conversationId, int actionKey, int action, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showEmptyState();
        Bundle params = new Bundle();
        params.putInt("PARAM_CONVERSATION_ID", conversationId);
        params.putInt("PARAM_ACTION", actionKey);
        params.putInt("PARAM_TYPE", action);
        handleError((RetrofitException) throwable, params, "Update_Conversation_API");
    }

    /**
     * buildUpdateParams picks the JSON field from type. On success the conversation is reloaded
     * unless type is 1.
     */
    @Override
    public void updateConversation(int conversationId, int action, int type) {
        if (!getMvpView().isNetworkAvailable()) {
            getMvpView().setRefreshing(false);
            getMvpView().showToast("Internet Connection Error !!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager()
                .updateConversation(getDataManager().getAccessToken(), buildUpdateParams(conversationId, action, type))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onUpdateConversationSuccess(type, action, conversationId, response),
                        throwable -> onUpdateConversationError(conversationId, action, type, throwable)));
    }


    /**
     * Sends one request for all listed ids, with the body built by buildDeleteParams.
     */
    @Override
    public void deleteMessages(int conversationId, List<Integer> messageIds) {
        if (!getMvpView().isNetworkAvailable()) {
            getMvpView().setRefreshing(false);
            getMvpView().showToast("Internet Connection Error !!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager()
                .deleteMessages(getDataManager().getAccessToken(), buildDeleteParams(conversationId, messageIds))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onMessagesDeleted(conversationId, response),
                        throwable -> onDeleteMessagesError(conversationId, messageIds, throwable)));
    }


    private void onDeleteMessagesError(int conversationId, List<Integer> messageIds, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showEmptyState();
        Bundle params = new Bundle();
        params.putInt("PARAM_CONVERSATION_ID", conversationId);
        // The cast needs messageIds to be an ArrayList; any other List type throws
        // ClassCastException here.
        params.putIntegerArrayList("PARAM_LIST", (ArrayList<Integer>) messageIds);
        handleError((RetrofitException) throwable, params, "Delete_Conversation_API");

    }


    private void onMessagesDeleted(int conversationId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Reports the deletion to the view as type 2 with the YES value, the same pair of
        // arguments updateConversationState takes after a settings update, then reloads the
        // conversation.
        getMvpView().updateConversationState(2, AppConstants.YesNo.YES.getValue());

        fetchConversation(conversationId);
    }


    /**
     * Goes through buildUpdateParams with type fixed at 4, so the action is sent as "isMute". For
     * example, action 1 on conversation 7 gives {"conversationId":7,"isMute":1}.
     */
    @Override
    public void updatePermission(int conversationId, int action) {
        if (!getMvpView().isNetworkAvailable()) {
            getMvpView().setRefreshing(false);
            getMvpView().showToast("Internet Connection Error !!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager()
                .updatePermission(getDataManager().getAccessToken(), buildUpdateParams(conversationId, action, 4))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onUpdatePermissionSuccess(action, conversationId, response),
                        throwable -> onUpdatePermissionError(conversationId, action, throwable)));
    }


    private void onUpdatePermissionSuccess(int action, int conversationId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Type 4 here matches the type used to build the request.
        getMvpView().updateConversationState(4, action);
        fetchConversation(conversationId);
    }

    private void onUpdatePermissionError(int conversationId, int action, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showEmptyState();
        Bundle params = new Bundle();
        params.putInt("PARAM_CONVERSATION_ID", conversationId);
        params.putInt("PARAM_ACTION", action);
        handleError((RetrofitException) throwable, params, "Update_Permission_API");
    }


    /**
     * The body carries only the conversation id. Success shows the leave result and does not
     * reload anything.
     */
    @Override
    public void leaveConversation(int conversationId) {
        if (!getMvpView().isNetworkAvailable()) {
            getMvpView().setRefreshing(false);
            getMvpView().showToast("Internet Connection Error!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager()
                .leaveConversation(getDataManager().getAccessToken(), buildLeaveParams(conversationId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onLeaveConversationSuccess(response),
                        throwable -> onLeaveConversationError(conversationId, throwable)));
    }


    private void onLeaveConversationSuccess(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showLeaveSuccess();

    }

    private void onLeaveConversationError(int conversationId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showEmptyState();
        Bundle params = new Bundle();
        params.putInt("PARAM_CONVERSATION_ID", conversationId);
        handleError((RetrofitException) throwable, params, "Leave_Conversation_API");
    }

    /**
     * Unlike most actions, this one neither checks the network nor shows loading first; the error
     * handler still hides loading.
     */
    @Override
    public void reportConversation(ReportAbusiveChat report) {
        getCompositeDisposable().add(getDataManager()
                .reportConversation(getAccessToken(), report)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onReportSubmitted(response),
                        throwable -> onReportError(throwable)));
    }

    private void onReportSubmitted(BaseResponseModel baseResponseModel) throws Exception {

        if (!isViewAttached()) {
            return;
        }

        getMvpView().showReportSubmitted(baseResponseModel);
    }

    private void onReportError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle params = new Bundle();
        // The Bundle is empty, so nothing about the report is kept for a retry.
        handleError((RetrofitException) throwable, params, "REPORT_CONVERSATION_API");
    }

    /**
     * A conversationId of -1 means no conversation, and the method returns without a request.
     */
    @Override
    public void fetchMessages(boolean toClear, int conversationId, int lastMsgId) {

        if (conversationId == -1) {
            return;
        }

        if (toClear) {
            hasMoreMessages = true;
        }
        // A request is skipped only while one is already loading and no more pages remain. For
        // example, loading true with hasMoreMessages true still sends a request, while loading
        // true with hasMoreMessages false sends none.
        if (!(loading && !hasMoreMessages)) {

            setLoading(true);

            if (isViewAttached()) {
                getMvpView().showLoading();
            }

            // A lastMsgId of -1 is sent as null, so no last-message id goes out for a first page.
            getCompositeDisposable().add(getDataManager()
                    .getConversationMessages(getDataManager().getAccessToken(), conversationId, lastMsgId == -1 ? null : lastMsgId)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(response -> onMessagesLoaded(toClear, response),
                            throwable -> onMessagesError(toClear, conversationId, lastMsgId, throwable)));

        }
    }

    /**
     * An empty page sets hasMoreMessages false, which stops further paging together with the guard
     * in fetchMessages; any non-empty page sets it true again.
     */
    private void onMessagesLoaded(boolean toClear, ConversationMessagesResponse messagesResponse) throws Exception {

        if (!isViewAttached()) {
            return;
        }

        if (messagesResponse.getData().getMessages().size() == 0) {
            hasMoreMessages = false;
        } else {
            hasMoreMessages = true;
        }
        orgCustomMessagesCount = messagesResponse.getData().getOrgCustomMessagesCount();
        getMvpView().showConversation(messagesResponse.getData().getConversation());
        setLoading(false);
        getMvpView().hideLoading();
        // Reverses the response's list in place before nulls are filtered out, so the view gets
        // the messages in the opposite of the order they arrived in.
        Collections.reverse(messagesResponse.getData().getMessages());
        getMvpView().showMessages(toClear, filterNullMessages(messagesResponse.getData().getMessages()));
    }

    private void onMessagesError(boolean toClear, int conversationId, int lastMsgId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // Clearing loading lets the next fetchMessages call go through instead of being blocked.
        setLoading(false);
        getMvpView().hideLoading();
        Bundle params = new Bundle();
        params.putBoolean("PARAM_TO_CLEAR", toClear);
        params.putInt("PARAM_CONVERSATION_ID", conversationId);
        params.putInt("PARAM_LAST_MSG", lastMsgId);
        handleError((RetrofitException) throwable, params, "Get_Conversation_Message_API");
    }


    /**
     * Returns a new list with the non-null messages in their original order; an empty input gives
     * an empty list and the input is not changed.
     */
    public final ArrayList<MessageV2> filterNullMessages(ArrayList<MessageV2> messages) {
        ArrayList<MessageV2> msgs = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            MessageV2 message = messages.get(i);
            if (message != null) {
                msgs.add(message);
            }
        }
        return msgs;
    }

    /**
     * Same as filterNullMessages, applied to participants.
     */
    public final List<ChatUser> filterNullParticipants(List<ChatUser> participants) {
        ArrayList<ChatUser> participantList = new ArrayList<>();
        for (int i = 0; i < participants.size(); i++) {
            ChatUser participant = participants.get(i);
            if (participant != null) {
                participantList.add(participant);
            }
        }

        return participantList;
    }

    /**
     * Has no network check. An existing conversation needs both the YES flag and an id other than
     * -1; then participants and the first message page load at the same time. Otherwise the view
     * offers to create a conversation.
     */
    @Override
    public void checkConversation(int participantUserId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager()
                .checkConversation(getDataManager().getAccessToken(), participantUserId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                            if (!isViewAttached()) {
                                return;
                            }

                            if (response.getConversationDetail().getIsExisting() == AppConstants.YesNo.YES.getValue() &&
                                    response.getConversationDetail().getConversationId() != -1) {
                                int conversationId = response.getConversationDetail().getConversationId();
                                fetchParticipants(conversationId);
                                fetchMessages(true, conversationId, -1);
                            } else {
                                getMvpView().showCreateConversationPrompt();
                            }
                            getMvpView().hideLoading();
                        },
                        throwable -> {

                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideLoading();
                            Bundle params = new Bundle();
                            params.putInt("PARAM_PARTICIPANT_ID", participantUserId);
                            handleError((RetrofitException) throwable, params, "Get_Check_Conversation_API");
                        }));
    }

    /**
     * Returns at once when no view is attached. The null and numeric arguments are passed to
     * getParticipants as they are.
     */
    @Override
    public void fetchParticipants(int conversationId) {
        if (!isViewAttached()) {
            return;
        }

        getCompositeDisposable().add(getDataManager()
                .getParticipants(getDataManager().getAccessToken(), conversationId, null, 10, 0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideLoading();

                            // When any level of the response is null, only loading is hidden and
                            // no participants are shown.
                            if (response != null && response.getParticipantsResponse() != null && response.getParticipantsResponse().getParticipantList() != null) {
                                ArrayList<ChatUser> chatUsers = response.getParticipantsResponse().getParticipantList();
                                getMvpView().showParticipants(filterNullParticipants(chatUsers));
                            }
                        },
                        throwable -> {

                            if (!isViewAttached()) {
                                return;
                            }

                            getMvpView().hideLoading();
                            Bundle params = new Bundle();
                            params.putInt("PARAM_CONVERSATION_ID", conversationId);
                            handleError((RetrofitException) throwable, params, "GET_CONVERSATION_PARTICIPANTS_API");
                        }));
    }


    /**
     * Reads back the keys the error handlers wrote, with -1 as the default for missing ints. A
     * missing conversation id in a message retry gives -1, and fetchMessages returns at once.
     * Names with no case here, such as the delete, leave, report and participant names, fall to
     * default and send nothing.
     */
    @Override
    public void retryFailedCall(Bundle params, String apiName) {
        switch (apiName) {
            case "Get_Conversation_API":
                fetchConversation(params.getInt("PARAM_CONVERSATION_ID", -1));
                break;
            case "Get_Check_Conversation_API":
                // This key has no default, so a missing value reads as 0.
                checkConversation(params.getInt("PARAM_PARTICIPANT_ID"));
                break;
            case "Start_Conversation_API":
                startConversation(params.getString("PARAM_MESSAGE"),
                        params.getString("PARAM_MESSAGE_URL"),
                        params.getParcelable("PARAM_MESSAGEV2"),
                        params.getInt("PARAM_CONVERSATION_SOURCE", -1),
                        params.getInt("PARAM_CONVERSATION_SOURCE_ID", -1));
                break;
            case "Update_Conversation_API":
                updateConversation(params.getInt("PARAM_CONVERSATION_ID", -1),
                        params.getInt("PARAM_ACTION", -1),
                        params.getInt("PARAM_TYPE", -1));
                break;
            case "Get_Conversation_Message_API":
                // A missing PARAM_TO_CLEAR defaults to true, so the retry reloads from the first
                // page.
                fetchMessages(params.getBoolean("PARAM_TO_CLEAR", true),
                        params.getInt("PARAM_CONVERSATION_ID", -1),
                        params.getInt("PARAM_LAST_MSG", -1));
                break;

            case "Update_Permission_API":
                updatePermission(params.getInt("PARAM_CONVERSATION_ID", -1),
                        params.getInt("PARAM_ACTION", -1));
                break;

            default:
                break;

        }

    }


    @Override
    public void fetchReportMeta() {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager()
                .getReportMeta(getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onReportMetaLoaded(response),
                        throwable -> onReportMetaError(throwable)));
    }

    /**
     * A response with null data only hides loading, and no meta is shown.
     */
    private void onReportMetaLoaded(ReportConversationModel reportConversationModel) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        if (reportConversationModel.getData() != null) {
            getMvpView().showReportMeta(reportConversationModel.getData());
        }
        getMvpView().hideLoading();
    }

    private void onReportMetaError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle params = new Bundle();
        handleError((RetrofitException) throwable, params, "GET_REPORT_CONVERSATION_META_API");
    }


    @Override
    public String getAccessToken() {
        return getDataManager().getAccessToken();
    }


    @Override
    public int getUserId2() {
        return getDataManager().getUserId();
    }


    @Override
    public int getUserType() {
        return getDataManager().getUserType();
    }


    @Override
    public boolean hasMore() {
        return hasMoreMessages;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Public, so code outside the message flow can also change the flag that fetchMessages checks.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public Conversation getConversation() {
        return this.conversation;
    }

    @Override
    public void setParticipant(DbParticipant participant) {
        this.participant = participant;
    }

    @Override
    public DbParticipant getParticipant() {
        return this.participant;
    }

    @Override
    public void setMessages(ArrayList<DbMessage> messages) {
        this.messages = messages;
    }

    /**
     * Returns false while no conversation has been set.
     */
    @Override
    public boolean isGroupConversation() {
        return conversation != null
                && conversation.getConversationType() == AppConstants.ChatType.GROUP.getValue();
    }


    /**
     * The message's own local path is checked first, then the path stored in DataManager under the
     * message id. It returns true only if a file exists at the chosen path; a path whose file is
     * gone gives false, and the stored path is not tried as a fallback.
     */
    @Override
    public boolean isAttachmentAvailable(MessageV2 item) {
        if (!TextUtils.isEmpty(item.getMessageAttachmentLocalPath())) {
            String filePath = item.getMessageAttachmentLocalPath();
            File file = new File(filePath);
            return file.exists();
        } else {
            String filePath = getLocalFilePath(item.getMessageId());
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.exists();
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean hasAttachmentUrl(MessageV2 item) {
        // A null or empty URL both count as no attachment.
        String attachmentUrl = item.getMessageAttachmentUrl();
        if (attachmentUrl != null && !TextUtils.isEmpty(attachmentUrl)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The extension keeps its dot, so "docs/a.pdf" gives ".pdf". A URL without a dot gives
     * lastIndexOf -1, and substring then throws StringIndexOutOfBoundsException.
     */
    @Override
    public String getAttachmentExtension(MessageV2 item) {
        String attachmentUrl = item.getMessageAttachmentUrl();
        if (attachmentUrl == null) {
            return null;
        }
        String extension = attachmentUrl.substring(attachmentUrl.lastIndexOf("."));
        return extension;
    }


    @Override
    public String getLocalFilePath(int messageId) {
        return getDataManager().getLocalFilePath(messageId);
    }


    @Override
    public String getThumbnailUrl(String filePath) {
        // Inserts the blur transformation right after the "upload/" path segment
        String format = "w_300,h_300,e_blur:500/";
        // Adding 7, the length of "upload/", points just past the slash; if "upload/" starts at
        // index 20, the insert goes at 27. A path without "upload/" gives -1 + 7 = 6.
        int startIndex = filePath.indexOf("upload/") + 7;
        return DateUtils2.insertTransformation(filePath, format, startIndex);
    }

    @Override
    public String trimText(String messageText) {
        return messageText.trim();
    }


    /**
     * Null or empty input returns "" before the view's context is used. Other input is converted
     * from the format in the date_format_Z_gmt resource to the pattern shown, which has two spaces
     * between the parts.
     */
    @Override
    public String formatDateDisplay(String dateString) {
        String formattedDate = null;
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }

        formattedDate = DateUtils2.convertDate(dateString,
                getMvpView().getContext().getString(R.string.date_format_Z_gmt), "dd  MMM  yyyy");
        return formattedDate;
    }

    /**
     * Unlike formatDateDisplay, there is no empty check; the input goes straight to DateUtils2.
     */
    @Override
    public String formatChatDate(String dateString) {
        return DateUtils2.convertDate(dateString,
                getMvpView().getContext().getString(R.string.date_format_Z_gmt), getMvpView().getContext().getString(R.string.chat_date_format));
    }


    /**
     * Always builds a type 1 conversation with a single participant. Both source fields depend on
     * sourceType alone, so a sourceIdValue of -1 is still sent when sourceType is set. For
     * example, user 42, attachment "x/photo.jpg" and sourceType -1 give participantList [42], with
     * messageDetails holding that URL, attachmentType ".jpg", type 2 and the text.
     */
    public final JsonObject buildStartParams(int userId, String message, String attachmentUrl, int sourceType, int sourceIdValue) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationType", 1);
        JsonArray list = new JsonArray();
        list.add(userId);
        params.add("participantList", list);
        if (sourceType != -1) {
            params.addProperty("conversationSource", sourceType);
        }
        if (sourceType != -1) {
            params.addProperty("conversationSourceId", sourceIdValue);
        }
        JsonObject messageDetails = new JsonObject();
        // A null or empty attachment URL makes this a type 1 text message, with no attachment
        // fields.
        if (!TextUtils.isEmpty(attachmentUrl)) {
            messageDetails.addProperty("attachmentUrl", attachmentUrl);
            messageDetails.addProperty("attachmentType", attachmentUrl.substring(attachmentUrl.lastIndexOf(".")));
            messageDetails.addProperty("type", 2);
        } else {
            messageDetails.addProperty("type", 1);
        }
        messageDetails.addProperty("message", message);

        params.add("messageDetails", messageDetails);
        return params;
    }


    public final JsonObject buildLeaveParams(int conversationId) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationId", conversationId);
        return params;
    }


    /**
     * Ids keep their list order; an empty list sends an empty messageIdList.
     */
    public final JsonObject buildDeleteParams(int conversationId, List<Integer> messageIds) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationId", conversationId);
        JsonArray messageIdsList = new JsonArray();
        for (Integer messageId : messageIds) {
            messageIdsList.add(messageId);
        }
        params.add("messageIdList", messageIdsList);
        return params;
    }

    /**
     * A type outside 1 to 5 leaves only conversationId in the body. For example, type 3 with
     * action 1 gives {"conversationId":7,"clearConversation":1}.
     */
    public final JsonObject buildUpdateParams(int conversationId, int action, int type) {
        JsonObject params = new JsonObject();
        params.addProperty("conversationId", conversationId);
        // The update type decides which field carries the action value
        switch (type) {
            case 1:
                params.addProperty("deleteConversation", action);
                break;
            case 2:
                params.addProperty("messageId", action);
                break;
            case 3:
                params.addProperty("clearConversation", action);
                break;
            case 4:
                params.addProperty("isMute", action);
                break;
            case 5:
                params.addProperty("replyStatus", action);
                break;
        }
        return params;
    }

    /**
     * Needs a non-null local path that contains a dot; the result keeps the dot.
     */
    public String getLocalFileExtension(MessageV2 messagev2) {
        String filePath = messagev2.getMessageAttachmentLocalPath();
        String extension = filePath.substring(filePath.lastIndexOf("."));
        return extension;
    }

    /**
     * The result includes the dot, and a name without a dot throws the same way as
     * getAttachmentExtension.
     */
    @Override
    public String getFileExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf("."));
    }


    /**
     * Tries the message's local path, then the path stored under the message id, and only then
     * downloads from the attachment URL. A download that returns null opens nothing.
     */
    @Override
    public void openAttachment(MessageV2 item) {
        if (item.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(item.getMessageAttachmentLocalPath())) {
            String filePath = item.getMessageAttachmentLocalPath();
            File file = new File(filePath);
            FileUtils.openFile(getMvpView().getContext(), file);
        } else if (!TextUtils.isEmpty(getLocalFilePath(item.getMessageId()))) {
            String filePath = getLocalFilePath(item.getMessageId());
            File file = new File(filePath);
            FileUtils.openFile(getMvpView().getContext(), file);
        } else {
            String url = item.getMessageAttachmentUrl();
            Attachment attachment = new Attachment();
            attachment.setUrl(url);
            File file = ChatFileManager.Companion.downloadAttachment(getMvpView().getContext(), attachment);
            if (file != null) {
                FileUtils.openFile(getMvpView().getContext(), file);
            }

        }
    }

    /**
     * The file name is everything after the last '/', so ".../files/report.pdf" saves as
     * "report.pdf". When ChatFileManager gives no download directory, nothing is started and the
     * listener is never called.
     */
    @Override
    public void downloadFile(String url, DownloadListener downloadListener) {
        Attachment attachment = new Attachment();
        attachment.setUrl(url);
        String downloadDir = ChatFileManager.Companion.getDownloadDir(getMvpView().getContext());
        String fileName = attachment.getUrl().substring((attachment.getUrl()).lastIndexOf("/") + 1);
        if (downloadDir != null) {
            PRDownloader.download(url, downloadDir, fileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The path given to the listener is built the same way as the download
                            // target, from the directory and the file name.
                            downloadListener.onSuccess(downloadDir + "/" + fileName);
                        }

                        @Override
                        public void onError(Error downloadError) {
                            downloadListener.onError(downloadError.getServerErrorMessage());
                        }
                    });
        }
    }


    /**
     * Only builds a local NOT_SENT message and hands it to the view as pending; no request is sent
     * here. The conversation id is set only when a conversation with an id other than -1 is
     * stored.
     */
    @Override
    public void sendAttachmentMessage(File result, int requestCode, String desc) {

        if (!isViewAttached()) {
            return;
        }

        final MessageV2 messageV2 = new MessageV2();
        if (getConversation() != null && getConversation().getConversationId() != -1) {
            messageV2.setConversationId(getConversation().getConversationId());
        }
        messageV2.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        messageV2.setMessageText(desc);
        messageV2.setMessageTime(getMvpView().getCurrentTime());
        if (result != null) {
            // With request code 4321, the file name replaces the description as the message text.
            if (requestCode == 4321) {
                messageV2.setMessageText(result.getName());
            }
            messageV2.setMessageAttachmentLocalPath(result.getAbsoluteFile().toString());
            // The attachment type is read from the local path set just above, so it keeps the dot,
            // for example ".jpg".
            messageV2.setMessageAttachmentType(getLocalFileExtension(messageV2));
            messageV2.setMessageType(2);
        } else {
            messageV2.setMessageType(1);
        }
        messageV2.setUserId(getDataManager().getUserId());
        messageV2.setUserName(getDataManager().getUserName());
        messageV2.setUserImageUrl(getDataManager().getUserImageUrl());
        // The key comes from the view, and the presenter sets it on the message without reading
        // it.
        messageV2.setMessageIdentifierKey(getMvpView().getMessageIdentifierKey());
        getMvpView().addPendingMessage(messageV2);
    }


    @Override
    public void setParticipantPreference(int conversationId, String id) {
        // Passes both values to DataManager unchanged; nothing is stored in this presenter.
        getDataManager().setParticipantPreference(conversationId,id);
    }

    @Override
    public void showMessage(String resId) {
        getMvpView().showMessage(resId);

    }


}
