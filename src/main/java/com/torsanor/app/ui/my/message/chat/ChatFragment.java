/*
 * Runs a one-to-one chat screen: it seeds the message list from the launch arguments, loads
 * cached, older and newer messages from the message API, and sends text, images and shared media.
 * Each send first adds a local entry, which is patched when the server echoes it back. The shared
 * messages list is the adapter's backing data, so every path appends, prepends or sorts it and
 * then calls notifyDataSetChanged. Local ids, server ids and the sending and error flags tie each
 * local entry to its server copy and choose the anchor id sent with each request. Drafts and
 * unsent messages are kept in CacheStore, and the result intent carries the last message and draft
 * back to the caller.
 */
package com.torsanor.app.ui.my.message.chat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.UserChatSession;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.common.CommonApi;
import com.torsanor.app.ui.my.collect.MyCollectFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.Draft;
import com.torsanor.app.ui.my.message.MessageApi;
import com.torsanor.app.ui.my.message.chat.dialog.ImageMessageSelectDialog;
import com.torsanor.app.ui.my.message.chat.progress.ProgressDispatcher;
import com.torsanor.app.ui.my.message.chat.progress.ProgressRequestBody;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.FinishableFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.pan.PanelController;
import com.obvezo.appbase.pan.EmojiPanLayout;
import com.obvezo.appbase.pan.PanelStateListener;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.ImageSize;
import com.obvezo.utils.LogUtils;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ChatFragment extends BaseFragment implements FinishableFragment, PanelStateListener {

	/**
	 * Orders messages by ctime ascending, oldest first; Collections.sort is stable, so messages
	 * with equal ctime keep their current relative order.
	 */
	private final Comparator<UserChatMessage> messageComparator = new Comparator<UserChatMessage>() {
		@Override
		public int compare(UserChatMessage lhs, UserChatMessage rhs) {
			if (lhs.getCtime() > rhs.getCtime()) {
				return 1;
			} else if (lhs.getCtime() < rhs.getCtime()) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	@Bind(R.id.input_edit)
	EditText mEdit;
	@Bind(R.id.emoji_pan_layout)
	EmojiPanLayout mEmojiPanLayout;
	@Bind(R.id.input_bar)
	LinearLayout mInputBar;
	@Bind(R.id.input_switch)
	ImageView mInputSwitch;
	@Bind(R.id.input)
	View mInputContainer;
    @Bind(R.id.rich_content)
    View mRichContent;
	@Bind(R.id.rich_select)
	View mRichSelect;
	@Bind(R.id.input_send)
	View mInputSend;
	@Bind(R.id.list)
	RecyclerView mList;
	@Bind(R.id.refresh_layout)
	SwipeRefreshLayout mRefreshLayout;

	/**
	 * This same list instance is handed to ChatAdapter, so changes to it become visible after
	 * notifyDataSetChanged; index 0 is the oldest entry and the last index the newest.
	 */
	private final List<UserChatMessage> messages = new ArrayList<>();

	/**
	 * Makes sure updateTitle adds the title view to the toolbar only once, even though it is
	 * called after every successful initial load.
	 */
	private boolean titleApplied = false;
	private UserChatSession chatSession;
	private ChatAdapter chatAdapter;
	ImageMessageSelectDialog imageSelectDialog;
	private PanelController emojiPanController;
	/**
	 * Holds only the poll started by loadNewMessages, so a new poll can cancel the previous one;
	 * the other requests go through addSubscription.
	 */
	private Subscription loadSubscription;
	private String draftText;
	private LastChatUpdate lastChatUpdate;
	/**
	 * Three separate loading flags drive a single spinner; updateRefreshing keeps it visible while
	 * any of them is true.
	 */
	private boolean loadingInitial = false;
	private boolean refreshing = false;
	private boolean loadingOlder = false;
	private String shareText;

	/**
	 * Turns every inserted piece of text into a SpannableString with emoji spans sized to the edit
	 * box's text size, so typed or pasted emoji show as images.
	 */
	private InputFilter emojiFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			SpannableString spannableString = null;
			// When the inserted text is the empty String, returning null accepts it unchanged.
			if ("".equals(source)) {
				return null;
			}
			spannableString = new SpannableString(source);
			EmojiconHandler.addEmojis(getContext(), spannableString, (int) mEdit.getTextSize(),
					(int) mEdit.getTextSize());
			return spannableString;
		}
	};

	/**
	 * historyLoaded switches pull-to-refresh from retrying the initial load to paging older
	 * messages; hasSavedSession lets onDestroy clear the cached unsent messages for this session.
	 */
	private boolean historyLoaded = false;
	private boolean hasSavedSession = false;

	/**
	 * Reads the image's displayed size without decoding its pixels, because inJustDecodeBounds
	 * fills only outWidth and outHeight. It then swaps the two when the EXIF orientation rotates
	 * by a quarter turn. For example, a 4000x3000 file tagged ROTATE_90 comes back as 3000x4000. A
	 * missing or unreadable EXIF block throws IOException to the caller.
	 */
	public static Point readImageSize(String imagePath) throws IOException {
		//读取图片大小
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, o);
		Point point = new Point();
		point.set(o.outWidth, o.outHeight);

		//读取图片方向
		ExifInterface ei = new ExifInterface(imagePath);
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int angle = 0;

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_TRANSPOSE:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				angle = 270;
				break;
			default:
				angle = 0;
				break;
		}

		// Only the quarter-turn cases swap the axes; 180 degrees keeps the width and height as
		// they are.
		if (angle == 90 || angle == 270) {
			point.set(o.outHeight, o.outWidth);
		}

		return point;
	}

	/**
	 * Shrinks the image size so its pixel count is at most limit while keeping the aspect ratio.
	 * Both sides are scaled by sqrt(limit / pixels). For a 4000x3000 image and the 4*1024*1024
	 * limit the ratio is about 0.5912, and the compound assignment truncates to 2364x1773. An
	 * image already under the limit keeps its size, and a read failure falls back to 2048x2048.
	 */
	private ImageSize scaleToLimit(String imagePath, long limit) {
		ImageSize imageSize = null;
		try {
			Point size = readImageSize(imagePath);
			if (limit >= size.x * size.y) {
				return new ImageSize(size.x, size.y);
			}
			double ratio = Math.sqrt((double) limit / (size.x * size.y));
			size.x *= ratio;
			size.y *= ratio;
			imageSize = new ImageSize(size.x, size.y);
		} catch (IOException e) {
			LogUtils.logException(e);
			imageSize = new ImageSize(2048, 2048);
		}
		return imageSize;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TranslucentStatusBar.setTranslucent(getActivity());
		UserChatMessage.Media data = (UserChatMessage.Media) getArguments().getSerializable("chatShareData");
		if (data != null && data.getMessageType() == -1) {
			shareText = data.getContent();
		} else {
			draftText = getArguments().getString("chatDraft");
		}
		chatSession = (UserChatSession) getArguments().getSerializable("chatData");
		if (chatSession != null && chatSession.getLastMessage() != null) {
			messages.add(chatSession.getLastMessage());
		}
		// Later code calls chatSession methods without null checks, so an empty session stands in
		// when none was passed.
		if (chatSession == null) {
			chatSession = new UserChatSession();
		}
		if (messages.size() > 0) {
			loadSpotOf(messages.get(0));
		}
	}

	@Override
	public void onDestroy() {
		String sessionId = null;
		for (UserChatMessage message : messages) {
			if (!TextUtils.isEmpty(message.getSessionId())) {
				sessionId = message.getSessionId();
				break;
			}
		}
		if (!TextUtils.isEmpty(sessionId)) {
			if (hasSavedSession) {
				CacheStore.remove(sessionId);
			}
			List<UserChatMessage> data = new ArrayList<UserChatMessage>();
			for (UserChatMessage message : messages) {
				if (message.isSendError()) {
					data.add(message);
				}
			}
			if (data.size() > 0) {
				MessageApi.Chats chats = new MessageApi.Chats();
				chats.setData(data);
				CacheStore.put(sessionId, chats);
			}
		}
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "单个人聊天界面";
	}

	@Subscribe
	@Override
	public void onNotify(BusEvent event) {
		// Event codes 211 and 213 trigger a poll for new messages; it is posted to the fragment's
		// handler so the list is changed on that handler's thread.
		super.onNotify(event);
		switch (event.getCode()) {
			case 211:
			case 213:
				getHandler().execute(new Runnable() {
					@Override
					public void run() {
						loadNewMessages();
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Polls for messages newer than the last confirmed one and appends those not already shown.
	 * Any earlier poll is cancelled first, so only one result is applied. refreshing stays true
	 * while the response is marked intermediate, which keeps the spinner on until the final result
	 * arrives. New items are appended without sorting and the list scrolls to the end.
	 */
	private void loadNewMessages() {
		refreshing = true;
		updateRefreshing();
		if (loadSubscription != null) {
			loadSubscription.unsubscribe();
		}
		loadSubscription = ApiFactory.messageApi().getNewChats(chatSession.getSessionId(), chatSession.getUsersId(), lastSentMessageId())
				.subscribeOn(Schedulers.io()).compose(HttpHelper.<MessageApi.Chats>responseTransformer()).map(spotEnricher())
				.observeOn(HandlerScheduler.of(getHandler())).subscribe(new rx.functions.Action1<MessageApi.Chats>() {
					@Override
					public void call(MessageApi.Chats chats) {
						ChatFragment.this.refreshing = chats.isIntermediate();
						if (chats.isSuccess()) {
							if (chats.isSuccess()) {
								// excludeExisting drops items whose server id or local id is
								// already present, so a poll that overlaps a just-sent message
								// doesn't add it twice.
								List<UserChatMessage> messages = excludeExisting(ChatFragment.this.messages, chats.getData());
								ChatFragment.this.messages.addAll(messages);
								if (messages.size() > 0) {
									mList.getAdapter().notifyDataSetChanged();
									mList.smoothScrollToPosition(mList.getAdapter().getItemCount() - 1);
								}
							}
						}
						updateRefreshing();
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtils.logException(throwable);
						ChatFragment.this.refreshing = false;
						updateRefreshing();
					}
				});
	}

	@Override
	public void openMediaPicker(Bundle permissionArgs, int permission) {
		imageSelectDialog.loadImages();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getContainerView().setFitsSystemWindows(true);
		getHeaderLayout().setPadding(0, getStatusBarHeight(), 0, 0);
		AppUtil.setStatusBarDark(this, true);
		chatAdapter = new ChatAdapter(getActivity(), this, messages);
		mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		mList.setAdapter(chatAdapter);
		// Any touch on the list closes the keyboard and panels; returning false lets the list
		// still scroll.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emojiPanController.hideAll();
				return false;
			}
		});
		imageSelectDialog = ImageMessageSelectDialog.newInstance(getActivity(), this,
				new ImageMessageSelectDialog.OnImagesSelectedListener() {
					@Override
					public void onImagesSelected(ArrayList<Resource> files) {
						emojiPanController.hideAll();
						for (Resource resource : files) {
							sendImage(resource, null);
						}
					}
				});

		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
		// Until an initial load has succeeded, pulling down retries it; after that, each pull
		// pages older messages.
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!historyLoaded) {
					loadInitialMessages();
				} else {
					loadOlderMessages();
				}
			}
		});
		emojiPanController = new PanelController(getActivity(), mEmojiPanLayout, mRichSelect);
		emojiPanController.setEditText(mEdit);
		emojiPanController.setInputLayout(mInputBar);
		emojiPanController.setRootView(mInputContainer);
		emojiPanController.setPanelStateListener(this);
		mEmojiPanLayout.setEdit(mEdit);
		mEdit.addTextChangedListener(new TextWatcher() {
			public int maxLength = 300;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSendState();
			}

			// Shows the send button only for text of 1 to 300 characters; otherwise the
			// rich-content button replaces it. For 305 characters the error reports the 5 extra
			// characters and sending stays hidden. The toggle runs after every edit, including the
			// setText("") after a send.
			private void updateSendState() {
				int len = mEdit.length();
				if (len == 0) {
					mInputSend.setVisibility(View.GONE);
					mRichContent.setVisibility(View.VISIBLE);
				} else if (maxLength > 0) {
					if (len > maxLength) {
						mEdit.setError(String.format("超出%s个字", mEdit.getText().length() - maxLength));
						mInputSend.setVisibility(View.GONE);
						mRichContent.setVisibility(View.VISIBLE);
					} else {
						mEdit.setError(null);
						mInputSend.setVisibility(View.VISIBLE);
						mRichContent.setVisibility(View.GONE);
					}
				}
			}
		});
		// The filter is installed before the setText calls below, so the draft and share text also
		// get their emoji spans.
		mEdit.setFilters(new InputFilter[] { emojiFilter });
		if (!TextUtils.isEmpty(draftText)) {
			mEdit.setText(draftText);
		} else {
			draftText = loadDraft(chatSession);
			mEdit.setText(draftText);
		}
		if (!TextUtils.isEmpty(shareText)) {
			mEdit.setText(shareText);
		}
		mEdit.requestFocus();
		// The keyboard is shown 200 ms later; the view must be attached before the soft keyboard
		// can open for it.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FileUtils.showSoftKeyboard(mEdit.getContext(), mEdit);
			}
		}, 200);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Cancels a running poll before the views it updates go away.
		if (loadSubscription != null) {
			loadSubscription.unsubscribe();
		}
		super.onDestroyView();
		chatAdapter = null;
		imageSelectDialog = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emojiPanController != null) {
					emojiPanController.hideAll();
				}
				exitChat();
			}
		});
		View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_user_info, getToolbar(), false);
		Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) headerView.getLayoutParams();
		layoutParams.gravity = Gravity.END;
		getToolbar().addView(headerView);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatSession != null && chatSession.getTargetUser() != null) {
					UserPageFragment.open(getActivity(), chatSession.getTargetUser());
				}
			}
		});

		updateTitle();

		if (chatSession != null) {
			NotificationManager notificationManager = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(chatSession.getUsersId(), 10000);
		}
		sendMedia(null, (UserChatMessage.Media) getArguments().getSerializable("chatShareData"), true);
		updateRefreshing();
	}

	/**
	 * Decides what the calling screen gets back. Leaving the share text unchanged, or having no
	 * target user, just finishes. Other non-blank text is saved as a draft and returned with the
	 * last-message update. Empty input deletes the stored draft and returns only the update, if
	 * there is one.
	 */
	private void exitChat() {
		if (chatSession == null) {
			getActivity().finish();
		} else {
			String sendingText = mEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(shareText) && shareText.equals(sendingText)) {
				getActivity().finish();
			} else {
				AccountUser accountUser = chatSession.getTargetUser();
				if (accountUser == null) {
					getActivity().finish();
				} else if (!TextUtils.isEmpty(sendingText)) {
					Draft draft = new Draft();
					draft.setOtherUserId(accountUser.getId());
					draft.setOtherUserIcon(accountUser.getImage());
					draft.setOtherUserName(accountUser.getNickname());
					draft.setDraftContent(sendingText);
					draft.setCtime(System.currentTimeMillis());
					saveDraft(draft);

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if (lastChatUpdate != null) {
						bundle.putSerializable("chatLastChat", lastChatUpdate);
					}
					bundle.putSerializable("chatDraft", draft);
					intent.putExtras(bundle);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					removeDraft(accountUser.getId());
					if (lastChatUpdate != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("chatLastChat", lastChatUpdate);
						intent.putExtras(bundle);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}
			}
		}
	}

	/**
	 * Sends a collected or shared media message, or resends one when message is given. A new send
	 * adds a local entry whose message id equals its fresh local id, so it shows at once as
	 * sending. The request sends the media's JSON, the last confirmed id and the local id; the
	 * server's echo is matched back by that local id. When loadHistory is set, the initial load
	 * starts only after a successful response; an error marks the entry failed.
	 */
	private void sendMedia(PendingMessage message, UserChatMessage.Media media, final boolean loadHistory) {
		// With nothing to send, or with share text that has only been placed in the input box,
		// this just starts the initial history load.
		if (message == null && media == null && loadHistory) {
			loadInitialMessages();
		} else if (media != null && media.getMessageType() == -1) {
			loadInitialMessages();
		} else {
			UserChatMessage msg = message == null ? new UserChatMessage() : message.getMessage();
			if (msg == null) {
				msg = new UserChatMessage();
			}
			if (message == null && media != null) {
				msg.setMessageType(media.getMessageType());
				msg.setCtime((int) (new Date().getTime() / 1000));
				msg.setSessionId(chatSession.getSessionId());
				msg.setAuthor(App.getAccountUser());
				msg.setLocalId(UUID.randomUUID().toString());
				msg.setSendError(false);
				msg.setSending(true);
				msg.setMediaObj(media);
				msg.setMessageId(msg.getLocalId());

				messages.add(msg);
				mList.getAdapter().notifyDataSetChanged();
				mList.smoothScrollToPosition(mList.getAdapter().getItemCount() - 1);
			}
			final UserChatMessage sent = msg;
			addSubscription(ApiFactory.messageApi().sendChat(sent.getMediaObj().getContentDesc(),
					App.getGson().toJson(sent.getMediaObj()),
					sent.getMessageType(),
					chatSession.getUsersId(),
					lastSentMessageId(),
					msg.getLocalId())
					.subscribeOn(Schedulers.io())
					.observeOn(HandlerScheduler.of(getHandler()))
					.doOnNext(new rx.functions.Action1<MessageApi.Chats>() {
						@Override
						public void call(MessageApi.Chats chats) {
							// Builds the city map for the adapter the first time a send or load
							// returns, before the result is applied.
							if (ChatFragment.this.chatAdapter.getCityInfoMap() == null) {
								ChatFragment.this.chatAdapter.setCityInfoMap(CityRepository.buildCityMap());
							}
						}
					})
					.subscribe(new rx.functions.Action1<MessageApi.Chats>() {
						@Override
						public void call(MessageApi.Chats chats) {
							applySendResult(chats, sent, sent.getMessageType());
							if (chats != null && chats.isSuccess()) {
								reportShare(sent);
							}
							if (loadHistory) {
								loadInitialMessages();
							}
						}
					}, new rx.functions.Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtils.logException(throwable);
							markSendFailed(sent);
						}
					}));
		}

	}

	/**
	 * Read-modify-write of the draft map stored under DRAFT_KEY, keyed by the other user's id, so
	 * a second draft for the same user replaces the first.
	 */
	private void saveDraft(Draft draft) {
		Map<String, Draft> drafts = CacheStore.get(PrefKeys.DRAFT_KEY, new HashMap<String, Draft>());
		drafts.put(draft.getOtherUserId(), draft);
		CacheStore.put(PrefKeys.DRAFT_KEY, drafts);
	}

	public void removeDraft(String userid) {
		Map<String, Draft> drafts = CacheStore.get(PrefKeys.DRAFT_KEY, new HashMap<String, Draft>());
		if (drafts.containsKey(userid)) {
			drafts.remove(userid);
		}
		CacheStore.put(PrefKeys.DRAFT_KEY, drafts);
	}

	/**
	 * Reports a successful share of a media message with a model type worked out from the message
	 * type. Types 3, 5 and 6 give 1, 6 and 4. Type 4 looks at the social model type and also sends
	 * the media's model id: for example, social type 12 gives model type 3. Any other type stays
	 * at 0. The response is ignored and failures are only logged.
	 */
	private void reportShare(UserChatMessage message) {
		String modelId = null;
		int modelType = 0;
		switch (message.getMessageType()) {
			case 3:
				modelType = 1;
				break;
			case 4:
				modelId = message.getMediaObj().getModelId();
				switch (message.getMediaObj().getSocialModelType()) {
					case 2:
						modelType = 2;
						break;
					case 4:
						modelType = 7;
						break;
					case 10:
					case 11:
					case 12:
					case 13:
						modelType = 3;
						break;
					case 20:
						modelType = 4;
						break;
					case 22:
					case 23:
						modelType = 5;
						break;
				}
				break;
			case 5:
				modelType = 6;
				break;
			case 6:
				modelType = 4;
				break;
		}
		addSubscription(ApiFactory.communityApi().shareCallBack(4, modelType, null, modelId).subscribeOn(Schedulers.io())
				.observeOn(HandlerScheduler.of(getHandler())).subscribe(new rx.functions.Action1<BaseModel>() {
					@Override
					public void call(BaseModel model) {

					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtils.logException(throwable);
					}
				}));
	}

	public void sendImage(Resource resource, final PendingMessage pendingMessage) {
		if (TextUtils.isEmpty(App.getToken())) {
			AppNavigator.openRegisterOrLogin(this);
		} else if (resource != null && !TextUtils.isEmpty(resource.getFilePath())) {
			File file = new File(resource.getFilePath());
			if (file.isDirectory() || !file.exists()) {
				Toaster.showMessage("选择的图片不存在");
				return;
			}

			UserChatMessage msg = pendingMessage == null ? new UserChatMessage() : pendingMessage.getMessage();
			if (pendingMessage == null) {
				msg.setMessageType(1);
				msg.setMessageContent("[图片]");
				msg.setSessionId(chatSession.getSessionId());
				msg.setCtime((int) (new Date().getTime() / 1000));
				msg.setAuthor(App.getAccountUser());
				msg.setLocalId(UUID.randomUUID().toString());
				msg.setLocalFile(resource);
				msg.setSendError(false);
				msg.setSending(true);
				msg.setMessageId(msg.getLocalId());
				UserChatMessage.Media media = new UserChatMessage.Media();
				media.setMessageType(1);
				media.setImageUrl(Uri.fromFile(new File(resource.getFilePath())).toString());
				media.setWidth(resource.getWidth());
				media.setHeight(resource.getHeight());

				if (media.getWidth() == 0 || media.getHeight() == 0) {
					try {
						Point point = readImageSize(resource.getFilePath());
						media.setWidth(point.x);
						media.setHeight(point.y);
					} catch (IOException e) {
						LogUtils.logTagged(ChatFragment.class.getSimpleName(), e);
					}
				}
				msg.setMediaObj(media);
				messages.add(msg);
				mList.getAdapter().notifyDataSetChanged();
				mList.smoothScrollToPosition(mList.getAdapter().getItemCount() - 1);
			}

			// 4*1024*1024 is a pixel count, 4,194,304, passed to scaleToLimit to set the size the
			// upload part is built at.
			int limit = 4 * 1024 * 1024;
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MediaType.parse("multipart/form-data"));
			builder.addPart(HttpHelper.createImagePart("data", new File(resource.getFilePath()), scaleToLimit(resource.getFilePath(), limit)));
			MultipartBody body = builder.build();
			final UserChatMessage sent = msg;
			// The request body reports upload progress to this message's row through
			// UploadProgressListener.
			addSubscription(ApiFactory.commonApi().uploadImage(new ProgressRequestBody(body, new UploadProgressListener(chatAdapter, msg)))
					.subscribeOn(Schedulers.io())
					.observeOn(HandlerScheduler.of(getHandler()))
					.subscribe(new rx.functions.Action1<CommonApi.PictureData>() {
						@Override
						public void call(CommonApi.PictureData pictureData) {
							// Only after the upload succeeds is the message sent, with the
							// server's image URL and size in place of the local file.
							if (pictureData.isSuccess()) {
								UserChatMessage.Media media = new UserChatMessage.Media();
								media.setMessageType(1);
								media.setImageUrl(pictureData.getData().getImageUrl());
								media.setWidth(pictureData.getData().getWidth());
								media.setHeight(pictureData.getData().getHeight());
								sendToServer("[图片]", sent, App.getGson().toJson(media), 1);
							} else {
								markSendFailed(sent);
							}
						}
					}, new rx.functions.Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtils.logException(throwable);
							markSendFailed(sent);
						}
					}));
		} else {
			Toaster.showMessage("请选择图片");
		}
	}

	/**
	 * Builds the first screen of messages from three sources in sequence: the CacheStore entry for
	 * the session, 10 history messages before the oldest id, and anything newer than the last
	 * confirmed id. Each result is merged and sorted by ctime, because the sources overlap and
	 * arrive in any time order. The flags set on success tell pull-to-refresh to page older
	 * messages next, and tell onDestroy to clear this session's cache.
	 */
	private void loadInitialMessages() {
		loadingInitial = true;
		updateRefreshing();
		addSubscription(rx.Observable.concat(
				HttpHelper.<MessageApi.Chats>loadFromCache(chatSession.getSessionId()),
				ApiFactory.messageApi().getChatHistory(chatSession.getSessionId(), chatSession.getUsersId(), firstMessageId(), 10),
				ApiFactory.messageApi().getNewChats(chatSession.getSessionId(), chatSession.getUsersId(), lastSentMessageId()))
				.subscribeOn(Schedulers.io()).compose(HttpHelper.<MessageApi.Chats>responseTransformer()).map(spotEnricher())
				.observeOn(HandlerScheduler.of(getHandler()), true)
				.doOnNext(new rx.functions.Action1<MessageApi.Chats>() {
					@Override
					public void call(MessageApi.Chats chats) {
						if (ChatFragment.this.chatAdapter.getCityInfoMap() == null) {
							ChatFragment.this.chatAdapter.setCityInfoMap(CityRepository.buildCityMap());
						}
					}
				})
				.subscribe(new rx.functions.Action1<MessageApi.Chats>() {
					@Override
					public void call(MessageApi.Chats chats) {
						if (chats != null) {
							loadingInitial = chats.isIntermediate();
							updateRefreshing();
							if (chats.isSuccess()) {
								if (chatSession == null) {
									chatSession = new UserChatSession();
								}
								List<UserChatMessage> messageList = excludeExisting(messages, chats.getData());
								if (messageList.size() > 0) {
									messages.addAll(messageList);
									Collections.sort(messages, messageComparator);
									mList.getAdapter().notifyDataSetChanged();
									mList.smoothScrollToPosition(mList.getAdapter().getItemCount() - 1);
									// A chat opened without a session id adopts the id of the
									// first merged message.
									if (TextUtils.isEmpty(chatSession.getSessionId())) {
										chatSession.setSessionId(messageList.get(0).getSessionId());
									}
								}
								updateTitle();
								hasSavedSession = true;
								historyLoaded = true;
							} else {
								hasSavedSession = false;
								historyLoaded = false;
							}
						}
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hasSavedSession = false;
						historyLoaded = false;
						loadingInitial = false;
						updateRefreshing();
						Toaster.showNetworkError();
						LogUtils.logException(throwable);
					}
				}));
	}

	/**
	 * Loads 10 messages older than the current first one and puts them at the front without
	 * sorting, keeping the list's oldest-first order.
	 */
	private void loadOlderMessages() {
		loadingOlder = true;
		updateRefreshing();
		addSubscription(ApiFactory.messageApi().getChatHistory(chatSession.getSessionId(), chatSession.getUsersId(), firstMessageId(), 10)
				.subscribeOn(Schedulers.io()).compose(HttpHelper.<MessageApi.Chats>responseTransformer()).map(spotEnricher())
				.observeOn(HandlerScheduler.of(getHandler()))
				.observeOn(HandlerScheduler.of(getHandler()), true)
				.subscribe(new rx.functions.Action1<MessageApi.Chats>() {
					@Override
					public void call(MessageApi.Chats chats) {
						loadingOlder = chats.isIntermediate();
						updateRefreshing();
						if (chats.isSuccess()) {
							List<UserChatMessage> messageList = excludeExisting(messages, chats.getData());
							if (messageList.size() > 0) {
								messages.addAll(0, messageList);
								mList.getAdapter().notifyDataSetChanged();
							}
						}
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtils.logException(throwable);
						loadingOlder = false;
						updateRefreshing();
						Toaster.showNetworkError();
					}
				}));
	}

	/**
	 * Returns the stored draft text for the target user, or an empty string when there is no
	 * target user or no draft.
	 */
	private String loadDraft(UserChatSession chatSession) {
		String otherUserId = chatSession.getTargetUser() == null ? null : chatSession.getTargetUser().getId();
		String draftContent = "";
		if (TextUtils.isEmpty(otherUserId)) {
			draftContent = "";
		} else {
			Map<String, Draft> drafts = CacheStore.get(PrefKeys.DRAFT_KEY, new HashMap<String, Draft>());
			if (drafts.containsKey(otherUserId)) {
				Draft draft = drafts.get(otherUserId);
				if (draft != null) {
					draftContent = draft.getDraftContent();
				}
			}
		}
		return draftContent;
	}

	/**
	 * Sends a chat message whose media is already in JSON form, used for text and for uploaded
	 * images. The reply is applied to the local entry first. For text (type 0) a successful send
	 * also deletes the stored draft for the target user.
	 */
	private void sendToServer(final String content, final UserChatMessage message, String media, final int messageType) {
		addSubscription(ApiFactory.messageApi().sendChat(content, media, messageType, chatSession.getUsersId(), lastSentMessageId(), message.getLocalId())
				.subscribeOn(Schedulers.io())
				.observeOn(HandlerScheduler.of(getHandler()))
				.subscribe(new rx.functions.Action1<MessageApi.Chats>() {
					@Override
					public void call(MessageApi.Chats chats) {
						applySendResult(chats, message, messageType);
						switch (messageType) {
							case 0:
								if (chats.isSuccess()) {
									Map<String, Draft> drafts = CacheStore.get(PrefKeys.DRAFT_KEY, new HashMap<String, Draft>());
									drafts.remove(chatSession.getTargetUser().getId());
									CacheStore.put(PrefKeys.DRAFT_KEY, drafts);
								}
								break;
						}
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtils.logException(throwable);
						markSendFailed(message);
					}
				}));
	}

	/**
	 * Runs from background request failures, possibly after the view is gone, so the list is only
	 * refreshed while the view is valid.
	 */
	private void markSendFailed(UserChatMessage sent) {
		sent.setSendError(true);
		sent.setSending(false);
		if (isViewValid()) {
			mList.getAdapter().notifyDataSetChanged();
		}
	}

	private void updateRefreshing() {
		if (refreshing || loadingOlder || loadingInitial) {
			mRefreshLayout.setRefreshing(true);
		} else {
			mRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The oldest message's id is the anchor for paging history; null when the list is empty.
	 */
	private String firstMessageId() {
		return messages.size() == 0 ? null : messages.get(0).getMessageId();
	}

	/**
	 * Walks from the newest message back and returns the first id of a message that is neither
	 * sending nor failed. Local entries carry their local id as message id, so skipping them keeps
	 * local ids out of server requests. For example, for [a1 sent, b sending, c failed] it returns
	 * a1. It returns null when no message qualifies.
	 */
	private String lastSentMessageId() {
		String lastSentId = null;
		if (messages.size() == 0) {
			lastSentId = null;
		} else {
			for (int i = 0; i < messages.size(); i++) {
				UserChatMessage message = messages.get(messages.size() - 1 - i);
				if (!message.isSendError() && !message.isSending()) {
					lastSentId = message.getMessageId();
					if (lastSentId != null) {
						break;
					}
				}
			}
		}
		return lastSentId;
	}

	/**
	 * Returns the items of targets that match no item of source by server id or by non-empty local
	 * id. When source is empty it returns the targets list itself, not a copy. The check compares
	 * every pair, and each target must have a non-null message id.
	 */
	private List<UserChatMessage> excludeExisting(List<UserChatMessage> source, List<UserChatMessage> targets) {
		if (source != null && source.size() != 0) {
			List<UserChatMessage> result = new ArrayList<UserChatMessage>();
			for (UserChatMessage target : targets) {
				boolean alreadyExists = false;
				for (UserChatMessage s : source) {
					if (target.getMessageId().equals(s.getMessageId()) ||
							(!TextUtils.isEmpty(target.getLocalId()) && target.getLocalId().equals(s.getLocalId()))) {
						alreadyExists = true;
					}
				}
				if (!alreadyExists) {
					result.add(target);
				}
			}
			return result;
		} else {
			return targets;
		}
	}

	private void updateTitle() {
		if (!titleApplied && chatSession.getTargetUser() != null) {
			AppUtil.addTitleView(getActivity(), getToolbar(), chatSession.getTargetUser().getNickname());
			titleApplied = true;
		}
	}

	/**
	 * Applies the server's reply to a locally added message. On failure it shows the server's text
	 * and marks the entry failed. On success it copies the server's id, type, content, time,
	 * author and session onto the entry whose local id matches, and adds any other returned
	 * messages not yet shown. It then records the newest message as the session's last message for
	 * the result intent.
	 */
	private void applySendResult(MessageApi.Chats chats, UserChatMessage sent, int messageType) {
		if (!chats.isSuccess()) {
			Toaster.showMessage(chats.getMessage());
			sent.setSendError(true);
			sent.setSending(false);
			mList.getAdapter().notifyDataSetChanged();
		} else {
			List<UserChatMessage> messageList = chats.getData();
			if (messageList != null && messageList.size() > 0) {
				for (UserChatMessage message : messageList) {
					if (sent.getLocalId().equals(message.getLocalId())) {
						int typeRecv = message.getMessageType();
						sent.setSendError(false);
						sent.setSending(false);
						sent.setMessageId(message.getMessageId());
						sent.setMessageType(message.getMessageType());
						sent.setMessageContent(message.getMessageContent());
						sent.setCtime(message.getCtime());
						sent.setAuthor(message.getAuthor());
						sent.setSessionId(message.getSessionId());
						if (sent.getMediaObj() != null && message.getMediaObj() != null) {
							sent.getMediaObj().setHeight(message.getMediaObj().getHeight());
							sent.getMediaObj().setWidth(message.getMediaObj().getWidth());
							// type 2: the returned image url is stored as the video url
							if (typeRecv == 2) {
								sent.getMediaObj().setVideoUrl(message.getMediaObj().getImageUrl());
							}
						}
						// types 1 and 2 keep their local media object
						if (typeRecv != 2 && typeRecv != 1) {
							sent.setMediaObj(message.getMediaObj());
						}
						// The echo is removed so the merge below doesn't add it again. The loop
						// breaks right after the removal, which avoids iterating a changed list.
						messageList.remove(message);
						mList.getAdapter().notifyDataSetChanged();
						break;
					}
				}
			}
			if (messageList != null && messageList.size() > 0) {
				List<UserChatMessage> result = excludeExisting(messages, messageList);
				if (result.size() > 0) {
					messages.addAll(result);
					mList.getAdapter().notifyDataSetChanged();
					mList.smoothScrollToPosition(mList.getAdapter().getItemCount() - 1);
				}
			}
			if (messages.size() > 0) {
				chatSession.setLastMessage(messages.get(messages.size() - 1));
				lastChatUpdate = new LastChatUpdate(chatSession);
			}
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_chat, container, false);
	}

	@Override
	public boolean onBackPressed() {
		boolean isHandled = true;
		if (!emojiPanController.isKeyboardShowing() && !emojiPanController.isEmojiPanelShowing() && !emojiPanController.isExtraPanelShowing()) {
			exitChat();
			isHandled = super.onBackPressed();
		} else {
			emojiPanController.hideAll();
		}
		return isHandled;
	}

	@OnClick({ R.id.rich_content, R.id.select_collect, R.id.input_switch, R.id.select_image, R.id.input_send })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.input_switch:
				if (emojiPanController.isEmojiPanelShowing()) {
					emojiPanController.showKeyboard();
				} else {
					emojiPanController.showEmojiPanel();
				}
				break;
			case R.id.rich_content:
				emojiPanController.showExtraPanel();
				break;
			case R.id.select_collect: {
				Bundle bundle = new Bundle();
				bundle.putInt("selectMode", 1);
				ActivityNavigator.startFragmentForResult(this, MyCollectFragment.class, bundle, 234);
				break;
			}
			case R.id.select_image:
				requestCameraAndStorage(null, -1);
				break;
			case R.id.input_send:
				sendText(mEdit.getText().toString(), null);
				mEdit.setText("");
				break;
		}
	}

	/**
	 * Sends a text message. Blank or whitespace-only text is ignored for new sends. A new send
	 * adds a sending entry with its text also stored in a type 0 Media, and that Media's JSON is
	 * what goes to the server. A resend passes the pending entry, which already sits in the list.
	 */
	public void sendText(String text, PendingMessage pendingMessage) {
		if (TextUtils.isEmpty(App.getToken())) {
			AppNavigator.openRegisterOrLogin(this);
		} else {
			UserChatMessage msg = pendingMessage == null ? new UserChatMessage() : pendingMessage.getMessage();
			if (pendingMessage == null) {
				if (TextUtils.isEmpty(text) || text.trim().equals("")) {
					return;
				}
				msg.setMessageType(0);
				msg.setCtime((int) (new Date().getTime() / 1000));
				msg.setMessageContent(text);
				msg.setSessionId(chatSession.getSessionId());
				msg.setAuthor(App.getAccountUser());
				msg.setLocalId(UUID.randomUUID().toString());
				msg.setSendError(false);
				msg.setSending(true);
				msg.setMessageId(msg.getLocalId());
				UserChatMessage.Media media = new UserChatMessage.Media();
				media.setMessageType(0);
				media.setContent(text);
				msg.setMediaObj(media);
				messages.add(msg);

				mList.getAdapter().notifyDataSetChanged();
				mList.smoothScrollToPosition(mList.getAdapter().getItemCount() - 1);
			}
			sendToServer(text, msg, App.getGson().toJson(msg.getMediaObj()), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
				case 1:
					imageSelectDialog.handleSingleSelectResult(data);
					break;
				case 4:
					imageSelectDialog.handleMultiSelectResult(data);
					break;
				case 234: {
					if (data != null) {
						UserChatMessage.Media media = (UserChatMessage.Media) data.getSerializableExtra("chatData");
						if (media != null) {
							sendMedia(null, media, false);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Routes a retry by the pending message's type: 0 is text, 1 is an image from its local file,
	 * and 3 to 7 use the media path. Other types do nothing.
	 */
	public void resendMessage(PendingMessage message) {
		switch (message.getType()) {
			case 0:
				sendText(message.getMessage().getMessageContent(), message);
				break;
			case 1:
				sendImage(message.getMessage().getLocalFile(), message);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				sendMedia(message, null, false);
				break;
		}
	}

	@Override
	public void onPanelStateChanged(int type) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRefreshLayout.getLayoutParams();
		if (type == 0) {
			mInputSwitch.setImageLevel(1);
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
		} else if (type == 1) {
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
			mInputSwitch.setImageLevel(1);
		} else if (type == 2) {
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, emojiPanController.getPanelHeight());
			mInputSwitch.setImageLevel(0);
		} else if (type == 3) {
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, emojiPanController.getPanelHeight());
		}
		mRefreshLayout.setLayoutParams(params);
		int count = mList.getAdapter().getItemCount();
		if (count > 0) {
			mList.scrollToPosition(count - 1);
		}
	}


	/**
	 * Turns upload progress into a percent on the message and redraws the list. Weak references
	 * let the message and adapter be collected while an upload is still running. The list is
	 * redrawn only when the whole percent changes: for example, 512 of 2048 bytes gives 25, and
	 * further bytes that still round to 25 are skipped.
	 */
	static class UploadProgressListener extends ProgressDispatcher {

		WeakReference<UserChatMessage> messageRef;
		WeakReference<ChatAdapter> adapterRef;
		int lastPercent = 0;

		public UploadProgressListener(ChatAdapter adapter, UserChatMessage message) {
			this.adapterRef = new WeakReference<>(adapter);
			this.messageRef = new WeakReference<>(message);
		}

		@Override
		public void onProgress(long current, long total, boolean done) {
			if (!done) {
				UserChatMessage message = messageRef.get();
				ChatAdapter adapter = adapterRef.get();
				int percent = (int) (current * 100 / total);
				if (percent != lastPercent) {
					lastPercent = percent;
					if (message != null && adapter != null) {
						message.setProgress(percent);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Pairs a message already in the list with its type, which resendMessage uses to choose the
	 * send path.
	 */
	static class PendingMessage {

		private final UserChatMessage message;
		private int type;

		public PendingMessage(UserChatMessage message, int messageType) {
			this.message = message;
			this.type = messageType;
		}

		public int getType() {
			return type;
		}

		public UserChatMessage getMessage() {
			return message;
		}

	}

	/**
	 * Starts a spot lookup for each message that carries a spot: type 3, or type 4 with social
	 * model type 11 to 13. The chats are returned at once without waiting. Each lookup tries the
	 * local SpotLoader first; concat with first() means the network detail is only requested when
	 * no local spot arrives. A fetched spot is saved to the Spot table and set on the message;
	 * nothing here redraws the list.
	 */
	private Func1<MessageApi.Chats, MessageApi.Chats> spotEnricher() {
		return new Func1<MessageApi.Chats, MessageApi.Chats>() {
			@Override
			public MessageApi.Chats call(MessageApi.Chats chats) {
				if (chats != null && chats.isSuccess() && chats.getData() != null) {
					for (final UserChatMessage message : chats.getData()) {
						int type = message.getMessageType();
						String getSpotApiUrl = null;
						if (type == 3) {
							getSpotApiUrl = message.getMediaObj().getSpotId();
						}
						if (type == 4) {
							UserChatMessage.Media media = message.getMediaObj();
							if (media.getSocialModelType() == 11
									|| media.getSocialModelType() == 12
									|| media.getSocialModelType() == 13) {
								getSpotApiUrl = media.getSpotId();
							}
						}
						if (getSpotApiUrl != null) {
							Subscription request = rx.Observable
									.concat(SpotLoader.loadSpot(getSpotApiUrl),
											ApiFactory.chargingApi().getSpotDetail(getSpotApiUrl).map(new Func1<ChargingApi.SpotDetail, Spot>() {
												@Override
												public Spot call(ChargingApi.SpotDetail chargingSpotDetail) {
													Spot spot = null;
													if (chargingSpotDetail.isSuccess()) {
														if (chargingSpotDetail.getData() != null) {
															DaoManager.getInstance(App.initComponents())
																	.getDaoSession()
																	.getSpotDao()
																	.insertOrReplaceInTx(chargingSpotDetail.getData());
														}
														spot = chargingSpotDetail.getData();
													}
													return spot;
												}
											}))
									.filter(HttpHelper.isNotNull())
									.first()
									.subscribe(new rx.functions.Action1<Spot>() {
										@Override
										public void call(Spot spot) {
											message.spot = spot;
										}
									}, new rx.functions.Action1<Throwable>() {
										@Override
										public void call(Throwable throwable) {
											LogUtils.logException(throwable);
											LogUtils.log("查询充电站出错");
										}
									});
							addSubscription(request);
						}
					}
				}
				return chats;
			}
		};
	}

	/**
	 * Same lookup for a single message, used in onCreate before the view exists. The result is
	 * delivered on the fragment's handler, and the adapter is only notified while the view is
	 * valid.
	 */
	private void loadSpotOf(final UserChatMessage message) {
		if (message != null && message.getMediaObj() != null) {
			int type = message.getMessageType();
			UserChatMessage.Media media = message.getMediaObj();
			String getSpotApiUrl = null;
			if (type == 3) {
				getSpotApiUrl = message.getMediaObj().getSpotId();
			}
			if (type == 4
					&& (media.getSocialModelType() == 11
					|| media.getSocialModelType() == 12
					|| media.getSocialModelType() == 13)) {
				getSpotApiUrl = media.getSpotId();
			}
			if (getSpotApiUrl != null) {
				Subscription request = rx.Observable
						.concat(SpotLoader.loadSpot(getSpotApiUrl),
								ApiFactory.chargingApi().getSpotDetail(getSpotApiUrl).map(new Func1<ChargingApi.SpotDetail, Spot>() {
									@Override
									public Spot call(ChargingApi.SpotDetail chargingSpotDetail) {
										Spot spot = null;
										if (chargingSpotDetail.isSuccess()) {
											if (chargingSpotDetail.getData() != null) {
												DaoManager.getInstance(App.initComponents())
														.getDaoSession()
														.getSpotDao()
														.insertOrReplaceInTx(chargingSpotDetail.getData());
											}
											spot = chargingSpotDetail.getData();
										}
										return spot;
									}
								}))
						.subscribeOn(Schedulers.io())
						.compose(HttpHelper.<Spot>responseTransformer())
						.observeOn(HandlerScheduler.of(getHandler()), true)
						.filter(HttpHelper.isNotNull())
						.first()
						.subscribe(new rx.functions.Action1<Spot>() {
							@Override
							public void call(Spot spot) {
								if (spot != null) {
									message.spot = spot;
									if (ChatFragment.this.isViewValid()) {
										chatAdapter.notifyDataSetChanged();
									}
								} else {
									LogUtils.log("查询充电站出错");
								}
							}
						}, new rx.functions.Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								LogUtils.logException(throwable);
								LogUtils.log("查询充电站出错");
							}
						});
				addSubscription(request);
			}
		}

	}

	/**
	 * Wraps the session, whose last message applySendResult has just updated, so exitChat can
	 * return it under chatLastChat.
	 */
	public static class LastChatUpdate extends BaseBean {
		public UserChatSession group;

		public LastChatUpdate(UserChatSession group) {
			this.group = group;
		}
	}
}
