/*
 * Write-only record of an image: a long id, an int type and two strings, ids and key, each set
 * through its own setter. The class has no getters.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private long id;
    private int type;
    private String ids;
    private String key;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
