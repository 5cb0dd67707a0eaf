/*
 * STAND-IN for a device: an RTMP-style live-stream publisher (camera + microphone encoder +
 * uploader). It keeps the server settings it is given and reports its state to a listener and
 * to its CameraPreviewView, but captures, encodes and sends nothing. It lets StreamingActivity
 * run where no camera or publisher library is available.
 */
package com.elteren.celeclubs.publisher;

public class StreamPublisher {

    public enum State {
        STOPPED, PUBLISHING
    }

    /** Told of every state change. */
    public interface Listener {
        void onPublisherStateChanged(State state);
    }

    private final CameraPreviewView mPreview;
    private Listener mListener;
    private State mState = State.STOPPED;
    private String mHostName, mPort, mApplicationName, mStreamName, mUserName, mPassword;

    public StreamPublisher(CameraPreviewView preview) {
        mPreview = preview;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Where the stream would go: host, port, application, stream name and credentials. */
    public void setServer(String hostName, String port, String applicationName, String streamName,
                          String userName, String password) {
        mHostName = hostName;
        mPort = port;
        mApplicationName = applicationName;
        mStreamName = streamName;
        mUserName = userName;
        mPassword = password;
    }

    public void start() {
        setState(State.PUBLISHING);
    }

    public void stop() {
        setState(State.STOPPED);
    }

    public State getState() {
        return mState;
    }

    private void setState(State state) {
        if (mState == state)
            return;
        mState = state;
        if (mPreview != null)
            mPreview.setPublishing(state == State.PUBLISHING);
        if (mListener != null)
            mListener.onPublisherStateChanged(state);
    }
}
