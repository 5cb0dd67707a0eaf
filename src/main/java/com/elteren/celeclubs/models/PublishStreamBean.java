/*
 * None of the fields is annotated, so Gson fills each one by its own name; every field name must
 * equal its JSON key, and renaming a field stops it being read. The fields of BaseBean come from
 * the same answer. Most values are text, chat_port alone is an int, and the gifts arrive as
 * GiftBean items.
 */
package com.elteren.celeclubs.models;

import java.util.ArrayList;

/**
 * Answer of publish_stream: where and as whom a celebrity publishes the live stream, the stream
 * and event it belongs to, the chat server of its room and the gifts fans can send.
 */
public class PublishStreamBean extends BaseBean {

    private String stream_url;
    private String host;
    /**
     * Port as text, while chat_port is an int; parse this one before use, so "8080" becomes 8080.
     */
    private String port;
    private String app_name;
    private String user_name;
    private String passwd;
    private String stream_id;
    private String token;
    private String event_id;
    private String chat_domain;
    /**
     * A primitive int, so it stays 0 when the key is absent; 0 is not a usable port, so check it
     * before connecting.
     */
    private int chat_port;
    private String chat_servicename;
    /**
     * Unlike the list fields of the other beans it has no initial value, so it is null when the
     * answer sends no gifts; check before iterating. Its items are Parcelable, so the list can be
     * put into a Bundle.
     */
    private ArrayList<GiftBean> virtual_gift_data;

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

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

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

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

    public ArrayList<GiftBean> getVirtual_gift_data() {
        return virtual_gift_data;
    }

    public void setVirtual_gift_data(ArrayList<GiftBean> virtual_gift_data) {
        this.virtual_gift_data = virtual_gift_data;
    }
}
