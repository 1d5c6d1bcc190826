/*
 * Sends follow, unfollow, complaint, view-count and delete requests to the server. Each method
 * builds its request through the shared Api or Api2 service, runs it on the RxJava io scheduler
 * and handles the outcome on the Android main thread. Follow results go back through one of two
 * callback interfaces, and complaint results appear as toasts. A successful delete posts an
 * EventRefresh on the default EventBus so that listening screens can reload. No state is kept
 * between calls, and each call starts its own subscription.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.Api2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class FollowUtils {

    /**
     * A status of 0 follows and any other value unfollows. followOrCancel tests the other way
     * round, so status 2 unfollows here but follows there.
     */
    public static void matrixFollowState(int matrix_id, int member_id,int status, FollowMatrixCallBack callBack) {
        if (status == 0) {
            Api.getInstance().service.followMatrix(matrix_id, member_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(attenReturnBean -> {
                                // The follow branch passes the server message to onSucc without
                                // checking a result code. Only the unfollow branch checks for 200.
                                callBack.onSucc(attenReturnBean.message);
                            }
                            , throwable -> {
                                // Network and parsing errors reach the callback as a fixed text,
                                // and the throwable itself is only printed.
                                callBack.onFail("操作失败");
                                throwable.printStackTrace();
                            });
        } else {
            Api.getInstance().service.cancelFollowMatrix(matrix_id, member_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        // Only code 200 counts as success. Any other code hands the server's own
                        // message to onFail.
                        if (baseResult.code == 200) {
                            callBack.onSucc(baseResult.message);
                        } else {
                            callBack.onFail(baseResult.message);
                        }
                    }, throwable -> {
                        callBack.onFail("操作失败");
                        throwable.printStackTrace();
                    });
        }
    }

    /**
     * A status of 1 unfollows, and any other value follows. For example, status 0 or 2 both lead
     * to followMatrix.
     */
    public static void followOrCancel(int matrixId,int memberId,int status,FollowCallBack callBack){
        if (status == 1) {
            cancelFollowMatrix(matrixId,memberId,callBack);
        } else {
            followMatrix(matrixId,memberId,callBack);
        }
    }

    /**
     * 关注矩阵号
     * @param matrix_id
     */
    public static void followMatrix(int matrix_id, int member_id,FollowCallBack callBack) {
        Api.getInstance().service.followMatrix(matrix_id, member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attenReturnBean -> {
                            // The Matrixlist argument is always null from this path, so onSucc
                            // implementations cannot rely on it.
                            callBack.onSucc(null,attenReturnBean.message);
                        }
                        , throwable -> {
                            callBack.onFail("操作失败");
                            throwable.printStackTrace();
                        });
    }

    /**
     * 取消关注矩阵号
     * @param matrix_id
     */
    public static void cancelFollowMatrix(int matrix_id, int member_id, FollowCallBack callBack) {
        Api.getInstance().service.cancelFollowMatrix(matrix_id, member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    if (baseResult.code == 200) {
                        // As in followMatrix, the Matrixlist argument is passed as null.
                        callBack.onSucc(null,baseResult.message);
                    } else {
                        callBack.onFail(baseResult.message);
                    }
                }, throwable -> {
                    callBack.onFail("操作失败");
                    throwable.printStackTrace();
                });
    }

    /**
     * The Context is kept by the subscriber until the response arrives, because the toast is shown
     * with it then.
     */
    public static void addComplaint(Context context,int matrix_id, int member_id, int content_type, int content_id, String content) {
        Api.getInstance().service.addComplaint(matrix_id, member_id, content_type, content_id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // The server's message is shown as it is, whatever the result code. A failure
                    // shows a fixed error text.
                    Toast.makeText(context, baseResult.message, Toast.LENGTH_SHORT).show();
                }
                        , throwable -> {
                            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                            throwable.printStackTrace();
                        });
    }
    /**
     * The result is not used beyond a log line, and errors are only printed, so the caller gets no
     * signal either way.
     */
    public static void addContentScan(int type, int contentId) {
        Api.getInstance().service.addContentScan(type, contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    Log.i("info", "===更新内容浏览量=");
                }
                        , throwable -> {
                            throwable.printStackTrace();
                        });
    }

    public static void deletContent(Context context,int matrix_id, int contentType, int contentId) {
        // Content type 6 is deleted through Api2 with ServerConfig.VERSION_URL as the first
        // argument. Every other type goes through Api.deletContent. The two calls take their ids
        // in different orders: (contentId, matrix_id) versus (matrix_id, contentType, contentId).
        if(contentType==6){
            Api2.getService().deleteLive(ServerConfig.VERSION_URL,contentId,matrix_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                                // Any response that arrives without an error triggers the refresh.
                                // The result code is not checked.
                                EventBus.getDefault().post(new EventRefresh());
                            }
                            , throwable -> {
                                UITools.toastShowLong(context,throwable.getMessage());
                                throwable.printStackTrace();
                            });
        }
        else{
            Api.getInstance().service.deletContent(matrix_id, contentType, contentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                                EventBus.getDefault().post(new EventRefresh());
                            }
                            , throwable -> {
                                // Both branches show the error text on failure.
                                UITools.toastShowLong(context,throwable.getMessage());
                                throwable.printStackTrace();
                            });
        }

    }

    /**
     * Callback for followOrCancel, followMatrix and cancelFollowMatrix. In this class the
     * Matrixlist argument of onSucc is always null.
     */
    public interface FollowCallBack {
        void onSucc(Matrixlist matrixlist,String result);

        void onFail(String result);
    }
    /**
     * Callback used only by matrixFollowState. It carries the message text alone.
     */
    public interface FollowMatrixCallBack {
        void onSucc(String result);

        void onFail(String result);
    }
}
