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
     * One worker thread, so login, start, stop, stream switch, talk and listen jobs run strictly
     * in submission order and never overlap on the device.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private VideoRenderView renderView;
    private HashMap viewCache;

    private VideoPlayState playState = new VideoPlayState();


    private DeviceInfo deviceInfo;
    private HMJniInterface jni = new HMJniInterface();
    /**
     * -1 means no audio session is open; startListening stores whatever startAudio returns,
     * including -1 on failure.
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
     * True only while the fragment is still attached; UI-thread callbacks check it so results
     * arriving after detach do not touch state.
     */
    public static final boolean isActive(VideoPlayFragment activity) {
        return activity.isAttached();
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
        // The cast is unchecked, so the original exception leaves unchanged; the declared
        // RuntimeException return only lets callers write "throw rethrow(e)".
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
        // Listeners are dropped before teardown so callbacks still queued on the worker cannot
        // notify views that are gone.
        this.playState.clearListeners();
        // Jobs already queued (such as the final stop) still run; then the worker thread ends.
        this.executor.shutdown();

        super.onDestroy();
    }


    /**
     * Shows a loading dialog that cannot be dismissed by touching outside; it is closed only from
     * the UI callback after the background start finishes.
     */
    protected final void startVideo() {
        if (executor == null) {
            return;
        }

        QMUITipDialog.Builder mDialog = new QMUITipDialog.Builder(getContext());
        mDialog.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        mDialog.setTipWord("视频加载中");
        final QMUITipDialog progress = mDialog.create();
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        // Capacity is reset and listeners told first, so talk and listen controls read as
        // unsupported until loadChannelCapacity fills it in again.
        playState.clearChannelCapacity();
        playState.notifyListeners();

        AsyncKt.doAsync(this, null, executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = getDeviceInfo();
            // Logs in only if not already logged in; the second isLogin check below skips the
            // start when login did not succeed.
            if (info == null || !info.isLogin()) {
                DeviceInfo info2 = getDeviceInfo();
                if (info2 != null) {
                    info2.myLogin();
                }
            }

            DeviceInfo info3 = getDeviceInfo();
            if (info3 != null && info3.isLogin()) {
                DeviceInfo info4 = getDeviceInfo();
                if (info4 != null) {
                    FragmentActivity tmpActivity = getActivity();
                    int streamType = getPlayState().getStreamType();
                    VideoRenderView renderView = getRenderView();
                    if (renderView != null) {
                        // myStart runs on the worker thread with the renderer's native handle, so
                        // the render view must be set before startVideo is called.
                        info4.myStart(tmpActivity, streamType, renderView.getNativeVideoRender());
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }

            AsyncKt.uiThread(it, (VideoPlayFragment mainActivity) -> {
                // Capacity is loaded after the start attempt, whether or not it succeeded.
                loadChannelCapacity();


                progress.dismiss();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    public final void loadChannelCapacity() {
        // This runs on a different background path than the single-thread executor, so it can
        // overlap with queued video jobs.
        AsyncKt.doAsync(this, null, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = getDeviceInfo();
            // A missing device gives user id 0 rather than skipping the native calls.
            int userId = (int) (info != null ? info.getUserID() : 0);

            // The result is discarded; the call only runs before getChannelCapacity.
            jni.getDeviceInfo(userId);

            // A holder object lets the background lambda hand the array to the UI lambda.
            kotlin.jvm.internal.Ref.ObjectRef<HMDefines.ChannelCapacity[]> capacityRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
            capacityRef.element = jni.getChannelCapacity(userId);
            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                int channel = 0;
                DeviceInfo info2 = getDeviceInfo();
                if (info2 != null) {
                    channel = info2.channelid;
                }

                Object arr = capacityRef.element;
                if (arr != null) {
                    try {
                        int count = ((HMDefines.ChannelCapacity[]) arr).length;
                        // The channel id indexes the capacity array; negative or too-large ids
                        // leave capacity unset, e.g. channel 2 with a 2-entry array is skipped.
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


    protected final void stopVideo() {

        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            try {
                DeviceInfo info = getDeviceInfo();
                // Audio and talk are closed before the video stream is stopped.
                if (info != null && info.isListening) {
                    HMJniInterface jniRef = getJni();
                    if (jniRef != null) {
                        jniRef.stopAudio(getAudioSession());
                    }

                    DeviceInfo info2 = getDeviceInfo();
                    if (info2 != null) {
                        info2.isListening = false;
                    }

                    playState.setListening(false);
                }

                DeviceInfo info3 = getDeviceInfo();
                // The device's talk handle is -1 when no talk session is open; any other value is
                // passed to stopTalk.
                if (info3 == null || info3.isTalking != -1) {
                    HMJniInterface jniRef2 = getJni();
                    if (jniRef2 != null) {
                        DeviceInfo info4 = getDeviceInfo();
                        if (info4 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        jniRef2.stopTalk(info4.isTalking);
                    }

                    DeviceInfo info5 = getDeviceInfo();
                    if (info5 != null) {
                        info5.isTalking = -1;
                    }

                    playState.setTalkEnabled(false);
                }
            } catch (Exception e) {
                Log.e("KotVideoPlayFrag", "stop error " + e);
            }

            Log.e("KotVideoPlayFrag", "********** before stop");
            DeviceInfo info6 = getDeviceInfo();
            if (info6 != null) {
                info6.myStopVideo();
            }
            Log.e("KotVideoPlayFrag", "********** after stop");

            AsyncKt.uiThread(it, (VideoPlayFragment page) -> {
                playState.notifyListeners();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    public final void switchStream(int newStream) {
        // Captured before the job is queued, so the device that was playing is the one stopped and
        // restarted even if state changes meanwhile.
        DeviceInfo old = playState.getDeviceInfo();
        // -1 means toggle between stream types 1 and 2; any other value is set directly.
        if (newStream == -1) {
            playState.toggleStreamType();
        } else {
            playState.setStreamType(newStream);
        }


        // Status 0 is published at once; the callback later sets 2 on a successful restart and 1
        // on failure.
        playState.setPlayStatus(0);
        playState.notifyListeners();

        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            try {
                if (old != null && old.isListening) {
                    getJni().stopAudio(getAudioSession());
                    if (old != null) {
                        old.isListening = false;
                    }

                    playState.setListening(false);
                }

                if (old == null || old.isTalking != -1) {
                    getJni().stopTalk(old.isTalking);
                    if (old != null) {
                        old.isTalking = -1;
                    }

                    playState.setTalkEnabled(false);
                }
            } catch (Exception e) {
            }

            if (old != null) {
                old.myStopVideo();
            }

            boolean started = false;
            if (old != null) {
                FragmentActivity tmp = getActivity();
                int streamType = playState.getStreamType();
                VideoRenderView renderView = getRenderView();
                if (renderView != null) {
                    // The restart uses the stream type read on the worker thread, which is the
                    // value set above since this runs after it.
                    started = old.myStart(tmp, streamType, renderView.getNativeVideoRender());
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }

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

    public final void toggleTalk() {
        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = playState.getDeviceInfo();
            if (info == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Talk and listening are handled as exclusive: opening talk first closes listening.
            if ((info.isTalking) == -1) {
                DeviceInfo info7 = playState.getDeviceInfo();
                if (info7 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (info7.isListening) {
                    // The flag is cleared only when stopAudio returns 0; otherwise the device
                    // still counts as listening.
                    boolean ok3 = getJni().stopAudio(getAudioSession()) == 0;
                    if (ok3) {
                        DeviceInfo info8 = playState.getDeviceInfo();
                        if (info8 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        info8.isListening = false;
                    }

                    AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                        if (!isActive(this)) {
                            return Unit.INSTANCE;
                        }

                        if (ok3) {
                            playState.setListening(false);
                        }

                        return Unit.INSTANCE;
                    });
                }

                DeviceInfo info9 = playState.getDeviceInfo();
                if (info9 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // If listening could not be closed, talk is not opened and the job ends here
                // without the one-second pause.
                if (info9.isListening) {
                    AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                        if (!isActive(this)) {
                            return Unit.INSTANCE;
                        }

                        playState.notifyListeners();

                        return Unit.INSTANCE;
                    });

                    return Unit.INSTANCE;
                }

                HMDefines.OpenTalkParam openTalkParam = new HMDefines.OpenTalkParam();
                DeviceInfo info10 = playState.getDeviceInfo();
                if (info10 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                openTalkParam.channel = info10.channelid;
                // Talk opens as mono at 8000 Hz with encoder code 2 on the device's channel.
                openTalkParam.audioEncode = 2;
                openTalkParam.sample = 8000;
                openTalkParam.audioChannel = 1;
                DeviceInfo info11 = playState.getDeviceInfo();
                if (info11 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                DeviceInfo info12 = playState.getDeviceInfo();
                if (info12 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // startTalk's return is kept as the talk handle; -1 means talk did not open, and
                // the UI flag stays off.
                info11.isTalking = getJni().startTalk((int) info12.getUserID(), openTalkParam);

                AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    DeviceInfo info13 = playState.getDeviceInfo();
                    if (info13 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if ((info13.isTalking) != -1) {
                        playState.setTalkEnabled(true);
                    }

                    return Unit.INSTANCE;
                });
            } else {
                HMJniInterface jniRef2 = getJni();
                DeviceInfo info14 = playState.getDeviceInfo();
                if (info14 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // Talk is marked closed only when stopTalk returns 0.
                boolean ok3 = jniRef2.stopTalk(info14.isTalking) == 0;
                if (ok3) {
                    DeviceInfo info15 = playState.getDeviceInfo();
                    if (info15 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    info15.isTalking = -1;
                }

                AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    if (ok3) {
                        playState.setTalkEnabled(false);
                    }

                    return Unit.INSTANCE;
                });
            }

            try {
                // Pause about a second before the final refresh; because the executor has one
                // thread, this also delays any job queued after it.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                throw rethrow(e);
            }

            AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                if (!isActive(this)) {
                    return Unit.INSTANCE;
                }

                playState.notifyListeners();

                return Unit.INSTANCE;
            });

            return Unit.INSTANCE;
        });
    }

    public final void startListening() {
        AsyncKt.doAsync(this, null, this.executor, (AnkoAsyncContext<VideoPlayFragment> it) -> {
            DeviceInfo info = playState.getDeviceInfo();
            if (info == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if ((info.isListening) == false) {
                DeviceInfo info7 = playState.getDeviceInfo();
                if (info7 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // Opening listening first closes any open talk session.
                if (info7.isTalking != -1) {
                    HMJniInterface jniRef = getJni();
                    DeviceInfo info8 = playState.getDeviceInfo();
                    if (info8 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    boolean ok = jniRef.stopTalk(info8.isTalking) == 0;
                    if (ok) {
                        DeviceInfo info9 = playState.getDeviceInfo();
                        if (info9 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        info9.isTalking = -1;
                    }


                    AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                        if (!isActive(this)) {
                            return Unit.INSTANCE;
                        }

                        playState.setTalkEnabled(false);

                        return Unit.INSTANCE;
                    });
                }


                HMDefines.OpenAudioParam openAudio = new HMDefines.OpenAudioParam();
                DeviceInfo info10 = playState.getDeviceInfo();
                openAudio.channel = info10 != null ? info10.channelid : 0;
                HMDefines.OpenAudioRes openAudioRes = new HMDefines.OpenAudioRes();

                DeviceInfo info13 = playState.getDeviceInfo();
                int audioSession = jni.startAudio(info13 != null ? (int) info13.getUserID() : 0, openAudio, openAudioRes);
                setAudioSession(audioSession);

                DeviceInfo info11 = playState.getDeviceInfo();
                if (info11 != null) {
                    // Listening counts as on only if startAudio returned a session other than -1.
                    info11.isListening = getAudioSession() != -1;
                }

                AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    DeviceInfo info12 = playState.getDeviceInfo();
                    if (null != info12 ? info12.isListening : false) {
                        playState.setListening(true);
                    }

                    return Unit.INSTANCE;
                });

            } else {
                HMJniInterface jniRef2 = getJni();
                int ss = getAudioSession();
                // Stopping uses the session stored by the last startListening.
                int status = jniRef2.stopAudio(ss);
                boolean ok3 = status == 0;

                if (ok3) {
                    DeviceInfo info2 = playState.getDeviceInfo();
                    if (info2 != null) {
                        info2.isListening = false;
                    }
                }

                AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                    if (!isActive(this)) {
                        return Unit.INSTANCE;
                    }

                    if (ok3) {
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

            AsyncKt.uiThread(it, (VideoPlayFragment it4) -> {
                playState.notifyListeners();

                return Unit.INSTANCE;
            });


            return Unit.INSTANCE;
        });
    }
}
