package com.zenvono.pay.entity;

import com.game.alarm.download.AppBean;

/**
 * A recommended game of the "more games" list, downloadable through the download manager.
 */
public class GameInfo extends AppBean {

    String type;
    String description;

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
