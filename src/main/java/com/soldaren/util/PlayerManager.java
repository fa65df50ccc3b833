package com.soldaren.util;

import com.soldaren.player.PlayerService;

/**
 * 持有主界面绑定的播放服务, 供各列表、对话框取用. 主界面绑定成功时 setPlayerService(service), 退出时置空.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();

    private PlayerService playerService;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public PlayerService getPlayerService() {
        return playerService;
    }

    public PlayerService getService() {
        return playerService;
    }

    public void setPlayerService(PlayerService service) {
        playerService = service;
    }

    public void release() {
        playerService = null;
    }
}
