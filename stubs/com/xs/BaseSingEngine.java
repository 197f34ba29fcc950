// Stand-in for the SingSound scoring SDK (com.xs, not served): the engine base with its callback types.
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject json);

        void onEnd(int error, String errInfo);

        void onUpdateVolume(int volume);

        void onRecordingBuffer(byte[] buffer, int length);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onReady();

        void onRecordStop();

        void onPlayCompeleted();

        void onRecordLengthOut();
    }

    /**
     * A ResultListener that only wants the scoring result, handed on to onFinish.
     */
    public abstract static class SingEngineResultListener implements ResultListener {
        public abstract void onFinish(JSONObject json);

        @Override
        public void onResult(JSONObject json) {
            onFinish(json);
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onEnd(int error, String errInfo) {
        }

        @Override
        public void onUpdateVolume(int volume) {
        }

        @Override
        public void onRecordingBuffer(byte[] buffer, int length) {
        }

        @Override
        public void onFrontVadTimeOut() {
        }

        @Override
        public void onBackVadTimeOut() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onRecordStop() {
        }

        @Override
        public void onPlayCompeleted() {
        }

        @Override
        public void onRecordLengthOut() {
        }
    }

    public interface AudioErrorCallback {
        void onAudioError(int errorCode);
    }
}
