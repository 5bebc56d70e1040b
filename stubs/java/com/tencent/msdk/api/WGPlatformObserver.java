// Stand-in for Tencent MSDK's WGPlatformObserver (the MSDK sign-in service is not served): the
// game's observer of MSDK's login, share, wake-up, relation, feedback, crash, location and card
// results.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet relationRet);

    void OnFeedbackNotify(int flag, String desc);

    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();

    void OnLocationNotify(RelationRet ret);

    void OnLocationGotNotify(LocationRet locationRet);

    void OnLocationGotCountryFromIPNotify(GetCountryFromIPRet ret);

    void OnAddWXCardNotify(CardRet ret);
}
