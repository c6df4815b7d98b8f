/*
 * Base screen that, in onCreate, picks a custom or no title bar, takes the shared session,
 * preference and API singletons, and starts location updates. It sends API requests through the
 * session store, optionally behind a loading dialog, and answers the ApiCallback results with
 * toasts and dialogs. Only one dialog is held, in the dialog field: each show method closes the
 * current one first, and does nothing while the activity is finishing. setContentView then fills
 * the title area chosen in onCreate and wires the left nav button to a finish listener.
 */
package com.dravirel.products.sannong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiCallback;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.ResponseHandler;
import com.dravirel.products.sannong.R;
import com.dravirel.util.AppLog;
import com.dravirel.util.AppVersionUtil;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.LocationHelper;
import com.dravirel.util.SharedPrefs;
import com.dravirel.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements ApiCallback {

    protected static final String TAG = "BaseActivity";
    private SessionStore userManager;
    public Context context;
    protected SnplatApi snplatApi;
    protected SharedPrefs sharedPrefs;
    protected PromptDialog dialog;
    boolean noLocation = false;
    private boolean retryOnError = false;

    /**
     * The title feature must be requested before super.onCreate; a subclass whose getTitleLayoutId
     * returns 0 or less gets no title bar.
     */
    @Override
    protected void onCreate(Bundle state) {
        // This has to be called before setting the content view
        requestWindowFeature(getTitleLayoutId() > 0 ? Window.FEATURE_CUSTOM_TITLE : Window.FEATURE_NO_TITLE);

        super.onCreate(state);
        // The toast and dialog helpers all build on this field, so they work only after onCreate
        // has run.
        context = this;
        userManager = SessionStore.getInstance();
        sharedPrefs = SharedPrefs.getInstance();
        sharedPrefs.init(this);
        snplatApi = SnplatApi.getInstance();

        // Any exception from starting location updates is printed and dropped, so the screen still
        // opens without location.
        try {
            LocationHelper.getInstance().startLocationUpdates(this, new BaseLocationCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative latitude or longitude stores nothing. Otherwise each value is turned into text,
     * e.g. 30.5 becomes "30.5", padded by FormatUtil.padToTenChars, and kept in the session store
     * under "latitude" and "longitude".
     */
    void uploadLocation(double latitude, double longitude) {
        if (latitude < 0 || longitude < 0) {
            return;
        }

        String latitudeString = Double.toString(latitude);
        String longitudeString = Double.toString(longitude);

        getUserManager().putValue("latitude", FormatUtil.padToTenChars(latitudeString));
        getUserManager().putValue("longitude", FormatUtil.padToTenChars(longitudeString));
    }

    public final SessionStore getUserManager() {
        return userManager;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Fills the custom title area chosen in onCreate, labels it from AppVersionUtil, and makes
        // the left nav button close the screen when the layout has one.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getTitleLayoutId());
        setNavTitleRes(AppVersionUtil.getLabelRes(BaseActivity.this));
        TextView view = (TextView) findViewById(R.id.nav_left_btn);
        if (view != null) {
            view.setOnClickListener(new BaseFinishClickListener(this));
        }
    }

    protected int getTitleLayoutId() {
        return R.layout.login_layout_title;
    }

    protected void setNavTitleRes(int resid) {
        TextView view = (TextView) findViewById(R.id.nav_left_btn);
        if (view != null) {
            view.setText(resid);
        }
    }

    protected void setNavTitle(String title) {
        TextView view = (TextView) findViewById(R.id.nav_left_btn);
        if (view != null) {
            view.setText(title);
        }
    }

    public final void sendRequest(ApiRequest request, ResponseHandler<?> handler) {
        sendRequestWithLoading(request, handler, true);
    }

    /**
     * The loading dialog opens before the request is queued; onError and showMessage close it
     * again.
     */
    public final void sendRequestWithLoading(ApiRequest request, ResponseHandler<?> handler,
            boolean showDialog) {
        if (showDialog) {
            showLoadingDialog(getLoadingMessage());
        }
        SessionStore.getInstance().execute(request, handler);
    }

    @Override
    public void onError(int action, VolleyError error) {
        dismissDialog();
        showToast("网络错误");
        AppLog.e("mpos", error.toString());
    }

    /**
     * Returns false only for status "-1" with one of the two login messages. For example
     * {"status":"-1","msg":"未登录"} shows a relogin dialog reading "-1,未登录". Missing keys read as
     * empty strings, so the answer is true.
     */
    @Override
    public boolean check(int action, JSONObject result) {
        boolean ret = true;
        String status = JsonUtils.getStringOrEmpty(result, "status");
        String errorMsg = JsonUtils.getStringOrEmpty(result, "msg");
        if (status.equals("-1") && (errorMsg.equals("未登录") || errorMsg.equals("用户不存在"))) {
            showMessageWithDetail(status, errorMsg);
            ret = false;
        }
        return ret;
    }

    /**
     * Closes the loading dialog first. With false, a plain alert with a retry listener is shown;
     * with true, a confirm dialog whose listener is the submit-finish one.
     */
    public void showMessage(String msg, boolean showBackButton) {
        dismissDialog();
        if (!showBackButton) {
            showAlert(msg);
        } else {
            showConfirmDialog(msg, new BaseSubmitFinishClickListener(this));
        }
    }

    @Override
    public void onFinish() {
        showAlert("网络超时");
        AppLog.e("网络超时");
    }

    @Override
    public void onSuccess(int action, JSONObject result) {

    }

    /**
     * The retryOnError flag picks the dialog kind in showMessage. If the result has no "msg", the
     * exception is printed and no message is shown.
     */
    @Override
    public void onFailure(int action, JSONObject result) {
        try {
            showMessage(result.getString("msg"), retryOnError);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showMessageWithDetail(String status, String errorMsg) {
        showConfirmDialog(status + "," + errorMsg, new BaseReloginClickListener(this));
    }

    /**
     * Marks the session logged out before starting the login screen with NEW_TASK and CLEAR_TOP;
     * this activity itself is not finished here.
     */
    public void logout() {
        dismissDialog();
        SessionStore.getInstance().setLoggedIn(false);
        Intent in = new Intent(this, LoginActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
     * A new password typed twice: each at least 6 characters, and both the same. Otherwise the
     * reason is shown and the answer is false.
     */
    protected final boolean checkNewPassword(String pwd, String rePwd) {
        // Checks run in order and stop at the first failure. For example "abc123" and "abc124"
        // both pass the length checks and then fail on equality, which shows MESSAGE_22.
        if (FormatUtil.isEmpty(pwd) || pwd.length() < 6) {
            showToast(Constants.MESSAGE_20);
            return false;
        }
        if (FormatUtil.isEmpty(rePwd) || rePwd.length() < 6) {
            showToast(Constants.MESSAGE_21);
            return false;
        }
        if (!pwd.equals(rePwd)) {
            showToast(Constants.MESSAGE_22);
            return false;
        }
        return true;
    }

    protected final void showToastRes(int res) {
        showToast(getResources().getString(res));
    }

    /**
     * Inflates a custom toast layout and sets its text, shown for the short duration.
     */
    protected final void showToast(String msg) {
        Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.view_custom_toast, null);
        toast.setView(view);

        TextView text = (TextView) view.findViewById(R.id.toast_text);
        text.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    protected final void showErrorToast(VolleyError error) {
        // A null error shows an empty toast.
        showToast(error != null ? error.getLocalizedMessage() : "");
    }

    public final void showLoadingDialog(String msg) {
        // Skips the dialog while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!((Activity) context).isFinishing()) {
            dismissDialog();
            dialog = new PromptDialog(context, PromptDialog.MODE_PROGRESS, msg, null)
                    .setMessage(getLoadingMessage());
            dialog.show();
        }

    }

    public final void showWaitDialog(String msg) {
        if (!((Activity) context).isFinishing()) {
            dismissDialog();
            dialog = new PromptDialog(context, PromptDialog.MODE_TOAST, msg, null)
                    .setMessage(getLoadingMessage());
            dialog.show();
        }
    }

    protected String getLoadingMessage() {
        return "处理中,请稍后...";
    }

    /**
     * The alert's button uses the reload listener.
     */
    public final void showDialog(String msg) {
        dismissDialog();
        showDialogWithListener(msg, new BaseReloadClickListener(this));
    }

    protected final void showDialogWithListener(String msg, View.OnClickListener listener) {
        if (!((Activity) context).isFinishing()) {
            dismissDialog();
            dialog = new PromptDialog(context, PromptDialog.MODE_ALERT, msg, listener);
            dialog.show();
        }
    }

    /**
     * Same as a confirm dialog with the retry listener, using the title and button text from the
     * overridable getters.
     */
    protected final void showAlert(String msg) {
        showConfirmDialog(msg, new BaseRetryClickListener(this));
    }

    protected final void showConfirmDialog(String msg, View.OnClickListener listener) {
        if (!((Activity) context).isFinishing()) {
            dismissDialog();
            dialog = new PromptDialog(context, PromptDialog.MODE_INFO, msg, listener)
                    .setTitle(getDialogTitle())
                    .setConfirmText(getDialogButtonText());
            dialog.show();
        }
    }

    /**
     * 显示操作确认对话框
     */
    protected final void showOptionDialog(String msg, View.OnClickListener listener) {
        if (!((Activity) context).isFinishing()) {
            dismissDialog();
            dialog = new PromptDialog(context, PromptDialog.MODE_INPUT, msg, listener)
                    .setTitle(getDialogTitle())
                    .setConfirmText(getDialogButtonText());
            dialog.show();
        }
    }

    protected String getDialogTitle() {
        return "提示";
    }

    protected String getDialogButtonText() {
        return "确定";
    }

    /**
     * Only hides the current dialog; the field keeps it until the next show method replaces it.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The page title and address go to WebActivity as the "title" and "url" extras.
     */
    protected final void openWebPage(String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void setRetryOnError(boolean retryOnError) {
        this.retryOnError = retryOnError;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired, so the analytics library can
        // track the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Starts the login screen when the session is not logged in and returns true. The caller
     * decides whether to stop; this screen stays open.
     */
    public boolean redirectIfNotLoggedIn() {
        boolean redirected = false;
        if (!SessionStore.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            redirected = true;
        }
        return redirected;
    }
}
