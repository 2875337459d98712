/*
 * Base for the app's fragments that hands most BaseView calls on to the host BaseActivity.
 * onAttach stores the host and onDetach clears it, and while the field is null each delegating
 * method does nothing. The class also reads profile-tab arguments, builds the Dagger
 * ActivityComponent and tracks whether data has been loaded. Its permission flow has
 * requestPermissions show a PermissionsDialog for the missing permissions; on accept,
 * PermissionManager asks for them, and results return through onRequestPermissionsResult into the
 * onPermissionResult and onPermissionsResult hooks. onViewCreated calls the abstract initViews,
 * and many BaseView callbacks are left empty so subclasses override only what they need.
 */
package app.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.SubTabs;
import co.valmera.app.data.model.studentprofile.Tab;
import co.valmera.app.ui.base.BaseActivity;
import co.varys.kagcs.R;

import app.common.util.AppLogger;
import app.common.util.ResourceUtils;
import app.common.util.ViewUtils;
import app.di.component.ActivityComponent;
import app.di.component.DaggerActivityComponent;
import app.di.module.ActivityModule;
import app.ui.dialog.PermissionsDialog;

import i.a.q.e_2;

import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Set through setUnbinder and unbound in onDestroy; while null there is nothing to release.
     */
    public Unbinder unbinder;

    /**
     * Filled by Dagger member injection; it stays null until something injects this fragment.
     */
    @Inject
    public Presenter presenter;

    /**
     * The host, set in onAttach only when the context is a BaseActivity and cleared in onDetach;
     * every delegating method checks it for null first.
     */
    public BaseActivity activity;

    /**
     * The dialog that onBuyClicked shows and onRetry cancels; only the latest one is referenced.
     */
    public ProgressDialog progressDialog;

    public boolean isInit = false;
    /**
     * Root whose touch handling enableTouch and disableTouch2 switch; it has to be set through
     * setParentView2 before they do anything.
     */
    public ViewGroup parentView;
    public boolean touchDisabled = false;
    /** Whether the screen may start its work as soon as its views are made (subclasses that wait set it false). */
    public boolean setupDone = true;

    // profile tabs
    /** The argument keys of a profile's tabs: whose profile, the tab, its sub-tab, a batch code. */
    public static final String metaDataKey = "PARAM_META_DATA";
    public static final String tabKey = "PARAM_TAB";
    public static final String subTabKey = "PARAM_SUB_TAB";
    public static final String batchCodeKey = "PARAM_BATCH_CODE";

    /** Whose profile a profile tab shows (its arguments under metaDataKey), or null. */
    public MetaData getMetaData() {
        // Returns null when the fragment has no arguments or nothing is stored under the key, and
        // a stored object of another type throws ClassCastException; getTab and getSubTab read
        // tabKey and subTabKey the same way.
        return getArguments() == null ? null : (MetaData) getArguments().getParcelable(metaDataKey);
    }

    public Tab getTab() {
        return getArguments() == null ? null : (Tab) getArguments().getParcelable(tabKey);
    }

    public SubTabs getSubTab() {
        return getArguments() == null ? null : (SubTabs) getArguments().getParcelable(subTabKey);
    }

    /** Whether a tab has asked for its data; its initViews then does not load again when the view is made anew. */
    private boolean dataLoaded = false;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /** Whether the fragment is visible to the user, as its host's user-visible hint says (true unless a host clears it). */
    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    /** Whether a load is waiting: the fragment is visible and its data not asked for yet. */
    public boolean getHasPendingLoad() {
        return isVisibleToUser() && !dataLoaded;
    }

    /** Whether no load has been made yet, so the next is the first. */
    public boolean isFirstLoad() {
        return !dataLoaded;
    }

    /** Whether the data is already there (asked for once). */
    public boolean hasData() {
        return dataLoaded;
    }

    @Override
    public boolean isHostReady() {
        // False while detached, otherwise whatever the host reports.
        return activity != null && activity.isHostReady();
    }

    /**
     * Builds a new component on every call from the application's AppComponent and an
     * ActivityModule for the host, so callers get separate instances; returns null while detached,
     * and the cast needs the application to be a ValmeraApplication.
     */
    public ActivityComponent getComponent() {
        if (activity != null) {
            return DaggerActivityComponent.builder()
                    .appComponent(((ValmeraApplication) activity.getApplication()).getAppComponent())
                    .activityModule(new ActivityModule(activity))
                    .build();
        } else
            return null;
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public boolean getTouchDisabled() {
        return touchDisabled;
    }

    @Override
    public Application getApp() {
        if (activity != null)
            return activity.getApplication();
        else return null;
    }

    public abstract void initViews(View view);

    @Override
    public void onRetry() {

        // Cancels the progress dialog only if one is showing; an absent or already hidden dialog
        // is left as it is.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onBuyClicked() {

        // Any dialog still showing is cancelled before the field is replaced, so an older dialog
        // is not left open with no reference to it.
        onRetry();

        progressDialog = ResourceUtils.showProgressDialog(getActivity());

    }

    @Override
    public Context getHostContext(){
        if(activity!=null) {
            return activity.getHostContext();
        }else{
            return null;
        }
    }
    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    /**
     * Check if permission given.
     * @param permission The Manifest.Permission constant.
     * @return If true the permission was granted.
     */
    @TargetApi(23)
    public boolean hasPermission(String permission) {
        // When e_2.a.a() returns true, a check for WRITE_EXTERNAL_STORAGE is answered by checking
        // READ_EXTERNAL_STORAGE against the host context, matching the swap in requestPermissions.
        // Otherwise every permission counts as granted below API 23, and from 23 on
        // PermissionUtils checks it after the manifest string is mapped to its PermissionEnum.
        if (e_2.a.a() && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return ContextCompat.checkSelfPermission(getHostContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        else
            return Build.VERSION.SDK_INT < 23 || PermissionUtils.isGranted(requireActivity(), PermissionEnum.fromManifestPermission(permission));
    }

    /**
     * Stores the view group whose touches enableTouch and disableTouch2 switch.
     */
    public void setParentView2(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public ViewGroup getParentView2() {
        return parentView;
    }

    /** The ViewModel factory the fragments hand to ViewModelProvider. */
    public Presenter getVmFactory() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is kept and told through onFragmentAttached; any other host
        // leaves activity null, so the delegating methods do nothing.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.onFragmentAttached();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options-menu callbacks are off by default; a subclass that wants a menu calls
        // setHasOptionsMenu(true) after super.onCreate.
        setHasOptionsMenu(false);
    }

    @Override
    public void openLeadLink(CreateLeadResponse leadResponse) {
        // A missing data object or an empty link shows a toast and opens nothing; otherwise the
        // link is parsed and handed to whatever activity handles ACTION_VIEW, and if none does,
        // startActivity throws ActivityNotFoundException.
        if (leadResponse.getData() == null || TextUtils.isEmpty(leadResponse.getData().getLead_link()))
            showToast("Invalid lead link!");
        else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(leadResponse.getData().getLead_link())));
        }
    }

    @Override
    public void showLoadingId(int resId) {
        if (activity != null)
            activity.showLoadingId(resId);
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void hideLoading() {
        if (activity != null)
            activity.hideLoading();
    }

    @Override
    public void showErrorId(int resId) {
        if (activity != null)
            activity.showErrorId(resId);
    }

    @Override
    public void hideKeyboard() {
        if (activity != null)
            activity.hideKeyboard();
    }

    public void hideLoader2() {
        if (activity != null)
            activity.hideLoader();
    }

    @Override
    public Integer getOrgId() {
        // Parses the valmera_org_id string resource on each call; a value that is not a decimal
        // integer throws NumberFormatException, and calling this while detached throws
        // IllegalStateException from getString.
        return Integer.valueOf(getString(R.string.valmera_org_id));
    }

    public void showMessage(String strResId, boolean b) {
        if (activity != null)
            activity.showMessage(strResId, b);
    }

    @Override
    public void reloadData() {
        if (activity != null)
            activity.reloadData();
    }

    @Override
    public void onDestroy() {
        // The view bindings are released before the base class runs its own destroy steps.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so delegating calls made during or after detaching find
        // null and do nothing.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onError(String message) {
        if (activity != null)
            activity.onError(message);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also handed to PermissionManager.handleResult, so subclasses that override
        // this must call super to keep that.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs on every view creation, including when the view is made again, after the
        // base class has handled the new view.
        initViews(view);
    }

    @Override
    public void hideDialogs() {
        if (activity != null)
            activity.hideDialogs();
    }

    @Override
    public void showToast(String message) {
        if (activity != null)
            activity.showToast(message);
    }

    /**
     * Needs parentView from setParentView2; without it the touches stay as they are and only a log
     * line is written.
     */
    public void disableTouch2() {
        if (parentView != null)
            ViewUtils.setTouchEnabled(parentView, false);
        else
            AppLogger.log("call setParentView() before using enable/disableTouch() methods");

    }

    /**
     * Shows a dialog explaining the permissions that are not granted yet and requests them once accepted.
     * @param requestCode The request code to report the result to.
     * @param permissions The permissions to request.
     */
    @TargetApi(23)
    public void requestPermissions(int requestCode, final PermissionEnum... permissions) {

        // Collects one dialog entry for each requested permission not yet granted; permissions
        // outside the switch add none, and both members of a pair such as READ_CONTACTS and
        // WRITE_CONTACTS map to the same kind of entry.
        final ArrayList<Permissions> permList = new ArrayList<>();

        for (PermissionEnum permission : permissions) {
            if (!hasPermission(permission.toString())) {
                switch (permission) {
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        permList.add(new Permissions(PermissionEnum.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                        break;
                    case RECORD_AUDIO:
                        permList.add(new Permissions(PermissionEnum.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                        break;
                    case WRITE_EXTERNAL_STORAGE:
                    case READ_EXTERNAL_STORAGE:
                        permList.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                        break;
                    case CAMERA:
                        permList.add(new Permissions(PermissionEnum.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        permList.add(new Permissions(PermissionEnum.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                        break;
                }
            }

        }

        // Copied into an ArrayList because Arrays.asList gives a fixed-size list that would reject
        // the remove and add below.
        List<PermissionEnum> permissionList = new ArrayList<>(Arrays.asList(permissions));

        // When e_2.a.a() returns true, the first WRITE_EXTERNAL_STORAGE is dropped and
        // READ_EXTERNAL_STORAGE is appended, e.g. [CAMERA, WRITE_EXTERNAL_STORAGE] becomes
        // [CAMERA, READ_EXTERNAL_STORAGE].
        if (e_2.a.a()) {
            if (permissionList.contains(PermissionEnum.WRITE_EXTERNAL_STORAGE)) {
                permissionList.remove(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                permissionList.add(PermissionEnum.READ_EXTERNAL_STORAGE);
            }
        }

        final List<PermissionEnum> permissionLi = permissionList;

        // The dialog is shown on every call, and on accept the whole permissionLi list is asked
        // for, not only the permissions that have entries in permList.
        new PermissionsDialog(requireContext(), "Enable Permissions", permList, new PermissionsDialog.PermissionListener() {

            @Override
            public void onDismiss() {
                // Dismissing reports the request code as not granted, and onPermissionsResult is
                // not called.
                onPermissionResult(requestCode, false);
            }

            @Override
            public void onAccept() {
                // Below API 23 accepting does nothing, so neither result hook is called.
                if (Build.VERSION.SDK_INT >= 23) {
                    new PermissionManager.Builder().permission(permissionLi.toArray(new PermissionEnum[0])).callback((granted, denied, locked, locallyDenied) -> {
                        onPermissionResult(requestCode, granted.size() == locallyDenied.size());
                        // Both hooks get the same request code, onPermissionResult first.
                        onPermissionsResult(requestCode, granted, denied, locked, locallyDenied);
                    }).ask(BaseFragment.this);
                }
            }
        }).show();
    }

    @Override
    public void showSuccessId(int resId) {
        if (activity != null)
            activity.showSuccessId(resId);
    }

    /**
     * Turns touches back on for parentView, with the same precondition as disableTouch2.
     */
    public void enableTouch() {
        if (parentView != null)
            ViewUtils.setTouchEnabled(parentView, true);
        else
            AppLogger.log("call setParentView() before using enable/disableTouch() methods");
    }

    @Override
    public void showWarning(String message) {
        if (activity != null)
            activity.showWarning(message);
    }

    /**
     * Media paths are ignored unless a subclass overrides this.
     */
    @Override
    public void onMediaPaths(ArrayList<String> imageUris) {
    }

    /**
     * Empty hooks for the permission flow; subclasses override them to react to
     * requestPermissions.
     */
    public void onPermissionResult(int requestCode, boolean permissionsGranted) {
    }

    public void onPermissionsDone() {
    }

    public void onPermissionsResult(int requestCode, ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsShow, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever) {
    }

    /**
     * The remaining BaseView callbacks do nothing here, so a subclass overrides only the ones it
     * uses.
     */
    @Override
    public void onLoadComplete(){

    }

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel model){

    }

    @Override
    public void onRefresh2(){

    }

    @Override
    public void onDataReady(){

    }

    @Override
    public void onStringsReceived(ArrayList<String> strings){

    }

    @Override
    public void onSocketEvent(GlobalSocketEvent globalSocketEvent){

    }

    @Override
    public void onBundleResult(Bundle b, String tag){

    }
    @Override
    public void onNetworkChanged(){

    }
}
