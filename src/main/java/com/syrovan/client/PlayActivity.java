/*
 * Plays live video from one device, picked either by node id from the device tree or by an index
 * into the LAN search list, and adds recording, capture, stream switching, listening, talkback,
 * arming, zoom and PTZ control. onCreate reads the intent, binds the views, registers three
 * broadcast receivers and the listeners, and then starts a ConnectThread. Listener, thread,
 * receiver and handler classes call back into the static helpers here, passing the activity, and
 * share its package-visible ids and flags along with the DeviceEngine singleton's session.
 * exitPlayer sets exiting before it closes the device, and the receivers and showErrorAndExit
 * check that flag before exiting again.
 */
package com.syrovan.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrovan.api.HMDefines.ChannelCapacity;
import com.syrovan.api.HMDefines.LanSearchInfo;
import com.syrovan.api.HMDefines.OSDInfo;
import com.syrovan.api.HMDefines.OpenAudioParam;
import com.syrovan.api.HMDefines.OpenAudioRes;
import com.syrovan.api.HMDefines.OpenTalkParam;
import com.syrovan.api.HMDefines.OpenVideoParam;
import com.syrovan.api.HMDefines.OpenVideoRes;
import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.ConfirmDialog;
import com.syrovan.custom.HMProgressBar;
import com.syrovan.custom.HMVideoControl;
import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.HMBaseActivity;
import com.syrovan.engine.Session;
import com.syrovan.home.HomeConfig;
import com.syrovan.home.LanListActivity;
import com.syrovan.yunding.wegit.HMPlayView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;

public class PlayActivity extends HMBaseActivity {

	public static String loginUser = "";
	public static String loginPassword = "";

	private HMVideoControl recordVideoControl = null;

	private HMVideoControl captureControl = null;

	HMVideoControl videoStreamControl = null;

	HMVideoControl listenControl = null;

	private HMVideoControl speakControl = null;

	HMVideoControl armingControl = null;

	ImageButton zoomInButton = null;
	ImageButton zoomOutButton = null;

	private TextView patrolText = null;

	TextView nameText;
	TextView deviceNameText = null;

	ImageView speakPrompt = null;

	private ImageView helpPrompt = null;

	RelativeLayout leftBar = null;
	RelativeLayout rightBar = null;

	ImageView recordDot = null;
	TextView recordTimeText = null;
	ConfirmDialog exitDialog = null;
	HMProgressBar loadingProgress = null;
	HMProgressBar patrolProgress;
	TextView loadingTextBelow;
	TextView loadingText = null;
	TextView osdText = null;

	String nodeGuid;
	String nodeName;
	/**
	 * nodeId is the device node; channelNodeId is the channel index on that device, passed as the
	 * channel to openVideo, openAudio and ptzControl.
	 */
	int nodeId = 0;
	int channelNodeId = 0;
	private int channel = 0;
	/**
	 * Code stream passed to openVideo; 1 is the intent default and checks the stream control in
	 * onCreate, and any other value unchecks it.
	 */
	int videoStream = 1;

	/**
	 * Only toggleControls reads and flips this flag; setControlsVisible changes the same five
	 * views without touching it.
	 */
	boolean controlsHidden = false;
	boolean ptzMoving = false;
	boolean audioOn = false;
	boolean exiting = false;
	boolean ptzEnabled = false;
	boolean talking = false;
	boolean recording = false;
	boolean capturing = false;
	boolean patrolMode = false;
	boolean ready = false;
	boolean listening = false;

	int retryCount = 0;

	/**
	 * The three receivers hold this activity; onCreate registers them and onDestroy unregisters
	 * them.
	 */
	private final CallReceiver callReceiver = new CallReceiver(this);

	private final ScreenReceiver screenReceiver = new ScreenReceiver(this);

	private final KeyEventReceiver keyEventReceiver = new KeyEventReceiver(this);

	int ptzStep = 5;
	/**
	 * Read from the "ptz_speed" preference (default 5) only on the non-LAN path, so it stays 0 for
	 * LAN logins, where controlPtz sends nothing anyway.
	 */
	int ptzSpeed = 0;

	final ToastPrompter helpPrompter = new ToastPrompter();

	private void showHelpPrompt(boolean prompt) {
		// The cast relies on onCreate having set help_anim as the background, so this must not run
		// before onCreate.
		AnimationDrawable animDrawable = (AnimationDrawable) helpPrompt
				.getBackground();
		if (prompt) {
			helpPrompt.setVisibility(View.VISIBLE);
			animDrawable.start();
			helpPrompter.show(this, R.string.help_prompt);
		} else {
			helpPrompt.setVisibility(View.GONE);
			animDrawable.stop();
		}
	}

	public OSDInfo osdInfo = null;

	boolean osdShowing = false;

	final DisplayMetrics screenMetrics = new DisplayMetrics();

	// Checks the device's function flag bits; unsupported functions are reported to the message handler.
	private boolean isFunctionSupported(int function) {
		// Each code maps to one flag bit: 1 to 2, 2 to 32, 3 to 64, 4 to 128, 5 to 256, 6 to 512,
		// 7 to 16. For flags 18 (16 + 2), codes 1 and 7 return true, while code 2 returns false
		// and posts 1021. An unknown code also returns false and posts 1021.
		boolean result = false;
		int enableFlag = DeviceEngine.getInstance().getFunctionFlags(nodeId);
		switch (function) {
		case 1:
			if ((enableFlag & 2) != 0) {
				result = true;
			}
			break;
		case 2:
			if ((enableFlag & 32) != 0) {
				result = true;
			}
			break;
		case 3:
			if ((enableFlag & 64) != 0) {
				result = true;
			}
			break;
		case 4:
			if ((enableFlag & 128) != 0) {
				result = true;
			}
			break;
		case 5:
			if ((enableFlag & 256) != 0) {
				result = true;
			}
			break;
		case 6:
			if ((enableFlag & 512) != 0) {
				result = true;
			}
			break;
		case 7:
			if ((enableFlag & 16) != 0) {
				result = true;
			}
			break;
		default:
			break;
		}
		if (!result) {
			Handlers.messageHandler.sendEmptyMessage(1021);
		}
		return result;
	}

	boolean isLan = false;
	/**
	 * Set when the screen turns off; the screen-on branch of ScreenReceiver restarts playback only
	 * while this is true.
	 */
	protected boolean activityPaused = false;

	/**
	 * Grows only through appendExtraContent.
	 */
	String extraContent = "";

	static void openVideo(PlayActivity activity) {
		// Requests video type 1 on the current channel with the chosen code stream; the result
		// object is not read afterwards.
		OpenVideoParam param = new OpenVideoParam();
		param.channel = activity.channelNodeId;
		param.codeStream = activity.videoStream;
		param.videoType = 1;
		OpenVideoRes res = new OpenVideoRes();
		DeviceEngine.getInstance().openVideo(param, res);
	}

	static void startConnect(PlayActivity activity) {
		// Connecting runs on a separate thread; onCreate calls this last, after the views,
		// listeners and intent values are in place.
		new ConnectThread(activity).start();
	}

	static void hideHelpPrompt(PlayActivity activity) {
		activity.showHelpPrompt(false);
	}

	static void toggleControls(PlayActivity activity) {
		// Flips controlsHidden and shows or hides the same five views as setControlsVisible.
		if (activity.controlsHidden) {
			activity.controlsHidden = false;
			activity.leftBar.setVisibility(View.VISIBLE);
			activity.rightBar.setVisibility(View.VISIBLE);
			activity.zoomInButton.setVisibility(View.VISIBLE);
			activity.zoomOutButton.setVisibility(View.VISIBLE);
			activity.deviceNameText.setVisibility(View.VISIBLE);
		} else {
			activity.controlsHidden = true;
			activity.leftBar.setVisibility(View.GONE);
			activity.rightBar.setVisibility(View.GONE);
			activity.zoomInButton.setVisibility(View.GONE);
			activity.zoomOutButton.setVisibility(View.GONE);
			activity.deviceNameText.setVisibility(View.GONE);
		}
	}

	static void promptHelp(PlayActivity activity) {
		// java.util.Timer runs the task on its own background thread, 2000 ms after the prompt is
		// shown.
		new Timer().schedule(new HideHelpPromptTask(activity), 2000L);
		activity.showHelpPrompt(true);
	}

	// Maps a touch point to a screen region: 5 centre, 1 top, 3 bottom, 2 left, 4 right, 0 elsewhere.
	static int getTouchRegion(PlayActivity activity, int x, int y) {
		// Reads the current display size on every call, so it follows rotation, unlike
		// screenMetrics. Each third uses integer division, multiplying before dividing.
		// Rect.contains counts the left and top edges but not the right and bottom. On a 1080x1920
		// screen the centre spans x 360..719 and y 640..1279, so (500, 100) gives 1, (720, 800)
		// gives 4, and the corner (100, 100) gives 0.
		int region = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		if (new Rect(widthPixels * 1 / 3, heightPixels * 1 / 3, widthPixels * 2 / 3, heightPixels * 2 / 3)
				.contains(x, y)) {
			region = 5;
		} else if (new Rect(widthPixels * 1 / 3, 0, widthPixels * 2 / 3, heightPixels * 1 / 3).contains(x, y)) {
			region = 1;
		} else if (new Rect(widthPixels * 1 / 3, heightPixels * 2 / 3, widthPixels * 2 / 3, heightPixels)
				.contains(x, y)) {
			region = 3;
		} else if (new Rect(0, heightPixels * 1 / 3, widthPixels * 1 / 3, heightPixels * 2 / 3).contains(x, y)) {
			region = 2;
		} else if (new Rect(widthPixels * 2 / 3, heightPixels * 1 / 3, widthPixels, heightPixels * 2 / 3)
				.contains(x, y)) {
			region = 4;
		}
		return region;
	}

	static String appendExtraContent(PlayActivity activity, Object content) {
		// String concatenation turns a null content into the text "null"; the updated value is
		// both stored and returned.
		return activity.extraContent = activity.extraContent + content;
	}

	static void controlPtz(PlayActivity activity, int direction) {
		// PTZ is sent only when all of these hold: not a LAN login, flag 7 is set, PTZ is
		// enabled in this screen, and the current channel reports PTZ support. The flag check runs
		// before ptzEnabled, so a missing flag posts 1021 even when PTZ is switched off.
		if (DeviceEngine.getInstance().getSession().loginType != Session.LOGIN_LAN && activity.isFunctionSupported(7)
				&& activity.ptzEnabled) {
			// The length check keeps currentChannel inside the channels array before ptzSupport is
			// read.
			int currentChannel = DeviceEngine.getInstance().getSession().getDeviceInfo().currentChannel;
			if (DeviceEngine.getInstance().getSession().getDeviceInfo().channels != null
					&& DeviceEngine.getInstance().getSession().getDeviceInfo().channels.length > currentChannel
					&& DeviceEngine.getInstance().getSession().getDeviceInfo().channels[currentChannel].ptzSupport > 0) {
				DeviceEngine.getInstance().ptzControl(activity.channelNodeId, direction, activity.ptzSpeed);
			}
		}
	}

	@Override
	public final void initHandlers() {
		// The handlers are static, so creating another instance replaces them and they then point
		// at the newer activity.
		Handlers.playHandler = new PlayHandler(this);
		Handlers.statusHandler = new StatusHandler(this);
		Handlers.messageHandler = new MessageHandler(this);
		// The countdown's close message (1032) arrives on remoteHandler.
		remoteHandler = Handlers.messageHandler;
	}

	public static byte[] readFileBytes(String fileName) {
		// Returns null when the file is missing or a read fails, an empty array for an empty file,
		// and otherwise the whole content copied in 1024-byte chunks.
		byte[] buff = null;
		try {
			File file = new File(fileName);
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int len = 0;
			while ((len = in.read(chunk)) != -1) {
				out.write(chunk, 0, len);
			}
			in.close();
			out.close();
			buff = out.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buff;
	}

	static void startTalkback() {
		// Uses the session's currentChannel index as the talk channel, and takes the audio codec,
		// sample rate and channel count from that channel's capacity. Nothing is sent when
		// talkSupport is 0.
		int currentChannel = DeviceEngine.getInstance().getSession().getDeviceInfo().currentChannel;
		if (DeviceEngine.getInstance().getSession().getDeviceInfo().channels[currentChannel].talkSupport > 0) {
			ChannelCapacity capacity = DeviceEngine.getInstance().getSession().getDeviceInfo().channels[currentChannel];
			OpenTalkParam param = new OpenTalkParam();
			param.channel = currentChannel;
			param.audioEncode = capacity.audioCodeType;
			param.sample = capacity.audioSample;
			param.audioChannel = capacity.audioChannel;
			DeviceEngine.getInstance().startTalk(param);
		}
	}

	static void scanMediaFile(PlayActivity activity, String path) {
		// A null MIME type array lets the scanner infer the type from the file extension;
		// MediaScanListener receives the completion callback.
		MediaScannerConnection.scanFile(activity, new String[]{path}, null, new MediaScanListener(activity));
	}

	final void setControlsVisible(boolean enable) {
		if (enable) {
			leftBar.setVisibility(View.VISIBLE);
			rightBar.setVisibility(View.VISIBLE);
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			deviceNameText.setVisibility(View.VISIBLE);
		} else {
			leftBar.setVisibility(View.GONE);
			rightBar.setVisibility(View.GONE);
			zoomInButton.setVisibility(View.GONE);
			zoomOutButton.setVisibility(View.GONE);
			deviceNameText.setVisibility(View.GONE);
		}
	}

	static void logConnectStrategy() {
		// Logs one fixed message for strategy 1, 2 or 3; any other value logs nothing.
		switch (DeviceEngine.getInstance().getConnectStrategy()) {
		case 1:
			Log.e("PlayActivity", "\u76f4\u8fde\u7b56\u7565");
			break;
		case 2:
			Log.e("PlayActivity", "\u7a7f\u900f\u7b56\u7565");
			break;
		case 3:
			Log.e("PlayActivity", "\u4e2d\u8f6c\u7b56\u7565");
			break;
		default:
			break;
		}
	}

	static void switchChannel(PlayActivity activity, int id) {
		// The OSD is hidden before switching so stale text from the old channel is not left on
		// screen.
		activity.osdShowing = false;
		activity.osdText.setVisibility(View.GONE);
		// Type 1 is a device node and plays its channel 0. Type 4 is a channel node: its parent
		// becomes nodeId and its index becomes channelNodeId. Any other type keeps the previous
		// ids, yet the names are still refreshed and the thread still starts with id.
		switch (DeviceEngine.getInstance().getNodeType(id)) {
		case 1:
			activity.nodeId = id;
			activity.channelNodeId = 0;
			break;
		case 4:
			activity.nodeId = DeviceEngine.getInstance().getParentNodeId(id);
			activity.channelNodeId = DeviceEngine.getInstance().getChannelNode(id).index;
			break;
		default:
			break;
		}
		activity.nodeGuid = DeviceEngine.getInstance().getNodeTree().getNodeGUID(activity.nodeId);
		activity.nodeName = DeviceEngine.getInstance().getNodeTree().getNodeName(activity.nodeId);
		activity.nameText.setText(activity.nodeName);
		activity.deviceNameText.setText(activity.nodeName);
		new SwitchChannelThread(activity, id).start();
	}

	/**
	 * -1 means no LAN device; onCreate sets it from the "index" extra when isLan is true.
	 */
	int lanIndex = -1;

	final void applyLanDevice() {
		// Does nothing when lanIndex is negative or the list entry is null, which leaves nodeName
		// unset.
		if (lanIndex >= 0) {
			LanSearchInfo lanInfo = (LanSearchInfo) LanListActivity.lanDevices
					.get(lanIndex);
			if (lanInfo != null) {
				// The (short) cast keeps the low 16 bits: 8000 stays 8000, while 40000 becomes
				// -25536.
				DeviceEngine.getInstance().loginLan(lanInfo.ip, (short) lanInfo.port,
						lanInfo.sn, "guest", "");
				nodeName = lanInfo.name;
				channelNodeId = 0;
				nameText.setText(nodeName);
				deviceNameText.setText(nodeName);
			}
		}
	}

	final void exitPlayer() {
		// Set before closing so the receivers and showErrorAndExit do not start a second exit
		// while this one runs.
		exiting = true;
		DeviceEngine.getInstance().closeDevice();
		finish();
	}

	static boolean checkFunction(PlayActivity activity, int function) {
		return activity.isFunctionSupported(function);
	}

	static void showErrorAndExit(PlayActivity activity, int messageId) {
		// Shows the message, stops and hides the loading spinner, and exits only if no exit is
		// already under way.
		activity.helpPrompter.show(activity, messageId);
		activity.loadingProgress.setRunning(false);
		activity.loadingProgress.setVisibility(View.GONE);
		if (!activity.exiting) {
			activity.exitPlayer();
		}
	}

	static void showSpeakPrompt(PlayActivity activity, boolean show) {
		// Relies on speak_anim having been set as the background in onCreate.
		AnimationDrawable animDrawable = (AnimationDrawable) activity.speakPrompt.getBackground();
		if (show) {
			activity.speakPrompt.setVisibility(View.VISIBLE);
			animDrawable.start();
		} else {
			activity.speakPrompt.setVisibility(View.GONE);
			animDrawable.stop();
		}
	}

	static void restartPlay(PlayActivity activity) {
		// Clears the OSD state, then restarts playback on a RestartThread rather than on the
		// calling thread.
		activity.osdShowing = false;
		activity.osdText.setVisibility(View.GONE);
		new RestartThread(activity).start();
	}

	static void showRecordState(PlayActivity activity, boolean show) {
		// Relies on record_anim having been set as the background in onCreate; the time text and
		// the dot are shown and hidden together.
		AnimationDrawable animDrawable = (AnimationDrawable) activity.recordDot.getBackground();
		if (show) {
			activity.recordTimeText.setVisibility(View.VISIBLE);
			activity.recordDot.setVisibility(View.VISIBLE);
			animDrawable.start();
		} else {
			activity.recordTimeText.setVisibility(View.GONE);
			activity.recordDot.setVisibility(View.GONE);
			animDrawable.stop();
		}
	}

	static void openAudio(PlayActivity activity) {
		// A null or empty channel list only logs an error. Otherwise audio opens only when the
		// current channel reports audioSupport, using channelNodeId as the channel.
		if (DeviceEngine.getInstance().getSession().getDeviceInfo().channels != null
				&& DeviceEngine.getInstance().getSession().getDeviceInfo().channels.length != 0) {
			int currentChannel = DeviceEngine.getInstance().getSession().getDeviceInfo().currentChannel;
			if (DeviceEngine.getInstance().getSession().getDeviceInfo().channels[currentChannel].audioSupport > 0) {
				OpenAudioParam param = new OpenAudioParam();
				param.channel = activity.channelNodeId;
				OpenAudioRes res = new OpenAudioRes();
				DeviceEngine.getInstance().openAudio(param, res);
			}
		} else {
			Log.e("see1000", "Cannot find the device channel.");
		}
	}

	private GridView patrolGrid;
	PatrolAdapter patrolAdapter;
	private final GestureDetector.OnGestureListener gestureListener = new PlayGestureListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play_activity);

		// Screen size is captured once here; getTouchRegion reads it again on each call instead.
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);


		// Keeps the screen on while this window is shown, so the display does not sleep during
		// playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		loadingProgress = (HMProgressBar) findViewById(R.id.progress);
		patrolProgress = (HMProgressBar) findViewById(R.id.patrol_progress);
		loadingTextBelow = (TextView) findViewById(R.id.loading_text_below);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		osdText = (TextView) findViewById(R.id.osd_text);

		recordVideoControl = (HMVideoControl) findViewById(R.id.recordvideo);
		captureControl = (HMVideoControl) findViewById(R.id.capture);
		videoStreamControl = (HMVideoControl) findViewById(R.id.videostream);
		listenControl = (HMVideoControl) findViewById(R.id.listen);
		speakControl = (HMVideoControl) findViewById(R.id.speak);
		armingControl = (HMVideoControl) findViewById(R.id.arming);
		zoomInButton = (ImageButton) findViewById(R.id.zoomin);
		zoomOutButton = (ImageButton) findViewById(R.id.zoomout);
		leftBar = (RelativeLayout) findViewById(R.id.leftbar);
		rightBar = (RelativeLayout) findViewById(R.id.rightbar);

		recordTimeText = (TextView) findViewById(R.id.record_time);

		recordDot = (ImageView) findViewById(R.id.record_dot);
		recordDot.setBackgroundResource(R.anim.record_anim);
		recordDot.setImageDrawable(null);

		helpPrompt = (ImageView) findViewById(R.id.help_prompt);
		helpPrompt.setBackgroundResource(R.anim.help_anim);
		helpPrompt.setImageDrawable(null);

		speakPrompt = (ImageView) findViewById(R.id.speak_prompt);
		speakPrompt.setBackgroundResource(R.anim.speak_anim);
		speakPrompt.setImageDrawable(null);

		patrolText = (TextView) findViewById(R.id.tv_patrol);
		patrolText.setOnClickListener(new PatrolClickListener(this));
		findViewById(R.id.tv_confirm).setOnClickListener(new PatrolConfirmListener(this));
		findViewById(R.id.tv_cancel).setOnClickListener(new PatrolCancelListener(this));

		nameText = (TextView) findViewById(R.id.tv_name);
		deviceNameText = (TextView) findViewById(R.id.tv_devicename);

		patrolManageLayout = findViewById(R.id.ll_patrol_manage);

		// The phone-state filter lets CallReceiver close device audio and talk when a call starts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(callReceiver, filter);

		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screenFilter);

		IntentFilter filterKey = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(keyEventReceiver, filterKey);

		Intent intent = getIntent();
		// LAN mode logs in at once from the search list; the other branch takes the ids, channel
		// and stream from the intent and records the node and channel in the session's play
		// history.
		isLan = intent.getBooleanExtra("isLan", false);

		if (isLan) {
			lanIndex = intent.getIntExtra("index", -1);
			applyLanDevice();
		} else {
			nodeId = intent.getIntExtra("nodeId", 0);
			channelNodeId = intent.getIntExtra("channelnodeId", 0);
			channel = intent.getIntExtra("channel", 0);
			videoStream = intent.getIntExtra("video_stream", 1);

			// ptzSpeed comes from the "user_info" preferences and defaults to 5.
			SharedPreferences settings = getSharedPreferences("user_info", 0);
			ptzSpeed = settings.getInt("ptz_speed", 5);

			if (videoStream == 1) {
				videoStreamControl.setChecked(true);
			} else {
				videoStreamControl.setChecked(false);
			}

			DeviceEngine.getInstance().selectNode(nodeId);
			nodeName = DeviceEngine.getInstance().getNodeTree()
					.getNodeName(nodeId);
			nameText.setText(nodeName);
			deviceNameText.setText(nodeName);
			nodeGuid = DeviceEngine.getInstance().getNodeTree()
					.getNodeGUID(nodeId);
			DeviceEngine.getInstance().getSession().playHistory.record(nodeId,
					channel);
		}
		// The patrol progress and its text start hidden; only the login spinner runs, starting at
		// 0.
		patrolProgress.setRunning(false);
		loadingText.setText("正在上传巡店记录");
		patrolProgress.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);

		loadingProgress.setRunning(true);
		loadingProgress.setProgress(0);
		loadingTextBelow.setText(R.string.progress_login_device);

		exitDialog = new ConfirmDialog(this);
		((HMPlayView) findViewById(R.id.play_view)).setEventListener(new PlayViewListener(this));
		recordVideoControl.setControlListener(new RecordListener(this));
		captureControl.setControlListener(new CaptureListener(this));
		videoStreamControl.setControlListener(new StreamListener(this));
		listenControl.setControlListener(new ListenListener(this));
		speakControl.setControlListener(new SpeakListener(this));
		speakControl.setControlListener(new SpeakStateListener(this));
		armingControl.setControlListener(new ArmingListener(this));

		zoomInButton.setOnClickListener(new ZoomInListener(this));
		zoomOutButton.setOnClickListener(new ZoomOutListener(this));

		// The patrol grid is set up only for non-LAN logins with patrol enabled; otherwise
		// patrolAdapter stays null.
		if (!isLan) {
			if (HomeConfig.patrolEnabled) {
				patrolGrid = (GridView) findViewById(R.id.gv_patrol);
				patrolAdapter = new PatrolAdapter(this);
				patrolGrid.setAdapter(patrolAdapter);
				patrolGrid.setOnItemClickListener(patrolAdapter);
			}
		}

		setControlsVisible(true);



		// Relies on Handlers.playHandler having been set by initHandlers; the runnable is posted
		// 5000 ms later.
		Handlers.playHandler.postDelayed(new AutoHideRunnable(this), 5000);
		startConnect(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the exit dialog and unregisters the three receivers registered in onCreate.
		super.onDestroy();
		exitDialog.dismiss();
		this.unregisterReceiver(callReceiver);
		this.unregisterReceiver(screenReceiver);
		this.unregisterReceiver(keyEventReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back opens the exit confirmation and consumes the key. The confirm and cancel listeners
		// are set again each time the dialog is shown; all other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:

			exitDialog.show(getText(R.string.if_exit_play).toString(),
					getText(R.string.yes).toString(),
					getText(R.string.no).toString());
			exitDialog.setOnConfirmListener(new ExitConfirmListener(this));
			exitDialog.setOnCancelListener(new ExitCancelListener(this));
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Found in onCreate from ll_patrol_manage and left for the patrol listeners.
	 */
	View patrolManageLayout;

	// A ringing or answered call closes the device audio and talk, so they do not mix with the call.
	static class CallReceiver extends BroadcastReceiver {
		private final PlayActivity activity;

		CallReceiver(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any state other than idle, that is ringing or off-hook, triggers the close. A return
			// to idle reopens nothing here, and syncControls refreshes the controls to match.
			if (!TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
				DeviceEngine.getInstance().closeAudio();
				DeviceEngine.getInstance().stopTalk();
				StatusHandler.syncControls(activity);
			}
		}
	}

	// Screen off stops the video (and PTZ) until the screen is on again, which restarts it.
	static class ScreenReceiver extends BroadcastReceiver {
		private final PlayActivity activity;

		ScreenReceiver(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// PTZ is switched off along with the video, so it stays disabled after restartPlay
			// until something sets ptzEnabled again.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				activity.activityPaused = true;
				activity.ptzEnabled = false;
				DeviceEngine.getInstance().stopVideo();
				StatusHandler.syncControls(activity);
			} else if (activity.activityPaused && !activity.exiting) {
				activity.activityPaused = false;
				restartPlay(activity);
			}
		}
	}

	// Home or recent apps leaves the player: the device is closed with the screen.
	static class KeyEventReceiver extends BroadcastReceiver {
		private final PlayActivity activity;

		KeyEventReceiver(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only "homekey" and
			// "recentapps" exit the player, and other reasons are ignored.
			String reason = intent.getStringExtra("reason");
			if (("homekey".equals(reason) || "recentapps".equals(reason)) && !activity.exiting) {
				activity.exitPlayer();
			}
		}
	}
}
