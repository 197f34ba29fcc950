// Stand-in for the SingSound speech scorer (com.xs.SingEngine, not served). It records nothing: each
// start() answers on the main thread with onBegin, onReady, then onResult with a result for the reference
// text of the last start config (overall, accuracy, fluency and one detail per word, all at the score set by
// SingEngine.setScore, 0 by default) and an audioUrl pointing at a short silent WAV in the wav folder,
// then onEnd(0, ...). cancel() drops an answer that has not been delivered yet.
package com.xs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SingEngine extends BaseSingEngine {
    private static final int SAMPLE_RATE = 16000;
    private static volatile int score;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String wavPath;
    private boolean openVad;
    private String vadModel;
    private AudioTypeEnum audioType;
    private CoreProvideTypeEnum serverType;
    private int serverTimeout;
    private int frontVadTime;
    private int backVadTime;
    private String newCfg;
    private String startCfg;
    private ResultListener listener;
    private AudioErrorCallback audioErrorCallback;

    private SingEngine() {
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    /** The score every following result gives (0 to 100). */
    public static void setScore(int value) {
        score = value;
    }

    public void setWavPath(String path) {
        wavPath = path;
    }

    /**
     * The VAD flag and model, like the front and back VAD times below, are only stored here: no
     * audio is cut at silence, and onFrontVadTimeOut and onBackVadTimeOut never fire, unlike the
     * SingSound engine with VAD on.
     */
    public void setOpenVad(boolean open, String model) {
        openVad = open;
        vadModel = model;
    }

    public AudioTypeEnum getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioTypeEnum audioType) {
        this.audioType = audioType;
    }

    public CoreProvideTypeEnum getServerType() {
        return serverType;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public int getServerTimeout() {
        return serverTimeout;
    }

    public void setServerTimeout(int serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    public int getFrontVadTime() {
        return frontVadTime;
    }

    public void setFrontVadTime(int frontVadTime) {
        this.frontVadTime = frontVadTime;
    }

    public int getBackVadTime() {
        return backVadTime;
    }

    public void setBackVadTime(int backVadTime) {
        this.backVadTime = backVadTime;
    }

    public String getNewCfg() {
        return newCfg;
    }

    public void setNewCfg(String newCfg) {
        this.newCfg = newCfg;
    }

    public String buildInitJson(String appKey, String secretKey) {
        try {
            return new JSONObject().put("appKey", appKey).put("secretKey", secretKey).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empty here: no engine or server connection is made, so the keys passed to buildInitJson, the
     * server type and the timeout have no effect, whereas the SingSound SDK creates its scoring
     * engine in this call.
     */
    public void createEngine() {
    }

    public String buildStartJson(String userId, JSONObject request) {
        try {
            return new JSONObject().put("userId", userId).put("request", request).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setStartCfg(String cfg) {
        startCfg = cfg;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Stored but never called here, since no microphone is opened; the SingSound engine reports
     * recorder failures through this callback.
     */
    public void setAudioErrorCallback(AudioErrorCallback callback) {
        audioErrorCallback = callback;
    }

    public void start() {
        final ResultListener target = listener;
        if (target == null) return;
        final JSONObject result = buildResult();
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onBegin();
                target.onReady();
                target.onResult(result);
                target.onEnd(0, "");
            }
        });
    }

    public void stop() {
        // Nothing is recorded, so the answer start() posted is already on its way.
    }

    public void cancel() {
        main.removeCallbacksAndMessages(null);
    }

    private JSONObject buildResult() {
        int value = score;
        try {
            String refText = new JSONObject(startCfg).getJSONObject("request").optString("refText");
            JSONArray details = new JSONArray();
            for (String word : refText.trim().split("\\s+")) {
                if (!word.isEmpty()) details.put(new JSONObject().put("text", word).put("score", value));
            }
            JSONObject result = new JSONObject()
                    .put("overall", value)
                    .put("accuracy", value)
                    .put("fluency", new JSONObject().put("overall", value))
                    .put("details", details);
            return new JSONObject()
                    .put("audioUrl", writeSilence())
                    .put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes half a second of silence (16 kHz, 16-bit mono WAV) and returns its path. */
    private String writeSilence() {
        File dir = new File(wavPath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".wav");
        int dataLength = SAMPLE_RATE; // 0.5 s * 16000 samples * 2 bytes
        byte[] wav = new byte[44 + dataLength];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataLength);
        putAscii(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        putShort(wav, 20, 1);
        putShort(wav, 22, 1);
        putInt(wav, 24, SAMPLE_RATE);
        putInt(wav, 28, SAMPLE_RATE * 2);
        putShort(wav, 32, 2);
        putShort(wav, 34, 16);
        putAscii(wav, 36, "data");
        putInt(wav, 40, dataLength);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v & 0xffff);
        putShort(b, at + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }
}
