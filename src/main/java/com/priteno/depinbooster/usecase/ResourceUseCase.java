package com.priteno.depinbooster.usecase;

import com.priteno.depinbooster.bean.SnackBarContentBean;
import com.priteno.depinbooster.config.RunStatus;
import com.priteno.depinbooster.network.repository.mine.UserInfoData;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Getters expose StateFlows, so collectors always see the current value first.
 */
public interface ResourceUseCase {
    StateFlow<Boolean> getRefreshData();

    void setRefreshData(boolean isGone);

    StateFlow<Boolean> isCurrentBindPage();

    void setCurrentBindPage(boolean isBindPage);

    StateFlow<Boolean> getShowOverallTips();

    void setShowOverallTips(boolean showOverallTips);

    StateFlow<UserInfoData> getUserInfo();

    void setUserInfo(UserInfoData userInfoData);

    StateFlow<Boolean> getNmeaLogSwitch();

    void setNmeaLogSwitch(boolean isOpen);

    StateFlow<Boolean> getCommandLogSwitch();

    void setCommandLogSwitch(boolean isOpen);

    StateFlow<Boolean> getDisconnectSwitch();

    void setDisconnectSwitch(boolean isOpen);

    StateFlow<String> getConnectBluetoothName();

    void setConnectBluetoothName(String name);

    /**
     * No setter here, so callers of this interface can only observe the ID.
     */
    StateFlow<String> getAndroidID();

    /**
     * Plain boolean, not a StateFlow, so this is a one-off read with no later updates.
     */
    boolean getFirstOpenApp();

    StateFlow<SnackBarContentBean> getSnackBarContent();

    void setSnackBarContent(SnackBarContentBean snackBarContent);

    StateFlow<Boolean> getStartNavigation();

    void setStartNavigation(boolean startNavigation);

    /**
     * RunStatus is also pushed through MapDataUseCase and QuestRepository; each takes it
     * separately.
     */
    void setRunStatus(RunStatus runStatus);

    StateFlow<RunStatus> getRunStatus();


    final class Factory {
        static final Factory $$INSTANCE = new Factory();
        private Factory() {
        }
    }
    Factory FACTORY = Factory.$$INSTANCE;
}
