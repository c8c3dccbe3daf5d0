/*
 * Drives live video from a device inside a fragment: starting and stopping the stream, switching
 * stream type, and toggling two-way talk and audio listening. Device work runs as jobs on one
 * single-thread executor, so those jobs execute one at a time in submission order;
 * loadChannelCapacity runs on Anko's default background executor instead. Each job ends by posting
 * a block to the main thread that updates the shared VideoPlayState and calls notifyListeners so
 * registered StateListeners can refresh. The DeviceInfo and VideoRenderView come in through
 * protected setters and must be set before startVideo. Stream switching, talk and listening read
 * the device from VideoPlayState rather than from the fragment's own field, and onDestroy drops
 * the listeners and shuts the executor down.
 */
package com.solletia.kinder.ui.videoplay;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.solletia.kinder.ui.BaseFragment;
import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;
import com.syrovan.yunding.model.DeviceInfo;
import com.syrovan.yunding.wegit.VideoRenderView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPlayFragment extends BaseFragment {
    /**
     * A single worker thread, so startVideo, stopVideo, switchStream, toggleTalk and
     * startListening run strictly one after another; the one-second sleep in a toggle delays every
     * job queued behind it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private VideoRenderView renderView;
    private HashMap viewCache;

    /**
     * Written both from worker code (stopVideo and switchStream set its flags directly) and from
     * main-thread blocks, then announced through notifyListeners.
     */
    private VideoPlayState playState = new VideoPlayState();


    private DeviceInfo deviceInfo;
    private HMJniInterface jni = new HMJniInterface();
    /**
     * -1 means no audio session is open; startListening stores whatever startAudio returns here,
     * and the stop paths pass it back to stopAudio.
     */
    private int audioSession = -1;    /* session of open audio; */

    protected final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    protected final HMJniInterface getJni() {
        return jni;
    }

    protected final int getAudioSession() {
        return audioSession;
    }


    /**
     * Guards the posted main-thread blocks: each block that checks it returns without touching
     * state when the fragment reports it is no longer attached.
     */
    public static final boolean isActive(VideoPlayFragment fragment) {
        return fragment.isAttached();
    }


    protected final VideoPlayState getPlayState() {
        return playState;
    }

    protected final VideoRenderView getRenderView() {
        return renderView;
    }

    protected final ExecutorService getExecutor() {
        return executor;
    }


    protected final void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    protected final void setRenderView(VideoRenderView view) {
        this.renderView = view;
    }

    protected final void setAudioSession(int session) {
        audioSession = session;
    }

    // Rethrows a checked exception from inside a lambda without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    @Override
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.clearCache();
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared first, so notifications from jobs that still finish after
        // destruction reach nobody.
        this.playState.clearListeners();
        // Jobs already queued (such as the final stop) still run; then the worker thread ends.
        this.executor.shutdown();

        super.onDestroy();
    }


    /**
     * Shows a loading dialog, then on the worker logs the device in if needed and starts the
     * stream into the render view; back on the main thread it starts loadChannelCapacity and
     * dismisses the dialog as soon as that load is queued, not when it completes.
     */
    protected final void startVideo() {
        // Returns before showing the dialog if there is no executor.
        if (executor == null) {
            return;
        }

        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getContext());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord("视频加载中");
        final QMUITipDialog progress = builder.create();
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        // Drops the old capacity and tells listeners, so isTalkSupported and isListenSupported
        // report false until loadChannelCapacity stores a new one.
        playState.clearChannelCapacity();
        playState.notifyListeners();

        AsyncKt.doAsync(this, null, executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = getDeviceInfo();
            // A missing or logged-out device triggers myLogin; the second check below decides
            // whether to start, so a failed login skips myStart but the dialog is still dismissed.
            if (info == null || !info.isLogin()) {
                DeviceInfo loginDevice = getDeviceInfo();
                if (loginDevice != null) {
                    loginDevice.myLogin();
                }
            }

            DeviceInfo afterLogin = getDeviceInfo();
            if (afterLogin != null && afterLogin.isLogin()) {
                DeviceInfo startDevice = getDeviceInfo();
                if (startDevice != null) {
                    FragmentActivity activity = getActivity();
                    int streamType = getPlayState().getStreamType();
                    VideoRenderView renderView = getRenderView();
                    // Without a render view the job throws a NullPointerException, and the
                    // main-thread block that dismisses the dialog is never posted.
                    if (renderView != null) {
                        startDevice.myStart(activity, streamType, renderView.getNativeVideoRender());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }

            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                loadChannelCapacity();


                progress.dismiss();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    /**
     * Runs on Anko's default background executor, not the fragment's single worker, so it can
     * overlap a queued stop or switch.
     */
    public final void loadChannelCapacity() {
        AsyncKt.doAsync(this, null, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = getDeviceInfo();
            // User id 0 is used when no device is set.
            int userId = (int) (info != null ? info.getUserID() : 0);

            jni.getDeviceInfo(userId);

            // The array travels through a holder so the main-thread block can read what the
            // background query returned.
            kotlin.jvm.internal.Ref.ObjectRef<HMDefines.ChannelCapacity[]> capacityRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
            capacityRef.element = jni.getChannelCapacity(userId);
            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                int channel = 0;
                // The channel index defaults to 0 without a device.
                DeviceInfo channelDevice = getDeviceInfo();
                if (channelDevice != null) {
                    channel = channelDevice.channelid;
                }

                Object arr = capacityRef.element;
                if (arr != null) {
                    try {
                        int count = ((HMDefines.ChannelCapacity[]) arr).length;
                        // Only an index inside the array is used: with four entries, channel 3 is
                        // stored and notified, while channel 4 leaves the capacity unset and
                        // notifies nobody.
                        if (channel >= 0 && count > channel) {
                            HMDefines.ChannelCapacity channelCapacity = ((HMDefines.ChannelCapacity[]) arr)[channel];
                            playState.setChannelCapacity(channelCapacity);

                            playState.notifyListeners();
                        }
                    } catch (Exception ignored) {
                    }
                }

                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }


    /**
     * Queued on the worker after any earlier job: closes listening and talking if open, then stops
     * the video, and finally notifies listeners on the main thread.
     */
    protected final void stopVideo() {

        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            // Errors while closing audio or talk are only logged, so myStopVideo below still runs.
            try {
                DeviceInfo info = getDeviceInfo();
                if (info != null && info.isListening) {
                    HMJniInterface jniRef = getJni();
                    if (jniRef != null) {
                        jniRef.stopAudio(getAudioSession());
                    }

                    DeviceInfo stoppedListenDevice = getDeviceInfo();
                    if (stoppedListenDevice != null) {
                        stoppedListenDevice.isListening = false;
                    }

                    playState.setListening(false);
                }

                DeviceInfo talkDevice = getDeviceInfo();
                if (talkDevice == null || talkDevice.talkHandle != -1) {
                    HMJniInterface jniRef = getJni();
                    if (jniRef != null) {
                        DeviceInfo stopTalkDevice = getDeviceInfo();
                        if (stopTalkDevice == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        jniRef.stopTalk(stopTalkDevice.talkHandle);
                    }

                    DeviceInfo stoppedTalkDevice = getDeviceInfo();
                    if (stoppedTalkDevice != null) {
                        stoppedTalkDevice.talkHandle = -1;
                    }

                    playState.setTalkEnabled(false);
                }
            } catch (Exception e) {
                Log.e("KotVideoPlayFrag", "stop error " + e);
            }

            Log.e("KotVideoPlayFrag", "********** before stop");
            DeviceInfo stopDevice = getDeviceInfo();
            if (stopDevice != null) {
                stopDevice.myStopVideo();
            }
            Log.e("KotVideoPlayFrag", "********** after stop");

            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                playState.notifyListeners();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    /**
     * newStream -1 flips between types 1 and 2; any other value is used directly. Status 0 and a
     * notify happen at once on the calling thread, before the restart is queued.
     */
    public final void switchStream(int newStream) {
        // The device is read from playState and captured now, so the job restarts this device even
        // if playState is given another one meanwhile.
        DeviceInfo old = playState.getDeviceInfo();
        if (newStream == -1) {
            playState.toggleStreamType();
        } else {
            playState.setStreamType(newStream);
        }


        playState.setPlayStatus(0);
        playState.notifyListeners();

        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            // The same audio and talk teardown as stopVideo, but failures here are swallowed
            // without a log.
            try {
                if (old != null && old.isListening) {
                    getJni().stopAudio(getAudioSession());
                    if (old != null) {
                        old.isListening = false;
                    }

                    playState.setListening(false);
                }

                if (old == null || old.talkHandle != -1) {
                    getJni().stopTalk(old.talkHandle);
                    if (old != null) {
                        old.talkHandle = -1;
                    }

                    playState.setTalkEnabled(false);
                }
            } catch (Exception e) {
            }

            if (old != null) {
                old.myStopVideo();
            }

            // myStart's result becomes the play status: 2 when it returns true, 1 otherwise,
            // including when no device is set.
            boolean started = false;
            if (old != null) {
                FragmentActivity activity = getActivity();
                int streamType = playState.getStreamType();
                VideoRenderView renderView = getRenderView();
                if (renderView != null) {
                    started = old.myStart(activity, streamType, renderView.getNativeVideoRender());
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }

            // Copied into a final local so the main-thread lambda can capture it.
            boolean startSuccess = started;

            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                if (!isActive(this)) {
                    return Unit.INSTANCE;
                }

                if (startSuccess) {
                    playState.setPlayStatus(2);
                } else {
                    playState.setPlayStatus(1);
                }

                playState.notifyListeners();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    /**
     * Opens talk when the device's talk handle is -1 and closes it otherwise. Talk and listening
     * exclude each other: an open listen session is stopped first, and if it stays open the job
     * notifies and returns without starting talk.
     */
    public final void toggleTalk() {
        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = playState.getDeviceInfo();
            if (info == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if ((info.talkHandle) == -1) {
                DeviceInfo listenDevice = playState.getDeviceInfo();
                if (listenDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (listenDevice.isListening) {
                    // stopAudio returning 0 counts as stopped; any other value leaves isListening
                    // set.
                    boolean listenStopped = getJni().stopAudio(getAudioSession()) == 0;
                    if (listenStopped) {
                        DeviceInfo stoppedListenDevice = playState.getDeviceInfo();
                        if (stoppedListenDevice == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        stoppedListenDevice.isListening = false;
                    }

                    AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                        if (!isActive(this)) {
                            return Unit.INSTANCE;
                        }

                        if (listenStopped) {
                            playState.setListening(false);
                        }

                        return Unit.INSTANCE;
                    });
                }

                DeviceInfo recheckDevice = playState.getDeviceInfo();
                if (recheckDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // Still listening here means stopAudio did not return 0, so talk is not opened.
                if (recheckDevice.isListening) {
                    AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                        if (!isActive(this)) {
                            return Unit.INSTANCE;
                        }

                        playState.notifyListeners();

                        return Unit.INSTANCE;
                    });

                    return Unit.INSTANCE;
                }

                // The channel comes from the device; the encode, sample and audioChannel values
                // are fixed for every talk session.
                HMDefines.OpenTalkParam openTalkParam = new HMDefines.OpenTalkParam();
                DeviceInfo channelDevice = playState.getDeviceInfo();
                if (channelDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                openTalkParam.channel = channelDevice.channelid;
                openTalkParam.audioEncode = 2;
                openTalkParam.sample = 8000;
                openTalkParam.audioChannel = 1;
                DeviceInfo talkDevice = playState.getDeviceInfo();
                if (talkDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                DeviceInfo userDevice = playState.getDeviceInfo();
                if (userDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // startTalk's return is stored as the handle; the main-thread block enables talk
                // only when it is not -1.
                talkDevice.talkHandle = getJni().startTalk((int) userDevice.getUserID(), openTalkParam);

                AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    DeviceInfo openedDevice = playState.getDeviceInfo();
                    if (openedDevice == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if ((openedDevice.talkHandle) != -1) {
                        playState.setTalkEnabled(true);
                    }

                    return Unit.INSTANCE;
                });
            } else {
                HMJniInterface jniRef = getJni();
                DeviceInfo stopTalkDevice = playState.getDeviceInfo();
                if (stopTalkDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // The handle is cleared only when stopTalk returns 0; otherwise talk stays marked
                // open and the next call tries to close it again.
                boolean talkStopped = jniRef.stopTalk(stopTalkDevice.talkHandle) == 0;
                if (talkStopped) {
                    DeviceInfo stoppedTalkDevice = playState.getDeviceInfo();
                    if (stoppedTalkDevice == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    stoppedTalkDevice.talkHandle = -1;
                }

                AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    if (talkStopped) {
                        playState.setTalkEnabled(false);
                    }

                    return Unit.INSTANCE;
                });
            }

            // Holds the worker for one second before the final notify, so any job queued behind
            // this one waits too.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw rethrow(e);
            }

            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                if (!isActive(this)) {
                    return Unit.INSTANCE;
                }

                playState.notifyListeners();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    /**
     * Toggles listening: opens audio when the device is not listening, closing an open talk first,
     * and closes audio otherwise.
     */
    public final void startListening() {
        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = playState.getDeviceInfo();
            if (info == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if ((info.isListening) == false) {
                DeviceInfo talkDevice = playState.getDeviceInfo();
                if (talkDevice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (talkDevice.talkHandle != -1) {
                    HMJniInterface jniRef = getJni();
                    DeviceInfo stopTalkDevice = playState.getDeviceInfo();
                    if (stopTalkDevice == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Unlike toggleTalk, the talk flag in playState is cleared below even when
                    // stopTalk does not return 0.
                    boolean ok = jniRef.stopTalk(stopTalkDevice.talkHandle) == 0;
                    if (ok) {
                        DeviceInfo stoppedTalkDevice = playState.getDeviceInfo();
                        if (stoppedTalkDevice == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        stoppedTalkDevice.talkHandle = -1;
                    }


                    AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                        if (!isActive(this)) {
                            return Unit.INSTANCE;
                        }

                        playState.setTalkEnabled(false);

                        return Unit.INSTANCE;
                    });
                }


                HMDefines.OpenAudioParam openAudio = new HMDefines.OpenAudioParam();
                DeviceInfo channelDevice = playState.getDeviceInfo();
                // Channel and user id fall back to 0 without a device.
                openAudio.channel = channelDevice != null ? channelDevice.channelid : 0;
                HMDefines.OpenAudioRes openAudioRes = new HMDefines.OpenAudioRes();

                DeviceInfo userDevice = playState.getDeviceInfo();
                int audioSession = jni.startAudio(userDevice != null ? (int) userDevice.getUserID() : 0, openAudio, openAudioRes);
                // The returned session is kept even when it is -1, and isListening follows from
                // it: a session of 5 marks listening, -1 does not.
                setAudioSession(audioSession);

                DeviceInfo listenDevice = playState.getDeviceInfo();
                if (listenDevice != null) {
                    listenDevice.isListening = getAudioSession() != -1;
                }

                AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    DeviceInfo openedDevice = playState.getDeviceInfo();
                    if (null != openedDevice ? openedDevice.isListening : false) {
                        playState.setListening(true);
                    }

                    return Unit.INSTANCE;
                });

            } else {
                HMJniInterface jniRef = getJni();
                int session = getAudioSession();
                int status = jniRef.stopAudio(session);
                // A status of 0 counts as closed; any other value leaves the session and flags as
                // they were.
                boolean listenStopped = status == 0;

                if (listenStopped) {
                    DeviceInfo stoppedListenDevice = playState.getDeviceInfo();
                    if (stoppedListenDevice != null) {
                        stoppedListenDevice.isListening = false;
                    }
                }

                AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    if (listenStopped) {
                        playState.setListening(false);
                    }

                    return Unit.INSTANCE;
                });
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw rethrow(e);
            }

            // Unlike the other blocks, this final notify does not check isActive.
            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                playState.notifyListeners();

                return Unit.INSTANCE;
            });


            return Unit.INSTANCE;
        });
    }
}
