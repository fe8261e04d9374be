/*
 * Holds one process-wide object that serves as the Rong IM SDK's listener and provider for
 * received and sent messages, user info, connection status and conversation UI events. init builds
 * it once, and the constructor registers the providers the SDK accepts straight after its own
 * initialisation. setOtherListener, called once a connection succeeds, adds the receive, send and
 * connection listeners and the input extension panels. Each incoming message sets a new-message
 * flag for HomeActivity and posts a system notification. User info comes from the local database,
 * or from the server on a miss. A kick by another client logs the user out and opens the login
 * screen.
 */
package com.dallavex.aapay.rong;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.service.impl.MineServiceImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;
import com.dallavex.aapay.database.DBManager;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

/**
 * 融云Model层，实现接口,在此接口中实现自己的业务逻辑
 */
public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener,RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider,
        RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener,
        RongIM.LocationProvider,  RongIMClient.OnReceivePushMessageListener,
        RongIM.ConversationListBehaviorListener, Handler.Callback {

    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * Context from the first init call, kept for the singleton's whole life and used for
     * preferences, toasts, broadcasts, server calls and starting activities.
     */
    private Context mContext;
    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    private static RongCloudEvent mRongCloudInstance;
    /**
     * Handler whose callback is this object, bound in the constructor to the Looper of the thread
     * that called init.
     */
    private Handler mHandler;

    /**
     * 初始化 RongCloud.
     *
     * @param context
     */
    public static void init(Context context) {

        // Double-checked creation: only the first call builds the instance, and any later call,
        // whatever context it passes, leaves the existing instance and its stored context
        // unchanged.
        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }


    }

    /**
     * 构造方法。
     * @param context 上下文。
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        initDefaultListener();
        // new Handler(this) binds to the current thread's Looper, so init must be called on a
        // thread that has one, such as the main thread, or this line throws.
        mHandler = new Handler(this);
    }

    /**
     * RongIM.init(this)后直接可注册的Listener。
     */
    private void initDefaultListener() {
        // Runs inside the constructor, so these six registrations happen once, on the first init;
        // the receive, send and connection listeners are left to setOtherListener.
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setGroupInfoProvider(this, true);//设置群组信息提供者。
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。
        RongIM.setLocationProvider(this); //设置地理位置提供者
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setOnReceivePushMessageListener(this);
    }
    
    /**
     * 融云SDK事件监听处理。
     */
	public void setOtherListener() {	
		// Runs each time RongCloudUtil.connectIMServer gets a successful connect, and every call
		// registers these listeners and the extension arrays again.
		RongIM.setOnReceiveMessageListener(this); // 设置消息接收监听器。
        RongIM.getInstance().setSendMessageListener(this);
        
        RongIMClientWrapper.setConnectionStatusListener(this);
        
        // Private conversations get five panel entries: VoIPInputProvider and ContactsProvider on
        // top of the photo, camera and location entries that the other types receive.
        InputProvider.ExtendProvider[] provider = {
                new PhotoCollectionsProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
                new RealTimeLocationInputProvider(RongContext.getInstance()),//地理位置
                new VoIPInputProvider(RongContext.getInstance()),// 语音通话
                new ContactsProvider(RongContext.getInstance()),
        };
        // One three-entry array is built and passed to all four non-private conversation types, so
        // those types share the same provider objects.
        InputProvider.ExtendProvider[] provider1 = {
                new PhotoCollectionsProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
                new RealTimeLocationInputProvider(RongContext.getInstance()),//地理位置

        };
        RongIM.addInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.addInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider1);
        RongIM.addInputExtensionProvider(Conversation.ConversationType.GROUP, provider1);
        RongIM.addInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider1);
        RongIM.addInputExtensionProvider(Conversation.ConversationType.CHATROOM, provider1);
	}
	
    //接收 push 消息
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean onReceivePushMessage( PushNotificationMessage message) {
        return false;
    }
    /**
     * Loads the application icon through the package manager and returns its bitmap for the
     * notification's large icon; the cast needs that icon to be a BitmapDrawable.
     */
    private Bitmap getAppIcon(){
        BitmapDrawable bitmapDrawable= (BitmapDrawable)RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        return bitmapDrawable.getBitmap();
    }

    /**
     * 获取融云事件监听单例。
     *
     * @return 融云事件监听实例。
     */
    public static RongCloudEvent getInstance() {

        // Returns null until init has run; RongCloudUtil calls setOtherListener on this result, so
        // init must come before a successful connect.
        return mRongCloudInstance;

    }

	/**
	 * 接收消息的监听。
	 *
	 * @param message 接收到的消息。
	 * @param left    还剩余的未接收的消息数，left>=0。
	 */
	@Override
	public boolean onReceived(Message message, int left) {
        // Stores true under "the_message" only when isFirstUse reports false; during first use
        // nothing is saved.
        if(!SharedPreferencesUtil.getInstance(mContext).isFirstUse()){
            SharedPreferencesUtil.getInstance(mContext).saveBooeanValue("the_message",true);
        }

        // HomeActivity is told about a new message for every received message, whatever its type
        // and however many remain in the batch.
        HomeActivity.setMessage(mContext,true);

		MessageContent messageContent = message.getContent();

        RongContext instance = RongContext.getInstance();
        Intent intent = new Intent(RongContext.getInstance(), HomeActivity.class);

        String text = "";
        intent.setAction(Intent.ACTION_VIEW);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
        // to HomeActivity, updated in place rather than created anew.
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only contact notifications and text messages give body text. Any other type leaves text
        // empty.
        if (messageContent instanceof ContactNotificationMessage) {
            //通讯录消息
            ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;
            text = contactContentMessage.getMessage();
        } else if (messageContent instanceof TextMessage) {
            //文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            text = textMessage.getContent();
        }

        // DEFAULT_ALL applies the system default sound, vibration and lights, and setAutoCancel
        // dismisses the notification once it is tapped.
        Notification notification = new Notification.Builder(RongContext.getInstance()).
                setLargeIcon(getAppIcon()).
                setSmallIcon(R.mipmap.ic_launcher).
                setTicker("AA派新消息").
                setContentTitle("AA派").
                setContentText(""+text).
                setContentIntent(pendingIntent).
                setAutoCancel(true).
                setDefaults(Notification.DEFAULT_ALL).build();

        NotificationManager notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each new notification replace the previous one: a batch that arrives
        // with left values 2, 1 and 0 triggers three notify calls but leaves one notification,
        // showing the last message's text.
        notificationManager.notify(1988, notification);

        return false;
	}

	/**
	 * 接收到新的评论。
	 */
	private void receiveCommentMessage(Message message) {
		// Sends the whole Message as the "common_key" extra under a custom action, so receivers
		// registered for "action_rong_new_comment" read it back from that key.
		Intent in = new Intent();
		in.setAction("action_rong_new_comment");
		in.putExtra("common_key", message);
		mContext.sendBroadcast(in);
	}

	/**
	 * 接收到新的普通消息。
	 */
	private void receiveCommonMessage(Message message) {
		// Same broadcast pattern as receiveCommentMessage, under the action
		// "action_rong_receive_message".
		Intent in = new Intent();
		in.setAction("action_rong_receive_message");
		in.putExtra("common_key", message);
		mContext.sendBroadcast(in);
	}

	/**
	 * 接收到添加好友同意的回复。
	 */
	private void receiveFriendAgreeMessage(Message message) {
		// The broadcast goes out first, so receivers are notified even if the database step below
		// fails.
		Intent in = new Intent();
		in.setAction("action_rong_agree_friend");
		in.putExtra("common_key", message);
		mContext.sendBroadcast(in);
		
		// The cast is unchecked, so the content must be a ContactNotificationMessage.
		ContactNotificationMessage friendMsg = (ContactNotificationMessage) message.getContent();
		if(DBManager.getInstance().hasUserId(friendMsg.getTargetUserId())){
			// A user already stored has its record updated with the flag value 1.
			DBManager.getInstance().updateUserInfos(friendMsg.getTargetUserId(),1);
		}else{
			LogUtil.e(TAG, "receiveFriendAgreeMessage! but has no UserInfo !");
			// An unknown user gets a placeholder whose name is its id and whose portrait is an
			// empty Uri, e.g. target "42" is stored as UserInfo("42", "42", empty); both branches
			// pass the same flag value 1.
			UserInfo info=new UserInfo(friendMsg.getTargetUserId(),""+friendMsg.getTargetUserId(), Uri.parse(""));
			DBManager.getInstance().insertOrReplaceUserInfo(info,1);
		}
	}

	/**
	 * 接收到添加好友的请求。
	 */
	private void receiveFriendRequestMessage(Message message) {
		Intent in = new Intent();
		// Same broadcast pattern as receiveCommentMessage, under the action
		// "action_rong_new_friend".
		in.setAction("action_rong_new_friend");
		in.putExtra("common_key", message);
		mContext.sendBroadcast(in);
	}
	

	@Override
	public Message onSend(Message message) {
		// This sets a default extra only on outgoing messages whose caller set none.
		if (message.getExtra() == null || message.getExtra().isEmpty()) {
			message.setExtra("my extra");
		}
		Log.e(TAG, "onSend:"+message.getObjectName()+", extra="+message.getExtra());
		// The message goes back with its possibly changed extra, e.g. an empty extra leaves here
		// as "my extra" and shows up that way in the onSent log.
		return message;
	}

	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		Log.e(TAG, "onSent:"+message.getObjectName()+", extra="+message.getExtra());
		// Of the failure codes checked, only a blacklist rejection reaches the user, as a short
		// toast; the chatroom, discussion and group branches are empty, and a successful send
		// skips the whole block.
		if (message.getSentStatus() == Message.SentStatus.FAILED) {
            if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                //不在该聊天室。
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                //不在讨论组。
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                //不在群组。
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //你在他的黑名单中
            	Toast.makeText(mContext, "你在对方的黑名单中", Toast.LENGTH_SHORT).show();
            }
        }
        // Logging only: the content type picks which field is printed, and nothing here changes
        // the message or the returned value.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }

		return false;
	}

	@Override
	public UserInfo getUserInfo(String userId) {		
	
		UserInfo userInfo= null;		
		// A null id returns null at once, before any database or server access.
		if (userId == null) {			
			return userInfo;
		}		
	
		// The local database is read first, and the server is queried only when it holds no record
		// for this id.
		userInfo=DBManager.getInstance().getUserInfoById(userId);
		if(userInfo==null){
			try{
				// The service returns its response directly, and the result is used at once within
				// this provider call.
				MineServiceImpl service = (MineServiceImpl) MineTaskImpl.getInstance().getService();
				// Long.valueOf needs a numeric id; a non-numeric id throws, and like any other
				// failure in this block that ends in a null result.
				ResponseImpl response = service.getUserById(mContext, Long.valueOf(userId));
				Object object = response.getData();
				
				if (object instanceof User) {
	
					User appUser = (User) object;
					
					// This path passes the flag value 0 for a user fetched by lookup, where the
					// friend-agree path passes 1.
					RongCommonUtil.checkAndUpdateUserInfos(appUser, 0);
					
					Uri imgUri;
					// With an avatar, the portrait Uri is the scaled image address for its path at
					// "100x100"; without one, an empty Uri is used.
					if(appUser.getAvatar()!=null){			
						imgUri=Uri.parse(ImageUtil.getScale3ImageAddress(appUser.getAvatar().getPath(),"100x100"));
					}
					else{
						imgUri=Uri.parse("");
					}
					// The SDK id is the User's numeric id turned back into a string; if the
					// response data is not a User, userInfo stays null.
					userInfo=new UserInfo(""+appUser.getId(),appUser.getName(),imgUri);
					LogUtil.d(TAG, userInfo.getName()+"\n"+userInfo.getUserId()+"\n"+userInfo.getPortraitUri().toString());
				}
			}catch(Exception e){
				e.printStackTrace();
				// Any exception, including a parse or network failure, makes the lookup return
				// null.
				userInfo = null;
			}
		}	
		return userInfo;	
	}

	@Override
	public Group getGroupInfo(String groupId) {
		return null;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {

		if (user != null) {

			// Public-service and app public-service conversations open the SDK's public-service
			// profile for the clicked user.
			if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
				RongIM.getInstance().startPublicServiceProfile(mContext, conversationType, user.getUserId());
			} else {
				User appUser = new User();
				// For every other conversation type the user id must parse as a long, or
				// Long.valueOf throws.
				appUser.setId(Long.valueOf(user.getUserId()));
				if(UserUtil.getCurrentUser() != null  && ((appUser.getId()) == UserUtil.getCurrentUser().getId())){
				}
			}
		}
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		return true;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		
		// Only logging happens here: a rich-content message has its extra logged, the location and
		// image branches do nothing further, and every click ends with the object name and message
		// id logged and false returned.
		if (message.getContent() instanceof LocationMessage) {	
		} else if (message.getContent() instanceof RichContentMessage) {
			RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
			Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
		} else if(message.getContent() instanceof ImageMessage){
			ImageMessage content = (ImageMessage)message.getContent();
		}
		Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		Log.e(TAG, "----onMessageLongClick");
		return false;  // true 的时候，下面长按菜单不起作用。
	}

	@Override
	public void onChanged(ConnectionStatus status) {
		switch (status) {
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				// The local session is torn down only inside this callback, after the remote
				// logout task finishes, and only when that task reports result 0.
				final AbstractTaskListener listener = new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {

						int result = bundle.getInt("result");
						// A non-zero result leaves the IM session, the stored credentials and the
						// current screen as they were.
						if (result == 0) {
							ToastHelper.showToast(mContext, "您的账号在异地登录!");
							if (RongIM.getInstance() != null) {
								RongIM.getInstance().logout();
							}
				/* 清除本地用户信息 */
							UserUtil.setInstance(null);
							// The in-memory user is dropped first, then the stored credentials,
							// before the login screen opens.
							SharedPreferencesUtil.getInstance(mContext).clearUserCertificate();
							Intent intent = new Intent(mContext, MineLoginActivity.class);
							// NEW_TASK is needed because mContext need not be an Activity, and
							// starting an activity from a non-Activity context without it throws.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("logout", true);
							mContext.startActivity(intent);
						}

					}
				}
						;

				MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.LOG_OUT , listener, mContext);


				break;

			// Every other connection status is ignored.
			default:
				break;
		}
	}


	@Override
	public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
		Toast.makeText(mContext, "onStartLocation", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
		// Returns true only when the content is a ContactNotificationMessage; a text message has
		// its extra read with no further effect, and every other type returns false.
		MessageContent messageContent = uiConversation.getMessageContent();
		if (messageContent instanceof TextMessage) {//文本消息

			 TextMessage textMessage = (TextMessage) messageContent;
			textMessage.getExtra();

		} else if (messageContent instanceof ContactNotificationMessage) {
			Log.e(TAG, "---onConversationClick--ContactNotificationMessage-");
			return true;
		}
		return false;
	}

	@Override
	public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		return false;
	}

}
