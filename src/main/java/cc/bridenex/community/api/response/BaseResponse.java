/*
 * Holds the JSON envelope of an API reply as bound by fastjson: status, pagination, mentioned
 * users, a user-created flag and one payload list. Whichever list key the reply carries fills that
 * single list. checkResponse hands the status to its code's handler and returns the status flag.
 * getCurrentTotalPages feeds the page count to the paging interface.
 */
package cc.bridenex.community.api.response;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.db.tables.TMentionUser;

import com.mellevia.ReadyRecycle.PagedResponse;

import com.alibaba.fastjson.annotation.JSONField;
import app.base.BaseApplication;

import java.util.List;

public class BaseResponse<T> implements PagedResponse {

    // Every list key of the payload is stored into the same objects list.
    @JSONField(name = "topic")
    public void setTopics(List<T> topics) {
        this.objects = topics;
    }

    @JSONField(name = "status")
    public StatusResponse mResponseStatus;
    @JSONField(name = "pagination")
    public Pagination mPagination;
    @JSONField(name = "user")
    public void setUsers(List<T> user) {
        this.objects = user;
    }
    @JSONField(name = "mentioned_users")
    public List<TMentionUser> mMentionUser;
    @JSONField(name = "comment")
    public void setComment(List<T> comment) {
        this.objects = comment;
    }

    @JSONField(name = "resource")
    public void setResource(List<T> resources) {
        this.objects = resources;
    }
    @JSONField(name = "country")
    public void setCountry(List<T> country) {
        this.objects = country;
    }
    @JSONField(name = "category")
    public void setCategories(List<T> categories) {
        this.objects = categories;
    }

    public boolean ismUserCreated() {
        return mUserCreated;
    }

    @JSONField(name = "b_user_created")
    public boolean mUserCreated;
    @JSONField(name = "notification")
    public void setNotification(List<T> notif) {
        this.objects = notif;
    }

    @JSONField(name = "userdevice")
    public void setUserDevice(List<T> device){
        this.objects = device;
    }

    /**
     * Whenever a status is present, the code's handleCode runs on both success and failure, so
     * popups, toasts and logout can happen either way. In that case showToast has no effect. The
     * local toast appears only for a null response or a null status, using the ErrorHandler
     * message and the application context rather than ctx.
     */
    public static boolean checkResponse(BaseResponse response, boolean showToast, final Context ctx) {
        String message;
        if (response != null) {
            if (response.mResponseStatus != null) {
                if (response.mResponseStatus.getStatus()) {
                    response.mResponseStatus.getCode().handleCode(response.mResponseStatus.getMessage(), ctx,response.mResponseStatus.url);
                    return true;
                }
                {
                    response.mResponseStatus.getCode().handleCode(response.mResponseStatus.getMessage(), ctx,response.mResponseStatus.url);
                    return false;
                }

            } else {
                message = ErrorHandler.getMessage(ErrorHandler.NULL_STATUS);
            }
        } else {
            message = ErrorHandler.getMessage(ErrorHandler.NULL_RESPONSE);
        }
        if (showToast && !TextUtils.isEmpty(message)) {
            Toast.makeText(BaseApplication.appContext, message, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Stays null when the reply has none of the list keys. Each list setter overwrites it, so only
     * one list is kept.
     */
    private List<T> objects;

    public List<T> getObjects() {
        return objects;
    }

    @Override
    public int getCurrentTotalPages() {
        // Returns 0 when the reply has no pagination block.
        return mPagination != null ? mPagination.i_total_pages : 0;
    }
}
