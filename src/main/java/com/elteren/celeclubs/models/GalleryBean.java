package com.elteren.celeclubs.models;

import java.util.ArrayList;

/**
 * A celebrity's album: id, names per language, item count, cover image and whether it is fixed
 * ("1") or may be deleted ("0"). The selection flag is kept by the album screens.
 */
public class GalleryBean {

    private String id;
    private String count;
    private String image_url;
    private String is_fixed;
    private ArrayList<LangDataBean> names;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIs_fixed() {
        return is_fixed;
    }

    public void setIs_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public ArrayList<LangDataBean> getNames() {
        return names;
    }

    public void setNames(ArrayList<LangDataBean> names) {
        this.names = names;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
