package com.priteno.depinbooster.usecase;

import com.priteno.depinbooster.bean.NtripBean;

public interface SharePreferenceUseCase {

    NtripBean getNtripBean();

    void setNtripBean(NtripBean ntripBean);

    String getNickname();

    void setNickname(String nickname);

    boolean getTransition();

    /**
     * Takes no value, so this interface can only set the flag, never clear it.
     */
    void setTransition();

    /**
     * Same set-only rule as setTransition.
     */
    void setOpenApp();

    boolean getOpenApp();

    final class Factory {
        static final Factory $$INSTANCE = new Factory();

        private Factory() {
        }
    }
    Factory FACTORY = Factory.$$INSTANCE;
}
