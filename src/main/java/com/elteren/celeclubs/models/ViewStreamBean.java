/*
 * Holds the data for watching a stream: stream id, token, two playback URLs, a gift list, the
 * remaining stream limit and chat connection details. Fields carry no serialization annotations
 * and have plain accessors.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

public class ViewStreamBean extends BaseBean {

    private String stream_id;
    private String token;
    private String url;
    /**
     * Kept apart from url, so the caller chooses which playback address to use.
     */
    private String apple_url;

    /**
     * Stays null until set, unlike the list fields in the Gson-annotated beans.
     */
    private ArrayList<GiftBean> virtual_gift_data;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<GiftBean> getVirtual_gift_data() {
        return virtual_gift_data;
    }

    public void setVirtual_gift_data(ArrayList<GiftBean> virtual_gift_data) {
        this.virtual_gift_data = virtual_gift_data;
    }

    /**
     * A primitive int, so it reads 0 when never set and cannot tell "none left" apart from "not
     * provided".
     */
    private int stream_limit_remaining;

    public int getStream_limit_remaining() {
        return stream_limit_remaining;
    }

    public void setStream_limit_remaining(int stream_limit_remaining) {
        this.stream_limit_remaining = stream_limit_remaining;
    }

    /**
     * Domain, port and service name together describe the chat endpoint; chat_port likewise
     * defaults to 0 when unset.
     */
    private String chat_domain;
    private int chat_port;
    private String chat_servicename;

    public String getChat_domain() {
        return chat_domain;
    }

    public void setChat_domain(String chat_domain) {
        this.chat_domain = chat_domain;
    }

    public int getChat_port() {
        return chat_port;
    }

    public void setChat_port(int chat_port) {
        this.chat_port = chat_port;
    }

    public String getChat_servicename() {
        return chat_servicename;
    }

    public void setChat_servicename(String chat_servicename) {
        this.chat_servicename = chat_servicename;
    }

    public String getApple_url() {
        return apple_url;
    }

    public void setApple_url(String apple_url) {
        this.apple_url = apple_url;
    }
}
