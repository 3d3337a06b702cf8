/* Stand-in for the ad platform library (com.platform.lib over the AnyThink SDK): no network, no real ads. */
package com.platform.lib.listener;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

public interface OnRewardVideoListener {
    void onSuccess(ATRewardVideoAd rewardVideoAd);

    void onShow(ATRewardVideoAd rewardVideoAd);

    void onClick(ATAdInfo entity);

    void onRewardVerify();

    void onClose();

    void onError(int code, String codeString, String message);
}
