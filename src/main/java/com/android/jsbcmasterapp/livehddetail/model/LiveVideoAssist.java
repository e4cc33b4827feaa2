/*
 * Runs a socket.io chat room for a live-video detail screen and leaves the screen-specific
 * reactions to subclasses. enterChatRoom stores the room and article ids, opens a secure socket to
 * Urls.NODE_SERVER with the listeners attached, emits an authenticate event carrying the stored
 * token, and two seconds later emits a type 1011 message. Each clientreceived event is moved to
 * the UI thread and parsed by receiveMsg, which dispatches on its type field to the overridable
 * receive hooks. User comments go from sendMsg to sendMsgByType, which emits a signed JSON payload
 * on clientsent and needs enterChatRoom to have run first. onDestroy calls logoutChatRoom to
 * detach the listeners and disconnect.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.os.Handler;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ChatEncryption;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public abstract class LiveVideoAssist extends BaseAssist{
    /**
     * Activity used for runOnUiThread, toasts, keyboard hiding and the stored-value reads through
     * Utils.obtainData; socket callbacks post to it for as long as they stay registered.
     */
    AppCompatActivity context;
    private boolean isLive;
    /**
     * Null until enterChatRoom builds it. logoutChatRoom checks for null, but sendMsgByType does
     * not, so a send made too early fails inside its catch block and returns null.
     */
    private Socket mSocket;
    /**
     * globalId and roomId are set by enterChatRoom and go into every outgoing payload and into its
     * signed string.
     */
    private String globalId;
    private String roomId;
    public OnChangeContentListener changeContentListener;
    public LiveVideoDetailFragment liveVideoDetailFragment;
    /**
     * Event name for all emits in sendMsgByType; NODE_CLIENTRECEIVE is the only room event
     * listened to, and both names must match the ones the server uses.
     */
    public static final String NODE_CLIENTSEND = "clientsent";
    public static final String NODE_CLIENTRECEIVE = "clientreceived";

    private final TrustManager[] trustAllCerts = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                }
            }
    };

    /**
     * Delegates to the platform default HttpsURLConnection verifier; enterChatRoom installs it on
     * the OkHttp client that serves both the polling and the websocket transport.
     */
    HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Rebuilt from scratch by each sendMsgByType call as key=value pairs joined with &, so right
     * after a send it holds the exact string that was signed; a later send overwrites it.
     */
    public String message = "";

    Ack ack = new Ack() {
        @Override
        public void call(Object... args) {
            ToastUtils.showToast(context, args.toString());
        }
    };


    //接收聊天室消息
    private Emitter.Listener roomMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... objects) {
            // Posts to the UI thread so receiveMsg and the subclass hooks run on the main thread;
            // only the first event argument is read, as JSON text.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String mss = objects[0].toString();

                    receiveMsg(mss);
                    System.out.println("roomMessageListener:");
                }
            });
        }
    };


    public interface OnChangeContentListener {
        void changeContent(Fragment fragment, int index);
    }

    /**
     * Package-private, so concrete subclasses of this abstract class must live in this package.
     */
    LiveVideoAssist(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Tearing the socket down here stops room events from reaching a destroyed activity
        // through runOnUiThread.
        logoutChatRoom();
    }

    /**
     * Does nothing when enterChatRoom never created a socket; otherwise removes each listener
     * registered there, including the connect_timeout one, then disconnects. mSocket is not
     * cleared, so a second call repeats off and disconnect on the same socket.
     */
    public void logoutChatRoom() {
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off("connect_timeout", onConnectError);
            mSocket.off(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.disconnect();
        }
    }

    public void setchange(OnChangeContentListener changeContentListener) {
        this.changeContentListener = changeContentListener;
    }

    /**
     * Stores the ids first so the delayed 1011 message and later comments carry them. Must run on
     * a thread with a Looper, because new Handler() binds to the calling thread's looper and
     * throws without one.
     */
    protected void enterChatRoom(final String roomId, final String globalId, boolean isLive) {
        this.roomId = roomId;
        this.globalId = globalId;
        this.isLive = isLive;
        try {
            IO.Options opts = new IO.Options();
            // socket.io-client 1.x takes TLS settings through its OkHttp client
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().hostnameVerifier(myHostnameVerifier).build();
            // Setting the process-wide IO defaults as well as this socket's options means later
            // IO.socket calls without their own factories also use this client.
            IO.setDefaultOkHttpCallFactory(client);
            IO.setDefaultOkHttpWebSocketFactory(client);
            opts.callFactory = client;
            opts.webSocketFactory = client;
            opts.secure = true;

            mSocket = IO.socket(Urls.NODE_SERVER, opts);
            // Listeners go on before connect() so no event from the opening handshake is missed;
            // connect errors and timeouts share one listener.
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on("connect_timeout", onConnectError);
            mSocket.on(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.connect();

            mSocket.connected();
            // The token comes from stored app data, an empty string when none is saved, and is
            // emitted as the authenticate payload right after connect() is requested.
            String token = Utils.obtainData(context, "token", "");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);

            mSocket.emit("authenticate", jsonObject);

            // 2 * 1000 ms after entering, emits type 1011 with an empty message and time "0"; the
            // posted runnable is never removed, so it fires even if the screen is left in between.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMsgByType(1011, "", "0");
                }
            }, 2 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送评论消息
    private String sendMsgByType(int type, String msg, String time) {
        // Every field is written twice, into the JSON object and into message, in the fixed order
        // globalId, roomId, type, userId, userName, uuid, time, userPortrait, message; the sign
        // below is computed from that string, so order and values of both copies must match. For
        // globalId g1, roomId r2, type 1 and text hi the string starts
        // globalId=g1&roomId=r2&type=1 and ends &message=hi.
        JSONObject jsonObject = new JSONObject();
        RequestParams params = new RequestParams();
        message = "";
        try {

            jsonObject.put("globalId", this.globalId);
            message += "globalId=" + this.globalId;


            jsonObject.put("roomId", this.roomId);
            message += "&roomId=" + this.roomId;

            jsonObject.put("type", type);
            message += "&type=" + type;

            // The user id comes from stored data, with the literal 111 as fallback, and is read
            // once for each copy.
            jsonObject.put("userId", Utils.obtainData(context, "uid", "111"));
            message += "&userId=" + Utils.obtainData(context, "uid", "111");


            // Without user info, the fixed placeholder name and ShareUtils.DEFAULT_SHARE_IMG as
            // portrait are used in both the JSON and the signed string.
            jsonObject.put("userName", MyApplication.userInfoBean == null ? "00000000000" : MyApplication.userInfoBean.userName);
            message += "&userName=" + (MyApplication.userInfoBean == null ? "00000000000" : MyApplication.userInfoBean.userName);

            jsonObject.put("uuid", MyApplication.imei);
            message += "&uuid=" + MyApplication.imei;


            jsonObject.put("time", time);
            message += "&time=" + time;

            jsonObject.put("userPortrait", MyApplication.userInfoBean == null ? ShareUtils.DEFAULT_SHARE_IMG : MyApplication.userInfoBean.userPortrait);
            message += "&userPortrait=" + (MyApplication.userInfoBean == null ? ShareUtils.DEFAULT_SHARE_IMG : MyApplication.userInfoBean.userPortrait);

            jsonObject.put("message", msg);
            message += "&message=" + msg;

            long curMill = System.currentTimeMillis();
            // Server-adjusted time in whole seconds: serverTimeDiff is added in milliseconds
            // before integer division, e.g. curMill 10500 with diff 1200 gives 11700 / 1000 = 11.
            long tt = (curMill + MyApplication.serverTimeDiff) / 1000;

            jsonObject.put("tt", ChatEncryption.transformTT(tt));
            // sign uses the finished message string and the raw tt, while the tt field carries its
            // transformed form; both come from the same tt value.
            jsonObject.put("sign", ChatEncryption.transformUrl(message, tt));

            String data = jsonObject.toString();


            // The payload is emitted as JSON text rather than as a JSONObject. A null mSocket or
            // any JSON failure lands in the catch and the method returns null, which sendMsg
            // reports as a failed send.
            mSocket.emit(NODE_CLIENTSEND, data);


            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public void receiveMsg(String message) {
        try {

            // Parses the whole event text and branches on its type field; types other than 1,
            // 60011, 7777 and 2021 are ignored, and malformed JSON is only printed.
            JSONObject jsonObject = new JSONObject(message);
            int type = JsonUtils.validIntIsNull(jsonObject, "type");

            switch (type) {
                case 1:
                    String userid = JsonUtils.validStringIsNull(jsonObject, "userid");
                    String textMsg = JsonUtils.validStringIsNull(jsonObject, "message");
                    // Text messages pass on both the raw event text and its message field, with
                    // the live flag fixed to true.
                    receiveTextMsg(message, textMsg, true);
                    break;

                case 60011:
                    String proList = JsonUtils.validStringIsNull(jsonObject, "message");
                    // The message field holds a JSON array that Gson turns into VideoLiveBean
                    // items; a null result returns early.
                    ArrayList<VideoLiveBean> bs = HomBiz.gson.fromJson(proList, new TypeToken<ArrayList<VideoLiveBean>>() {
                    }.getType());
                    if (bs == null) {
                        return;
                    }
                    if (bs.isEmpty()) {

                    } else {

                    }

                    break;
                case 7777:
                    String graphicMsg = JsonUtils.validStringIsNull(jsonObject, "message");
                    receiveGraphicMsg(message, graphicMsg);
                    break;
                case 2021:
                    String num = JsonUtils.validStringIsNull(jsonObject, "message");
                    // The count arrives in the message field and is handed on as a string,
                    // unparsed.
                    receivePeopleNum(num);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default no-op hooks for subclasses to override; the first argument is the raw event JSON,
     * the second its extracted message field.
     */
    protected void receiveTextMsg(String message, String massage, boolean isLive) {


    }

    protected void receiveGraphicMsg(String message, String massage) {


    }

    protected void receivePeopleNum(String num) {

    }


    /**
     * Checks run in order: hide the keyboard, stop with a no-network toast when getNetworkState
     * returns 0, do nothing at all when not logged in, and ask for content when the text is blank
     * after trimming. aid is sent as the time field of a type 1 message; the input is cleared only
     * when sendMsgByType returns a payload, otherwise a retry toast is shown.
     */
    public void sendMsg(EditText message, String aid) {

        Utils.hideSoftKeyboard(context);
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            ToastUtils.toast(context, Res.getStringID("no_net"));
            return;
        }

        if (Configs.isLogin(context)) {

            String msg = message.getText().toString();
            if (!"".equals(msg.trim())) {
                if (sendMsgByType(1, msg, aid) != null) {
                    message.setText(null);
                } else {
                    ToastUtils.toast(context, "发送失败，请重试");
                }
            } else {
                ToastUtils.toast(context, "请输入评论内容");
            }
        }
    }

}
