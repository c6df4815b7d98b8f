/*
 * Shared behaviour of detail screens for one item, keyed by id and type. bindViews wires whichever
 * bar, comment and advert views the subclass layout contains. Taps then send SnplatApi requests
 * tagged with a request id. onSuccess routes each reply by that id: it updates favorited and its
 * icon, rebuilds the comment preview, or confirms a post. id and type must be set before any
 * request, because every request carries them.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.CommentUtil;
import com.dravirel.util.Constants;
import com.dravirel.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the detail screens: favorite (requests 21/22), comments (23 list, 24 post), advert,
 * contact bar and share. It also works detached, made with new and given a host in context:
 * toggleFavorite, share, openComment, setFavoriteIcon and updateFavoriteIcon then use context only.
 */
public class BaseDetailActivity extends BaseActivity {

    /** Comments shown under the detail; the full list opens in CommentActivity. */
    private static final int COMMENT_PREVIEW_COUNT = 5;

    /**
     * id and type together identify the item. Both go into every favorite, comment and advert
     * request, and into the intent that opens CommentActivity.
     */
    public String id;
    public String type;
    /**
     * Text used by share and also sent with addFavorite.
     */
    public String shareContent;
    /**
     * In this class only a 21 or 22 reply changes it, so it stays false unless a subclass sets it
     * from loaded data.
     */
    public boolean favorited = false;

    /**
     * Icon shown while the item is not a favorite; subclasses may change it, but the icon for the
     * favorite state is fixed.
     */
    protected int favoriteIconRes = R.drawable.icon_bottom_favorite_off;
    protected TextView favoriteView;

    ImageView advertImage;
    EditText commentField;
    View commentButton;
    View bottomBarContainer;
    private ViewGroup commentListContainer;
    private TextView commentTitleDesc;
    private View commentEmptyView;

    public BaseDetailActivity() {
    }

    /**
     * Looks up the bottom bar, comment area and advert of the content view, each only if the
     * layout has it. Call it after setContentView.
     */
    protected void bindViews() {
        // One listener serves all bar views and dispatches on the view id, so a subclass layout
        // only needs the matching ids.
        View.OnClickListener barListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.bottom_back) {
                    finish();
                } else if (viewId == R.id.bottom_bar_comment || viewId == R.id.commentTitleContainer) {
                    openComment();
                } else if (viewId == R.id.bottom_btn_comment) {
                    postComment();
                } else if (viewId == R.id.bottom_bar_favorite) {
                    toggleFavorite();
                } else if (viewId == R.id.bottom_bar_share) {
                    share();
                }
            }
        };

        View back = findViewById(R.id.bottom_back);
        if (back != null) {
            back.setOnClickListener(barListener);
        }
        View comment = findViewById(R.id.bottom_bar_comment);
        if (comment != null) {
            comment.setOnClickListener(barListener);
        }
        View commentTitle = findViewById(R.id.commentTitleContainer);
        if (commentTitle != null) {
            commentTitle.setOnClickListener(barListener);
        }

        bottomBarContainer = findViewById(R.id.bottom_bar_func_container);
        commentButton = findViewById(R.id.bottom_btn_comment);
        if (commentButton != null) {
            commentButton.setOnClickListener(barListener);
        }
        commentField = (EditText) findViewById(R.id.bottom_bar_comment_field);
        // The focus listener needs all three views, so it is attached only when the layout has the
        // field, the send button and the function bar.
        if (commentField != null && commentButton != null && bottomBarContainer != null) {
            commentField.setOnFocusChangeListener(new DetailFocusListener(this));
        }

        View favorite = findViewById(R.id.bottom_bar_favorite);
        if (favorite != null) {
            favorite.setOnClickListener(barListener);
            // The icon may be a TextView inside the button or the button itself. If neither is a
            // TextView, favoriteView stays null and no icon is ever drawn.
            View icon = findViewById(R.id.icon_favorite);
            if (icon instanceof TextView) {
                favoriteView = (TextView) icon;
            } else if (favorite instanceof TextView) {
                favoriteView = (TextView) favorite;
            }
        }
        View shareView = findViewById(R.id.bottom_bar_share);
        if (shareView != null) {
            shareView.setOnClickListener(barListener);
        }

        advertImage = (ImageView) findViewById(R.id.detailAdvertImage);
        commentListContainer = (ViewGroup) findViewById(R.id.commentListContainer);
        commentTitleDesc = (TextView) findViewById(R.id.commentTitleDesc);
        commentEmptyView = findViewById(R.id.comment_empty);

        // Draws the first icon from favorited, so a subclass that sets favorited before bindViews
        // sees the right state at once.
        updateFavoriteIcon();
    }

    /**
     * Requests the first comments of this item (request 23), without a dialog.
     */
    void loadComments() {
        // Offset 0 and size COMMENT_PREVIEW_COUNT fetch the first five comments; id 23 sends the
        // reply to showComments.
        ApiRequest request = SnplatApi.getInstance()
                .queryComments(0, COMMENT_PREVIEW_COUNT, id, type, null).setRequestId(23);
        sendRequestWithLoading(request, new JsonApiRequest(request.getRequestId(), this), false);
    }

    /**
     * Posts the text of the comment field (request 24); empty text only shows a toast.
     */
    private void postComment() {
        String content = commentField.getText().toString();
        // Whitespace-only text counts as empty, but other text is sent untrimmed.
        if (content.trim().length() == 0) {
            showToast(Constants.MESSAGE_01);
            return;
        }
        ApiRequest request = SnplatApi.getInstance().addComments(id, type, content, "0")
                .setRequestId(24);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    /**
     * Requests the advert of this item; BaseAdvertCallback shows it in advertImage.
     */
    protected void loadAdvert() {
        // This request is not tagged with 21 to 24 and its reply goes to BaseAdvertCallback, not
        // to onSuccess.
        ApiRequest request = SnplatApi.getInstance().queryAdvertByType(id, type, "1");
        SessionStore.getInstance().execute(request,
                new JsonApiRequest(request.getRequestId(), new BaseAdvertCallback(this)));
    }

    /**
     * Fills the contact bar. The QQ button is hidden when qq is empty, and the address and company
     * rows when they are null. Message, phone and QQ open through ContactClickListener.
     */
    protected void setContactInfo(String name, String phone, String qq, String address,
            String companyName) {
        TextView nameView = (TextView) findViewById(R.id.detail_contact_name);
        if (nameView != null) {
            nameView.setText(name);
        }

        // One listener is given phone and qq and serves all three contact buttons; it decides
        // which action each view runs.
        ContactClickListener listener = new ContactClickListener(this, phone, qq);
        View message = findViewById(R.id.detail_contact_message);
        if (message != null) {
            message.setOnClickListener(listener);
        }
        View phoneView = findViewById(R.id.detail_contact_phone);
        if (phoneView != null) {
            phoneView.setOnClickListener(listener);
        }
        View qqView = findViewById(R.id.detail_contact_qq);
        if (qqView != null) {
            qqView.setOnClickListener(listener);
            // Here blank text counts as empty, so " " hides the button. The address and company
            // rows are hidden only for null.
            qqView.setVisibility(qq == null || qq.trim().length() == 0 ? View.GONE : View.VISIBLE);
        }

        showContactRow(R.id.detail_contact_address_container, R.id.detail_contact_address, address);
        showContactRow(R.id.detail_contact_company_name_container,
                R.id.detail_contact_company_name, companyName);
    }

    /**
     * Hides the container for null text; an empty string keeps the row visible with no text. Text
     * is set only when it is not null, so a hidden row keeps its earlier text.
     */
    private void showContactRow(int containerId, int textId, String text) {
        View container = findViewById(containerId);
        if (container != null) {
            container.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        TextView textView = (TextView) findViewById(textId);
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * Shows the favorite state on favoriteView (left drawable) and keeps it as the view's Boolean
     * tag.
     */
    public void updateFavoriteIcon() {
        if (favoriteView == null) {
            return;
        }
        // setBounds is needed because setCompoundDrawables uses the drawable's bounds as given;
        // without them the icon would not show.
        Drawable d = context.getResources().getDrawable(
                favorited ? R.drawable.icon_bottom_favorite_on : favoriteIconRes);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        favoriteView.setCompoundDrawables(d, null, null, null);
        favoriteView.setTag(favorited);
    }

    /**
     * Lets a detached instance or a subclass move the icon to another view and redraw it at once.
     */
    public void setFavoriteIcon(TextView view) {
        favoriteView = view;
        updateFavoriteIcon();
    }

    /**
     * Adds or removes the favorite (requests 21/22). Without a login it opens the login screen.
     */
    public void toggleFavorite() {
        // Without a login no request is sent and favorited stays as it is.
        if (!SessionStore.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        ApiRequest request;
        // A favorite sends delFavorite (22); otherwise addFavorite (21) is sent. The flag flips
        // only when the reply reaches onSuccess, so taps before then send the same request again.
        if (favorited) {
            request = SnplatApi.getInstance().delFavorite(id, type).setRequestId(22);
        } else {
            request = SnplatApi.getInstance().addFavorite(id, type, shareContent).setRequestId(21);
        }
        sendRequestWithLoading(request, new JsonApiRequest(request.getRequestId(), this), false);
    }

    /**
     * Shares shareContent as text through the system chooser.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        Intent chooser = Intent.createChooser(intent, "分享");
        context.startActivity(chooser);
    }

    /**
     * Opens all comments of this item.
     */
    public void openComment() {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("nid", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Handles 21/22 (favorite added/removed), 23 (comments) and 24 (comment posted); every other
     * id is ignored, because subclasses pass their own replies here too.
     */
    @Override
    public void onSuccess(int requestId, JSONObject json) {
        // Dismisses the loading dialog for every id, including those only subclasses handle.
        dismissDialog();
        if (requestId == 21 || requestId == 22) {
            // 21 means added and 22 means removed; for example a 22 reply sets favorited to false
            // and draws favoriteIconRes.
            favorited = requestId == 21;
            updateFavoriteIcon();
            showToast(JsonUtils.getStringOrEmpty(json, "msg"));
        } else if (requestId == 23) {
            showComments(json);
        } else if (requestId == 24) {
            // The server message appears in a confirm dialog; this branch does not reload the
            // preview.
            showConfirmDialog(JsonUtils.getStringOrEmpty(json, "msg"),
                    new DetailClearClickListener(this));
        }
    }

    private void showComments(JSONObject json) {
        if (commentListContainer == null) {
            return;
        }
        // Old rows are removed first, so each reply replaces the preview instead of adding to it.
        commentListContainer.removeAllViews();
        int count = 0;
        try {
            // If blockMap, comments or dataList is missing, this throws before count is set. The
            // error is logged, count stays 0 and the empty view shows.
            JSONArray dataList = json.getJSONObject("blockMap").getJSONObject("comments")
                    .getJSONArray("dataList");
            count = dataList.length();
            for (int i = 0; i < count; i++) {
                // Inflated against the container so it gets matching layout params, but not
                // attached; addView attaches it once.
                ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(
                        R.layout.view_shop_comment_item, commentListContainer, false);
                CommentUtil.fillCommentView(row, dataList.getJSONObject(i));
                commentListContainer.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (commentEmptyView != null) {
            // The empty view and the title description never show together: count 0 shows the
            // empty view and hides the description, and any other count does the reverse.
            commentEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        if (commentTitleDesc != null) {
            commentTitleDesc.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
